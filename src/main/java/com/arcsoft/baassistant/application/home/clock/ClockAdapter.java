/*
 * Binds clock records to list rows, inflating one clock_list_item per record. The caller supplies
 * the list through setClockList and then calls notifyDataSetChanged, as ClockHistoryActivity does.
 * getView splits each record's clock-in and clock-out strings into a date and a time, and maps the
 * numeric status to a label string.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ClockRecord;

import java.util.List;

public class ClockAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<ClockRecord> mClockList;
	
	public ClockAdapter(Context context){
		mContext = context;
	}

	public void setClockList(List<ClockRecord> clockList){
		mClockList = clockList;
	}
	
	@Override
	public int getCount() {
		// A list that was never set, or was set to null, counts as zero rows.
		return mClockList == null ? 0 : mClockList.size();
	}

	@Override
	public ClockRecord getItem(int position) {
		return position < mClockList.size() ? mClockList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.clock_list_item, parent, false);
		}
		// Row colours alternate by position: even rows get the tinted colour and odd rows get
		// opaque white. The colour is set on every call because a recycled view still carries the
		// colour of the row it last showed.
		if(position % 2 == 0){
			view.setBackgroundColor(0xfff0f5f6);
		}else{
			view.setBackgroundColor(0xffffffff);
		}
		ClockRecord record = getItem(position);
		if(record != null){
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView inTimeV = (TextView) view.findViewById(R.id.in_time);
			TextView outTimeV = (TextView) view.findViewById(R.id.out_time);
			TextView status = (TextView) view.findViewById(R.id.status);
			String clockIn = record.getClockIn();
			String clockOut = record.getClockOut();
			String inTime = "";
			String outTime = "";
			String strDate = "";
			// Each timestamp is split at its first space, so "D T" gives date "D" and time "T".
			// The date comes from the clock-in when there is one, otherwise from the clock-out.
			if(clockIn != null && !"".equals(clockIn)){
				strDate = clockIn.substring(0, clockIn.indexOf(' '));
				inTime = clockIn.substring(clockIn.indexOf(' ') + 1);
			}
			if(clockOut != null && !"".equals(clockOut)){
				if("".equals(strDate)){
					strDate = clockOut.substring(0, clockOut.indexOf(' '));
				}
				outTime = clockOut.substring(clockOut.indexOf(' ') + 1);
			}
			date.setText(strDate);
			inTimeV.setText(inTime);
			outTimeV.setText(outTime);
			// A code outside these five leaves the status text unchanged.
			switch(record.getStatus()){
			case -10:
				status.setText(R.string.rejected);
				break;
			case -5:
				status.setText(R.string.canceled);
				break;
			case 5:
				status.setText(R.string.appealing);
				break;
			case 10:
				status.setText(R.string.approved);
				break;
			case 20:
				status.setText(R.string.normal);
				break;
			}
		}
		return view;
	}

}
