/*
 * Appends an input filter to whatever filters the layout set; it drops emoji-range code points
 * from each inserted text. The filter walks by code point, so a surrogate pair is kept or dropped
 * as a whole.
 */
package com.solvitro.grid.pub.customviews.EditTextNoEmoji;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 不能输入表情符号的EditText
 */
public class EditTextNoEmoji extends EditText {

	public EditTextNoEmoji(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 保留布局里设置的过滤器（如maxLength）
		InputFilter[] filters = getFilters();
		InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
		newFilters[filters.length] = emojiFilter;
		setFilters(newFilters);
	}

	/**
	 * Field initializers run before the constructor body, so emojiFilter is set when the
	 * constructor appends it.
	 */
	private InputFilter emojiFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder sb = new StringBuilder();
			int i = start;
			while (i < end) {
				// codePointAt joins a surrogate pair into one value; charCount then advances by 1
				// or 2.
				int codePoint = Character.codePointAt(source, i);
				if (!isEmoji(codePoint)) {
					// Example: inserting a followed by U+1F600 gives sb = a, length 1 against 3,
					// so a replaces the input.
					sb.appendCodePoint(codePoint);
				}
				i += Character.charCount(codePoint);
			}
			// null表示原样接受输入
			return sb.length() == end - start ? null : sb;
		}
	};

	/**
	 * 表情及符号区（U+1F000-U+1FAFF）、杂项符号和装饰符号（U+2600-U+27BF）、变体选择符和零宽连接符
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| codePoint == 0xFE0F || codePoint == 0x200D;
	}
}
