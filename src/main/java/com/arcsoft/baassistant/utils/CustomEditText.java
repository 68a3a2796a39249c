/*
 * A plain EditText subclass that adds no behavior. Its three constructors only pass their
 * arguments on to the matching EditText constructors.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit field of the cart's member search bar.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
