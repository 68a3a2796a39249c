/*
 * Draws product search rows by inflating the given layout into a LinearLayout and showing the
 * product's Chinese name, parsed as HTML, as plain text. Rows are read from a private copy of the
 * list taken in the constructor, not from ArrayAdapter's own items. Exceptions while binding are
 * ignored.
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
import com.engine.data.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchProAdapter extends ArrayAdapter {
    /**
     * Filled once in the constructor; later changes to the passed list or to the adapter's items
     * do not reach it.
     */
    private List<ProductInfo> list = new ArrayList<ProductInfo>();
    private int resource;

    public SearchProAdapter(Context context, int resource,
                            List<ProductInfo> objects) {
        super(context, resource, objects);
        this.resource = resource;
        list.addAll(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = (LinearLayout) convertView;
        try {
            if (convertView == null) {
                view = new LinearLayout(getContext());
                LayoutInflater inflater =
                        (LayoutInflater) getContext().
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot true places the inflated layout inside the wrapper, which becomes
                // the row view.
                inflater.inflate(resource, view, true);
            } else {
                view = (LinearLayout) convertView;
            }
            TextView textView = null;
            textView = (TextView) view.findViewById(R.id.relative_word);
            // A position past the copy's size leaves the row's previous text in place.
            if (list != null && position < list.size()) {
                ProductInfo info = list.get(position);
                Spanned keyword = Html.fromHtml(info.getProductCNName());
                textView.setText(keyword.toString());
            }
        } catch (Exception e) {

        }
        return view;
    }
}
