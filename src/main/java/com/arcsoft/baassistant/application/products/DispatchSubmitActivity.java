/*
 * Shows the products queued for dispatch in the shared assistant context and uploads them with a
 * free-text remark. In edit mode the user can change quantities or remove entries, and every
 * change is written back through updatDispatchProduct or deleteDispatchProduct before the list is
 * redrawn. Submit asks for confirmation, turns the queued products into DispatchSaveParam.Product
 * entries and calls dispatchSave. onRequest handles the reply: on success it clears the queue and
 * finishes with RESULT_OK, and otherwise it shows the server message.
 */
package com.arcsoft.baassistant.application.products;

import android.content.Context;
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
import com.engine.param.DispatchSaveParam;
import com.engine.res.CommonRes;

import java.util.ArrayList;
import java.util.List;

public class DispatchSubmitActivity extends BaseActivity {

	private ListView returnList;
	private EditText remark;
	private TextView submit;
	
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Wraps the context's dispatch product list; its edit flag decides whether rows show the add
	 * and subtract buttons and an editable count.
	 */
	private MyBaseAdapter<ProductInfo> mAdapter;

	/**
	 * Any touch that reaches the activity rather than a child view first hides the keyboard opened
	 * for the remark field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideInputMethod();
		return super.onTouchEvent(event);
	}

	/**
	 * Uses the remark field's window token to close the soft keyboard and then clears its focus; a
	 * null remark is skipped and any exception is swallowed so a touch can never crash the screen.
	 */
	public void hideInputMethod() {
		try {
			if (remark != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(remark.getWindowToken(), 0);
				remark.clearFocus();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.submit_dispatch;
	}

	@Override
	protected void initView() {
		returnList = (ListView) findViewById(R.id.return_list);
		remark = (EditText) findViewById(R.id.remark);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// A transparent divider (colour 0) one dp high spaces the rows without drawing a line;
		// dip2px converts the dp value to pixels for the screen density.
		returnList.setDivider(new ColorDrawable(0));
		returnList.setDividerHeight(Util.dip2px(this, 1));
		
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		// Flips edit mode and redraws every visible row; the title button then shows the first
		// label while editing and the second otherwise.
		mAdapter.setEdit(!mAdapter.isEdit());
		mAdapter.notifyDataSetChanged();
		mTitleBar.getRigthBtn().setText(mAdapter.isEdit() ? "完成":"编辑");
	}

	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		//init list
		mAdapter = new MyBaseAdapter<ProductInfo>(mSNSAssistantContext, 
				mSNSAssistantContext.getDispatchProducts()) {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new holder is made on every call but is replaced by the tagged one when a row
				// is recycled, so only freshly inflated rows fill it in.
				ViewHolder holder = new ViewHolder();
				final ProductInfo info = getItem(position);
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.submit_return_item, null);
					holder.productName = (TextView) convertView.findViewById(R.id.product_name);
					holder.count = (EditText) convertView.findViewById(R.id.count);
					holder.add = (TextView) convertView.findViewById(R.id.btn_add);
					holder.subtract = (TextView) convertView.findViewById(R.id.btn_subtract);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.productName.setText(info.getProductCNName());
				holder.count.setText(info.getActualNum() + "");
				
				// Listeners are attached only in edit mode; in view mode the buttons are gone and
				// the count is disabled, so listeners left from an earlier bind cannot be
				// triggered.
				if (isEdit) {
					holder.add.setVisibility(View.VISIBLE);
					holder.subtract.setVisibility(View.VISIBLE);
					holder.count.setEnabled(true);
					
					holder.add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int num = info.getActualNum();
							// Pre-increment stores the new value, for example 3 becomes 4, and the
							// context is updated so the change outlives this screen.
							info.setActualNum(++num);
							mSNSAssistantContext.updatDispatchProduct(info);
							notifyDataSetChanged();
						}
					});
					
					holder.subtract.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int num = info.getActualNum();
							// Quantity never drops below 1: pressing subtract at 2 gives 1, while
							// pressing it at 1 offers to delete the product.
							if (num > 1) {
								info.setActualNum(--num);
								mSNSAssistantContext.updatDispatchProduct(info);
								notifyDataSetChanged();
							} else {
								showDeleteDialog(info);
							}
						}
					});
					
					holder.count.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The number picker is anchored to the window's decor view and starts
							// at the current quantity.
							final NumberSelectorDialog dialog = new NumberSelectorDialog(getWindow().getDecorView(), mContext, info.getActualNum());
							dialog.setNegativeButton(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							dialog.setPositiveButton(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									int num = dialog.getBuyNumber();
									// A picked value of 0 or less is treated as a delete request,
									// and a positive value replaces the quantity.
									if (num > 0) {
										info.setActualNum(num);
										mSNSAssistantContext.updatDispatchProduct(info);
										notifyDataSetChanged();
									} else {
										showDeleteDialog(info);
									}
								}
							});
							dialog.show();
						}
						
					});
				} else {
					holder.add.setVisibility(View.GONE);
					holder.subtract.setVisibility(View.GONE);
					holder.count.setEnabled(false);
				}

				return convertView;
			}
			
			class ViewHolder {
				TextView productName;
				EditText count;
				TextView add;
				TextView subtract;
			}
		};
		
		returnList.setAdapter(mAdapter);
	}
	
	/**
	 * Removal happens in the context, then the adapter is given the context's list again and
	 * redrawn so the row disappears.
	 */
	private void showDeleteDialog(final ProductInfo info) {
		new EtDialog(this, "删除", getString(R.string.delete_dispatch_hint), false, "", false) {
			
			@Override
			public void onOkClick(String result) {
				super.onOkClick(result);
				mSNSAssistantContext.deleteDispatchProduct(info);
				mAdapter.setData(mSNSAssistantContext.getDispatchProducts());
				mAdapter.notifyDataSetChanged();
			}
		}.show();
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// Uploading needs at least one queued product; an empty or missing list only shows a
			// toast.
			if (mAdapter != null && mAdapter.getData().size() > 0) {
				new ConfirmDialog(this, "确定上传", "是否确定上传调拨数据")
				.setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {
	
					@Override
					public void OnClick(View v) {
						showLoading();
						List<ProductInfo> list = mSNSAssistantContext.getDispatchProducts();
						// Store id and name are read from the first product only, and every
						// product is sent under that store.
						int storeId = list.get(0).getStoreId();
						String storeName = list.get(0).getStoreName();
						List<DispatchSaveParam.Product> products = new ArrayList<DispatchSaveParam.Product>();
						for (ProductInfo info: list) {
							DispatchSaveParam.Product product = new DispatchSaveParam.Product();
							// Ids and quantities are converted to strings because the save
							// parameter holds them as text.
							product.setProductID(String.valueOf(info.getProductID()));
							product.setActualNum(String.valueOf(info.getActualNum()));
							products.add(product);
						}
						// The remark is trimmed first, and the loading indicator shown above stays
						// up until onRequest handles the reply.
						mSNSAssistantContext.dispatchSave(DispatchSubmitActivity.this, 
								remark.getText().toString().trim(), storeId, storeName, products);
					}
				})
				.setOnRightBtn(R.string.cancel, null).show();
			} else {
				T.makeText("调拨数据不能为空！").show();;
			}
			break;

		}
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		super.onRequest(result, requestCode, requestId, obj);
		switch (requestCode) {
		case 1251:
			// On success the queue is cleared before finishing, so the sent products are not
			// offered again, and a caller that started this screen for a result receives
			// RESULT_OK.
			if (result == 200) {
				mSNSAssistantContext.clearDispatchProducts();
				hideLoading();
				T.makeText("上传成功！", R.drawable.icon_chenggong).show();
				setResult(RESULT_OK);
				finish();
			} else {
				// On any other result the loading indicator is hidden, and obj, when present, is
				// read as a CommonRes and its message is shown.
				hideLoading();
				if (obj != null) {
					T.makeText(((CommonRes) obj).msg).show();
				}
			}
			break;

		// Other request codes get only the base class handling.
		default:
			break;
		}
	}
	
	@Override
	public void onRequestError(int code) {
		super.onRequestError(code);
	}
	
}
