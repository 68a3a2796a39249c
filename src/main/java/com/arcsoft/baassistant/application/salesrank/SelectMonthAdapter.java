/*
 * Backs a list of months counting back from today, where row 0 is the current month and row 1 the
 * month before, each row showing its month number with a circle behind the row at mCurIndex.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.util.Calendar;

public class SelectMonthAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private int mCount = 0;
	private int mCurIndex = 0;
	
	public SelectMonthAdapter(Context context, int count) {
		mContext = context;
		mCount = count;
	}
	
	/**
	 * Only stores the index; the circle moves when rows are next drawn through getView.
	 */
	public void setCurIndex(int index) {
		mCurIndex = index;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Builds a fresh Calendar on each call and subtracts position months, so position 2 during
	 * March yields January; the day and time are those of the moment of the call.
	 */
	@Override
	public Calendar getItem(int position) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MONTH , -position);
		return now;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_month_2, parent, false);
		}
		Calendar calendar = getItem(position);
		TextView monthTv = (TextView) convertView.findViewById(R.id.month);
		LinearLayout monthCircle = (LinearLayout) convertView.findViewById(R.id.month_circle);
		if(position == mCurIndex) {
			monthCircle.setBackgroundResource(R.drawable.bgfb6351_cicle);
		} else {
			monthCircle.setBackgroundResource(0);
		}
		// Calendar.MONTH counts from 0, so adding 1 shows January as 1 and December as 12.
		monthTv.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
		return convertView;
	}

}
