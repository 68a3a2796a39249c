/*
 * Shows skin check results in a list of rows that cannot be tapped, one row per CheckItemInfo.
 * getView inflates or reuses a row, caches its views in a ViewHolder and hands the row's item to
 * setViewData. setViewData looks up the item's code in the SkinCheckItemInfo map from the
 * constructor to get a name and range. It prints the measured value and shows an arrow when the
 * value lies outside that range.
 */
package com.arcsoft.baassistant.application.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.data.CheckItemInfo;
import com.engine.data.SkinCheckItemInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CheckSkinResultAdapter extends BaseAdapter {

	/**
	 * The map is keyed by item code as a decimal string, so code 3 is looked up as "3". The map
	 * may be null, and then every row shows an empty name.
	 */
	public CheckSkinResultAdapter(Context context,
			LinkedHashMap<String, SkinCheckItemInfo> checkMap) {
		mContext = context;
		mSkinCheckItemMap = checkMap;
	}

	private Context mContext;

	private List<CheckItemInfo> mItemInfos = new ArrayList<CheckItemInfo>();

	PageLoadHelper mLoadHelper = null;

	private LinkedHashMap<String, SkinCheckItemInfo> mSkinCheckItemMap = null;

	/**
	 * Replaces the list reference without copying it and then redraws. The list must not be null,
	 * because getCount calls size on it.
	 */
	public void setAndUpdateDataSource(List<CheckItemInfo> list) {
		mItemInfos = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row reports disabled, so the list ignores taps and shows no selection on these rows.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.skin_diagnosis_result_item, null);
			ViewHolder holder = new ViewHolder();

			holder.item_name = (TextView) convertView
					.findViewById(R.id.diagnosis_listitem_index_text);
			holder.item_value = (TextView) convertView
					.findViewById(R.id.diagnosis_listitem_value);
			holder.item_image = (ImageView) convertView
					.findViewById(R.id.diagnosis_listitem_index_image);
			holder.item_rank = (TextView) convertView
					.findViewById(R.id.diagnosis_listitem_rank);

			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		setViewData(holder, position, mItemInfos.get(position));
		return convertView;
	}

	protected void setViewData(ViewHolder view, int position,
			CheckItemInfo ItemInfo) {
		
		// Both bounds start at -1. They become null when a non-negative code has no map entry, and
		// then the range block below is skipped.
		Float minValue = -1.0f;
		Float maxValue = -1.0f;
		
		if (ItemInfo.getItemCode() >= 0) {
			String code = String.valueOf(ItemInfo.getItemCode());
			SkinCheckItemInfo info = mSkinCheckItemMap != null ? mSkinCheckItemMap.get(code) : null;
			
			minValue = info != null ? info.getMinValue() : null;
			maxValue = info != null ? info.getMaxValue() : null;
			
			String name = info != null ? info.getName() : "";
			view.item_name.setText(name);
		} else {
			view.item_name.setText("000000");
		}
		// Negative values show empty text. Other values get two decimals in the default locale, so
		// 0.4567 becomes "0.46".
		if (ItemInfo.getItemValue() >= 0.0) {
			view.item_value.setText(String.format("%.2f",
					ItemInfo.getItemValue()));
		} else {
			view.item_value.setText("");
		}
		// With bounds 0.2 and 0.6, a value of 0.1 shows the decrease arrow and 0.8 shows the
		// increase arrow. A value of 0.45 hides the arrow but keeps its space.
		if (minValue != null && maxValue != null) {
			if (ItemInfo.getItemValue() < minValue) {
				view.item_image.setImageResource(R.drawable.arrow_decrease2);
				view.item_image.setVisibility(View.VISIBLE);
			} else if (ItemInfo.getItemValue() > maxValue) {
				view.item_image.setImageResource(R.drawable.arrow_increase2);
				view.item_image.setVisibility(View.VISIBLE);
			} else {
				view.item_image.setVisibility(View.INVISIBLE);
			}
			// The range text joins the two Float values with a tilde, for example "0.2~0.6".
			view.item_rank.setText(minValue + "~" + maxValue);
		}

	}

	final static class ViewHolder {
		TextView item_name;
		TextView item_value;
		ImageView item_image;
		TextView item_rank;
	}

}
