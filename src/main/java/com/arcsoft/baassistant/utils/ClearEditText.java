package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear button at its right end while it has focus and text; a tap on
 * the button empties it. The button is the layout's right drawable, else the platform's clear
 * icon.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = clearDrawable(this);
		updateClearButton(this, mClearDrawable);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton(this, mClearDrawable);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearButton(this, mClearDrawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clearOnTap(this, event);
		return super.onTouchEvent(event);
	}

	/** The layout's right drawable, else the platform's clear icon. */
	static Drawable clearDrawable(EditText view) {
		Drawable clear = view.getCompoundDrawables()[2];
		if (clear == null) {
			clear = view.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = Math.round(view.getTextSize() * 1.5f);
			clear.setBounds(0, 0, size, size);
		}
		return clear;
	}

	/** Empties the field when a tap ends on its clear button. */
	static void clearOnTap(EditText view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && view.getCompoundDrawables()[2] != null) {
			float x = event.getX();
			if (x >= view.getWidth() - view.getTotalPaddingRight() && x <= view.getWidth() - view.getPaddingRight()) {
				view.setText("");
			}
		}
	}

	/** Shows the clear button while the field has focus and text. */
	static void updateClearButton(EditText view, Drawable clear) {
		// The TextView constructor sets the text before the subclass has its drawable.
		if (clear == null) {
			return;
		}
		boolean visible = view.isFocused() && view.length() > 0;
		Drawable[] drawables = view.getCompoundDrawables();
		view.setCompoundDrawables(drawables[0], drawables[1], visible ? clear : null, drawables[3]);
	}
}
