/*
 * drawLineChart keeps the given lists themselves, not copies, with the line count, and invalidates
 * the inner ChartView. ChartView's onDraw reads those fields on each draw, so any later change to
 * the lists shows on the next redraw. The y axis always runs from 0 at the bottom to the largest
 * plotted value at the top. Points and labels share the same even x spacing.
 */
package com.arcsoft.baassistant.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one or two lines over labelled x positions. Add getChartView() to a layout,
 * then give it the data with drawLineChart.
 */
public class LineChart {

	private static final int[] LINE_COLORS = { 0xFFFF6699, 0xFF3399FF };

	private ChartView mChartView;
	private int mLineCount = 1;
	private List<LineChartData> mData = new ArrayList<LineChartData>();
	private List<String> mLabels = new ArrayList<String>();

	public LineChart(Context context) {
		mChartView = new ChartView(context);
	}

	public View getChartView() {
		return mChartView;
	}

	/**
	 * @param lineCount 1 draws firstLineValue only, 2 also secondLineValue
	 * @param data      one entry per x position, in order
	 * @param labels    the x labels, in order
	 */
	public void drawLineChart(int lineCount, List<LineChartData> data, List<String> labels) {
		mLineCount = lineCount;
		mData = data != null ? data : new ArrayList<LineChartData>();
		mLabels = labels != null ? labels : new ArrayList<String>();
		mChartView.invalidate();
	}

	private class ChartView extends View {
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float mDensity;

		ChartView(Context context) {
			super(context);
			mDensity = context.getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The x spacing is set by whichever list is longer, so points and labels stay aligned
			// even when their counts differ.
			int slots = Math.max(mData.size(), mLabels.size());
			if (slots == 0 || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			float textSize = 11 * mDensity;
			float left = 40 * mDensity;
			float right = getWidth() - 12 * mDensity;
			float top = 12 * mDensity;
			float bottom = getHeight() - 24 * mDensity;

			double max = 0;
			for (LineChartData d : mData) {
				max = Math.max(max, d.firstLineValue);
				// The second line's values only count towards the y scale when that line is drawn.
				if (mLineCount > 1) {
					max = Math.max(max, d.secondLineValue);
				}
			}
			// With no data, or only zero or negative values, max becomes 1. This avoids dividing
			// by zero, and the y labels read 0 to 1.
			if (max <= 0) {
				max = 1;
			}

			// Axes, horizontal grid and y labels
			mPaint.setTextSize(textSize);
			mPaint.setStrokeWidth(1);
			mPaint.setStyle(Paint.Style.FILL);
			int rows = 4;
			for (int i = 0; i <= rows; i++) {
				// Grid line i sits at i quarters of the height, labelled max*i/4. For example, max
				// 200 gives the labels 0, 50, 100, 150 and 200.
				float y = bottom - (bottom - top) * i / rows;
				mPaint.setColor(i == 0 ? Color.GRAY : Color.LTGRAY);
				canvas.drawLine(left, y, right, y, mPaint);
				mPaint.setColor(Color.GRAY);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(formatValue(max * i / rows), left - 4 * mDensity, y + textSize / 3, mPaint);
			}
			canvas.drawLine(left, top, left, bottom, mPaint);

			// x labels
			float step = slots > 1 ? (right - left) / (slots - 1) : 0;
			// With a single slot the step is 0, so its point and label sit in the horizontal
			// middle instead of at the left edge.
			float startX = slots > 1 ? left : (left + right) / 2;
			mPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < mLabels.size(); i++) {
				canvas.drawText(mLabels.get(i), startX + step * i, bottom + textSize + 6 * mDensity, mPaint);
			}

			// lines
			for (int line = 0; line < Math.min(mLineCount, 2); line++) {
				mPaint.setColor(LINE_COLORS[line]);
				mPaint.setStrokeWidth(2 * mDensity);
				float lastX = 0, lastY = 0;
				for (int i = 0; i < mData.size(); i++) {
					double v = line == 0 ? mData.get(i).firstLineValue : mData.get(i).secondLineValue;
					float x = startX + step * i;
					// A value of 0 lands on the bottom axis and max on the top line. A negative
					// value is drawn below the axis.
					float y = (float) (bottom - (bottom - top) * v / max);
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, mPaint);
					}
					canvas.drawCircle(x, y, 3 * mDensity, mPaint);
					lastX = x;
					lastY = y;
				}
			}
		}

		/**
		 * Whole values print without a decimal point, for example 50.0 gives "50". Others are
		 * rounded to one decimal, for example 37.5 gives "37.5".
		 */
		private String formatValue(double v) {
			if (v == Math.floor(v)) {
				return String.valueOf((long) v);
			}
			return String.format("%.1f", v);
		}
	}
}
