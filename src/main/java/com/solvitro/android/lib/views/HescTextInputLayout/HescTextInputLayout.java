/*
 * Wraps an MMClearEditText that is built in code inside a TextInputLayout and configures it from
 * styled attributes. The two-argument constructor must call setAttrs before initEditText, because
 * initEditText copies the delete-button style, length limit and hint fields into the new edit
 * text.
 */
package com.solvitro.android.lib.views.HescTextInputLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;

import com.solvitro.android.lib.R;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;

public class HescTextInputLayout extends TextInputLayout {
	private MMClearEditText edt;

	private int limitLength = -1;

	private MMClearEditText.DELETEBUTTONSTYLE deleteButtonStyle = MMClearEditText.DELETEBUTTONSTYLE.DELETEBUTTONSTYLE_GRAY;

	private String edtHint;

	public HescTextInputLayout(Context context) {
		super(context);
		// Without attributes the field defaults stay: gray delete button, limit -1 and a null
		// hint.
		initEditText(context);
	}

	public HescTextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		initEditText(context);
	}

	@Override
	public MMClearEditText getEditText() {
		return edt;
	}

	public void setTextInputLayoutErrorText(final CharSequence errorString) {
		if (this != null) {
			MMClearEditText editText = getEditText();
			// Error display follows the edit text's length callback: errorString is shown while
			// the text is over the limit and cleared otherwise.
			editText.setOnEditTextLimitLenghtListener(new MMClearEditText.EditTextLimitLenghtListener() {
				public void onEditTextLimitLenghtListener(int limitLength, boolean islimitoverlength) {
					if (islimitoverlength) {
						setErrorEnabled(true);
						setError(errorString);
					} else {
						setErrorEnabled(false);
					}
				}
			});
		}
	}

	private void initEditText(Context context) {
		edt = new MMClearEditText(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edt.setLayoutParams(lParams);
		edt.setDeleteButtonStyle(deleteButtonStyle);
		edt.setLimitLength(limitLength);
		edt.setHint(edtHint);
		addView(edt);
		// The focus listener the edit text already has runs first, then the clear icon is
		// refreshed for the new focus state.
		final OnFocusChangeListener existing = edt.getOnFocusChangeListener();
		edt.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				existing.onFocusChange(v, hasFocus);
				MMClearEditText.setClearIconDrawable(edt);
			}
		});
	}

	/**
	 * 获取自定义属性
	 * @param attrs:AttributeSet
	 */
	@SuppressLint("Recycle")
	private void setAttrs(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MMClearEditText);
		if (typedArray != null) {
			// Index 1 maps an int through intToDeleteButtonStyle, falling back to the gray style's
			// ordinal; index 0 gives the length limit, Integer.MAX_VALUE when absent.
			deleteButtonStyle = MMClearEditText.intToDeleteButtonStyle(typedArray.getInt(1, MMClearEditText.DELETEBUTTONSTYLE.DELETEBUTTONSTYLE_GRAY.ordinal()));
			limitLength = typedArray.getInt(0, Integer.MAX_VALUE);
			typedArray.recycle();
		}
		TypedArray ta=getContext().obtainStyledAttributes(attrs,R.styleable.HescTextInputLayout);
		if(ta!=null){
			// Null when the hint attribute is not set.
			edtHint = ta.getString(0);
			ta.recycle();
		}
	}
}
