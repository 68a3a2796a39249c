/*
 * Shows each product on the settlement page with image, name, quantity, discounted price and
 * original price, and beneath it a nested list of the promotions applied to that product. Each
 * bind turns the product's type-to-name map into fresh Activity objects and hands them to a new
 * PPAdapter on the row's inner ListView. As a result the inner list always matches the current
 * item. An exchange marker is shown only when the sale type string is exactly "10".
 */
package com.arcsoft.baassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.res.DefaultPromotionsRes.Activity;
import com.engine.res.PromotionPriceRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 *
 * 结算页面商品项
 */
public class PromotionConfirmAdapter extends BaseAdapter {
	/**
	 * Product entries from a promotion price response, held by reference.
	 */
	private List<PromotionPriceRes.Product> list;
	private ImageFetcher mImageWorker;

	public PromotionConfirmAdapter(Context context, List<PromotionPriceRes.Product> list) {
		this.list = list;
		mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 160);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder h;
		if (convertView == null) {
			h = new MyHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_confirm_item, null);
			h.exchangeItem = (TextView) convertView.findViewById(R.id.exchange_item);
			h.icon = (ImageView) convertView.findViewById(R.id.icon);
			h.productName = (TextView) convertView.findViewById(R.id.product_name);
			h.buyNum = (TextView) convertView.findViewById(R.id.buy_num);
			h.price = (TextView) convertView.findViewById(R.id.price);
			h.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
			h.listView = (ListView) convertView.findViewById(R.id.list_view);
			convertView.setTag(h);
		} else {
			h = (MyHolder) convertView.getTag();
		}
		PromotionPriceRes.Product item = list.get(position);
		mImageWorker.loadImage(item.getImgUrl(), h.icon);
		h.productName.setText(item.getProductName());
		// The quantity is prefixed with x, e.g. 2 shows as x2.
		h.buyNum.setText("x" + item.getBuyNum());
		// price shows the discounted value and originalPrice the list price, both taken as strings
		// from the item.
		h.price.setText(item.getDiscountPrice());
		h.originalPrice.setText(item.getPrice());
		// Calling equals on the literal means a null sale type simply hides the marker.
		h.exchangeItem.setVisibility(("10".equals(item.getSaleType()) ? View.VISIBLE : View.GONE));
		// Rebuilt on every bind from the map, in the map's iteration order. Because the keys are
		// types, each type appears at most once in a product's inner list.
		List<Activity> activityList = new ArrayList<Activity>();
		for (Entry<Integer,String> v : item.getTypeAndName().entrySet()) {
			Activity b = new Activity();
			b.setActivityType(v.getKey());
			b.setActivityName(v.getValue());
			activityList.add(b);
		}
		// A new PPAdapter on every bind replaces any adapter left on a recycled row's inner list;
		// PPAdapter then shows the divider only above the first promotion.
		PPAdapter ppAdapter = new PPAdapter(activityList);
		h.listView.setAdapter(ppAdapter);
		return convertView;
	}

	class MyHolder {
		ImageView icon;
		TextView productName;
		TextView buyNum;
		TextView price;
		TextView originalPrice;
		TextView exchangeItem;
		ListView listView;
	}
}
