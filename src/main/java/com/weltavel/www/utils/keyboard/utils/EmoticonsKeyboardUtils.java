package com.weltavel.www.utils.keyboard.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class EmoticonsKeyboardUtils {

    /**
     * Height in pixels of a line of the TextView's font.
     */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
