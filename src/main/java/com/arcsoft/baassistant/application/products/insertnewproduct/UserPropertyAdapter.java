/*
 * Shows map-backed rows through SimpleAdapter's normal binding and marks each row as selected or
 * not with an "ItemSelected" entry of "1" or "0" in that row's own map. setDataSelected writes the
 * entry, and getView reads it on every redraw to show or hide the row's selection image; a row
 * without the entry leaves the image as the layout set it.
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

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

public class UserPropertyAdapter extends SimpleAdapter {

	private Context mContext = null;
	private int layoutResource;
	private ArrayList<HashMap<String, String>> mAdapterList = null;

	public UserPropertyAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// The data list must itself be an ArrayList, or this cast throws ClassCastException. The
		// adapter keeps the caller's list, so entries written by setDataSelected change the same
		// maps SimpleAdapter binds.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		this.mContext = context;
		this.layoutResource = resource;
	}

	/**
	 * Takes effect only at the next getView, since no change notification is sent here; pos must
	 * be a valid index into the list.
	 */
	public void setDataSelected(boolean selected, int pos) {
		HashMap<String, String> info = mAdapterList.get(pos);
		info.put("ItemSelected", Integer.toString(selected ? 1 : 0));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		ViewHolder viewholder = new ViewHolder();

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(layoutResource, null);
		}
		viewholder.image = (ImageView) v
				.findViewById(R.id.userproperty_listitem_button);

		if (mAdapterList != null && mAdapterList.get(position) != null) {
			HashMap<String, String> info = mAdapterList.get(position);
			if (info.get("ItemSelected") != null) {
				// Any value other than "1", such as "0", hides the image with INVISIBLE, which
				// keeps its space in the row; a non-numeric value makes parseInt throw.
				if (Integer.parseInt(info.get("ItemSelected")) == 1) {
					viewholder.image.setVisibility(View.VISIBLE);
				} else {
					viewholder.image.setVisibility(View.INVISIBLE);
				}
			}
		}

		return v;
	}

	class ViewHolder {
		ImageView image;
	}
}
