/*
 * Shows the product names of a member's most recent purchase, one text row per PurchasesItemModel
 * in the list it is given; a null list shows no rows.
 */
package com.arcsoft.baassistant.application.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.util.List;

/**
 * 会员详情中最近一次购买的商品名称列表。
 */
public class PurchaseProductsAdapter extends BaseAdapter {

	private Context mContext;
	private List<PurchasesItemModel> mList;

	static final class ViewHolder {
		TextView tvProductName;
	}

	public PurchaseProductsAdapter(Context context, List<PurchasesItemModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and tagged with a ViewHolder; a recycled row's holder is read
		// back from its tag, which skips another view lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.purchases_item, null);
			holder = new ViewHolder();
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.tv_purchase_product_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PurchasesItemModel model = mList.get(position);
		// A null entry shows an empty name instead of keeping the recycled row's old text.
		holder.tvProductName.setText(model != null ? model.getName() : "");
		return convertView;
	}
}
