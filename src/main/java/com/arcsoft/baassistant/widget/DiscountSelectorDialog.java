/*
 * Lets the user set an item's sale price either directly or as a discount on a 10-point scale
 * against the original price Primecost, and keeps the two fields in step; an optional quantity
 * stepper can also be shown. The constructor inflates the layout, wires all listeners and computes
 * the starting discount. show() and dismiss() manage a PopupWindow that is built on first show.
 * Callers read the result through getBuyPrice() and getProductCount(), typically from the OK
 * listener they pass in.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.text.DecimalFormat;

public class DiscountSelectorDialog {
	
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;
	private View mParent;
	private LinearLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;

	private Button mAdd;
	private Button mSub;
	private EditText mEdit;
	private int mProductCount;
	
	private Button mBtnOk;
	private Button mBtnCancel;
	private TextView mTv_Price;
	private EditText mEt_ActualPrice;
	private EditText mEt_Discount;
	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
	private DecimalFormat mDiscountFormat = new DecimalFormat("0.0");
	private Float mActualPrice = 0F;
	private Float mDiscount = 0F;
	private Float mPrimecost = 0F;
	// 两个输入框互相更新时, 用来跳过由对方触发的一次刷新
	private boolean mActualPriceNeedRefresh = true;
	private boolean mDiscountNeedRefresh = true;

	
	public DiscountSelectorDialog(View parent, Context context,Float Primecost,Float Price,int productCount) {
		
		mProductCount = -1;
		mParent = parent;
		mContext = context;
		LayoutInflater mInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mActualPrice = Price;
		mDiscount = 1F;
		mPrimecost = Primecost;
		mProductCount = productCount;
		
		mRootLayout = (LinearLayout) mInflater.inflate(R.layout.shoppingcart_discount_price, null);
		// A productCount of -1 leaves the quantity controls hidden, and getProductCount() then
		// returns -1; any other value shows change_count_ll and wires the stepper.
		if(mProductCount != -1) {
			mAdd = (Button)mRootLayout.findViewById(R.id.btn_add_in_shopcart_item);
			mSub = (Button)mRootLayout.findViewById(R.id.btn_subtract_in_shopcart_item);
			mEdit = (EditText)mRootLayout.findViewById(R.id.et_buynumber_in_shopcart_item);
			mEdit.setText("" + mProductCount);
			mRootLayout.findViewById(R.id.change_count_ll).setVisibility(View.VISIBLE);
			mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(final View v) {
					mProductCount++;
					mEdit.setText("" + mProductCount);
				}
            });
			mSub.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(final View v) {
					mProductCount--;
					// Subtract never goes below 1; add has no upper bound.
					mProductCount = mProductCount >= 1 ? mProductCount : 1;
					mEdit.setText("" + mProductCount);
				}
			});
			mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Leaving the field empty puts "1" back, so the count field is not left blank.
					if ( ! hasFocus ) {
						if ( "".equals(((TextView) v).getText().toString()) ) {
							((TextView) v).setText("1");
						}
					}
				}
			});
			mEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					// A typed "0" is replaced by "1", and clear plus append fire this watcher
					// again, which then parses "1" into mProductCount. Empty text keeps the last
					// count.
					if ( "0".equals(s.toString()) ) {
						s.clear();
						s.append("1");
					} else if ( ! "".equals(s.toString()) ) {
						mProductCount = Integer.parseInt(s.toString()) ;
					}
				}
			});
		}
		
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mBtnOk = (Button) mRootLayout.findViewById(R.id.numberchange_ok);
		mBtnCancel = (Button) mRootLayout.findViewById(R.id.numberchange_cancel);
		mTv_Price = (TextView) mRootLayout.findViewById(R.id.tv_price_in_discount_price);
		mTv_Price.setText(mDecimalFormat.format(mPrimecost));
		mEt_ActualPrice = (EditText) mRootLayout.findViewById(R.id.et_actualprice_in_discount_price);
		// Set before the watcher is attached, so this initial value triggers no recalculation.
		mEt_ActualPrice.setText(mDecimalFormat.format(mActualPrice));
		mEt_ActualPrice.setSelection(String.valueOf(mDecimalFormat.format(mActualPrice)).length());
		mEt_ActualPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try{
					if(mActualPriceNeedRefresh)
					{
						String account = mEt_ActualPrice.getText().toString();
						if (!account.equals("")){
							mActualPrice = Float.valueOf(account);
							// Cleared before the discount field is written, so the discount
							// watcher skips that change and resets the flag instead of recomputing
							// the price from the rounded discount.
							mDiscountNeedRefresh = false;
							if(mPrimecost != 0)
							{
								// Discount is the price divided by the original price, times 10;
								// for example, 80 against 100 gives 8.0.
								mDiscount = mActualPrice / mPrimecost * 10;
								mEt_Discount.setText(mDiscountFormat.format(mDiscount));
							}
							else
							{
								// With an original price of 0, the discount shows 0.0 for a price
								// of 0 and 10.0 for any other price.
								if(mActualPrice == 0)
									mEt_Discount.setText("0.0");
								else
									mEt_Discount.setText("10.0");
							}
						}
					}
					else
					{
						mActualPriceNeedRefresh = true;
					}
				}catch(Exception e) {
					// Clearing the text re-enters this watcher with an empty string, which the
					// empty check skips.
					mEt_ActualPrice.setText("");
					T.makeText(R.string.input_err, R.drawable.icon_jingshi).show();
				}
			}
		});
		mEt_Discount = (EditText) mRootLayout.findViewById(R.id.et_discount_in_discount_price);
		// Filled before its watcher is attached, then replaced with the computed discount at the
		// end of the constructor.
		mEt_Discount.setText(mDiscountFormat.format(mDiscount));
		mEt_Discount.setSelection(String.valueOf(mDiscountFormat.format(mDiscount)).length());
		mEt_Discount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try{
					if(mDiscountNeedRefresh)
					{
						String account = mEt_Discount.getText().toString();
						// A trailing dot is skipped, so typing "8." is not reformatted mid-entry.
						// For example, 7.5 with an original price of 100 gives 100 / 10 * 7.5 =
						// 75.00.
						if (!account.equals("")&&!account.endsWith(".")){
							mDiscount = Float.valueOf(account);
							mActualPriceNeedRefresh = false;
							if(mDiscount != 0)
							{
								mActualPrice = mPrimecost / 10 * mDiscount;
								mEt_ActualPrice.setText(mDecimalFormat.format(mActualPrice));
							}
							else
							{
								mActualPrice = 0F;
								mEt_ActualPrice.setText("0.00");
							}
						}
					}
					else
					{
						mDiscountNeedRefresh = true;
					}
				}catch(Exception e) {
					mEt_Discount.setText("");
					T.makeText(R.string.input_err, R.drawable.icon_jingshi).show();
				}
			}
		});
		// Recomputes the starting discount from the passed price, replacing the 1.0 written above;
		// it uses the same zero-original-price rule as the price watcher.
		if(mPrimecost > 0)
		{
			mDiscount = mActualPrice / mPrimecost * 10;
		}
		else
		{
			mDiscount = mActualPrice == 0F ? 0F : 10F;
		}
		// Suppresses the discount watcher for this setText so the rounded discount does not
		// overwrite the given price. With 100 and 83.33, the shown 8.3 would otherwise turn the
		// price into 100 / 10 * 8.3 = 83.00.
		mDiscountNeedRefresh = false;
		mEt_Discount.setText(mDiscountFormat.format(mDiscount));
	}	
	
	public void setPositiveButton(View.OnClickListener listener){
		mBtnOk.setOnClickListener(listener);
	}
	public void setNegativeButton(View.OnClickListener listener){
		mBtnCancel.setOnClickListener(listener);
	}
	/**
	 * Returns the price last parsed or derived by the watchers, not a fresh read of the field.
	 */
	public Float getBuyPrice(){
		return mActualPrice;
	}
	public void show(){
		if (mPopupWindow == null){
			// Built once and reused by later show() calls; focusable so the edit fields can take
			// keyboard input.
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height);
			mPopupWindow.setFocusable(true);
		}
		mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);	
	}
	public void dismiss(){
		if (mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
	}
	
	public int getProductCount()
	{
	    return mProductCount;
	}
	
	public void setProductCount(int mProductCount)
	{
	    this.mProductCount = mProductCount;
	}
}
