/*
 * A SimpleAdapter that binds "ItemName" and "ItemActualNum" to the row's text views through the
 * from/to mapping. It then shows or hides the edit and read parts of each row according to that
 * row's "ItemState". The constructor casts the data list to ArrayList, so any other List type
 * throws ClassCastException there.
 */
package com.arcsoft.baassistant.reckoning.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.arcsoft.baassistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAllInfoAdapter extends SimpleAdapter {
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	private Context mContext;
	private int layoutResource;

	public CheckAllInfoAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// Keeps a typed view of the same list the superclass binds, so getView can read
		// "ItemState" directly.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext = context;
		layoutResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills the from/to columns first, so result
		// is normally non-null and the inflate below is only a fallback.
		View result = super.getView(position, convertView, parent);

		// A new holder on each call; it is never stored on the view, so the lookups below repeat
		// for every row.
		final ViewHolder viewholder = new ViewHolder();

		if (result == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = layoutInflater.inflate(layoutResource, null);
		}
		viewholder.editlayout = (RelativeLayout) result
				.findViewById(R.id.checkallinfo_listitem_remarklayout);
		viewholder.editinfolayout = (LinearLayout) result
				.findViewById(R.id.checkallinfo_listitem_editlayout);
		viewholder.readlayout = (LinearLayout) result
				.findViewById(R.id.checkallinfo_listitem_readlayout);
		viewholder.edittext = (EditText) result
				.findViewById(R.id.checkallinfo_listitem_edittext);
		viewholder.position = position;
		// A row without "ItemState" keeps whatever visibility its reused view last had.
		if (mAdapterList != null && mAdapterList.get(position) != null) {
			HashMap<String, String> tempmap = mAdapterList.get(position);
			if (tempmap.get("ItemState") != null) {
				// state 1: editable row
				if (Integer.parseInt(tempmap.get("ItemState")) == 1) {
					viewholder.editlayout.setVisibility(View.VISIBLE);
					viewholder.editinfolayout.setVisibility(View.VISIBLE);
					// Fills the edit field with the stored quantity, for example "225".
					if (tempmap.get("ItemActualNum") != null) {
						viewholder.edittext
								.setText(tempmap.get("ItemActualNum"));
					}
					viewholder.readlayout.setVisibility(View.GONE);
				}
				else {
					viewholder.editlayout.setVisibility(View.GONE);
					viewholder.editinfolayout.setVisibility(View.GONE);
					viewholder.readlayout.setVisibility(View.VISIBLE);
				}
			}
		}
		return result;
	}

	class ViewHolder {
		RelativeLayout editlayout;
		LinearLayout readlayout;
		LinearLayout editinfolayout;
		public EditText edittext;
		int position;
	}
}
