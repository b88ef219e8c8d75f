package com.weltavel.www.utils.keyboard.interfaces;

import android.widget.EditText;

/**
 * Runs over an EditText's text after a change, from start on, to replace emoticons with spans.
 */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
