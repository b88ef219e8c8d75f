/*
 * Draws emoji as image spans in an EditText as the user types. On each change it removes existing
 * EmojiSpans from the change position to the end of the text. It then scans that same stretch for
 * emoji and has EmojiDisplay draw each one at the field's font height.
 */
package com.weltavel.www.filter;

import android.text.Spannable;
import android.widget.EditText;

import com.weltavel.www.utils.keyboard.interfaces.EmoticonFilter;
import com.weltavel.www.utils.keyboard.utils.EmoticonsKeyboardUtils;
import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

public class EmojiFilter extends EmoticonFilter {
	/**
	 * -1 means not yet measured; the font height is read on the first filter call and reused after
	 * that.
	 */
	private int emojiSize = -1;

	@Override
	public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
		emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;
		clearSpan(editText.getText(), start, text.toString().length());
		Matcher m = EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));
		if (m == null)
			return;
		String emojiStr;
		while (m.find()) {
			emojiStr = m.group();
			int code = Character.codePointAt(emojiStr, 0);
			// The emoji's first code point in hex is what EmojiDisplay receives, e.g. U+1F600
			// becomes "1f600".
			String emojiText = Integer.toHexString(code);
			// Matcher offsets are relative to the substring, so start is added back to place each
			// span in the full text.
			EmojiDisplay.emojiDisplay(editText.getContext(),
					editText.getText(), emojiText, emojiSize, start + m.start(),
					start + m.end());
		}

	}

	private void clearSpan(Spannable spannable, int start, int end) {
		if (start == end)
			return;
		EmojiSpan[] spans = spannable.getSpans(start, end, EmojiSpan.class);
		for (int i = 0; i < spans.length; i++) {
			spannable.removeSpan(spans[i]);
		}
	}
}
