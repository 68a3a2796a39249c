/*
 * Draws one dot per distinct item, taking the count from the ViewFlow's getViewsCount, centred in
 * a row with the current one filled white. The ViewFlow calls setViewFlow when the indicator is
 * attached or its item count changes, and onSwitched with its adapter position after each rebuild.
 * That position can be far larger than the count, so onDraw takes it modulo the count.
 */
package com.arcsoft.baassistant.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one per distinct item, the current one filled.
 */
public class CircleFlowIndicator extends View {

	private ViewFlow mViewFlow;
	private int mCurrent = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius of 4 dp, which also sets the spacing and the measured size.
	 */
	private float mRadius;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/** The flow moved to the given adapter position. */
	void onSwitched(int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewFlow != null ? mViewFlow.getViewsCount() : 0;
		// Each dot claims four radii of width: 5 dots with a 4 px radius want 80 px plus padding.
		int width = (int) (count * mRadius * 4 + getPaddingLeft() + getPaddingRight());
		int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mViewFlow != null ? mViewFlow.getViewsCount() : 0;
		if (count <= 0) {
			return;
		}
		float spacing = mRadius * 4;
		// The row of centres spans spacing * (count - 1) and is centred: width 200, 5 dots, radius
		// 4 gives spacing 16 and a first centre at (200 - 64) / 2 = 68.
		float left = (getWidth() - spacing * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		// Position 13 with 5 items fills dot 3.
		int selected = mCurrent % count;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(i == selected ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(left + spacing * i, cy, mRadius, mPaint);
		}
	}
}
