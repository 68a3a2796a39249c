/*
 * Lets the user confirm receipt of the stock-out shipments of one order, which is read from the
 * application under "Out_order". Each shipment is a list row whose products show the shipped
 * amount next to an editable received amount, batch number and expiry date. mResult holds one
 * StockInProduct draft per shipment and product. getView creates any missing draft from the
 * shipped amount and stores it, and each edit handler changes the draft and calls
 * notifyDataSetChanged so the row is redrawn from it. A row's commit button sends that shipment's
 * drafts through submitStockIn, and onRequest re-enables the button and reports the result of
 * request code 1005.
 */
package com.arcsoft.baassistant.application.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.NumberSelectorDialog;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.BaseStock;
import com.engine.data.FindProductInfo;
import com.engine.data.StockInProduct;
import com.engine.data.StockOut;
import com.engine.data.StockOutProduct;
import com.engine.res.SubmitStockInRes;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderCommitActivity extends BaseActivity implements OnRequestListener {
	List<StockOut> mData;
	ListView mListView;
	private MyBaseAdapter<StockOut> mAdapter;
	AssistantApplication mApp;
	/**
	 * Outer key is the shipment ID and inner key the product ID. Drafts live here rather than in
	 * the views, so edits survive row recycling and redraws.
	 */
	HashMap<Integer, HashMap<Integer, StockInProduct>> mResult = new HashMap<Integer, HashMap<Integer, StockInProduct>>();
	private SNSAssistantContext mSNSAssistantContext;
	String mOrderTime;
	Button mBtnCommit;
	/**
	 * The order ID and the bill type before this one are passed unchanged with every commit.
	 */
	private int mStockOrderId;
	private int mStorckOrderType;

	@Override
	protected int getResouceId() {
		return R.layout.activity_order_commit;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.products);
	}

	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// The order is read once; its stock-outs become the adapter's rows and its title, if any,
		// becomes the screen title.
		BaseStock order = (BaseStock) mApp.deleteData("Out_order");
		mOrderTime = order.getDateTime();
		mData = order.getStockOuts();
		mStockOrderId = order.getID();
		mStorckOrderType = order.getBeforeBillType();

		// 设置标题
		if (order.getTitle() != null)
			setTitle(order.getTitle());

		mAdapter = new MyBaseAdapter<StockOut>(mSNSAssistantContext, mData) {
			// sdf parses the incoming "yyyy-MM-dd" text, and newSdf renders it as year年month月day日
			// for display.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat newSdf = new SimpleDateFormat("yyyy年MM月dd日");
			String mDate;

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				OCViewHolder holder;
				// Totals restart on every call and cover only this shipment's products.
				int tAmount = 0;
				float tPrice = 0;
				if (convertView == null) {
					holder = new OCViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.order_commit_list_item, null);
					holder.OrderTime = (TextView) convertView.findViewById(R.id.order_time);
					holder.OrderNumber = (TextView) convertView.findViewById(R.id.order_number);
					holder.TotalAmount = (TextView) convertView.findViewById(R.id.product_total_amount);
					holder.TotalPrice = (TextView) convertView.findViewById(R.id.product_total_price);
					convertView.setTag(holder);
					holder.BtnCommit = (Button) convertView.findViewById(R.id.product_receive_commit);
					holder.ProductsView = (LinearLayout) convertView.findViewById(R.id.products);
				}
				// A recycled row reuses the holder stored in its tag, so the lookups above run
				// only for newly inflated rows.
				holder = (OCViewHolder) convertView.getTag();
				final StockOut data = getItem(position);
				// Every row shows the parent order's bill code, not an ID of the shipment.
				holder.OrderNumber.setText(order.getBillCode());
				String outtime = formatTime(data.getDateTime());
				holder.OrderTime.setText(outtime);

				final Calendar calendar = Calendar.getInstance();
				final List<StockOutProduct> products = data.getProducts();
				// Drafts saved by an earlier draw are reused, which keeps the user's edits. On the
				// first draw an empty map is filled below and stored at the end.
				HashMap<Integer, StockInProduct> inPros = mResult.get(data.getID());
				if (inPros == null) {
					inPros = new HashMap<Integer, StockInProduct>();
				}
				// 更换View之前先清除存放子View的容器，避免内容重叠
				holder.ProductsView.removeAllViews();
				for (final StockOutProduct p : products) {
					final StockInProduct inP;
					StockInProduct tinP = inPros.get(p.getProductID());

					// A new draft starts with the received amount equal to the shipped amount and
					// with no batch or expiry date.
					if (tinP == null) {
						tinP = new StockInProduct();
						tinP.setProductID(p.getProductID());
						tinP.setActualNum(p.getAmount());
					}
					inP = tinP;

					View v = getLayoutInflater().inflate(R.layout.order_commit_list_item_product, null);
					TextView productName = (TextView) v.findViewById(R.id.product_name);
					final FindProductInfo info = getProductInfo(p.getProductID());
					productName.setText(info.getProductCNName());
					TextView productPrice = (TextView) v.findViewById(R.id.product_price);
					productPrice.setText(info.getPrice() + getString(R.string.yuan));
					TextView inAmount = (TextView) v.findViewById(R.id.product_in_amount);
					inAmount.setText("" + inP.getActualNum());
					TextView number = (TextView) v.findViewById(R.id.product_number);
					number.setText("" + info.getBarCode());
					TextView out_amount = (TextView) v.findViewById(R.id.product_out_amount);

					out_amount.setText("" + p.getAmount());
					TextView vidView = (TextView) v.findViewById(R.id.time_vid);
					// The expiry label is filled only once a date has been picked, and the stored
					// "y-M-d" text is shown in the display format.
					if (inP.getExpireDate() != null && !"".equals(inP.getExpireDate())) {
						vidView.setText(formatTime(inP.getExpireDate()));
					}

					// The picker is re-bound on every draw, with a Calendar made fresh for this
					// call, so it opens at today's date.
					setExpireListener(data, calendar, p, vidView);
					EditText ouT_batch = (EditText) v.findViewById(R.id.product_batch);
					if (inP.getBatchNum() != null && !"".equals(inP.getBatchNum())) {
						ouT_batch.setText("" + inP.getBatchNum());
					}

					ouT_batch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final View ev = getLayoutInflater().inflate(R.layout.number_input_dialog, null);
							AlertDialog.Builder builder = new AlertDialog.Builder(OrderCommitActivity.this);
							builder.setTitle(R.string.request_input_batch);
							builder.setView(ev);
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String batch = ((EditText) ev.findViewById(R.id.value)).getText().toString();
									onBatchOk(data.getID(), p.getProductID(), batch);
								}
							});
							builder.create().show();
						}
					});

					final ImageView img = (ImageView) v.findViewById(R.id.product_image);
					v.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBtnAddAction(data.getID(), p.getProductID());
						}
					});
					v.findViewById(R.id.btn_subtract).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Minus does nothing when the received count is 0. onBtnSubAction also
							// stops at 0.
							if (inP.getActualNum() != 0) {
								onBtnSubAction(data.getID(), p.getProductID());
							}
						}
					});

					v.findViewById(R.id.product_in_amount).setOnClickListener(new View.OnClickListener() {
						public void onNumberChange(int chageNumber) {
							onBtnChageAction(data.getID(), p.getProductID(), chageNumber, info);

						}

						@Override
						public void onClick(final View v) {

							final NumberSelectorDialog dialog = new NumberSelectorDialog(OrderCommitActivity.this
									.getWindow().getDecorView(), OrderCommitActivity.this.mContext, inP.getActualNum());

							dialog.setNegativeButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.setPositiveButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog returns an absolute count, which is turned into a
									// signed delta: with 5 received and 8 picked, change is 3 and
									// onBtnChageAction adds 3, giving 8. A pick equal to the
									// current count changes nothing.
									int change = dialog.getBuyNumber() - inP.getActualNum();
									if (change != 0) {
										onNumberChange(change);
									}
									dialog.dismiss();
								}
							});
							dialog.show();

						}
					});
					// The received amount, not the shipped one, drives both totals. For example,
					// price 12.5 with 2 received adds 25.0.
					tAmount += inP.getActualNum();
					// The running sum keeps fractional prices. Products without a price add nothing.
					if (info.getPrice() != null)
						tPrice = tPrice + info.getPrice() * inP.getActualNum();

					// With no file name a placeholder image is shown. A cached bitmap is used when
					// present; otherwise the image is cleared, and loading starts only if the
					// activity is not paused and the file is not already being loaded.
					String filename = getFileName(info.getPicUrl(), p.getProductID());
					if (filename == null || "".equals(filename)) {
						img.setImageResource(R.drawable.pic_list);
					} else {
						Bitmap coverBmp = getBmpCache().get(filename);
						if (coverBmp != null) {
							img.setImageBitmap(coverBmp);
						} else {
							img.setImageBitmap(null);

							// 判断activity是否是暂停状态，如果是则不进行图片的加载
							if (!mPause) {
								if (!getLoadCache().containsKey(filename)) {
									loadImage(position, filename, info.getPicUrl(), p.getProductID());
								}
							}
						}
					}

					// These are rewritten after each product, so the final text holds the sum over
					// all products of the shipment.
					holder.TotalAmount.setText("" + tAmount);
					holder.TotalPrice.setText("¥ " + tPrice);

					// The listener is set again for each product, and each setting does the same
					// thing: it submits the whole shipment.
					holder.BtnCommit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FlurryAgent.logEvent("OrderReceiveSubmit_1_V4.0");
							// mBtnCommit holds the pressed commit button while its reply is pending;
							// onRequest enables it again.
							mBtnCommit = (Button) v;
							if (mBtnCommit != null) {
								mBtnCommit.setEnabled(false);
							}
							onCommit(data.getID());
						}
					});
					holder.ProductsView.addView(v);
					// Storing the draft here is what lets onBatchOk, onBtnAddAction and the other
					// handlers find it by shipment and product ID.
					inPros.put(p.getProductID(), inP);
				}
				mResult.put(data.getID(), inPros);
				return convertView;
			}

			// 设置时间戳，监听事件
			private void setExpireListener(final StockOut data, final Calendar calendar, final StockOutProduct p,
					TextView vidView) {
				vidView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View vv) {
						try {
							new AYDatePick(OrderCommitActivity.this).setDate(calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
									.setOnSetListener(new AYDatePick.OnDateSetListener() {
										@Override
										public void onDateSet(String fomateddate, int year, int monthOfYear,
												int dayOfMonth) {
											// 判断输入日期是否在当前日期之前
											if (isBigThanToday(year, monthOfYear, dayOfMonth)) {
												// monthOfYear is 0-based, hence the +1. Parts are
												// not zero-padded, so month index 2 and day 7 give
												// "<year>-3-7".
												mDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1)
														+ "-" + String.valueOf(dayOfMonth);
												onExpireDatasetOk(data.getID(), p.getProductID(), mDate);
												calendar.set(Calendar.YEAR, year);
												calendar.set(Calendar.MONTH, monthOfYear);
												calendar.set(Calendar.DATE, dayOfMonth);
											} else {
												T.makeText(getString(R.string.invalid_vid_time), R.drawable.icon_shibai)
														.show();
											}
										}
									}).create().show();
						} catch (Exception e) {
							if (e != null) {
								Log.d("dialogerr", String.valueOf(e.getMessage()));
							}
						}
					}
				});
			}

			// 格式转换
			private String formatTime(String dateTime) {
				// The method returns null when the text does not match "yyyy-MM-dd".
				String s = null;

				try {
					Date d = sdf.parse(dateTime);
					s = newSdf.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return s;
			}

			public FindProductInfo getProductInfo(int id) {
				FindProductInfo tinfo;
				// Only the first match is used. With no match, a placeholder with amount 0, a
				// masked bar code and a "not on this terminal" name is built, and its price is
				// left unset, so it adds nothing to the total price.
				ArrayList<FindProductInfo> fpis = getSNSAssistantContext().getProductDetailbyId(id);

				if (fpis != null && fpis.size() != 0) {
					tinfo = fpis.get(0);
				} else {
					tinfo = new FindProductInfo();
					tinfo.setAmount(0);
					tinfo.setBarCode("######");
					tinfo.setProductCNName("终端没有该商品信息");
				}
				return tinfo;
			}

			final class OCViewHolder {
				protected TextView OrderTime;
				protected TextView OrderNumber;
				protected TextView TotalAmount;
				protected TextView TimeVid;
				protected EditText OutBatch;
				protected TextView TotalPrice;
				protected Button BtnCommit;
				LinearLayout ProductsView;

			}
		};
		mListView.setAdapter(mAdapter);
	}

	class TotalInfo {
		int totalAmount;
		double totalPrice;
	};

	private void onBatchOk(int orderId, int productID, String batch) {
		// Every handler below expects getView to have created the draft already. That holds
		// because their buttons exist only in rows that getView has drawn.
		StockInProduct p = mResult.get(orderId).get(productID);
		p.setBatchNum(batch);
		mResult.get(orderId).put(productID, p);
		mAdapter.notifyDataSetChanged();
	}

	private void onCommit(int orderId) {
		HashMap<Integer, StockInProduct> hm = mResult.get(orderId);
		// Only this shipment's drafts are sent, in HashMap iteration order, together with the
		// order ID and the bill type read in initData.
		mSNSAssistantContext.submitStockIn(this, new ArrayList<StockInProduct>(hm.values()), mStockOrderId, orderId,
				mStorckOrderType);
	}

	private void onExpireDatasetOk(int orderId, int productID, String date) {
		StockInProduct p = mResult.get(orderId).get(productID);
		p.setExpireDate(date);
		mResult.get(orderId).put(productID, p);
		mAdapter.notifyDataSetChanged();
	}

	private void onBtnAddAction(int orderId, int productID) {
		StockInProduct p = mResult.get(orderId).get(productID);
		p.setActualNum(p.getActualNum() + 1);
		mResult.get(orderId).put(productID, p);
		mAdapter.notifyDataSetChanged();
	}

	private void onBtnSubAction(int orderId, int productID) {
		StockInProduct p = mResult.get(orderId).get(productID);
		// The count never drops below 0 this way, even if the view's own check is bypassed.
		if (p.getActualNum() >= 1) {
			p.setActualNum(p.getActualNum() - 1);
			mResult.get(orderId).put(productID, p);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onBtnChageAction(int orderId, int productID, int chageNumber, FindProductInfo info) {
		StockInProduct p = mResult.get(orderId).get(productID);
		// This applies the signed delta computed from the number dialog.
		p.setActualNum(p.getActualNum() + chageNumber);
		mResult.get(orderId).put(productID, p);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_receive_commit:
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// The button is re-enabled whatever the outcome, so the user can retry after a failure.
		if (mBtnCommit != null) {
			mBtnCommit.setEnabled(true);
		}
		// A transport result of 200 with a body is still checked against the reply's own code.
		// Only a code of 200 shows success and closes the screen; responses to other request codes
		// are ignored.
		if (result == 200 && obj != null) {
			if (requestCode == 1005) {
				SubmitStockInRes res = (SubmitStockInRes) obj;

				try {
					if (res.getCode() == 200) {
						T.makeText(R.string.stock_submit_success, R.drawable.icon_chenggong).show();
						finish();
					} else {
						T.makeText(R.string.stock_submit_failed, R.drawable.icon_shibai).show();
					}
				} catch (Resources.NotFoundException e) {
				} catch (ExpiredException e) {
					e.staffExpired(this);
				}
			}
		} else {
			if (requestCode == 1005) {
				T.makeText(R.string.stock_submit_failed, R.drawable.icon_shibai).show();
			}
		}
	}

	/**
	 * Returns true for today or any later day. It compares the year, then the 0-based month, then
	 * the day, so a day equal to today passes.
	 */
	private boolean isBigThanToday(int year, int month, int dayOfMonth) {
		Calendar calendarNow = Calendar.getInstance();
		int yearNow = calendarNow.get(Calendar.YEAR);
		int monthNow = calendarNow.get(Calendar.MONTH);
		int dayNow = calendarNow.get(Calendar.DATE);

		if ((year > yearNow) || (year == yearNow && month > monthNow)
				|| (year == yearNow && month == monthNow && dayOfMonth >= dayNow)) {
			return true;
		} else {
			return false;
		}

	}

}
