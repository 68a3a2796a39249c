/*
 * Gives an auto-complete field the clear button of ClearEditText by calling that class's static
 * helpers on construction, focus change, text change and touch. A TextWatcher forwards each
 * finished edit to the optional OnTextChangeListener. It skips the listener while
 * mNoTextChangeAction is set, and setTextWithoutTextChangeActtion holds that flag true only while
 * it sets text.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with the clear button of ClearEditText. Its text change listener hears
 * every change except those made with setTextWithoutTextChangeActtion.
 */
public class ClearAutoCompleteEditText extends AutoCompleteTextView {

	public interface OnTextChangeListener {
		public void afterTextChanged(Editable s);
	}

	private Drawable mClearDrawable;
	private OnTextChangeListener mTextChangeListener;
	/**
	 * True only inside setTextWithoutTextChangeActtion. The watcher skips the listener while it is
	 * set.
	 */
	private boolean mNoTextChangeAction = false;

	public ClearAutoCompleteEditText(Context context) {
		this(context, null);
	}

	public ClearAutoCompleteEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public ClearAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the super constructor has set its text, which happened before the drawable
		// existed. updateClearButton then hides the button until the field has focus and text.
		mClearDrawable = ClearEditText.clearDrawable(this);
		ClearEditText.updateClearButton(this, mClearDrawable);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, typed or set in code, unless the flag is on. With no
				// listener set, nothing happens.
				if (!mNoTextChangeAction && mTextChangeListener != null) {
					mTextChangeListener.afterTextChanged(s);
				}
			}
		});
	}

	public void setTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	/**
	 * Sets the text, cursor at its end, without telling the text change listener and without
	 * filtering the suggestions.
	 */
	public void setTextWithoutTextChangeActtion(CharSequence text) {
		mNoTextChangeAction = true;
		try {
			// The false argument keeps the suggestion filter from running. The watcher runs inside
			// this call, so it still sees the flag as true.
			setText(text, false);
			setSelection(length());
		} finally {
			// Reset in finally so that an exception from setText cannot leave the listener muted.
			mNoTextChangeAction = false;
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		ClearEditText.updateClearButton(this, mClearDrawable);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Keeps the button in step with the text. For example, it shows after the first typed
		// character and hides when the field is emptied.
		ClearEditText.updateClearButton(this, mClearDrawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before the super handler, so a tap on the button empties the field and the event
		// still reaches the super handler.
		ClearEditText.clearOnTap(this, event);
		return super.onTouchEvent(event);
	}
}
