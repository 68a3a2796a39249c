/*
 * Feeds a list view with ProductEffectInfo rows. Each row shows the effect's name and, in
 * parentheses, how many products its product list holds. A row is inflated once and its two text
 * views are cached in a ViewHolder tag, so a recycled row only gets new text.
 */
package com.arcsoft.baassistant.application.products.efficiency;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ProductEffectInfo;

import java.util.List;

/**
 * Adapter of the effect dialog; each row shows an effect name and its product count, as the right
 * pane of EfficiencyActivity does.
 */
public class EfficiencyTopCenterListAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Kept by reference. A null list gives zero rows, and getView reads it directly, so getView is
	 * only reached while getCount is above zero.
	 */
	private List<ProductEffectInfo> mList = null;

	public EfficiencyTopCenterListAdapter(Activity context, List<ProductEffectInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params from the XML are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.efficient_right_category_item, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.tv_efficient_right_name);
			holder.item_account = (TextView) convertView.findViewById(R.id.tv_efficient_right_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductEffectInfo item = mList.get(position);
		holder.item_name.setText(item.getName());
		// A null product list shows "(0)", and a list of 3 products shows "(3)".
		if (item.getProductList() != null) {
			holder.item_account.setText("(" + String.valueOf(item.getProductList().size()) + ")");
		} else {
			holder.item_account.setText("(0)");
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView item_name;
		TextView item_account;
	}
}
