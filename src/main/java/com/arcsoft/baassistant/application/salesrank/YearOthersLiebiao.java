/*
 * List tab of the yearly indicator screen. It holds the monthly values and type pushed by
 * YearOthersActivity, shows them through YearOthersAdapter and opens MonthOthersActivity for a
 * tapped row. setOthersData may arrive before onCreateView; in that case it only stores the
 * values, and onCreateView passes them to the new adapter.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.chart.LineChartData;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * 
 * 功 能：二级页面，销售排行，年排行，其他指标列表控件
 */
public class YearOthersLiebiao extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private TextView mRealNumber;// 数据所对应的月份

	private List<LineChartData> mYearOthersData;
	private YearOthersAdapter mAdapter;

	private int mType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_year_others_liebiao,
				container, false);

		// 月份
		mRealNumber = (TextView) view.findViewById(R.id.real_number);
		// The header text is picked by type from others_month, so mType must index that array.
		mRealNumber.setText(getResources().getStringArray(R.array.others_month)[mType]);

		// 列表
		mListView = (ListView) view.findViewById(R.id.sale_list);
		EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView,
				R.drawable.icon_jilu2, R.string.no_sale_data);
		mListView.setOnItemClickListener(this);
		mAdapter = new YearOthersAdapter(getActivity());
		mAdapter.setOthersData(mType, mYearOthersData);
		mListView.setAdapter(mAdapter);

		return view;
	}

	public void setOthersData(int type, List<LineChartData> list) {
		mType = type;
		mYearOthersData = list;
		// mAdapter is created in onCreateView alongside mRealNumber, so a non-null adapter means
		// the header view exists too.
		if (mAdapter != null) {
			mRealNumber.setText(getResources().getStringArray(R.array.others_month)[mType]);
			mAdapter.setOthersData(mType, mYearOthersData);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (mType) {
		case 0:
			FlurryAgent.logEvent("SaKDJMonth_V4.0");
			break;
		case 1:
			FlurryAgent.logEvent("SaLDLMonth_V4.0");
			break;
		case 2:
			FlurryAgent.logEvent("SaXSBSMonth_V4.0");
			break;
		case 3:
			FlurryAgent.logEvent("SaHYXSMonth_V4.0");
			break;
		}
		Intent intent = new Intent(getActivity(), MonthOthersActivity.class);
		// cur_index is an adapter position, where 0 is the latest month; together with total_month
		// it fixes the month, since position p is month total_month minus p.
		intent.putExtra("total_month", mAdapter.getCount());
		intent.putExtra("cur_index", position);
		intent.putExtra("others_type", mType);
		startActivity(intent);
	}
}
