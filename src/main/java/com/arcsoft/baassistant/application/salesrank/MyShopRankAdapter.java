/*
 * Binds ranked RankInfo rows to list items showing rank, name, optional sales value, share and
 * rank change. The logged-in staff member's rank is highlighted.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.DecimalUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyShopRankAdapter extends BaseAdapter {
	private List<RankInfo> mRankInfo;
	private Context mContext;
	private DecimalFormat mDf = DecimalUtils.getDfInt();
	/**
	 * When true, the sales value column is hidden.
	 */
	private boolean mbHiddenSale = false;

	public MyShopRankAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only stores the data. The caller must call notifyDataSetChanged to refresh the list.
	 */
	public void setRankInfo(List<RankInfo> rankInfo, boolean bHiddenSale) {
		mRankInfo = rankInfo;
		mbHiddenSale = bHiddenSale;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached with no data.
		return mRankInfo != null ? mRankInfo.size() : 0;
	}

	@Override
	public RankInfo getItem(int position) {
		return mRankInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_store_rank, parent, false);
		}

		// Even and odd rows alternate background colours.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(0xfff0f5f6);
		} else {
			convertView.setBackgroundColor(0xffffffff);
		}

		RankInfo ri = getItem(position);
		/** 排名 */
		TextView rank = (TextView) convertView.findViewById(R.id.rank);
		rank.setText(String.valueOf(ri.rank));
		// The row whose ID matches the logged-in staff ID gets a highlighted rank badge.
		if (ri.id.equals(AssistantApplication.AccountInfo.getStaffID())) {
			rank.setTextColor(0xffffffff);
			rank.setBackgroundResource(R.drawable.bgf9ad3f_cicle);
		} else {
			rank.setTextColor(0xff555555);
			rank.setBackgroundResource(0);
		}
		/** 姓名 */
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(ri.name);
		/** 总销售额 */
		TextView value = (TextView) convertView.findViewById(R.id.value);
		if (mbHiddenSale) {
			value.setVisibility(View.GONE);
		} else {
			value.setText(mDf.format(ri.value));
		}
		/** 百分比 */
		TextView percent = (TextView) convertView.findViewById(R.id.percent);
		// percent is stored as a fraction, so it is scaled by 100 before formatting.
		percent.setText(mDf.format(ri.percent * 100) + "%");
		/** 排名上升下降 */
		TextView updown = (TextView) convertView.findViewById(R.id.updown);
		// Zero shows a dash. Otherwise the absolute change is shown, with an up arrow for positive
		// values and a down arrow for negative ones.
		if (ri.updown == 0) {
			updown.setText("——");
			updown.setTextColor(0xff555555);
			updown.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			updown.setText(String.valueOf(Math.abs(ri.updown)));

			if (ri.updown > 0) {
				updown.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.arrow_detail_increase, 0, 0, 0);
				updown.setTextColor(mContext.getResources().getColor(
						R.color.increase));
			} else {
				updown.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.arrow_detail_descrease, 0, 0, 0);
				updown.setTextColor(mContext.getResources().getColor(
						R.color.decrease));
			}
		}

		return convertView;
	}
}
