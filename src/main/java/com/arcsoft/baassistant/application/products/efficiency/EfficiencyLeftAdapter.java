/*
 * Fills the left pane of the effect-category screen with one row per ProductTypeInfo, showing its
 * name and a background that marks whether the item is selected. The selection lives in each
 * item's own flag, so after changing a flag the caller redraws through updateListView or
 * notifyDataSetChanged.
 */
package com.arcsoft.baassistant.application.products.efficiency;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ProductTypeInfo;

import java.util.List;

/**
 * Left-pane adapter; each row shows a top effect category, the selected one highlighted.
 */
public class EfficiencyLeftAdapter extends BaseAdapter {
	private Activity mContext;
	private List<ProductTypeInfo> mList = null;

	public EfficiencyLeftAdapter(Activity context, List<ProductTypeInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Takes the given list as is, without copying, and redraws. Null shows no rows.
	 */
	public void updateListView(List<ProductTypeInfo> list) {
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns null; getCount is then 0, so the list view does not ask for an
		// item.
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when none is recycled; the ViewHolder in the tag saves the name
		// lookup on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.efficient_left_category_item, null);
			holder = new ViewHolder();
			holder.item_efficient_left_name = (TextView) convertView.findViewById(R.id.tv_efficient_left_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductTypeInfo item = mList.get(position);
		holder.item_efficient_left_name.setText(item.getName());
		// Both branches set a color because a recycled row would otherwise keep the highlight of
		// the row it showed before.
		if (item.getIsSelect()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.addproduct_selected));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView item_efficient_left_name;
	}
}
