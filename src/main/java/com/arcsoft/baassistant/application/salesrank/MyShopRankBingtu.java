/*
 * Turns the ranked list into pie slices and a legend grid of names, and shows an empty or error
 * view instead when there is nothing to draw. setRankInfo builds mChart, and drawPieChart rebuilds
 * the chart area from it. NameAdapter reads the same mChart, so the legend always follows the last
 * data set.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.PieChart;
import com.arcsoft.baassistant.widget.chart.PieChartData;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyShopRankBingtu extends Fragment {
	private List<PieChartData> mChart;
	private PieChart mPieChart;
	private DecimalFormat mDf = DecimalUtils.getDfInt();
	private NameAdapter mAdapter;
	private RelativeLayout mRootView;
	private GridView mNameGrid;
	/** 显示的环数 */
	private static final int MAX_PIE_NUMBER = 12;
	private View mEmptyView;
	/** 包含异常数据（负数），无法显示饼图 */
	private boolean mbShowError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_my_shop_rank_bingtu, container, false);

		mNameGrid = (GridView) mRootView.findViewById(R.id.name_grid);
		mAdapter = new NameAdapter(getActivity());
		mNameGrid.setAdapter(mAdapter);

		// Draws whatever setRankInfo stored before the view existed.
		drawPieChart();

		return mRootView;
	}

	/**
	 * May be called before onCreateView, because the activity sets data right after an
	 * asynchronous commit. Drawing therefore waits until isAdded and the view exists.
	 */
	public void setRankInfo(List<RankInfo> rankInfo) {
		// The flag is reset on each call, so a valid later data set clears an earlier error.
		mbShowError = false;
		
		// 将rankInfo转换为饼图数据
		if (rankInfo != null) {
			mChart = new ArrayList<PieChartData>();
			int i = 0;
			double others_percent = 0;
			double others_value = 0;
			String name = "";
			boolean bFirst = false;

			for (i = 0; i < rankInfo.size(); i++) {
				RankInfo ri = rankInfo.get(i);
				 if (ri.value < 0) {
					// 不存在负数
					mbShowError = true;
					// Conversion stops at the first negative value. The partial mChart is never
					// drawn because the error view takes its place.
					break;
				}

				/*
				 * 最多显示{@link MAX_PIE_NUMBER}个值， 如果有更多的值，则剩余值将其它都显示为 “其他”， 多个person的合并。
				 */
				if (i < MAX_PIE_NUMBER-1 && ri.percent >= 0.01) {// 占比小于1%的统一放到其他
					mChart.add(new PieChartData(mDf.format(ri.percent * 100)
							+ "%", ri.value, ri.name));
				} else {
					if (!bFirst) {
						name = ri.name;
						bFirst = true;
					} else {
						name = "其他";
					}
					others_percent += ri.percent;
					others_value += ri.value;
				}
			}

			if (bFirst) {
				mChart.add(new PieChartData(mDf.format(others_percent * 100)
						+ "%", others_value, name));
			}
		}

		// Redraws only once the fragment is attached and its view exists. Otherwise onCreateView
		// draws later.
		if (isAdded() && mRootView != null) {
			drawPieChart();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void drawPieChart() {
		FrameLayout lineLayout = (FrameLayout) mRootView
				.findViewById(R.id.pie_chart);
		// The old chart and any earlier empty view are removed, so repeated calls do not stack
		// views.
		lineLayout.removeAllViews();
		if (mEmptyView != null) {
			mRootView.removeView(mEmptyView);
			mEmptyView = null;
		}
		if (!mbShowError && mChart != null 
				&& mChart.size() != 0 
				&& mChart.get(0).value != 0) {

			mNameGrid.setVisibility(View.VISIBLE);

			mPieChart = new PieChart(getActivity());
			lineLayout.addView(mPieChart.getChartView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			mPieChart.drawPieChart(mChart);
		} else {
			if (mbShowError) {
				mEmptyView = EmptyFactory.getInstance(getActivity())
						.getEmptyView(R.drawable.icon_report_null,
								R.string.pie_chart_error);
			} else {
				mEmptyView = EmptyFactory.getInstance(getActivity())
						.getEmptyView(R.drawable.icon_report_null,
								R.string.no_sale_data);
			}

			mRootView.addView(mEmptyView);

			mNameGrid.setVisibility(View.GONE);
		}
	}

	class NameAdapter extends BaseAdapter {
		private Context mContext;

		public NameAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mChart != null ? mChart.size() : 0;
		}

		@Override
		public PieChartData getItem(int position) {
			return mChart.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_piechart_name, parent, false);
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);
			PieChartData data = getItem(position);
			name.setText(data.extra);

			RoundedImageView icon = (RoundedImageView) convertView
					.findViewById(R.id.icon);
			// The legend colour is picked by position from PieChart.COLORS, so the order of mChart
			// decides each name's colour.
			icon.setImageDrawable(new ColorDrawable(PieChart.COLORS[position]));

			return convertView;
		}
	}

}
