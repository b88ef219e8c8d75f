// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback): saves the reply body under the app's download folder, reporting progress.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String fileName;

    public FileCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = response.body().contentLength();
        long done = 0;
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final Progress progress = new Progress();
                // Posts progress for every chunk with only fraction set; the library throttles
                // updates and also fills in sizes and speed.
                progress.fraction = (float) done / total;
                main.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
