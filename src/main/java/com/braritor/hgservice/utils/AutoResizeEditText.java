package com.braritor.hgservice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that shrinks its text size until the text fits the view's width.
 */
public class AutoResizeEditText extends EditText {

	public AutoResizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		AutoResizeTextView.shrinkToFit(this);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		AutoResizeTextView.shrinkToFit(this);
	}
}
