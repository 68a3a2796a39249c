/*
 * List adapter for the yearly indicator rows, filled by YearOthersLiebiao through setOthersData
 * with the monthly values and the indicator type. Rows run newest month first, and the type sets
 * the number format and whether a percent sign is appended.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.widget.chart.LineChartData;

import java.text.DecimalFormat;
import java.util.List;

public class YearOthersAdapter extends BaseAdapter {
	private Context mContext;
	private List<LineChartData> mYearOthersData;
	private DecimalFormat mDf;

	private int mType = 0;

	public YearOthersAdapter(Context context) {
		mContext = context;
	}

	public void setOthersData(int type, List<LineChartData> data) {
		mType = type;
		// 联单率 is shown with two decimals and all other types as integers, matching how
		// the activity rounds them.
		if (mType == Constant.Sales.TYPE_LIANDAILV) {
			// 联单率数据
			mDf = DecimalUtils.getDf2();
		} else {
			// 客单价 销售笔数 会员销售占比
			mDf = DecimalUtils.getDfInt();
		}
		mYearOthersData = data;
	}

	@Override
	public int getCount() {
		return mYearOthersData != null ? mYearOthersData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Reverses the order: with 5 months, position 0 returns index 4, the current month.
		return mYearOthersData.get(mYearOthersData.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_year_others, parent,
					false);
		}
		// Backgrounds alternate by position and are set on every call, because reused views keep
		// their old colour.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(0xFFF0F5F6);
		} else {
			convertView.setBackgroundColor(0xFFFFFFFF);
		}


		LineChartData data = (LineChartData) getItem(position);

		TextView month = (TextView) convertView.findViewById(R.id.month);
		// Month numbers count down from the top: with 5 entries, position 0 shows 5 and position 4
		// shows 1.
		month.setText((getCount() - position) + mContext.getString(R.string.month_unit));

		// Only the top row, the latest month, gets the circled highlight; the other rows clear it
		// because views are reused.
		if (position == 0) {
			month.setTextColor(0xFFFFFFFF);
			month.setBackgroundResource(R.drawable.bgf9ad3f_cicle);
		} else {
			month.setTextColor(0xFF555555);
			month.setBackgroundResource(0);
		}

		TextView actual = (TextView) convertView.findViewById(R.id.actual);
		// Member share values get a trailing percent sign; the other types are shown bare.
		if (mType == Constant.Sales.TYPE_HUIYUANZHANBI) {
			actual.setText(mDf.format(data.firstLineValue) + "%");
		} else {
			actual.setText(mDf.format(data.firstLineValue));
		}

		return convertView;
	}

}
