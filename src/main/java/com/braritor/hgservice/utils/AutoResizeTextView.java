package com.braritor.hgservice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits the view's width.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_PX = 8;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		shrinkToFit(this);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		shrinkToFit(this);
	}

	/**
	 * Lowers the text size of the view one pixel at a time while its text is wider than the room
	 * between its paddings; before layout, with no width yet, it does nothing.
	 */
	static void shrinkToFit(TextView view) {
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		if (width <= 0) {
			return;
		}
		String text = view.getText().toString();
		float size = view.getTextSize();
		while (size > MIN_TEXT_SIZE_PX && view.getPaint().measureText(text) > width) {
			size--;
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
