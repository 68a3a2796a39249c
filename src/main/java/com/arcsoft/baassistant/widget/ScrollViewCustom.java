/*
 * Adds nothing to HorizontalScrollView; both constructors pass straight through, so it can be made
 * in code or inflated.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The home screen's horizontally scrolling strip.
 */
public class ScrollViewCustom extends HorizontalScrollView {

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
