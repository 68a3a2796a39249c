/*
 * Shows one supermarket sales order, picked by the "OrdersTag" index from the order list held in
 * the shared assistant context, and lets the user return either the whole order or part of one
 * line item. initData fills the header views and the product list, then shows either the return
 * button or the "already returned" label. A return starts in onClick, passes through a confirm
 * dialog or the count editor, and ends in refundAll or refundOne, which build refund records and
 * send one request through the context. The reply reaches onRequest and is posted to myHandler,
 * which updates the in-memory order and redraws the list; mSelectedIndex and mRefundnum carry the
 * user's choice from the click to that reply.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.widget.CountEditor;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRecordLogInfo;
import com.engine.data.SuperMarketRefundRecordLogInfo;
import com.engine.data.SuperMarketRefundSaleBillInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundActivity extends BaseActivity implements
		OnRequestListener {

	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;

	private TextView mTVNoData;
	private ScrollView mSVData;

	private TextView mTVMember;
	private TextView mTVTime;
	private TextView mTVMarketreceiptid;

	private TextView mTVTotalPrice;
	private TextView mTVTotalCount;

	private Button mBtnRefund;
	private TextView mTVRefund;
	
	private TextView mTvTitle;
	
	/**
	 * Set from the context's request call and reset to 0 at the top of onRequest for any reply,
	 * whatever its request code.
	 */
	private int mRequestId = 0; // 请求ID，当前如果不为0，表示有一个请求在进行，不再发新的请求

	private ListView mListView;
	private RefundAdapter mAdapter;

	private ArrayList<HashMap<String, String>> mAdapterInfo = null; // ListView数据源

	private int mColumnsNum = 3; // 用于计算缩略图尺寸的列数
	public CustomProgressDialog progressDialog = null;

	private SuperMarketOrdersInfo mSuperMarketOrdersInfo;

	private CountEditor mCountEditor;
	/**
	 * -1 marks a whole-order return and a value of 0 or more is a row of the record log; myHandler
	 * branches on this to decide what to update after a successful reply.
	 */
	private int mSelectedIndex = -1; //当前所选择的index
	
	/**
	 * Becomes true only after a successful whole-order reply, and is handed back to the caller in
	 * the result bundle built by onTitleLeftBtnClick.
	 */
	private boolean isRefund = false; //是否退货
	
	/**
	 * Count confirmed in the count editor; after a successful single-item reply it is added to
	 * that row's returned count.
	 */
	private int mRefundnum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_refund;
	}

	@Override
	protected void initView() {
		mTVNoData = (TextView) findViewById(R.id.refund_noinfo);
		mSVData = (ScrollView) findViewById(R.id.refund_userinfo);

		mTVMember = (TextView) findViewById(R.id.refund_member);
		mTVTime = (TextView) findViewById(R.id.refund_time);
		mTVMarketreceiptid = (TextView) findViewById(R.id.refund_marketreceiptid);

		mTVTotalPrice = (TextView) findViewById(R.id.refund_totalprice);
		mTVTotalCount = (TextView) findViewById(R.id.refund_totalcount);

		mBtnRefund = (Button) findViewById(R.id.refund_btnrefund);
		mTVRefund = (TextView) findViewById(R.id.refund_hasrefund);
		mListView = (ListView) findViewById(R.id.refund_list);
		
		mCountEditor = new CountEditor(this);
	}

	@Override
	protected void initData() {
		mApp = (AssistantApplication)getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		isRefund = false; //false表示未进行退货确认
		Intent intent = this.getIntent(); // 获取已传送过来的intent对象
		// The tag is an index into the context's order list; a null list or an index past its end
		// leaves mSuperMarketOrdersInfo null, so the no-data view is shown instead.
		int tag = intent.getExtras().getInt("OrdersTag"); // 获取所传的tag值
		List<SuperMarketOrdersInfo> SuperMarketOrdersInfos = mSNSAssistantContext.getSuperMarketOrdersInfos();
		if(SuperMarketOrdersInfos != null){
			if(tag < SuperMarketOrdersInfos.size())
				mSuperMarketOrdersInfo = SuperMarketOrdersInfos.get(tag);
		}
		
		if(mSuperMarketOrdersInfo != null){
			if (mTVNoData != null)
				mTVNoData.setVisibility(View.GONE);
			if (mSVData != null)
				mSVData.setVisibility(View.VISIBLE);
			
			mAdapterInfo = new ArrayList<HashMap<String, String>>();
			
			// The four keys map one to one onto the four text views of each row; the other keys
			// that setAdapterInfo puts into a row are not part of this mapping.
			mAdapter = new RefundAdapter(this, mAdapterInfo, R.layout.catalogue_product_item,
					new String[] { "ItemName", "ItemPrice", "ItemCount", "ItemRefundCount"},
					new int[] { R.id.log_product_name, R.id.log_product_value,
							R.id.log_product_account, R.id.log_product_refund_account});
			// With three columns a screen 1080 px wide gives 1080 / 3 = 360 px.
			mAdapter.setThumbnailSize(calcThumbnailSize(mColumnsNum));
			mAdapter.setSNSAssistantContext(mSNSAssistantContext);
			
			mListView.setAdapter(mAdapter);
			
			initUserData();
			
			// IsRefund is true when every row has been fully returned, so the order can no longer
			// be returned as a whole.
			if(IsRefund()){
				if(mTVRefund != null)
					mTVRefund.setVisibility(View.VISIBLE);
				if(mBtnRefund != null)
					mBtnRefund.setVisibility(View.GONE);
			} else{
				if(mTVRefund != null)
					mTVRefund.setVisibility(View.GONE);
				if(mBtnRefund != null)
					mBtnRefund.setVisibility(View.VISIBLE);
			}
		} else{
			if (mTVNoData != null)
				mTVNoData.setVisibility(View.VISIBLE);
			if (mSVData != null)
				mSVData.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {

		if(mBtnRefund != null)
			mBtnRefund.setOnClickListener(this);
		
		if (mCountEditor != null) {
			mCountEditor
					.setOnResultListener(new CountEditor.OnResultListener() {
						@Override
						public void onOK(int number) {
							// Stored before the request goes out so that myHandler can add the
							// same count to the row when the reply arrives.
							mRefundnum = number;
							refundOne(number);
						}

						@Override
						public void onCancel() {
							
						}
					});
		}
		
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// After the base class reports the current mode, MainActivity is opened with IsFromMode
		// set to true.
		Intent intent = new Intent(this, MainActivity.class); // 创建Intent对象
		Bundle bundle = new Bundle(); // 创建Bundle对象
		bundle.putBoolean("IsFromMode", true); // 装入数据
		intent.putExtras(bundle); // 把Bundle放入Intent
		startActivity(intent); // 启动Intent
		
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
    protected void onTitleLeftBtnClick(View v){
		Bundle bundle = new Bundle(); // 创建Bundle对象
		// Lets the calling screen know whether a whole-order return succeeded here.
		bundle.putBoolean("IsRefund", isRefund);
		Intent i = new Intent();
		i.putExtras(bundle);
		setResult(RESULT_OK,i);
	    super.onTitleLeftBtnClick(v);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	//单个退货
        case R.id.log_refund:
        	// The row button's tag is read as an Integer row index and kept as the selection for
        	// refundOne and the reply handler.
        	int tag = (Integer) v.getTag();
        	mSelectedIndex = tag;
			if(mSuperMarketOrdersInfo.getRecordLog() != null && tag < mSuperMarketOrdersInfo.getRecordLog().size()){
				SuperMarketRecordLogInfo orderinfo = mSuperMarketOrdersInfo.getRecordLog().get(tag);
				if(orderinfo != null){
					// The editor is given the units still left to return, e.g. 5 bought and 2
					// returned gives 3.
					int totalnum = orderinfo.getBuyNum() - orderinfo.getReturnNum();
					refundOneView(totalnum, 0);
				}
			}
            break;    
        case R.id.refund_btnrefund:
        	// -1 tells myHandler that the pending reply belongs to a whole-order return.
        	mSelectedIndex = -1;
        	try{
	        	ConfirmDialog diglog = DialogFactory.getLeftOkDialog(RefundActivity.this);
				diglog.setMsg(getString(R.string.checkrefund))
							.setOnRightBtn(R.string.cancel, null)
							.setOnLeftBtn(R.string.ok,
									new ConfirmDialog.OnConfirmListener() {
										@Override
										public void OnClick(View v) {
											// The progress dialog is shown only when refundAll
											// returns true, which requires a loaded order and a
											// network connection.
											if(refundAll()){
												startProgressDialog();
											}
										}
									}).show();
        	} catch(Exception e){
        		if(e != null)
					Log.d("dialogerr", String.valueOf(e.getMessage()));
        	}
        	break;
        default:
            break;
        }
		
		// Every click, row buttons included, is also passed on to BaseActivity.onClick.
		super.onClick(v);
	}
	
	/**
	 * Opens the count editor titled with the inputrefundcount string, giving it the remaining
	 * count as computed in onClick.
	 */
	private void refundOneView(int totalnum, int refundnum){
    	if(mCountEditor != null)
    		mCountEditor.createAndShow(this.getResources().getString(R.string.inputrefundcount), 0, totalnum, totalnum);
    }

   /**
    * Builds one refund record for row mSelectedIndex and sends it; returns true once the request
    * is issued or one is already pending, and false when there is no order or no connection. The
    * bill object is passed as newly created, with no fields set here.
    */
   private boolean refundOne(int refundnum){
	   	boolean result = false;
	   
	   // 初始化请求退货指定记录的结构体信息 
		if(mSuperMarketOrdersInfo != null && mSuperMarketOrdersInfo.getRecordLog() != null
				&& (mSuperMarketOrdersInfo.getRecordLog() == null
				|| mSelectedIndex < mSuperMarketOrdersInfo.getRecordLog().size())){
			SuperMarketRefundSaleBillInfo billinfo = new SuperMarketRefundSaleBillInfo();
			List<SuperMarketRefundRecordLogInfo> refundlogInfos = new ArrayList<SuperMarketRefundRecordLogInfo>(); 
			List<SuperMarketRecordLogInfo> OrderRecordLog = mSuperMarketOrdersInfo.getRecordLog();
			SuperMarketRecordLogInfo marketrecordlog = OrderRecordLog.get(mSelectedIndex);
			if(marketrecordlog != null){
				SuperMarketRefundRecordLogInfo refundlog = new SuperMarketRefundRecordLogInfo();
				refundlog.setRefundID(marketrecordlog.getID());
				int totalrefundnum = 0;
				// The remaining count never goes below 0: when returnNum is equal to or greater
				// than buyNum, nothing is left to return.
				if(marketrecordlog.getBuyNum() > marketrecordlog.getReturnNum())
					totalrefundnum = marketrecordlog.getBuyNum() - marketrecordlog.getReturnNum();
				if(refundnum > totalrefundnum)
					refundnum = totalrefundnum;
				refundlog.setBuyNum(refundnum);
				// The refund price is prorated from the row's price, e.g. 30.0 for 3 units with 2
				// returned gives 30.0 * 2 / 3 = 20.0.
				refundlog.setActualPrice(marketrecordlog.getActualPrice() * refundnum / marketrecordlog.getBuyNum());
				refundlogInfos.add(refundlog);
			
			
				// The connection is checked only after the record is built; without a connection a
				// toast is shown and no request is made.
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
					return result;
				}
			    // 请求退指定商品
				if(mRequestId == 0){
					mRequestId = mSNSAssistantContext.requestRefundOrder_SuperMarket(this,
						mSuperMarketOrdersInfo.getBillCode(), billinfo, refundlogInfos);
				}
				result = true;
			}		
	   }
	   return result;
   }
	
   /**
    * Builds a refund record for every row that still has units left and totals their prorated
    * prices into the bill, as both actual price and cash pay. When the record log is null, the
    * bill carries the order's own actual price and the record list stays empty.
    */
   private boolean refundAll(){
	   boolean result = false;
	   
	   // 初始化销售订单请求退货信息结构体 
	   if(mSuperMarketOrdersInfo != null){
		   SuperMarketRefundSaleBillInfo billinfo = new SuperMarketRefundSaleBillInfo();
		   List<SuperMarketRefundRecordLogInfo> refundRecordLogInfos = new ArrayList<SuperMarketRefundRecordLogInfo>();
			
		   List<SuperMarketRecordLogInfo> OrderRecordLog = mSuperMarketOrdersInfo.getRecordLog();
			// 初始化退货指定记录的结构体信息
		   if(OrderRecordLog == null){
				billinfo.setActualPrice(mSuperMarketOrdersInfo.getActualPrice());
			} else{
				float totalrefundprice = 0;
				for(int i = 0; i < OrderRecordLog.size(); i++){
					SuperMarketRecordLogInfo marketrecordlog = OrderRecordLog.get(i);
					if(marketrecordlog != null){
						SuperMarketRefundRecordLogInfo refundlog = new SuperMarketRefundRecordLogInfo();
						refundlog.setRefundID(marketrecordlog.getID());
						// Rows that are already fully returned are skipped, so they add neither a
						// record nor a price.
						if(marketrecordlog.getBuyNum() > marketrecordlog.getReturnNum()){
							refundlog.setBuyNum(marketrecordlog.getBuyNum() - marketrecordlog.getReturnNum());
							// E.g. a price of 50.0 for 5 units with 2 already returned leaves 3,
							// and 50.0 * 3 / 5 = 30.0.
							refundlog.setActualPrice(marketrecordlog.getActualPrice() * (marketrecordlog.getBuyNum() - marketrecordlog.getReturnNum()) / marketrecordlog.getBuyNum());
							totalrefundprice += refundlog.getActualPrice();
							refundRecordLogInfos.add(refundlog);
					
						}
					}
				}
				billinfo.setActualPrice(totalrefundprice);
				billinfo.setCashPay(totalrefundprice);
			}
			if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
					return result;
			} 
				
		    // 请求退货
			if(mRequestId == 0){
					mRequestId = mSNSAssistantContext.requestRefundOrder_SuperMarket(this,
					mSuperMarketOrdersInfo.getBillCode(), billinfo, refundRecordLogInfos);
			}
			
			result = true;
		}
	   return result;
   }
   
	// 初始化用户信息
	private void initUserData() {
		// The member name is shown only when the member ID is nonzero; otherwise the not_member
		// string is shown.
		if (mSuperMarketOrdersInfo == null)
			return;
		boolean hasmember = false;
		if(mSuperMarketOrdersInfo.getMemberID() != 0){
			mTVMember.setText(mSuperMarketOrdersInfo.getMemberName());
			hasmember = true;
		}
		if(!hasmember)
			mTVMember.setText(this.getResources().getString(R.string.not_member));
		
		mTVTime.setText(mSuperMarketOrdersInfo.getDateTime());
		mTVMarketreceiptid.setText(mSuperMarketOrdersInfo.getMarketReceiptID());
		
		// Float.toString prints the raw value, e.g. 12.5 becomes "12.5", without the two-decimal
		// format used in the rows.
		mTVTotalPrice.setText(Float.toString(mSuperMarketOrdersInfo.getActualPrice()));

		setAdapterInfo();

	}
	
	/**
	 * Rebuilds the list rows from the record log and sums the bought counts (not net of returns)
	 * into the total count view. Product details missing from a record are fetched from the
	 * context by product ID and cached on that record. Any exception thrown here is caught and
	 * ignored.
	 */
	private void setAdapterInfo(){
		try{
			if (mSuperMarketOrdersInfo == null)
				return;
			List<SuperMarketRecordLogInfo> recordlog = mSuperMarketOrdersInfo.getRecordLog();
			
			if(recordlog == null){
				mListView.setVisibility(View.GONE);
			}
			else{
				int totalcount = 0;
				for(int i = 0; i < recordlog.size(); i++){
					SuperMarketRecordLogInfo orderinfo = recordlog.get(i);
					if(orderinfo != null)
						totalcount += orderinfo.getBuyNum();
				}
				mTVTotalCount.setText(Integer.toString(totalcount));
				
				// Clearing in place keeps the same list object the adapter was created with in
				// initData, so notifyDataSetChanged picks up the new rows.
				if(mAdapterInfo == null)
					mAdapterInfo = new ArrayList<HashMap<String,String>>();
				else
					mAdapterInfo.clear();	
				for(int i = 0; i < recordlog.size(); i++){
					SuperMarketRecordLogInfo orderinfo = recordlog.get(i);
					if(orderinfo != null){
						HashMap<String, String> item = new HashMap<String, String>();		
						if(recordlog.get(i).getProductInfo() == null){
							List<FindProductInfo> ProdcutInfo = mSNSAssistantContext.getProductDetailbyId(recordlog.get(i).getProductID());
							if( ProdcutInfo != null && ProdcutInfo.size() > 0){
								recordlog.get(i).setProductInfo(ProdcutInfo.get(0));
								item.put("ItemName", ProdcutInfo.get(0).getProductCNName());
								item.put("ItemUrl", ProdcutInfo.get(0).getPicUrl());
							}
						}
						else{
							item.put("ItemName", recordlog.get(i).getProductInfo().getProductCNName());
							item.put("ItemUrl", recordlog.get(i).getProductInfo().getPicUrl());
						}
						
						item.put("ItemId", Integer.toString(recordlog.get(i).getProductID()));
						// The price is shown with two decimals plus the yuan string, e.g. 19.9
						// becomes "19.90" followed by that suffix.
						item.put("ItemPrice",String.format("%.2f",recordlog.get(i).getActualPrice()) + this.getResources().getString(R.string.yuan));
						item.put("ItemCount", String.valueOf(recordlog.get(i).getBuyNum()));
						item.put("ItemRefundCount", String.valueOf(recordlog.get(i).getReturnNum()));
						item.put("ItemState", String.valueOf(mSuperMarketOrdersInfo.getStatus()));
						mAdapterInfo.add(item);
					}
				}
				
				// With no rows, the adapter is not notified and the list height is not
				// recalculated.
				if (mAdapter != null && mAdapterInfo.size() > 0) {
					mAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mListView, mAdapter);
				}
				
			}
		} catch(Exception e){
			
		}
	}

	/**
	 * Thumbnail size is the screen width divided by the column count, with at least 2 columns
	 * (always 2 below API 11) and at least 20 px, e.g. 720 / 3 = 240.
	 */
	public int calcThumbnailSize(int col) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int columns_per_screen = col;
		if (Build.VERSION.SDK_INT < 11) {
			columns_per_screen = 0;
		}
		if (columns_per_screen < 2)
			columns_per_screen = 2;

		int gap_width = metrics.widthPixels; // 获取当前屏幕的宽度
		int thumbnail_size = gap_width / columns_per_screen;
		if (thumbnail_size < 20) {
			thumbnail_size = 20;
		}
		return thumbnail_size;
	}

	// 网络请求返回
	@Override
	public void onRequest(int errType, int requestCode, int caller, Object result) {
		// Clearing the ID first lets a new request be sent as soon as any reply comes in; the work
		// is then posted to myHandler so that views are only touched inside handleMessage.
		mRequestId = 0;
		if (myHandler != null) {
			Message msg = new Message();
			msg.arg1 = errType;
			msg.obj = result;
			msg.what = requestCode;
			myHandler.sendMessage(msg);
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int errType = msg.arg1;
			
			switch (msg.what) {
			// Only request code 804 with errType 200 changes any state; any other errType shows a
			// toast, and -1301 gets its own message.
			case 804:
				if (errType == 200) {
					// A negative selection means the whole order: the status is set to -5, which
					// the rows pick up as ItemState, and the button is swapped for the returned
					// label.
					if(mSelectedIndex < 0){ //整体退货
						isRefund = true;
						mSuperMarketOrdersInfo.setStatus(-5);
						if(mTVRefund != null)
							mTVRefund.setVisibility(View.VISIBLE);
						if(mBtnRefund != null)
							mBtnRefund.setVisibility(View.GONE);
						setAdapterInfo();
						
					} else if(mSelectedIndex < mSuperMarketOrdersInfo.getRecordLog().size()){ //单个退货
						SuperMarketRecordLogInfo orderinfo = mSuperMarketOrdersInfo.getRecordLog().get(mSelectedIndex);
						if(orderinfo != null){
							int refundcount = orderinfo.getReturnNum();
							// The returned count is updated locally without fetching the order
							// again, e.g. 2 already returned plus 1 confirmed gives 3.
							int totalrefund = refundcount + mRefundnum;
							mSuperMarketOrdersInfo.getRecordLog().get(mSelectedIndex).setReturnNum(totalrefund);
						}
						setAdapterInfo();
					}
				}  else {
					if(errType == -1301) {
						T.makeText(
								RefundActivity.this
										.getString(R.string.error_hascancelorders),
								R.drawable.icon_shibai).show();
					} else {
						T.makeText(
								RefundActivity.this
										.getString(R.string.refundfailed),
								R.drawable.icon_shibai).show();
					}
				}
				// The progress dialog is closed for every reply, whether it succeeded or failed.
				stopProgressDialog();
				break;		
			default:
				stopProgressDialog();
				break;
			}
		}
	};

	/**
	 * The dialog is created on first use and reused until stopProgressDialog dismisses it and sets
	 * it to null.
	 */
	public void startProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(RefundActivity.this);
				progressDialog
						.setMessage(getString(R.string.refunding));
			}
			progressDialog.show();
		} catch(Exception e){
        	if(e != null)
				Log.d("dialogerr", String.valueOf(e.getMessage()));
        }
	}

	public void stopProgressDialog() {
		try{
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch(Exception e){
        	if(e != null)
				Log.d("dialogerr", String.valueOf(e.getMessage()));
        }
	}

	// 动态设置一个listview的高度
	public void setListViewHeightBasedOnChildren(ListView listView,
			SimpleAdapter listAdapter) {
		// A null view or adapter leaves the layout unchanged.
		if (listView == null || listAdapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 每一项按固定的80dp高度计算
			int height = CommonUtils.Dp2Px(this, 80);

			totalHeight += height;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Each row is counted at a fixed 80dp, converted by CommonUtils.Dp2Px, and one divider is
		// added between each pair of rows, e.g. 3 rows at 240 px with 2 px dividers give 720 + 4 =
		// 724.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Returns true only when the record log exists and every non-null row has a bought count equal
	 * to its returned count; an empty log gives true and a null log gives false.
	 */
	private boolean IsRefund(){
		boolean result = false;
		if(mSuperMarketOrdersInfo != null){
			List<SuperMarketRecordLogInfo> OrderRecordLog = mSuperMarketOrdersInfo.getRecordLog();
	        if(OrderRecordLog != null){
	        	for(int i = 0; i < OrderRecordLog.size(); i++){
	        		SuperMarketRecordLogInfo marketrecordlog = OrderRecordLog.get(i);
    				if(marketrecordlog != null){
    					if(marketrecordlog.getBuyNum() != marketrecordlog.getReturnNum())
    						return result;
    				}
	        	}
	        	result = true;
	        }
		}
		
		return result;
	}

}
