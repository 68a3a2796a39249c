/*
 * Builds the rows of a search suggestion list, where each row shows one SearchKeyWord's name with
 * its HTML markup stripped. Taps on the word go to the ReckoningActivity given to
 * setParentActivity. getView sets the listener each time it binds a row, so rows bound before that
 * call get it only when they are bound again.
 */
package com.arcsoft.baassistant.reckoning.start;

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

import java.util.List;

public class SearchActvAdapter extends ArrayAdapter{

	/**
	 * Layout id that is inflated into each newly created row.
	 */
	private int resource;
	private List<SearchKeyWord> list;
	private ReckoningActivity mReckoningActivity;
	
	public SearchActvAdapter(Context context, int textViewResourceId,
			List<SearchKeyWord> objects) {
		super(context, textViewResourceId, objects);
		resource = textViewResourceId;
		list = objects;
	}

	public void setParentActivity(ReckoningActivity paramReckoningActivity)
	{
		mReckoningActivity = paramReckoningActivity;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout listview = null;
		try{
			// A new row is a bare LinearLayout with the resource inflated into it. A recycled
			// convertView is assumed to be such a LinearLayout.
			if(convertView ==null){
				listview = new LinearLayout(getContext());
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(resource, listview, true);
			}else listview = (LinearLayout) convertView;
			TextView valname = null;
			valname = (TextView) listview.findViewById(R.id.relative_word);
			// The position is stored as the tag so the shared click listener can tell which
			// suggestion was tapped.
			valname.setTag(Integer.valueOf(position));
			if(mReckoningActivity != null){
				valname.setOnClickListener(mReckoningActivity);
			}
			
			if(list != null && position < list.size())
			{
				SearchKeyWord searchKeyWord = list.get(position);
				// Parsing as HTML and then calling toString keeps only the text, e.g.
				// "<b>lip</b>stick" becomes "lipstick".
				Spanned sp = Html.fromHtml(searchKeyWord.getKeyname());
				String text = sp.toString();
				valname.setText(text);
		
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return listview;
	}

}
