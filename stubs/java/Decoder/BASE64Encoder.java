// Stand-in for the Decoder.BASE64Encoder library class (the old JDK-style Base64 text encoder), handing on to java.util.Base64.
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Lines of at most 76 characters, each ending in a line break.
     */
    public String encodeBuffer(byte[] data) {
        String text = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(data);
        return data.length == 0 ? text : text + "\n";
    }
}
