/*
 * Feeds the keyword suggestion list in DispatchRequestActivity, with each row showing one
 * SearchKeyWord as plain text stripped of HTML markup. Each row's text view carries its position
 * as a tag and uses the parent activity, once set with setParentActivity, as its click listener,
 * so the click handler can read which position was tapped from the tag.
 */
package com.arcsoft.baassistant.application.products;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.reckoning.start.SearchKeyWord;

import java.util.List;

public class DispatchRequestSearchActvAdapter extends ArrayAdapter {

	private List<SearchKeyWord> list;
	private int resource;
	
	public DispatchRequestSearchActvAdapter(Context context, int resource,
			List<SearchKeyWord> objects) {
		super(context, resource, objects);
		this.resource = resource;
		list = objects;
		
	}

	private DispatchRequestActivity mActivity;
	
	public void setParentActivity(DispatchRequestActivity parent){
		mActivity = parent;
	}
	
	/**
	 * New rows wrap the inflated resource in a LinearLayout, and recycled views are cast back to
	 * LinearLayout. A position outside the list keeps the old text, and on any exception the stack
	 * trace is printed and the partly built row is still returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout listview = null;
		try {
			if (convertView == null) {
				listview = new LinearLayout(getContext());
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(resource, listview, true);
			} else
				listview = (LinearLayout) convertView;

			TextView relativeWord = (TextView) listview
					.findViewById(R.id.relative_word);
			relativeWord.setTag(Integer.valueOf(position));
			if(mActivity!=null)
				relativeWord.setOnClickListener(mActivity);
			if (list != null && position < list.size()) {
				SearchKeyWord keyword = list.get(position);
				// Html.fromHtml followed by toString drops the tags and keeps only the text, e.g.
				// "<b>cream</b>" becomes "cream".
				Spanned spanned = Html.fromHtml(keyword.getKeyname());
				relativeWord.setText(spanned.toString());
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listview;
	}

}
