/*
 * Lets the user choose an item quantity with minus and plus buttons around an editable number
 * field, plus OK and cancel buttons whose listeners the caller supplies. mBuyNumber is the value
 * getBuyNumber() returns. The buttons change it and rewrite the field, and the field's watcher
 * parses the text back into it, falling back to mMin. show() builds the PopupWindow on first use
 * and reuses it after that.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

public class NumberSelectorDialog {
	
	private PopupWindow mPopupWindow;
	private View mParent;
	private LinearLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;

	private Button mBtnSubtract;
	private Button mBtnAdd;
	
	private Button mBtnOk;
	private Button mBtnCancel;
	private EditText mEt_BuyNumber;
	/**
	 * Usually matches the field, but holds mMin while the field shows empty, "0" or unparsable
	 * text.
	 */
	private int mBuyNumber = 1;
	private int mMin = 0;

	
	public NumberSelectorDialog(View parent, Context context, int BuyNumber) {
		
		mParent = parent;
		LayoutInflater mInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mBuyNumber = BuyNumber;
        mRootLayout = (LinearLayout) mInflater.inflate(R.layout.shoppingcart_change_amount, null);
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mBtnSubtract = (Button) mRootLayout.findViewById(R.id.btn_subtract_in_numberchange);
		mBtnSubtract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Subtract stops once the count is at or below mMin.
				if(mBuyNumber > mMin) {
					mBuyNumber--;
					mEt_BuyNumber.setText(String.valueOf(mBuyNumber));
				}
			}
		});
		
		mBtnAdd = (Button) mRootLayout.findViewById(R.id.btn_add_in_numberchange);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Add has no upper bound.
				mBuyNumber++;
				mEt_BuyNumber.setText(String.valueOf(mBuyNumber));
			}
		});
		
		mBtnOk = (Button) mRootLayout.findViewById(R.id.numberchange_ok);
		mBtnCancel = (Button) mRootLayout.findViewById(R.id.numberchange_cancel);
		mEt_BuyNumber = (EditText) mRootLayout.findViewById(R.id.et_buynumber_in_numberchange);
		mEt_BuyNumber.setText(String.valueOf(mBuyNumber));
		mEt_BuyNumber.setSelection(String.valueOf(mBuyNumber).length());
		mEt_BuyNumber.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean state = false;
                // Pressing back while the field has focus closes the popup and consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
					state = true;
                }
				return state;
			}
		});
		mEt_BuyNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
				
				String account = mEt_BuyNumber.getText().toString();
				try{
					// Empty, "0" or unparsable text sets the count to mMin without touching the
					// field. For example, with mMin 1 and a cleared field, getBuyNumber() returns
					// 1 while the field stays blank. A typed nonzero number below mMin is taken as
					// it is.
					if (!account.equals("") && !account.equals("0")){
						mBuyNumber = Integer.valueOf(account);
					}
					else
					{
					    mBuyNumber = mMin;
					}
				}
				catch(Exception e)
				{
				    mBuyNumber = mMin;
				}
			}
		});
	}
	
	public void setMinNumber(int min)
	{
	    // Only affects later subtract clicks and the watcher's fallback; the current count is not
	    // adjusted.
	    mMin = min;
	}

	public void setMsg(int strid){
		((TextView)mRootLayout.findViewById(R.id.msg)).setText(strid);
		mBtnCancel.setTextColor(Color.BLACK);
	}
	
	public void setPositiveButton(View.OnClickListener listener){
		mBtnOk.setOnClickListener(listener);
	}
	public void setNegativeButton(View.OnClickListener listener){
		mBtnCancel.setOnClickListener(listener);
	}
	public int getBuyNumber(){
		return mBuyNumber;
	}
	public void show(){
		if (mPopupWindow == null){
			// Created on first show and reused; focusable so the number field can be edited.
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
}
