/*
 * Shows keyword suggestions for ReturnRequestActivity's search field, one row per SearchKeyWord.
 * Each new row inflates the given layout into a fresh LinearLayout; recycled rows are reused as
 * they are. The keyword is run through Html.fromHtml and only its plain text goes into the
 * relative_word TextView. The row position is stored in that view's tag, and the parent activity,
 * when set, is its click listener, so it can map a click back to a keyword. Any exception while
 * building a row is printed and whatever layout exists so far is returned.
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

/**
 * 热门关键字下拉列表 adapter for the keyword search input textview.
 */
public class ReturnRequestSearchActvAdapter extends ArrayAdapter {

    private int resource;
    private List<SearchKeyWord> list;
    private ReturnRequestActivity mActivity;

    public ReturnRequestSearchActvAdapter(Context context, int resource,
            List<SearchKeyWord> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.list = objects;

    }
    
    public void setParentActivity( ReturnRequestActivity activity ){
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout listview = null;
        try {

            if (convertView == null) {
                listview = new LinearLayout(getContext());
                // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
                inflater.inflate(resource, listview, true);
            } else {
                // Every row this adapter builds is a LinearLayout, so the cast holds for views it
                // created.
                listview = (LinearLayout) convertView;
            }
            TextView relative_words = (TextView) listview.findViewById(R.id.relative_word);
            
            relative_words.setTag( Integer.valueOf(position) );
            if( mActivity!=null ){
                relative_words.setOnClickListener(mActivity);
            }
            
            // A position outside the list leaves the text as it was.
            if (list != null && position < list.size()) {
                SearchKeyWord searchKeyWord = list.get(position);
                // Html.fromHtml strips markup, e.g. "<b>cream</b>" shows as "cream".
                Spanned sp = Html.fromHtml(searchKeyWord.getKeyname());
                relative_words.setText(sp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         return listview;
    }
}
