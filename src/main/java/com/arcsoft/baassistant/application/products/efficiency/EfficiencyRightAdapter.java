/*
 * Feeds the right-hand effect list, where each row shows an effect's name and, in parentheses, how
 * many products it has. The activity swaps the backing list through updateListView, which keeps
 * the given list itself and refreshes the view. getCount and getItem treat a null list as empty.
 * Rows are inflated once and reused through a ViewHolder stored in the view's tag.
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

public class EfficiencyRightAdapter extends BaseAdapter {
	private Activity mContext;
	private List<ProductEffectInfo> mList = null;
	
	public EfficiencyRightAdapter(Activity context, List<ProductEffectInfo> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(List<ProductEffectInfo> list) {
		mList = list;
		this.notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.efficient_right_category_item, null);
			ViewHolder holder = new ViewHolder();
			holder.item_efficient_right_title = (TextView) convertView.findViewById(R.id.tv_efficient_right_name);
			holder.item_efficient_right_account = (TextView) convertView.findViewById(R.id.tv_efficient_right_account);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		// Both new and recycled rows are bound through the holder kept in the tag.
		setViewData((ViewHolder)convertView.getTag(), mList.get(position));
		return convertView;
	}
	
	protected void setViewData(ViewHolder view, ProductEffectInfo productEffectInfo){
		ProductEffectInfo item = productEffectInfo;
		String leftName = item.getName();
		
		view.item_efficient_right_title.setText(leftName);
		// For example, 3 products show as "(3)", and a null product list shows as "(0)".
		if(item.getProductList() != null){
			view.item_efficient_right_account.setText("(" + String.valueOf(item.getProductList().size()) + ")");
		}
		else{
			view.item_efficient_right_account.setText("(0)");
		}
	}
	
	final static class ViewHolder {
		TextView item_efficient_right_title;
		TextView item_efficient_right_account;
		
	}
}
