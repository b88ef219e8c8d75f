/*
 * Loads an image URL with Glide into an ImageView, cropped to a circle. displayCircleItem adds a
 * CircleTransform to the request. Glide then calls transform on the decoded bitmap and uses getId
 * to tell this transformation apart in its cache.
 */
package com.weltavel.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideUtils {

    /**
     * Loads the url into the view, cropped to a circle.
     */
    public static void displayCircleItem(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The crop is the centred square whose side is the shorter edge: for a 200x120 bitmap,
            // size is 120, x is 40 and y is 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            // A pooled bitmap of the right size is reused when one is free; otherwise a new one is
            // allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint();
            // The CLAMP shader paints the square's pixels, so only the circle drawn below gets
            // colour. outWidth and outHeight are never read, and the result is always size by
            // size.
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            // For size 120 this draws a circle of radius 60 centred at (60, 60), which touches all
            // four edges.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is fixed, so every circle-cropped load shares one transformation key.
            return "GlideUtils.CircleTransform";
        }
    }
}
