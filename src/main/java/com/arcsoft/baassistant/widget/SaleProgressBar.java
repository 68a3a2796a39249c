package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal bar showing how far the month's sales have come toward the target.
 */
public class SaleProgressBar extends ProgressBar {

	public SaleProgressBar(Context context) {
		this(context, null);
	}

	public SaleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
