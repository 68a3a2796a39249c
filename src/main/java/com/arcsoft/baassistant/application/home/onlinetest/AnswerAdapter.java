/*
 * Renders answer-detail rows on top of SimpleAdapter's default binding, then shows or hides parts
 * of each row based on string keys in that row's map. getView lets the base class bind or reuse
 * the row and looks up its child views. It then reads the row map from the same list given to the
 * constructor. "Title" chooses between the top bar and the content area, "Index" equal to "0" sets
 * the exam-answer heading, and "ItemResult" equal to "1" hides the icon and the second item. No
 * row can be clicked, because isEnabled returns false for every position.
 */
package com.arcsoft.baassistant.application.home.onlinetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerAdapter extends SimpleAdapter {

	private Context mContext = null;
	private int layoutResource;
	private ArrayList<HashMap<String, String>> mAdapterList = null;

	public AnswerAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The cast needs the caller to pass an ArrayList of HashMap<String, String>; any other
		// List type throws ClassCastException here. The adapter keeps this reference, so getView
		// sees later changes to the list.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext = context;
		layoutResource = resource;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself as disabled, so the list fires no item clicks and shows no
		// selection highlight.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter inflates or reuses the row and binds the from/to columns, so the null
		// branch below is only a fallback.
		View v = super.getView(position, convertView, parent);
		// The holder only groups the lookups for this call and is not stored on the view, so every
		// bind runs the findViewById calls again.
		ViewHolder viewholder = new ViewHolder();
		if (null == v) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflater a hierarchy in the received layoutResource
			v = layoutInflater.inflate(layoutResource, null);
		}
		
		viewholder.icon = (ImageView) v
				.findViewById(R.id.answerdetail_content_icon3);
		viewholder.title = (TextView) v.findViewById(R.id.answerdetail_title);
		viewholder.questiontitle = (TextView) v
				.findViewById(R.id.answerdetail_content_title);
		viewholder.item1 = (TextView) v
				.findViewById(R.id.answerdetail_content_item3);
		viewholder.item2 = (TextView) v
				.findViewById(R.id.answerdetail_content_item4);
		viewholder.topbar = (RelativeLayout) v
				.findViewById(R.id.answerdetail_topbar);
		viewholder.interver = (TextView) v
				.findViewById(R.id.answerdetail_interver);
		viewholder.content = (RelativeLayout) v
				.findViewById(R.id.answerdetail_content);
		if (null != mAdapterList && null != mAdapterList.get(position)) {
			HashMap<String, String> data = mAdapterList.get(position);
			
			if (null != data.get("Index")) {
				if (data.get("Title") != null) {
					// An empty title marks a plain content row (top bar gone, content shown), and
					// any other title shows only the top bar. A null title leaves both as they
					// were, which on a recycled view is whatever the previous row set.
					if((data.get("Title")).compareTo("") == 0){
						viewholder.topbar.setVisibility(View.GONE);
						viewholder.content.setVisibility(View.VISIBLE);
					} else{
						viewholder.topbar.setVisibility(View.VISIBLE);
						viewholder.content.setVisibility(View.GONE);
					}
					
				}
				// Only the row whose Index is exactly "0" gets the heading. Every other indexed
				// row clears the text so that a recycled view does not keep it.
				if ((data.get("Index")).compareTo("0") == 0) {
					viewholder.interver.setText(mContext.getResources().getString(R.string.exam_answer));
				} else {
					viewholder.interver.setText("");
				}
			}
			
			if (null != data.get("ItemResult")) {
				// ItemResult "1" hides the icon but keeps its space (INVISIBLE) and removes item2
				// from the layout (GONE). Any other value shows both.
				if ((data.get("ItemResult")).compareTo("1") == 0) {
					viewholder.icon.setVisibility(View.INVISIBLE);
					viewholder.item2.setVisibility(View.GONE);
				}  else {
					viewholder.icon.setVisibility(View.VISIBLE);
					viewholder.item2.setVisibility(View.VISIBLE);
				} 
			}
		}

		return v;
	}

	class ViewHolder {
		RelativeLayout topbar;
		TextView interver;
		TextView title;
		TextView questiontitle;
		TextView item1;
		TextView item2;
		ImageView icon;
		RelativeLayout content;
	}

}
