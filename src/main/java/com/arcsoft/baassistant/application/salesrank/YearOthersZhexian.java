/*
 * Chart tab of the yearly indicator screen. It draws the monthly values from YearOthersActivity as
 * a line chart, or shows an empty view when there are none. setOthersData redraws only once the
 * fragment is added; before that, onCreateView draws from the stored values. Each draw removes the
 * previous chart and builds a new LineChart.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.LineChart;
import com.arcsoft.baassistant.widget.chart.LineChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功 能：二级页面，销售排行，年排行，其他指标折线图控件
 */
public class YearOthersZhexian extends Fragment {
	private RelativeLayout mRootView;
	private LineChart mLineChart;
	// 暂无数据验证后才创建
	private View mEmptyView;
	private TextView mRealNumber;// 数据所对应的月份

	private List<LineChartData> mChart;

	private int mType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_year_others_zhexian, container, false);
		// 实际值
		mRealNumber = (TextView) mRootView.findViewById(R.id.real_number);
		// 折线
		drawLineChart();

		return mRootView;
	}

	public void setOthersData(int type, List<LineChartData> list) {
		mType = type;
		mChart = list;
		// The isAdded check covers data that arrives before the view exists, since drawLineChart
		// needs mRootView.
		if (isAdded()) {
			drawLineChart();
		}
	}

	private void drawLineChart() {
		FrameLayout lineLayout = (FrameLayout) mRootView
				.findViewById(R.id.line_chart);
		// Cleared first so that a redraw never stacks a second chart in the frame.
		lineLayout.removeAllViews();
		// 验证数据
		if (mChart == null || mChart.size() == 0) {
			mRootView.findViewById(R.id.legend).setVisibility(View.GONE);
			// The empty view is created and added to the root only once; later empty states just
			// make it visible again.
			if (mEmptyView == null) {
				mEmptyView = EmptyFactory.getInstance(getActivity()).getEmptyView(
						R.drawable.icon_report_null, R.string.no_sale_data);
				mRootView.addView(mEmptyView);
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
			return;
		}
		if(mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
		mRootView.findViewById(R.id.legend).setVisibility(View.VISIBLE);
		// 实际值
		mRealNumber.setText(getResources().getStringArray(R.array.others_month)[mType]);
		// 折线
		// 添加图表,参数为MATCH_PARENT,MATCH_PARENT
		mLineChart = new LineChart(getActivity());
		lineLayout.addView(mLineChart.getChartView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The axis always gets twelve labels, 1 to 12, while the data covers only January through
		// the current month.
		List<String> label = new ArrayList<String>(12);
		for (int i = 0; i < 12; i++) {
			label.add(String.valueOf(i + 1));
		}
		mLineChart.drawLineChart(1, mChart, label);
	}

}
