/*
 * Draws notification list rows. SimpleAdapter binds the row text from each map, and the new-notice
 * icon is then set visible or invisible from that row's ItemNew value.
 */
package com.arcsoft.baassistant.application.mine;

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

/**
 * 
 * <dl>
 * <dd>Description:公告列表的Adapter，未读公告显示标记图标</dd>
 * </dl>
 * 
 */
public class NotificationListAdapter extends SimpleAdapter {

	private ArrayList<HashMap<String, String>> mAdapterList = null;
	private Context mContext;
	private int layoutResource;

	public NotificationListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {

		super(context, data, resource, from, to);

		// The data must really be an ArrayList of String-to-String HashMaps, or this cast fails.
		// The list is kept by reference, so changes to it show up on the next redraw.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		this.mContext = context;
		this.layoutResource = resource;

	}

	class ViewHolder {
		ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		NotificationListAdapter.ViewHolder viewholder = new NotificationListAdapter.ViewHolder();
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(layoutResource, null);
		}
		viewholder.icon = (ImageView) view
				.findViewById(R.id.notification_listitem_icon);
		if (mAdapterList != null && mAdapterList.size() > 0
				&& mAdapterList.get(position) != null) {
			// Every row map must carry an ItemNew entry; only an exact "1" shows the icon.
			if (mAdapterList.get(position).get("ItemNew").compareTo("1") == 0) {
				viewholder.icon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so row text stays aligned.
				viewholder.icon.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

}
