/*
 * Draws each search suggestion row by inflating the given layout into a LinearLayout. Its
 * relative_word text is filled with the keyword's name, parsed as HTML and shown as plain text.
 * Recycled rows are reused as they are. Any exception while binding is ignored, and the row is
 * returned as it stands.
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

import java.util.List;

public class SearchActvAdapter extends ArrayAdapter {
          private int resource;
         public SearchActvAdapter(Context context,int resource,
        		 List<SearchKeyWord> objects) {
        	 super(context,resource,objects);
             this.resource = resource;
         }
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
             // convertView is expected to be a LinearLayout this adapter built earlier; when it is
             // null, a new one is made below.
             LinearLayout mLayout = (LinearLayout) convertView;
            try{
            if (convertView == null) {
            	mLayout = new LinearLayout(getContext());
                LayoutInflater inflater =
                        (LayoutInflater) getContext().
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot true places the inflated layout inside the wrapper, so the wrapper
                // itself is the row view.
                inflater.inflate(resource, mLayout, true);
            } else {
                mLayout = (LinearLayout) convertView;
            }
            TextView textView  = null;
            textView=(TextView)mLayout.findViewById(R.id.relative_word);
            // Rows follow the adapter's filtered items, which are the ones a pick selects.
            if (position < getCount()) {
                SearchKeyWord info = (SearchKeyWord) getItem(position);
              // fromHtml drops markup and toString drops styling, so only the name's text is
              // shown.
              Spanned keyword = Html.fromHtml(info.getKeyname());
                textView.setText(keyword.toString());
            }
            }catch (Exception e){

            }
            return mLayout;
        }
        }
