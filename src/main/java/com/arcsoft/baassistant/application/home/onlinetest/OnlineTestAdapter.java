/*
 * Renders exam list rows. SimpleAdapter binds the title, then getView gives each row an
 * accessibility description numbered by its position and shows the tested icon only when the row's
 * "ItemTested" value parses to 1. Row data is read from the same list passed in, which
 * setAdapterInfo in OnlineTestActivity fills.
 */
package com.arcsoft.baassistant.application.home.onlinetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.arcsoft.baassistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineTestAdapter extends SimpleAdapter {

	private Context mContext = null;
	private int layoutResource;
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	
	public OnlineTestAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The cast needs an ArrayList of HashMap<String, String>, and the same list object is kept
		// for getView.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext = context;
		layoutResource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ViewHolder viewholder = new ViewHolder();
		if (null == v) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 从传入的layout中inflate一个层次。
			v = layoutInflater.inflate(layoutResource, null);
		}
		// Example: position 2 gives the list_onlinetests_item string followed by "2".
		v.setContentDescription(mContext.getResources().getString(R.string.list_onlinetests_item) + position);
		viewholder.icon = (ImageView) v.findViewById(R.id.onlinetest_listitem_icon);
		
		if(null != mAdapterList  && null != mAdapterList.get(position)){
			HashMap<String, String> data = mAdapterList.get(position);
			if (null != data.get("ItemTested")){
				// parseInt throws on non-numeric text. setAdapterInfo always writes
				// Integer.toString of the status, so any value other than 1 hides the icon.
				if(Integer.parseInt(data.get("ItemTested")) == 1){
					viewholder.icon.setVisibility(View.VISIBLE);
				}else{
					viewholder.icon.setVisibility(View.GONE);
				}
			}
		}
		return v;
	}
	
	
	class ViewHolder {
		ImageView icon;
	}

}
