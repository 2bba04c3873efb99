/*
 * An EditText that shows a clear icon on its right edge only while it is focused and non-empty; a
 * tap released over that icon empties the text and notifies an optional listener. Icon visibility
 * is recomputed on every focus change and every text change. The same text watcher also tells an
 * optional listener whether the text is longer than the configured limit. The icon is one of two
 * platform drawables, picked by DELETEBUTTONSTYLE from code or from the layout attribute.
 */
package com.solvitro.android.lib.views.MMClearEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvitro.android.lib.R;

/**
 * 带清除按钮的EditText，有焦点且有内容时右侧显示清除按钮
 */
public class MMClearEditText extends EditText {
	public enum DELETEBUTTONSTYLE {
		DELETEBUTTONSTYLE_GRAY, DELETEBUTTONSTYLE_WHITE
	}

	private Drawable mClearDrawable;

	/**
	 * Maximum length reported to the limit listener; any negative value means the text is never
	 * over the limit.
	 */
	private int limitLength = -1;

	private EditTextLimitLenghtListener editTextLimitLenghtListener;

	private IMMClearEditTextListener mmClearEditTextListener;

	public MMClearEditText(Context context) {
		super(context);
		init(DELETEBUTTONSTYLE.DELETEBUTTONSTYLE_GRAY);
	}

	public MMClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 自定义属性：[0]限制长度，[1]删除按钮样式
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MMClearEditText);
		limitLength = typedArray.getInt(0, -1);
		// The style attribute holds an ordinal of DELETEBUTTONSTYLE: 0 is gray, 1 is white.
		DELETEBUTTONSTYLE style = intToDeleteButtonStyle(typedArray.getInt(1, DELETEBUTTONSTYLE.DELETEBUTTONSTYLE_GRAY.ordinal()));
		typedArray.recycle();
		init(style);
	}

	/**
	 * Both constructors call this last, after the limit and style are known.
	 */
	private void init(DELETEBUTTONSTYLE style) {
		setDeleteButtonStyle(style);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setClearIconDrawable(MMClearEditText.this);
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconDrawable(MMClearEditText.this);
				if (editTextLimitLenghtListener != null) {
					// Fires on every change, not only when the limit is crossed: with limit 5 and
					// 6 characters it reports true, and with limit -1 it always reports false.
					editTextLimitLenghtListener.onEditTextLimitLenghtListener(limitLength, limitLength >= 0 && s.length() > limitLength);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Maps an ordinal to the enum; a value outside 0..1 throws ArrayIndexOutOfBoundsException.
	 */
	public static DELETEBUTTONSTYLE intToDeleteButtonStyle(int style) {
		return DELETEBUTTONSTYLE.values()[style];
	}

	public void setDeleteButtonStyle(DELETEBUTTONSTYLE style) {
		if (style == DELETEBUTTONSTYLE.DELETEBUTTONSTYLE_GRAY) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		} else {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds must be set because setCompoundDrawables draws each drawable with its own bounds
		// rather than its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Re-applies visibility so a style change shows at once when the icon is visible.
		setClearIconDrawable(this);
	}

	public void setLimitLength(int limitLength) {
		this.limitLength = limitLength;
	}

	/**
	 * 有焦点且有内容时显示清除按钮，否则隐藏
	 */
	public static void setClearIconDrawable(MMClearEditText edt) {
		Drawable[] drawables = edt.getCompoundDrawables();
		Drawable right = null;
		if (edt.hasFocus() && edt.getText().length() > 0) {
			right = edt.mClearDrawable;
		}
		// Left, top and bottom drawables are kept; only the right slot (index 2) is replaced.
		edt.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is the clear icon whenever setClearIconDrawable has shown it.
		Drawable right = getCompoundDrawables()[2];
		// 抬起的位置落在清除按钮上时清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && right != null
				&& event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
			// Clearing the text triggers the text watcher, which hides the icon again.
			setText("");
			if (mmClearEditTextListener != null) {
				mmClearEditTextListener.OnClearButtonClicked(this);
			}
		}
		// The event still reaches EditText so focus and cursor handling go on as usual.
		return super.onTouchEvent(event);
	}

	public void setOnEditTextLimitLenghtListener(EditTextLimitLenghtListener listener) {
		this.editTextLimitLenghtListener = listener;
	}

	public void setMMClearEditTextListener(IMMClearEditTextListener listener) {
		this.mmClearEditTextListener = listener;
	}

	public interface EditTextLimitLenghtListener {
		void onEditTextLimitLenghtListener(int limitLength, boolean islimitoverlength);
	}

	public interface IMMClearEditTextListener {
		void OnClearButtonClicked(MMClearEditText editText);
	}
}
