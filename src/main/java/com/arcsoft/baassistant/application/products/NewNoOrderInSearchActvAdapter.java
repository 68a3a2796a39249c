/*
 * Array adapter for keyword suggestion rows: each row's relative_word text shows a SearchKeyWord
 * name with HTML markup stripped by Html.fromHtml. The text view is tagged with its position and,
 * once setParentActivity has been called, clicks go to that activity, which can read the tag to
 * find the chosen keyword.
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

public class NewNoOrderInSearchActvAdapter extends ArrayAdapter {

	public NewNoOrderInSearchActvAdapter(Context context, int resource, List<SearchKeyWord> objects) {
		super(context, resource, objects);
		this.resource = resource;
		list = objects;
	}

	private NewNoOrderInActivity mActivity;
	private List<SearchKeyWord> list;
	public void setParentActivity(NewNoOrderInActivity parent) {
		mActivity = parent;
	}
	private int resource;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout listview = null;
		try {
			if (convertView == null) {
				// New rows inflate the given layout into a LinearLayout wrapper, and recycled rows
				// are cast back to that wrapper.
				listview = new LinearLayout(getContext());
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(resource, listview, true);
			} else {
				listview = (LinearLayout) convertView;
			}
			TextView relativeWord = (TextView) listview.findViewById(R.id.relative_word);
			// The position is stored as an Integer tag so one shared listener can tell which
			// suggestion was tapped.
			relativeWord.setTag(Integer.valueOf(position));
			if(mActivity != null) {
				relativeWord.setOnClickListener(mActivity);
			}
			// Rows past the end of the list keep whatever text they had.
			if(list!= null&&position < list.size()){
				SearchKeyWord keyword = list.get(position);
				Spanned spanned = Html.fromHtml(keyword.getKeyname());
				relativeWord.setText(spanned.toString());				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listview;
	}
}
