/*
 * Binds a list of Product objects to rows of an exchange list, showing image, name, limit count,
 * price and a struck-through original price, with plus and minus controls for how many to buy. A
 * click on a control changes that Product's buy count in place and refreshes the whole list
 * through notifyDataSetChanged. It then tells the optional NumberListener, so the caller's list
 * and any totals it keeps stay in step. Rows are recycled with a holder stored in the view tag.
 */
package com.arcsoft.baassistant.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.res.ProductRes.Product;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; buy counts are written back into these Product objects.
	 */
	private List<Product> list;
	private NumberListener numberListener;
	private ImageFetcher mImageWorker;

	public ExchangeAdapter(Context context, NumberListener numberListener,List<Product> list) {
		this.list = list;
		this.numberListener = numberListener;
		// Created once per adapter, so every row loads its image through the same fetcher.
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
		// Inflates the row and caches its child views only when no recycled view is passed in;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			h = new MyHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_item, null);
			h.icon = (ImageView) convertView.findViewById(R.id.icon);
			h.productName = (TextView) convertView.findViewById(R.id.product_name);
			h.storeNum = (TextView) convertView.findViewById(R.id.store_num);
			h.price = (TextView) convertView.findViewById(R.id.price);
			h.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
			h.sub = (TextView) convertView.findViewById(R.id.sub);
			h.buyNum = (TextView) convertView.findViewById(R.id.buy_num);
			h.add = (TextView) convertView.findViewById(R.id.add);
			convertView.setTag(h);
		} else {
			h = (MyHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this position's item, not the item the
		// recycled view showed before.
		final Product item = list.get(position);
		mImageWorker.loadImage(item.getImageUrl(), h.icon);
		h.productName.setText(item.getProductName());
		h.storeNum.setText(item.getLimitNum() + "件");//可换购件数
		h.price.setText(item.getPrice());
		h.originalPrice.setText(item.getSalesPrice());
		h.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
		// The minus button and count appear only while at least one is chosen, so minus is only
		// clickable from a count of one or more.
		if (item.getBuyNum() > 0) {
			h.sub.setVisibility(View.VISIBLE);
			h.buyNum.setVisibility(View.VISIBLE);
			h.buyNum.setText(String.valueOf(item.getBuyNum()));
		} else {
			h.sub.setVisibility(View.GONE);
			h.buyNum.setVisibility(View.GONE);
		}
		// A limit of zero or less means no cap; otherwise plus is dimmed and disabled once the
		// count reaches the limit, e.g. limit 3 with count 3 disables it, while count 2 keeps it
		// enabled.
		if (item.getLimitNum() > 0 && item.getLimitNum() <= item.getBuyNum()) {
			h.add.getBackground().setAlpha(130);
			h.add.setEnabled(false);
		} else {
			h.add.getBackground().setAlpha(255);
			h.add.setEnabled(true);
		}
		// Listeners are reattached on every bind, replacing those left by the recycled row's
		// previous item.
		h.add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mutates the item first, then notifyDataSetChanged rebinds the visible rows so
				// visibility and enabled state follow the new count before the listener is told.
				item.setBuyNum(item.getBuyNum()+1);
				notifyDataSetChanged();
				if (numberListener != null) {
					numberListener.add();
				}
			}
		});
		h.sub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.setBuyNum(item.getBuyNum()-1);
				notifyDataSetChanged();
				if (numberListener != null) {
					numberListener.sub();
				}
			}
		});
		
		return convertView;
	}
	class MyHolder {
		ImageView icon;
		TextView productName;
		TextView storeNum;
		TextView price;
		TextView originalPrice;
		TextView sub;
		TextView buyNum;
		TextView add;
	}

	/**
	 * Fired after each plus or minus click, once the count has changed; it carries no item, so the
	 * listener has to reread the list to learn which one changed.
	 */
	public interface NumberListener {
		public void add();
		public void sub();
	}
}
