/*
 * Builds each row of an order list from the order objects handed in through setAdapterInfo, while
 * SimpleAdapter binds the plain map data and decides how many rows there are. A row fills two
 * fixed slots with the first two purchased items. Any further items go into a container that the
 * row's show-more text collapses and expands, and a total line sums all quantities. Whether an
 * order is expanded is kept in that order's isShow flag, so a recycled row can restore it. Each
 * getView first calls checkGetMore, which reads the fragment's paging fields, so setFragment must
 * be called before the first row is drawn.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRecordLogInfo;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrdersFragmentAdapter extends SimpleAdapter {
	private Context mContext;
	private MyOrdersFragment mFragment;
	/**
	 * Starts as an empty list so the size checks in getView work before setAdapterInfo is called;
	 * isShow toggles are written onto these order objects.
	 */
	private List<SuperMarketOrdersInfo> mOrdersInfos = new ArrayList<SuperMarketOrdersInfo>();
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Layout used to inflate a row if the superclass returns no view.
	 */
	private int layoutResource;
	/**
	 * Created once per adapter and shared by every row to load product pictures.
	 */
	private ImageFetcher mImageFetcher;

	/**
	 * Groups the view lookups for a single getView call; it is built anew each time and never
	 * attached to the view as a tag.
	 */
	class ViewHolder {
		TextView product_name2;
		TextView account2;
		TextView price_value2;
		TextView product_name1;
		TextView account1;
		TextView price_value1;
		TextView bar_code1;
		TextView bar_code2;
		ImageView image1;
		ImageView image2;
		TextView showmore;
		LinearLayout layout;
		RelativeLayout log_more;
		RelativeLayout rl1;
		RelativeLayout rl2;
	}

	public MyOrdersFragmentAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {

		super(context, data, resource, from, to);
		mContext = context;
		layoutResource = resource;
		mImageFetcher = ImageFetcherFactory.getImageFetcher(mContext,
				R.drawable.pic_list, 200);

	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here. The row count
	 * still comes from the map data given to the constructor, which is why getView checks
	 * positions against this list's size.
	 */
	public void setAdapterInfo(List<SuperMarketOrdersInfo> tbl_orders) {
		mOrdersInfos = tbl_orders;
	}

	public void setSNSAssistantContext(SNSAssistantContext mSNSAssistantContext) {
		this.mSNSAssistantContext = mSNSAssistantContext;
	}

	public void setFragment(MyOrdersFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass recycles convertView and binds the from/to map columns; the
		// order-specific fields are then overwritten below.
		View view = super.getView(position, convertView, parent);

		ViewHolder viewholder = new ViewHolder();
		int account = 0;
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(layoutResource, null);
		}

		// check load more
		checkGetMore(position);

		viewholder.layout = (LinearLayout) view
				.findViewById(R.id.ordersfragment_item_whole_list);
		viewholder.showmore = (TextView) view
				.findViewById(R.id.ordersfragment_item_more_item);
		viewholder.log_more = (RelativeLayout) view
				.findViewById(R.id.ordersfragment_item_more);
		viewholder.rl1 = (RelativeLayout) view
				.findViewById(R.id.ordersfragment_item_rl_1);
		viewholder.rl2 = (RelativeLayout) view
				.findViewById(R.id.ordersfragment_item_rl_2);
		viewholder.image1 = (ImageView) view
				.findViewById(R.id.ordersfragment_item_product_image1);
		viewholder.product_name1 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_name1_in_productlist);
		viewholder.price_value1 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_price_value1);
		viewholder.account1 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_account1);
		viewholder.bar_code1 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_bar_code1);
		viewholder.image2 = (ImageView) view
				.findViewById(R.id.ordersfragment_item_product_image2);
		viewholder.product_name2 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_name2_in_productlist);
		viewholder.price_value2 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_price_value2);
		viewholder.account2 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_account2);
		viewholder.bar_code2 = (TextView) view
				.findViewById(R.id.ordersfragment_item_product_bar_code2);
		final TextView t_account = (TextView) view
				.findViewById(R.id.ordersfragment_item_account);

		// set account total
		if (position < mOrdersInfos.size()
				&& mOrdersInfos.get(position).getRecordLog() != null) {
			for (SuperMarketRecordLogInfo saleRecord : mOrdersInfos.get(
					position).getRecordLog()) {
				account += saleRecord.getBuyNum();
			}
		}

		if (mOrdersInfos != null && position < mOrdersInfos.size()) {
			setItemsInfo(mOrdersInfos.get(position), viewholder, position);
		}
		t_account.setText(mContext.getString(R.string.refundtotalcount)
				+ String.valueOf(account)
				+ mContext.getString(R.string.jian));
		final LinearLayout layout = viewholder.layout;
		final TextView showmore = viewholder.showmore;
		final int pos = position;
		// The listener captures this row's position and container. It flips isShow on the order
		// and updates the views directly, without notifying the adapter.
		viewholder.showmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (true == mOrdersInfos.get(pos).isShow) {
					layout.setVisibility(View.GONE);
					showmore.setText(mContext.getString(R.string.show_more));
					mOrdersInfos.get(pos).isShow = false;
				} else {
					layout.setVisibility(View.VISIBLE);
					showmore.setText(mContext.getString(R.string.pack_up));
					mOrdersInfos.get(pos).isShow = true;
				}
			}
		});

		// Re-applies the saved isShow state, because a recycled row may still show another order's
		// expanded state.
		if (position < mOrdersInfos.size()) {
			if (true == mOrdersInfos.get(position).isShow) {
				viewholder.layout.setVisibility(View.VISIBLE);
				viewholder.showmore
						.setText(mContext.getString(R.string.pack_up));
			} else {
				viewholder.layout.setVisibility(View.GONE);
				viewholder.showmore.setText(mContext
						.getString(R.string.show_more));
			}

		}
		return view;
	}

	/**
	 * Chooses the layout from the number of items. With one item, only slot 1 is shown. With two,
	 * both slots are shown. With three or more, both slots are shown plus one inflated view per
	 * extra item and the show-more controls. For example, 5 items put items 0 and 1 in the slots
	 * and items 2, 3 and 4 in views with ids 0, 1 and 2. A null or empty item list leaves the
	 * visibilities as the recycled view had them.
	 */
	private void setItemsInfo(SuperMarketOrdersInfo info, ViewHolder viewholder,
			int position) {
		if (info != null && info.getRecordLog() != null) {
			int account = info.getRecordLog().size();
			if (account > 0) {
				if (account > 0 && account <= 1) {
					SuperMarketRecordLogInfo LogInfo1 = info.getRecordLog()
							.get(0);
					setItemInfo(LogInfo1, position, viewholder.image1,
							viewholder.product_name1, viewholder.price_value1,
							viewholder.account1, viewholder.bar_code1);
					viewholder.rl1.setVisibility(View.VISIBLE);
					viewholder.rl2.setVisibility(View.GONE);
					viewholder.log_more.setVisibility(View.GONE);
					viewholder.showmore.setVisibility(View.GONE);
				} else if (1 < account && account <= 2) {

					SuperMarketRecordLogInfo LogInfo1 = info.getRecordLog()
							.get(0);
					setItemInfo(LogInfo1, position, viewholder.image1,
							viewholder.product_name1, viewholder.price_value1,
							viewholder.account1, viewholder.bar_code1);

					SuperMarketRecordLogInfo LogInfo2 = info.getRecordLog()
							.get(1);
					setItemInfo(LogInfo2, position, viewholder.image2,
							viewholder.product_name2, viewholder.price_value2,
							viewholder.account2, viewholder.bar_code2);

					viewholder.rl1.setVisibility(View.VISIBLE);
					viewholder.rl2.setVisibility(View.VISIBLE);
					viewholder.log_more.setVisibility(View.GONE);
					viewholder.showmore.setVisibility(View.GONE);
				} else {
					SuperMarketRecordLogInfo LogInfo1 = info.getRecordLog()
							.get(0);
					setItemInfo(LogInfo1, position, viewholder.image1,
							viewholder.product_name1, viewholder.price_value1,
							viewholder.account1, viewholder.bar_code1);
					SuperMarketRecordLogInfo LogInfo2 = info.getRecordLog()
							.get(1);
					setItemInfo(LogInfo2, position, viewholder.image2,
							viewholder.product_name2, viewholder.price_value2,
							viewholder.account2, viewholder.bar_code2);

					SuperMarketRecordLogInfo productInfo;
					View[] mView = new View[account - 2];
					LayoutInflater layoutInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Clears extra views that a recycled row may hold from another order before
					// adding this order's items.
					viewholder.layout.removeAllViews();
					for (int i = 0; i < account - 2; i++) {
						mView[i] = layoutInflater.inflate(
								R.layout.item_catalogue_product, null);
						productInfo = info.getRecordLog().get(i + 2);
						ImageView image = (ImageView) mView[i]
								.findViewById(R.id.log_item_image);
						TextView product_name = (TextView) mView[i]
								.findViewById(R.id.log_product_name);
						TextView price_value = (TextView) mView[i]
								.findViewById(R.id.log_product_value);
						TextView product_account = (TextView) mView[i]
								.findViewById(R.id.log_product_account);
						TextView product_barcode = (TextView) mView[i]
								.findViewById(R.id.log_product_bar_code);
						setItemInfo(productInfo, position, image,
								product_name, price_value, product_account,
								product_barcode);
						mView[i].setId(i);
						viewholder.layout.addView(mView[i]);

					}
					viewholder.rl1.setVisibility(View.VISIBLE);
					viewholder.rl2.setVisibility(View.VISIBLE);
					viewholder.log_more.setVisibility(View.VISIBLE);
					viewholder.showmore.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	/**
	 * Fills one item's views. Product details missing from the item are looked up by product ID
	 * and cached on the item, so later rows skip the lookup. If there is no picture URL the image
	 * is cleared, and if there is no name the view keeps its current text.
	 */
	private void setItemInfo(SuperMarketRecordLogInfo LogInfo1, int position,
			ImageView image, TextView name, TextView value, TextView account,
			TextView barCode) {
		if (image != null && LogInfo1 != null) {
			if (LogInfo1.getProductInfo() == null
					&& mSNSAssistantContext != null) {
				List<FindProductInfo> list = mSNSAssistantContext
						.getProductDetailbyId(LogInfo1.getProductID());
				if (list != null && list.size() > 0) {
					LogInfo1.setProductInfo(list.get(0));
				}
			}
			if (LogInfo1.getProductInfo() != null
					&& LogInfo1.getProductInfo().getPicUrl() != null
					&& !"".equals(LogInfo1.getProductInfo().getPicUrl())) {
				mImageFetcher.loadImage(LogInfo1.getProductInfo().getPicUrl(),
						image);
			} else {
				image.setImageBitmap(null);
			}
			if (LogInfo1.getProductInfo() != null
					&& LogInfo1.getProductInfo().getProductCNName() != null
					&& !"".equals(LogInfo1.getProductInfo().getProductCNName())) {
				name.setText(LogInfo1.getProductInfo().getProductCNName());
			}
			// Shows the unit price as actual price divided by buy count, to two decimals, after
			// the rmb prefix; for example, 59.80 for 2 items shows 29.90.
			if (LogInfo1.getActualPrice() >= 0) {
				value.setText(mContext.getString(R.string.rmb)
						+ String.format(
								"%.2f",
								LogInfo1.getActualPrice()
										/ LogInfo1.getBuyNum()));
			}
			if (LogInfo1.getBuyNum() >= 0) {
				account.setText("x " + String.valueOf(LogInfo1.getBuyNum()));
			}
			// When some units were returned, replaces the plain quantity text, e.g. "x 3  (" +
			// aready_return_x + "1)". The span colours everything from the first '(' to the end
			// red, and that '(' is always the one added here because the prefix holds only "x "
			// and digits.
			if (LogInfo1.getReturnNum() > 0) {
				String msg = "x " + String.valueOf(LogInfo1.getBuyNum())
						+ "  ("
						+ mContext.getString(R.string.aready_return_x)
						+ LogInfo1.getReturnNum() + ")";
				SpannableStringBuilder builder = new SpannableStringBuilder(msg);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.RED);
				int idx = msg.indexOf('(');
				builder.setSpan(redSpan, idx, msg.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				account.setText(builder);
			}
			// Looks the product up again by ID and shows the barcode of the first match after the
			// bar_code label.
			if (LogInfo1.getProductID() > 0) {
				ArrayList<FindProductInfo> infos = mSNSAssistantContext
						.getProductDetailbyId(LogInfo1.getProductID());

				if (infos != null && infos.size() > 0) {
					String barCodeStr = mContext.getString(R.string.bar_code);
					barCode.setText(barCodeStr
							+ infos.get(0).getBarCode());
				}
			}

		}
	}

	/**
	 * Does nothing while the fragment is already fetching. Otherwise it fetches when the list
	 * holds at least pageSize × (pageIndex_all − 1) orders and the drawn position is within one of
	 * the end. For example, with a page size of 20, pageIndex_all 2 and 20 orders, drawing
	 * position 19 gives 20 − 19 = 1, so a fetch starts.
	 */
	protected void checkGetMore(int currentPositoin) {
		if (mFragment != null && mFragment.mIsRequestingMore) {
			return;
		}
		if (mOrdersInfos.size() >= (mFragment.mPageSize * (mFragment.mPageIndex_all - 1))
				&& mOrdersInfos.size() - currentPositoin < 2) {
			if (mFragment != null) {
				mFragment.getOrdersFromServer();
			}
		}
	}
}
