/*
 * Shows the return products held in the shared assistant context as a list. It lets the user
 * change or remove quantities in edit mode, then uploads them with a remark. Each quantity change
 * is written back through updatReturnProduct and then the list is redrawn, while a deletion
 * reloads the adapter data from the context. Submitting builds parameter products from the
 * context's list and calls commitReturn with this activity as the callback. onRequest handles the
 * reply for code 1204, and a 200 result clears the stored products and closes with RESULT_OK.
 * initData needs returnList, which initView sets.
 */
package com.arcsoft.baassistant.application.products;

import android.graphics.drawable.ColorDrawable;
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
import com.arcsoft.baassistant.widget.NumberSelectorDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.EtDialog;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;
import com.engine.param.OutReturnParam;

import java.util.ArrayList;
import java.util.List;

public class ReturnSubmitActivity extends BaseActivity{
	
	private ListView returnList;
	/**
	 * Free-text note sent with the upload, trimmed first; it is also the field whose keyboard
	 * hideInputMethod closes.
	 */
	private EditText remark;
	private TextView submit;
	private SNSAssistantContext mSNSAssistantContext;
	private MyBaseAdapter<ProductInfo> mAdapter;
	/**
	 * Touches that no child view consumed reach the activity here, so tapping empty space closes
	 * the keyboard before default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideInputMethod();
		return super.onTouchEvent(event);
	}
	
    public void hideInputMethod() {
    	// Any exception from the input service is ignored, so closing the keyboard cannot end the
    	// touch handling with an error.
    	try {
            if(remark != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(remark.getWindowToken(),0);
                remark.clearFocus();
            }
        } catch (Exception e) {}
    }
	@Override
	protected int getResouceId() {
		
		return R.layout.submit_return;
	}

	@Override
	protected void initView() {
		this.returnList = (ListView)findViewById(R.id.return_list);
		this.remark = (EditText)findViewById(R.id.remark);
		this.submit = (TextView)findViewById(R.id.submit);
		// The activity itself is the listener; onClick dispatches on the view id.
		submit.setOnClickListener(this);

		// A transparent 1dp divider spaces the rows without drawing a line.
		returnList.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		returnList.setDividerHeight(Util.dip2px(this, 1));
	}

	@Override
	protected void initData() {
		
		mApp = (AssistantApplication)getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// Rows come from the context's return product list, and every count change or delete below
		// is also written through the context.
		mAdapter = new MyBaseAdapter<ProductInfo>(mSNSAssistantContext,mSNSAssistantContext.getReturnProducts()){
			class ViewHolder{
				TextView productName,add,subtract;
				EditText count;
			}
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A fresh holder is made on every call but is replaced by the tagged one when a
				// row view is recycled.
				ViewHolder holder = new ViewHolder();
				final ProductInfo info = this.getItem(position);
				if(null == convertView){
					convertView = ReturnSubmitActivity.this.getLayoutInflater().inflate(R.layout.submit_return_item, null);
					holder.productName = (TextView)convertView.findViewById(R.id.product_name);
					holder.count = (EditText)convertView.findViewById(R.id.count);
					holder.add = (TextView)convertView.findViewById(R.id.btn_add);
					holder.subtract = (TextView)convertView.findViewById(R.id.btn_subtract);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				holder.productName.setText(info.getProductCNName());
				holder.count.setText(info.getActualNum()+"");
				// isEdit is the adapter's edit flag, flipped by onTitleRightBtnClick; outside edit
				// mode the plus and minus buttons are hidden and the count is disabled.
				if(isEdit){
					holder.add.setVisibility(View.VISIBLE);
					holder.subtract.setVisibility(View.VISIBLE);
					holder.count.setEnabled(true);
					// Listeners are set again on each bind, so a recycled row acts on the product
					// it now shows rather than the one it first showed.
					holder.add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int num = info.getActualNum();
							info.setActualNum(num+1);
							mSNSAssistantContext.updatReturnProduct(info);
					    	notifyDataSetChanged();
						}
					});
					holder.subtract.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int num = info.getActualNum();
							// Above 1 the count steps down, e.g. 3 becomes 2; at 1 a further minus
							// opens the delete dialog instead of storing 0.
							if(num>1){
								info.setActualNum(num-1);
								mSNSAssistantContext.updatReturnProduct(info);
								notifyDataSetChanged();
							}else{
								showDeleteDialog(info);
							}
						}
					});
					
					holder.count.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The number picker gets the window's decor view and starts at the
							// current count.
							final NumberSelectorDialog dialog = new NumberSelectorDialog(ReturnSubmitActivity.this.getWindow().getDecorView(),ReturnSubmitActivity.this.mContext,info.getActualNum());
							dialog.setNegativeButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							});
							
							dialog.setPositiveButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									int num = dialog.getBuyNumber();
									// A positive pick is stored, e.g. 5 sets the count to 5; a
									// pick of 0 or less opens the delete dialog instead.
									if(num>0){
										info.setActualNum(num);
										mSNSAssistantContext.updatReturnProduct(info);
										notifyDataSetChanged();
									}else{
										showDeleteDialog(info);
									}
								}
							});
							dialog.show();
						}
					});
				}else{
					holder.add.setVisibility(View.GONE);
					holder.subtract.setVisibility(View.GONE);
					holder.count.setEnabled(false);
				}
				return convertView;
			}
		};
		returnList.setAdapter(mAdapter);
	}
	/**
	 * Asks before removing; on OK the product is deleted in the context and the adapter data is
	 * reloaded from it, so the row disappears.
	 */
	private void showDeleteDialog(final ProductInfo info){
		new EtDialog(this, "删除", getString(R.string.delete_return_hint), false, "", false){
			@Override
			public void onOkClick(String value) {
				super.onOkClick(value);
				mSNSAssistantContext.deleteReturnProduct(info);
				mAdapter.setData(mSNSAssistantContext.getReturnProducts());
				mAdapter.notifyDataSetChanged();
			}
		}.show();
	}
	@Override
	protected void initListener() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected void onTitleRightBtnClick(View view) {
		// Toggles edit mode, redraws every row so the buttons appear or hide, and labels the right
		// title button Done while editing and Edit otherwise.
		mAdapter.setEdit(!mAdapter.isEdit());
		mAdapter.notifyDataSetChanged();
		mTitleBar.getRigthBtn().setText(mAdapter.isEdit()?"完成":"编辑");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// Upload is offered only when the adapter holds at least one product; otherwise a
			// toast says the return data cannot be empty.
			if(null!=mAdapter&&mAdapter.getData().size()>0){
			new ConfirmDialog(ReturnSubmitActivity.this, "确定上传", "是否确定上传退货数据")
			.setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {
				
				@Override
				public void OnClick(View v) {
					// The loading view is hidden in onRequest on a 200 reply.
					showLoading();
					List<OutReturnParam.Product> products =new ArrayList<OutReturnParam.Product>();
					// Parameters are built from the context's list, with the id and count of each
					// product turned into strings.
					for(ProductInfo info:mSNSAssistantContext.getReturnProducts()){
						OutReturnParam.Product product 
						=new OutReturnParam.Product();
						product.setProductID(String.valueOf(info.getProductID()));
						product.setActualNum(String.valueOf(info.getActualNum()));
						products.add(product);
					}
					// This activity is passed as the callback, so the server reply arrives in
					// onRequest.
					mSNSAssistantContext.commitReturn(ReturnSubmitActivity.this,
							remark.getText().toString().trim(), products);
				}
			}).setOnRightBtn(R.string.cancel, null).show();
			}else{
				T.makeText("退货数据不能为空！").show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		super.onRequest(result, requestCode, requestId, obj);
		switch (requestCode) {
		// commit return request
		case 1204:
			// Only a 200 result is handled here: stored return products are cleared, and the
			// activity closes with RESULT_OK for its caller.
			if(result==200){
				mSNSAssistantContext.clearReturnProducts();
				hideLoading();
				T.makeText("上传成功！", R.drawable.icon_chenggong).show();
				setResult(RESULT_OK);
				finish();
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
