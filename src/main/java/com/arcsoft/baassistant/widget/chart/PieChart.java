/*
 * drawPieChart stores the list and invalidates the inner ChartView, which redraws the whole pie
 * from it. onDraw sums the non-negative values and gives each slice an angle proportional to its
 * share. Slices are laid out clockwise from the top in list order. Nothing is drawn when the total
 * is zero or the view has no size.
 */
package com.arcsoft.baassistant.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: one slice per PieChartData, sized by its value, coloured COLORS[index] and carrying
 * its label. Add getChartView() to a layout, then give it the data with drawPieChart.
 */
public class PieChart {

	public static final int[] COLORS = { 0xFFFF6699, 0xFF3399FF, 0xFFFFCC33, 0xFF66CC66, 0xFF9966CC,
			0xFFFF9933, 0xFF33CCCC, 0xFFCC6666, 0xFF6699CC, 0xFF99CC33, 0xFFCC99CC, 0xFF999999 };

	private ChartView mChartView;
	private List<PieChartData> mData = new ArrayList<PieChartData>();

	public PieChart(Context context) {
		mChartView = new ChartView(context);
	}

	public View getChartView() {
		return mChartView;
	}

	public void drawPieChart(List<PieChartData> data) {
		mData = data != null ? data : new ArrayList<PieChartData>();
		mChartView.invalidate();
	}

	private class ChartView extends View {
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF mOval = new RectF();
		private float mDensity;

		ChartView(Context context) {
			super(context);
			mDensity = context.getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			double total = 0;
			for (PieChartData d : mData) {
				// A negative value counts as zero, both in the total and in its own sweep, so it
				// neither shrinks the other slices nor draws backwards.
				total += Math.max(0, d.value);
			}
			if (total <= 0 || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// The radius leaves an 8 dp margin inside the view's shorter side. A view too small
			// for that margin draws nothing.
			float radius = Math.min(cx, cy) - 8 * mDensity;
			if (radius <= 0) {
				return;
			}
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			mPaint.setTextSize(11 * mDensity);
			mPaint.setTextAlign(Paint.Align.CENTER);

			// -90 degrees is twelve o'clock, and drawArc angles increase clockwise.
			float start = -90;
			for (int i = 0; i < mData.size(); i++) {
				PieChartData d = mData.get(i);
				// For example, values 1, 1 and 2 give a total of 4 and sweeps of 90, 90 and 180
				// degrees.
				float sweep = (float) (360 * Math.max(0, d.value) / total);
				// The colours repeat from the start after the twelfth slice.
				mPaint.setColor(COLORS[i % COLORS.length]);
				canvas.drawArc(mOval, start, sweep, true, mPaint);
				// The label goes at two thirds of the radius, on slices wide enough to hold it.
				if (d.label != null && sweep >= 15) {
					double mid = Math.toRadians(start + sweep / 2);
					float tx = (float) (cx + Math.cos(mid) * radius * 2 / 3);
					float ty = (float) (cy + Math.sin(mid) * radius * 2 / 3);
					mPaint.setColor(Color.WHITE);
					// Adding a third of the text size moves the baseline down, so the text sits
					// roughly centred on the point.
					canvas.drawText(d.label, tx, ty + mPaint.getTextSize() / 3, mPaint);
				}
				start += sweep;
			}
		}
	}
}
