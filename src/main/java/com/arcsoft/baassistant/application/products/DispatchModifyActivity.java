/*
 * Lets the user review a transfer bill, edit the quantity to send for each product, add a remark
 * and then either confirm it or confirm and dispatch it. initData reads the serialized Bill from
 * the Intent and lists its products, and each row's EditText writes its text straight back into
 * that product's check-allocate value. Clicking one of the two buttons records modifyType, and
 * after the dialog is confirmed every product's edited quantity is sent with dispatchModify.
 * onRequest then branches on request code: a successful 1259 result issues dispatchAgreeOrNo with
 * the remark, and a successful 1256 or 1258 result closes the screen with RESULT_OK.
 */
package com.arcsoft.baassistant.application.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.engine.SNSAssistantContext;
import com.engine.param.OutReturnParam;
import com.engine.res.CommonRes;
import com.engine.res.ReturnRes;

import java.util.ArrayList;
import java.util.List;

public class DispatchModifyActivity extends BaseActivity {

	private ListView dispatchList;
	private EditText remark;
	private TextView confirm;
	private TextView confirmAndOut;

	private MyBaseAdapter<ReturnRes.Bill.Product> mAdapter;
	private SNSAssistantContext mSNSAssistantContext;
	private String billId;
	/**
	 * Working copy of the bill's products; the adapter shows this list, and the edited quantities
	 * are read from it when submitting.
	 */
	private List<ReturnRes.Bill.Product> products = new ArrayList<>();
	private int modifyType = 0; // 1确认 2确认并出库
	
	/**
	 * Any touch that reaches the activity dismisses the keyboard first and then gets default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.hideInputMethod();
		return super.onTouchEvent(event);
	}

	/**
	 * Hides the soft keyboard for the remark field and drops its focus; any exception is swallowed
	 * so touch handling goes on.
	 */
	public void hideInputMethod() {
		try {
			if (remark != null) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(remark.getWindowToken(), 0);
				remark.clearFocus();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.dispatch_modify;
	}

	@Override
	protected void initView() {
		dispatchList = (ListView) findViewById(R.id.dispatch_list);
		remark = (EditText) findViewById(R.id.remark);
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		confirmAndOut = (TextView) findViewById(R.id.confirm_and_out);
		confirmAndOut.setOnClickListener(this);
		dispatchList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		dispatchList.setDividerHeight(Util.dip2px(this, 1.0F));
		// This touch listener also hides the keyboard but returns false, so scrolling and row taps
		// still work.
		dispatchList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		mApp = (AssistantApplication) this.getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// initData expects the Intent to carry a serialized Bill under "Bill".
		ReturnRes.Bill bill = (ReturnRes.Bill) this.getIntent().getSerializableExtra("Bill");
		billId = bill.getBillID();
		products.addAll(bill.getProductLog());
		mAdapter = new MyBaseAdapter<ReturnRes.Bill.Product>(mSNSAssistantContext, products) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated fresh on every call and never recycled, so each row gets its
				// own TextWatcher bound to its own product, and no watcher carries over to another
				// position.
				ViewHolder holder = new ViewHolder();
				final ReturnRes.Bill.Product info = getItem(position);
				View view = getLayoutInflater().inflate(R.layout.dispatch_modify_item, null);
				holder.productName = (TextView) view.findViewById(R.id.product_name);
				holder.numRequest = (TextView) view.findViewById(R.id.num_request);
				holder.numResponse = (EditText) view.findViewById(R.id.num_response);
				holder.numSelfStore = (TextView) view.findViewById(R.id.num_self_store);
				
				holder.productName.setText(info.getProductName());
				holder.numRequest.setText(String.format("申请调拨件数：%s", info.getAllocateNum()));
				holder.numSelfStore.setText(String.format("本店库存：%s", info.getStoreOutNum()));
				
				holder.numResponse.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Clearing the field stores an empty string, which makes the row fall back
						// to the requested number the next time it is built.
						if (s.length() > 0 && !s.toString().isEmpty()) {// 有数值
							info.setCheckAllocateNum(s.toString());
						} else {// 空
							info.setCheckAllocateNum("");
						}
					}
				});
				
				// The watcher is added before setText, so filling the field with the requested
				// number also copies it into the check value; e.g. an unedited product with
				// allocate number 5 is submitted with 5.
				if (info.getCheckAllocateNum().isEmpty()) {
					holder.numResponse.setText(info.getAllocateNum());
				} else {
					holder.numResponse.setText(info.getCheckAllocateNum());
				}
				return view;
			}
			
			class ViewHolder {
				TextView productName;
				TextView numRequest;
				EditText numResponse;
				TextView numSelfStore;
			}
		};
		dispatchList.setAdapter(mAdapter);
		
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
		// Stops with a toast when there is no product to submit; otherwise the dialog texts and
		// modifyType are chosen by which button was clicked.
		super.onClick(v);
		if (mAdapter == null || mAdapter.getData().size() <= 0) {
			T.makeText("无调拨数据！").show();
			return;
		}
		String title = "";
		String msg = "";
		switch (v.getId()) {
		case R.id.confirm:
			title = "确认";
			msg = "确定要同意此次调拨么？确定后需点击出库，对方才可以进行入库操作！";
			modifyType = 1;
			break;
		case R.id.confirm_and_out:
			title = "确认并出库";
			msg = "确定同意此次调拨并直接出库吗？确认后将减去调拨的商品库存！";
			modifyType = 2;
			break;
		default:
			break;
		}
		// Nothing is sent until the dialog's left button is pressed; the right button only closes
		// the dialog.
		new ConfirmDialog(this, title, msg).setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {
			
			@Override
			public void OnClick(View v) {
				showLoading();
				List<OutReturnParam.Product> list = new ArrayList<>();
				// Every product is sent, each with its edited quantity as a string, which is empty
				// if the field was cleared.
				for (ReturnRes.Bill.Product product : products) {
					OutReturnParam.Product p = new OutReturnParam.Product();
					p.setProductID(product.getProductID());
					p.setActualNum(product.getCheckAllocateNum());
					list.add(p);
				}
				mSNSAssistantContext.dispatchModify(DispatchModifyActivity.this, 
						billId, list);
			}
		}).setOnRightBtn(R.string.cancel, null).show();
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		super.onRequest(result, requestCode, requestId, obj);
		switch (requestCode) {
		case 1256:
			if (result == 200) {
				hideLoading();
				T.makeText("修改成功！", R.drawable.icon_chenggong).show();
				Intent intent = new Intent();
				// Returns RESULT_OK with no extras before closing.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if (((CommonRes) obj).getMsg() != null && !((CommonRes) obj).getMsg().isEmpty()) {
					T.makeText(((CommonRes) obj).getMsg()).show();
				} else {
					T.makeText("确认失败").show();
				}
				hideLoading();
			}
			break;
		case 1258:
			if (result == 200) {
				hideLoading();
				T.makeText("确认并出库成功！", R.drawable.icon_chenggong).show();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if (((CommonRes) obj).getMsg() != null && !((CommonRes) obj).getMsg().isEmpty()) {
					T.makeText(((CommonRes) obj).getMsg()).show();
				} else {
					T.makeText("确认并出库失败").show();
				}
				hideLoading();
			}
			break;
		case 1259:
			// after the quantities are saved, confirm (10) or confirm and dispatch (15)
			if (result == 200) {
				if (modifyType == 1) {
					// The loading indicator is left showing while this follow-up request runs.
					mSNSAssistantContext.dispatchAgreeOrNo(this, billId, 10, remark.getText().toString().trim());
				} else if (modifyType == 2) {
					mSNSAssistantContext.dispatchAgreeOrNo(this, billId, 15, remark.getText().toString().trim());
				}
			} else {
				hideLoading();
				T.makeText(((CommonRes) obj).msg == null ? "修改失败" : ((CommonRes) obj).msg).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestError(int result) {
		super.onRequestError(result);
	}
}
