// Stand-in for the sj emoji library (com.sj.emoji): the span that draws one emoji at a given size.
package com.sj.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class EmojiSpan extends ReplacementSpan {
    private final String emoji;
    private final int size;

    public EmojiSpan(String emoji, int size) {
        this.emoji = emoji;
        this.size = size;
    }

    private Paint sized(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(size);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(sized(paint).measureText(emoji));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Draws the emoji as font text; the library's span draws an emoji image instead.
        canvas.drawText(emoji, x, y, sized(paint));
    }
}
