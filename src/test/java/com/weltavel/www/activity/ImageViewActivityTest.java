/*
 * Checks that ImageViewActivity shows the image its "url" extra points to. It writes a 30×20 PNG
 * into the cache directory, opens the screen with the file's URI, and waits until the image view
 * holds a bitmap of that width.
 */
package com.weltavel.www.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.weltavel.www.R;
import com.weltavel.www.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    @Test
    public void showsTheImageAtItsUrl() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageViewActivity viewer = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                ImageViewActivity.class).putExtra("url", png.toURI().toString()));
        ImageView image = viewer.findViewById(R.id.imageView2);
        // Picasso hands results over in batches, 200 ms (of the looper clock) apart.
        assertTrue(TestSupport.waitFor(() -> {
            // Each poll advances the looper clock by 250 ms, more than the 200 ms gap between
            // batches, so every poll lets a batch through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() instanceof BitmapDrawable;
        }));
        // A width of 30 shows the bitmap came from the written file.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
