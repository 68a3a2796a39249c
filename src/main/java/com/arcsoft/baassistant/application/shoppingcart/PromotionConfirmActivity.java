/*
 * Shows a cart priced with promotions, lets the user override the total, and saves the sale.
 * initData reads the member, sale time, JSON list and PromotionPriceRes from the Intent, then
 * fills the list and total. modifyPrice rescales each product's discount price to a new total.
 * save turns the current prices into a bill and per-product logs and sends them. The reply comes
 * back through onRequest, which ends the screen with RESULT_OK on 200.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.adapter.PromotionConfirmAdapter;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ScreenUtils;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.data.SuperMarketSaleBillInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;
import com.engine.res.PromotionPriceRes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PromotionConfirmActivity extends BaseActivity implements OnRequestListener {
	private ListView products;
	private TextView count, price, modify, save;

	private PromotionConfirmAdapter mAdapter;
	/**
	 * Empty means the total was never edited; the dialog and save then fall back to
	 * result.getRealPrice().
	 */
	private String modifyPrice = "";// 修改后的总价
	private int memberId = 0;
	private String saleTime = "";
	private PromotionPriceRes result;
	private String jsonList = "";
	/**
	 * Kept separately so every edit scales from the prices first received, not from the previous
	 * edit's output.
	 */
	private List<String> originalDiscountPrices = new ArrayList<String>();// 各商品原折后价

	@Override
	protected int getResouceId() {
		return R.layout.promotion_confirm;
	}

	@Override
	protected void initView() {
		products = (ListView) findViewById(R.id.products);
		count = (TextView) findViewById(R.id.count);
		price = (TextView) findViewById(R.id.price);
		modify = (TextView) findViewById(R.id.modify);
		save = (TextView) findViewById(R.id.save);
		T.makeText("系统会根据选择的促销算出合适的价格\n部分促销可能会被替代").show();
	}

	@Override
	protected void initData() {
		memberId = getIntent().getIntExtra("Member_Id", 0);
		saleTime = getIntent().getStringExtra("Sale_Time");
		jsonList = getIntent().getStringExtra("Json_List");
		result = (PromotionPriceRes) getIntent().getSerializableExtra("Promotion_Products");
		int total = 0;
		// buyNum arrives as a string; for example, lines with 2 and 1 give "共计3件商品". A non-numeric
		// value throws NumberFormatException here.
		for (PromotionPriceRes.Product product : result.getCartProductList()) {
			total += Integer.valueOf(product.getBuyNum());
			originalDiscountPrices.add(product.getDiscountPrice());
		}
		count.setText(String.format("共计%d件商品，总价：", total));
		price.setText(result.getRealPrice());
		mAdapter = new PromotionConfirmAdapter(this, result.getCartProductList());
		products.setDivider(null);
		products.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		modify.setOnClickListener(this);
		save.setOnClickListener(this);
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modify:// 修改
			modifyPrice();
			break;
		case R.id.save:// 保存
			save();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		super.onRequest(result, requestCode, requestId, obj);
		// Only 200 counts as success: the result intent is set and the screen closes. Any other
		// code leaves the screen open with a failure toast.
		if (result == 200) {
			T.makeText(R.string.guadanchengong2_supper, R.drawable.icon_chenggong).show();
			Intent intent = new Intent();
			intent.putExtra("key", "anything");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			T.makeText("暂存失败！").show();
		}
	}

	/**
	 * 修改价格
	 */
	private void modifyPrice() {
		final View chooseView = LayoutInflater.from(this).inflate(R.layout.modify_price, null);
		final Dialog dialog = ScreenUtils.getCenterDialog(this, chooseView, null);

		TextView originalPrice = (TextView) chooseView.findViewById(R.id.original_price);
		final TextView price = (TextView) chooseView.findViewById(R.id.price);
		TextView cancel = (TextView) chooseView.findViewById(R.id.cancel);
		TextView confirm = (TextView) chooseView.findViewById(R.id.confirm);

		// The dialog shows the pre-promotion total for reference and prefills the last confirmed
		// total, or the promotion price if none was confirmed.
		originalPrice.setText(result.getTotalSalePrice());
		price.setText(modifyPrice.isEmpty() ? result.getRealPrice() : modifyPrice);

		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String input = price.getText().toString().trim();
				try {
					// Parsed only to validate the input; the value is parsed again below.
					new BigDecimal(input);
				} catch (NumberFormatException e) {
					T.makeText("请输入正确的价格").show();
					return;
				}
				modifyPrice = input;
				// 按修改后总价与原总价的比例调整各商品价格，最后一项补足差额
				String p = new BigDecimal(modifyPrice).divide(new BigDecimal(result.getRealPrice()), 2,
						RoundingMode.HALF_UP).toString();
				// Example: real price 100.00, new total 90 gives p = 0.90. Lines 2 × 15.00 and
				// 1 × 70.00 become 2 × 13.50 and (90 − 27) / 1 = 63.00. The last line takes the
				// remainder over its buy number, so the lines add up to the new total. Empty or non-numeric
				// input is rejected above, and a real price of 0 throws
				// ArithmeticException.
				String totalTillLast = "0";
				for (int i = 0; i < result.getCartProductList().size(); i++) {
					// Every line but the last is scaled from its stored original price, and its
					// price × quantity is added to totalTillLast.
					if (i < result.getCartProductList().size() - 1) {
						result.getCartProductList().get(i)
								.setDiscountPrice(new BigDecimal(originalDiscountPrices.get(i))
										.multiply(new BigDecimal(p)).setScale(2, RoundingMode.HALF_UP).toString());
						totalTillLast = new BigDecimal(totalTillLast).add(new BigDecimal(result.getCartProductList().get(i).getDiscountPrice())
								.multiply(new BigDecimal(result.getCartProductList().get(i).getBuyNum()))).toString();
					} else {
						// Single-product cart: totalTillLast stays "0", so the price is the new
						// total over the buy number. For example, 100 over 3 gives 33.33.
						result.getCartProductList().get(i)
								.setDiscountPrice(new BigDecimal(modifyPrice).subtract(new BigDecimal(totalTillLast))
										.divide(new BigDecimal(result.getCartProductList().get(i).getBuyNum()), 2, RoundingMode.HALF_UP).toString());
					}
				}
				mAdapter.notifyDataSetChanged();
				// The qualified name is needed because the dialog's local price view hides the
				// activity's total field.
				PromotionConfirmActivity.this.price.setText(modifyPrice);
				dialog.dismiss();
			}
		});

	}

	/**
	 * 保存
	 */
	private void save() {
		SuperMarketSaleBillInfo salebill = new SuperMarketSaleBillInfo();
		// Sends the confirmed total, or the promotion price if none was confirmed, converted to
		// float.
		salebill.setActualPrice(Float.valueOf(modifyPrice.isEmpty() ? result.getRealPrice() : modifyPrice));
		salebill.setMemberID(memberId);
		salebill.setSaleTime(saleTime);
		List<SuperMarketSaveRecordLogInfo> recordLog = new ArrayList<SuperMarketSaveRecordLogInfo>();
		for (PromotionPriceRes.Product product : result.getCartProductList()) {
			SuperMarketSaveRecordLogInfo log = new SuperMarketSaveRecordLogInfo();
			log.setProductID(product.getProductID());
			log.setBuyNum(Integer.valueOf(product.getBuyNum()));
			// Line total is buyNum × discount price, rounded to 2 places; for example, 2 × 13.50
			// gives 27.00.
			log.setActualPrice(new BigDecimal(product.getBuyNum()).multiply(new BigDecimal(product.getDiscountPrice()))
					.setScale(2, RoundingMode.HALF_UP).floatValue());
			// Discount ratio is discount price over list price, rounded to 2 places; for example,
			// 13.50 / 15.00 gives 0.90. A list price of 0 throws ArithmeticException.
			log.setDiscount(new BigDecimal(product.getDiscountPrice()).divide(new BigDecimal(product.getPrice()), 2,
					RoundingMode.HALF_UP).floatValue());
			recordLog.add(log);

		}
		((AssistantApplication) getApplication()).getAssistantContext().requestSaveOrder_SuperMarket_New(this, 0,
				salebill, recordLog, jsonList);
	}
}
