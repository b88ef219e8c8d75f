// Stand-in for the sj emoji library (com.sj.emoji): finds emoji in text and shows each through an EmojiSpan.
package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {
    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{10000}-\\x{10FFFF}\\x{2300}-\\x{23FF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}]\\x{FE0F}?");

    public static Matcher getMatcher(CharSequence text) {
        return EMOJI.matcher(text);
    }

    /**
     * Shows the emoji whose code point is emojiHex, at fontSize pixels, over start..end.
     */
    public static void emojiDisplay(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end) {
        String emoji = new String(Character.toChars(Integer.parseInt(emojiHex, 16)));
        spannable.setSpan(new EmojiSpan(emoji, fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
