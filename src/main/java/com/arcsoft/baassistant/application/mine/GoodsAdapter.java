/*
 * Binds Order rows for the pickup list, showing product, points, member and pickup details and
 * forwarding the claim and call buttons to a GoodListener. The adapter keeps the caller's list
 * reference, so the caller changes that list and calls notifyDataSetChanged to update the rows.
 * Although the class is generic, getView casts every item to Order.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.Order;
import com.engine.data.OrderDetails;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.List;

@SuppressWarnings("unchecked")
public class GoodsAdapter<T> extends BaseAdapter {
	private List<T> list;
	private int resId;
	private Context context;
	private GoodListener goodListener;
	private ImageFetcher mImageFetcher;

	public GoodsAdapter(Context context, final List<T> list, int resId, GoodListener goodListener) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		this.goodListener = goodListener;
		mImageFetcher = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 160);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its children cached in a ViewHolder tag
		// only when no convertView is given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resId, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.call = (ImageView) convertView.findViewById(R.id.call);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
			holder.customerTel = (TextView) convertView.findViewById(R.id.customer_tel);
			holder.reserveTime = (TextView) convertView.findViewById(R.id.reserve_time);
			holder.realTime = (TextView) convertView.findViewById(R.id.real_time);
			holder.waiter = (TextView) convertView.findViewById(R.id.waiter);
			holder.get = (TextView) convertView.findViewById(R.id.get);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final Order order = (Order) list.get(position);
		// Only the first detail entry supplies the image and product name shown for the order.
		OrderDetails orderDetails = (OrderDetails) order.getSaleOrderDetailList().get(0);
		mImageFetcher.loadImage(orderDetails.getProductImg(), holder.logo);
		holder.productName.setText(orderDetails.getProductName());
		holder.grade.setText(String.format("兑换积分：%s", order.getTotal()));
		holder.customerName.setText(String.format("会员名：%s", order.getAddressee()));
		String tel;
		// An 11-character phone is masked by keeping its first 3 and last 4 characters, e.g.
		// abcdefghijk becomes abc****hijk; other lengths are shown unchanged.
		if (order.getTel().length() == 11)
			tel = order.getTel().substring(0, 3) + "****" + order.getTel().substring(7, 11);
		else
			tel = order.getTel();
		holder.customerTel.setText(tel);
		holder.reserveTime.setText(String.format("预约提货时间：%s", order.getReserveDate()));
		holder.realTime.setText(String.format("实际提货时间：%s", order.getSendTime()));
		holder.waiter.setText(String.format("操作人：%s", order.getSendOperatorName()));
		// Visibility is set for both states because a recycled row may have shown the other state.
		// Unclaimed rows hide the real time and operator and show the claim button; claimed rows
		// do the reverse.
		if (order.getOrderProgress() == 2002) {
			holder.realTime.setVisibility(View.GONE);
			holder.waiter.setVisibility(View.GONE);
			holder.get.setVisibility(View.VISIBLE);
			holder.get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (goodListener != null)
						goodListener.onGet(order);
				}
			});
		} else if (order.getOrderProgress() == 4003) {
			holder.realTime.setVisibility(View.VISIBLE);
			holder.waiter.setVisibility(View.VISIBLE);
			// INVISIBLE hides the claim button but still reserves its space in the row.
			holder.get.setVisibility(View.INVISIBLE);
		}

		// Listeners are set on every bind, so the captured order matches the row's current
		// position after recycling.
		holder.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodListener != null)
					goodListener.onCall(order.getTel());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView logo;
		private ImageView call;
		private TextView productName;
		private TextView grade;
		private TextView customerName;
		private TextView customerTel;
		private TextView reserveTime;
		private TextView realTime;
		private TextView waiter;
		private TextView get;
	}

	/**
	 * Callbacks implemented by the hosting screen: onGet receives the order to claim and onCall
	 * the unmasked phone number.
	 */
	public interface GoodListener {
		void onGet(Order order);

		void onCall(String tel);
	}
}
