/*
 * Lists the sale orders of a day, keeps a running count and price total of orders with status 10,
 * and lets the user confirm, cancel or revert a single order. initData shows any cached list for
 * today, then asks the shared SNSAssistantContext for the first page; pull-to-refresh, paging and
 * the date picker send the same kind of request. Every reply arrives through onRequest, which
 * posts it to myHandler, so the list, totals and cache are updated on the looper of the thread
 * that built the activity. Row actions record the clicked row in fLayout, with its position as the
 * tag, for the reply branch to act on, and a progress dialog spans each request.
 */
package com.arcsoft.baassistant.application.salescatalogue;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.SaleOrderInfo;
import com.engine.data.SaleRecordLogInfo;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindOrderListRes;
import com.engine.res.SalesOrderConfirmRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesCatalogueActivity extends BaseActivity implements
		View.OnClickListener, OnRequestListener, PullToRefreshBase.OnRefreshListener {
	private static final String TAG = SalesCatalogueActivity.class
			.getSimpleName();
	private SalesCatalogueAdapter mAdapter;
	private PullToRefreshListView mListView;

	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Width in pixels of each thumbnail, from calcThumbnailSize, handed to the adapter.
	 */
	private int mThumbnailSize;

	private TextView mSaleAccount;
	private TextView mSalePrice;
	private TextView mNo_catalogue;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.catalogue_list;
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.class_list);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setFastScrollEnabled(true);
		mSaleAccount = (TextView) findViewById(R.id.catalogue_saleaccount);
		mSalePrice = (TextView) findViewById(R.id.catalogue_saleprice);
		mNo_catalogue = (TextView) findViewById(R.id.no_catalogue);
	}

	@Override
	protected void initData() {
		mSNSAssistantContext = ((AssistantApplication) getApplication()).getAssistantContext();

		Calendar cal = Calendar.getInstance(); 
		// Unpadded form sent to the server, so a single-digit month or day stays one digit, unlike
		// CacheKey.
		String Date = String.valueOf(cal.get(Calendar.YEAR))+"-"+String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+String.valueOf(cal.get(Calendar.DATE));
		// The cache is keyed by the zero-padded yyyy-MM-dd form of the day.
		String CacheKey = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		try {
			if (mListView != null) {
				// column_count already holds 3 here, as field initializers run when the activity
				// is constructed.
				mThumbnailSize = calcThumbnailSize(column_count);
				mAdapter = new SalesCatalogueAdapter(
						SalesCatalogueActivity.this, mSNSAssistantContext,
						mThumbnailSize);
				mAdapter.setParentActivity(this);
				mListView.getRefreshableView().setAdapter(mAdapter);
			
				// A non-empty cached list is shown at once and sets IsCache, so an empty first
				// reply later keeps it on screen instead of the empty view. setVisibility(8) and
				// (0) are View.GONE and View.VISIBLE.
				if(mSNSAssistantContext.getSaleOrderList(CacheKey)!= null && mSNSAssistantContext.getSaleOrderList(CacheKey).size()>0){
					mNo_catalogue.setVisibility(8);
					mListView.setVisibility(0);
					List<SaleOrderInfo> OrderList = mSNSAssistantContext.getSaleOrderList(CacheKey);
					mAdapter.setAndUpdateDataSource(OrderList);
					this.IsCache = true;
			}
		}
	}catch (Exception e) {

		}
		// Sent whether or not the cache was shown or the setup above threw; its reply replaces
		// what is shown.
		mSNSAssistantContext.requestOrderList(this,mPageSize,mPageIndex,Date);
		this.startProgressDialog();
		}
	
	public void search_Click(){
		// The picked day is requested inside the callback; getOrdersFromServer, used by refresh
		// and paging, keeps asking for the current day.
		AYDatePick datePick = new AYDatePick(this);
		datePick.setOnSetListener(new AYDatePick.OnDateSetListener() {
			@Override
			public void onDateSet(String fomateddate, int year, int monthOfYear, int dayOfMonth) {
				// Built the same unpadded way as in initData. A new day starts as the first load does:
				// at its first page, with no shown list kept over an empty reply.
				mPageIndex = 1;
				IsCache = false;
				String Date = String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth);
				mSNSAssistantContext.requestOrderList(SalesCatalogueActivity.this,mPageSize,mPageIndex,Date);
				startProgressDialog();
			}
		});

		datePick.create().show();
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		search_Click();
	}
	
	@Override
	protected void initListener() {

	}

	/**
	 * Page the next list reply belongs to: 1 makes the reply replace the list and restart the
	 * totals, any other value appends rows.
	 */
	public int mPageIndex = 1;
	private int mPageSize = 5;
	/**
	 * Set when getOrdersFromServer sends a request and cleared once a non-empty list reply reaches
	 * the adapter.
	 */
	public boolean mIsRequestingMore = false;
	private int column_count = 3;
	/**
	 * True once a list has been shown from cache or a reply; while true, an empty reply leaves the
	 * shown list and totals as they are.
	 */
	private boolean IsCache = false;
	public CustomProgressDialog progressDialog = null;
	
	/**
	 * Asks for the current day at the given page, mPageSize rows per page; unlike the other
	 * request paths it opens no progress dialog.
	 */
	public void getOrdersFromServer(int pagenum) {
		Calendar cal = Calendar.getInstance(); 
		String Date = String.valueOf(cal.get(Calendar.YEAR))+"-"+String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+String.valueOf(cal.get(Calendar.DATE));
		mSNSAssistantContext.requestOrderList(this,mPageSize,pagenum,Date);
		mIsRequestingMore = true;
	}

	/**
	 * Row whose action awaits its reply; its tag holds the row's position in mAdapter.mItemInfos.
	 * A newer click replaces it, so each reply acts on the row clicked last.
	 */
	public FrameLayout fLayout = null;
	/**
	 * Running price sum and count of status-10 orders shown in the header; the list, confirm and
	 * revert replies keep them in step.
	 */
	public double totlePrice = 0;
	public int totleAccount  = 0;
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try{
		// Each action button carries its row position as an Integer tag; a missing or non-Integer
		// tag throws and is caught below, so nothing is sent.
		int pos = (Integer) v.getTag();
		SaleOrderInfo myInfo = mAdapter.mItemInfos.get(pos);
		switch(v.getId())
		{
		case R.id.log_ok://confirm
			// With a negative id no request goes out, so the row is not remembered and no
			// dialog opens.
			if(myInfo.getSaleBillJsonID()>=0)
				mSNSAssistantContext.requestSalesOrderConfirm(this, myInfo.getSaleBillJsonID());
			else
				return;
			// The confirm and cancel buttons sit in a LinearLayout inside the row's FrameLayout,
			// so the grandparent is the row kept for the reply.
			LinearLayout ll = (LinearLayout) v.getParent();
			fLayout = (FrameLayout) ll.getParent();
			fLayout.setTag(pos);
			break;
		case R.id.log_cancel://cancel
			if(myInfo.getSaleBillJsonID()>=0)
				mSNSAssistantContext.requestCancelSalesOrder(this, myInfo.getSaleBillJsonID());
			else
				return;
			
			LinearLayout l = (LinearLayout) v.getParent();
			fLayout = (FrameLayout) l.getParent();
			fLayout.setTag(pos);
			break;
		case R.id.log_revert://revert
			// Status 118 is set by the revert reply below. No request goes out, so no progress
			// dialog is opened either.
			if(myInfo.getStatus()== 118)
				return;
		
			if(myInfo.getSaleBillJsonID()>=0 && myInfo.getBillCode()!=null && !myInfo.getBillCode().equals(""))
				mSNSAssistantContext.requestRevokeSalesOrder(this, myInfo.getSaleBillJsonID(),myInfo.getBillCode(),"Unlike");
			else
				return;
			// The revert button's direct parent is the row's FrameLayout.
			FrameLayout frm = (FrameLayout)v.getParent();
			fLayout = (FrameLayout)frm;
			fLayout.setTag(pos);
			break;
		default:
				break;
		}
			
	
		// Reached only after a request was sent; the matching reply branch closes the dialog
		// through stopProgressDialog.
		this.startProgressDialog();
	  }
		catch (Exception e) {
			if (e != null) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Back to the first page, so the reply replaces the list and restarts the totals.
		mPageIndex = 1;
		getOrdersFromServer(mPageIndex);
		mListView.onRefreshComplete();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {

				// On a result of 200, shows the reverting text on an unclickable button, stores
				// status 118 in the order and the cache, and takes its price and one count off the
				// totals. Example: totals 3 and 90.00 with a 25.00 order become 2 and 65.00.
				case 407:
					int result_revert = msg.arg1;
					if(result_revert == 200){
						TextView textview = (TextView)fLayout.findViewById(R.id.log_revert);
		            	if (textview != null) {
		            		textview.setVisibility(View.VISIBLE);
		            		textview.setText(mContext.getString(R.string.reverting_order));
		            		textview.setClickable(false);
		            		int index_position =  (Integer) fLayout.getTag();
		            		SaleOrderInfo myInfo = mAdapter.mItemInfos.get(index_position);
		            		myInfo.setStatus(118);
		            		mSNSAssistantContext.updateSaleOrder(myInfo);
		            		totlePrice = totlePrice - myInfo.getDetail().getSaleBill().getActualPrice();
		                    totleAccount = totleAccount - 1;
		                    mSaleAccount.setText(String.valueOf(totleAccount));
		                    mSalePrice.setText(String.format("%.2f", totlePrice));
		                    break;
		            	}
		            	return;
					}
					break;
                // On 200 the order is dropped from the cache and from the adapter; rows after it
                // move up one position.
                case 406:
                	int cancelresult = msg.arg1;
                	if(cancelresult == 200){
                		int pos = (Integer) fLayout.getTag();
                		SaleOrderInfo ii = mAdapter.mItemInfos.get(pos);
                		mSNSAssistantContext.deleteSaleOrder(ii.getSaleBillJsonID());
                		mAdapter.mItemInfos.remove(pos);
                		mAdapter.notifyDataSetChanged();
                	}
                	break;
                // On 200 with a reply body, hides the confirm and cancel block, shows the revert
                // button, stores status 10 and the reply's bill code, which the revert action
                // needs, and adds the order to the totals.
                case 306:
                	int confirmresult = msg.arg1;
                	if(confirmresult == 200){
                		SalesOrderConfirmRes ConfirmRes = (SalesOrderConfirmRes) msg.obj;
                		if (ConfirmRes != null) {
                			LinearLayout linearlayout = (LinearLayout)fLayout.findViewById(R.id.log_newlog);
                			if (linearlayout != null) {
                				linearlayout.setVisibility(View.GONE);
                				TextView textview = (TextView)fLayout.findViewById(R.id.log_revert);
                				if (textview != null) {
                					textview.setVisibility(View.VISIBLE);
                					textview.setText(mContext.getString(R.string.revert_order));
                					int index_position =  (Integer) fLayout.getTag();
                					SaleOrderInfo myInfo = mAdapter.mItemInfos.get(index_position);
                					myInfo.setStatus(10);
                					myInfo.setBillCode(ConfirmRes.getBillCode());
                					mSNSAssistantContext.updateSaleOrder(myInfo);
                					totlePrice = totlePrice + myInfo.getDetail().getSaleBill().getActualPrice();
                					totleAccount = totleAccount + 1;
                					mSaleAccount.setText(String.valueOf(totleAccount));
                					mSalePrice.setText(String.format("%.2f", totlePrice));
                					break;
                				}
                			}
                			return;
                		}
                	}
                	break;
					
				// List reply: fills in each order's names and product data, totals its status-10
				// orders, caches the page and shows it.
				case 408:
		              int result = msg.arg1;
		              if( result == 200 )
		              {
		                FindOrderListRes res = (FindOrderListRes) msg.obj;
		                if (res != null) {
		                  List<SaleOrderInfo> OrderList = res.getOrders();
		                  if(OrderList!=null && OrderList.size()>0){
		                	// a first page replaces the shown list, so its totals start over
		                	if (mPageIndex == 1) {
		                		totlePrice = 0;
		                		totleAccount = 0;
		                	}
		                	// Example: a first page with status-10 orders at 12.50 and 30.00 plus
		                	// one of another status gives count 2 and price 42.50; a later page
		                	// adds onto those totals.
		                	for(int i =0;i<OrderList.size();i++){
		                		SaleOrderInfo myInfo = OrderList.get(i);
		                		// A non-empty customer name from the context replaces the bill's
		                		// member name.
		                		FindConsumersDetailRes customer = mSNSAssistantContext.getConsumersDetail(myInfo.getDetail().getSaleBill().getMemberID());
		                		if(customer.getName()!= null && !"".equals(customer.getName())){
		                			myInfo.getDetail().getSaleBill().setMemberName(customer.getName());
		                		}
		                		for(int k =0;k<myInfo.getDetail().getSaleRecordLog().size();k++){
		                			SaleRecordLogInfo mylog = (SaleRecordLogInfo) myInfo.getDetail().getSaleRecordLog().get(k);
		                			// The first product match supplies each log line's data. Its
		                			// non-empty URL and name, and a price above 0, overwrite the
		                			// log's values. With no match the log keeps its own values.
		                			List<?> found = mSNSAssistantContext.getProductDetailbyId(mylog.getProductID());
		                			FindProductInfo info = found.size() > 0 ? (FindProductInfo) found.get(0) : null;
		                			if(info!=null && info.getPicUrl()!=null && !info.getPicUrl().equals(""))
		                				mylog.setthumbnailUrl(info.getPicUrl());
		                			if(info!=null && info.getProductCNName() !=null && !info.getProductCNName().equals(""))
		                				mylog.setProductCNName(info.getProductCNName());
		                			if(info!=null && info.getPrice()>0f)
		                				mylog.setActualPrice(info.getPrice());//get price according price field
		                			// The file name is built from the product id and the URL's
		                			// last path segment; for a URL ending in /img/p1.jpg that
		                			// segment is p1.jpg.
		                			if(mylog.getthumbnailUrl()!=null && mylog.getthumbnailUrl().length()>0){
		                				int pos=(mylog.getthumbnailUrl()).lastIndexOf("/");
		                				String filename=Common.getThumbnailFilename(mylog.getProductID(),  (mylog.getthumbnailUrl()).substring(pos + 1, (mylog.getthumbnailUrl()).length()));
		                				mylog.setfilename(filename);
		                			}
		                		}
		                		if(myInfo.getStatus()==10){
		                		totlePrice = totlePrice + myInfo.getDetail().getSaleBill().getActualPrice();
		                		totleAccount = totleAccount+1;
		                		}
		                	}
		                    
		                    mSaleAccount.setText(String.valueOf(totleAccount));
		                    mSalePrice.setText(String.format("%.2f", totlePrice));
		                    
		                 	if(mAdapter!=null){
		                 		// The page is cached under the padded yyyy-MM-dd form of the first
		                 		// order's AddTime, the key form initData reads; if that time does
		                 		// not parse, the current day is used.
		                 		String pattern = "yyyy-MM-dd";
		                 		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		                 		Date date = new Date();
		                 		try{
		                 			date = sdf.parse(OrderList.get(0).getAddTime());
		                 		}catch(Exception exc){}
		                 		Calendar cal = Calendar.getInstance(); 
		                 		cal.setTime(date);
		                 		sdf = new SimpleDateFormat("yyyy-MM-dd");
		                 		String Date = sdf.format(cal.getTime());
		                 		mSNSAssistantContext.updateSaleOrderList(OrderList,Date);
		                 		IsCache = true;
		                		if (mPageIndex == 1) {
		                			mAdapter.setAndUpdateDataSource(OrderList);
		                		}
		                		else {
		                			mAdapter.addList(OrderList);
		                		}
		                      	mIsRequestingMore =false; 
		                 		}
		                    mNo_catalogue.setVisibility(8);
		                    mListView.setVisibility(0);
		                 	}
		                  else {
		                	  // Empty reply with nothing shown yet: the empty-state text replaces
		                	  // the list and the totals read 0 and 0.00.
		                	  if(IsCache == false){
		                    mNo_catalogue.setVisibility(0);
		              		mListView.setVisibility(8);
		              		totlePrice = 0;
		              		totleAccount = 0;
		              		mSaleAccount.setText(String.valueOf(totleAccount));
		              		mSalePrice.setText(String.format("%.2f", totlePrice));
		                	  }
		                  }
		                	
		                }
		              }
		              break;
				default:
					break;
			}

			// An exception thrown above skips this, so the catch below closes the dialog.
			stopProgressDialog();
			}catch (Exception e) {
				Log.e(TAG, "reply handling error", e);
				stopProgressDialog();
			}
		}
	};

	/**
	 * arg0 is the result code tested against 200 and requestCode picks the handler branch;
	 * checkExpired sees the reply object before it is posted.
	 */
	@Override
	public void onRequest(int arg0, int requestCode, int arg2, Object obj) {
		checkExpired(obj);
		if (myHandler != null) {
			Message newMessage = new Message();
			newMessage.arg1 = arg0;
			newMessage.what = requestCode;
			newMessage.obj = obj;
			myHandler.sendMessage(newMessage);

		}
	}
	
	/**
	 * Sums the actual price of every order in c whatever its status; null or empty gives 0.
	 * Example: prices 10.00 and 5.50 give 15.5.
	 */
	public double check4totleprice(List<SaleOrderInfo> c) {

		double calcu = 0;
		if (c != null && c.size() > 0) {
			
	            	for (int i = 0; i < c.size(); i++) {
	            		SaleOrderInfo myInfo = (SaleOrderInfo) c.get(i);
	            		calcu = calcu + myInfo.getDetail().getSaleBill().getActualPrice();
	        		}
		}
	            	return calcu;
	}
	
    /**
     * Reuses the open dialog if there is one, so repeated calls show a single dialog; exceptions
     * while showing are logged and dropped.
     */
    public void startProgressDialog(){
        try {
            if (progressDialog == null){
                progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage(this.getString(R.string.now_requir_server));
            }
            progressDialog.show();
        } catch (Exception e) {
        	if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
        }	
    }   

    /**
     * Clearing the field makes the next startProgressDialog build a fresh dialog; with none open
     * this does nothing.
     */
    public void stopProgressDialog(){
        try {
            if (progressDialog != null ){
                progressDialog.setMessage(this.getString(R.string.requir_server_complete));
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        	if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
        }
       
    }
	
	/**
	 * Splits the screen width across the columns, using at least 2 columns and returning at least
	 * 20 pixels. Example: 1080 pixels and 3 columns give 360; below API 11 the count is forced to
	 * 2, giving 540.
	 */
	public int calcThumbnailSize(int columnsNum) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (Build.VERSION.SDK_INT < 11) {
			columnsNum = 0;
		}
		int size = dm.widthPixels;
		if (columnsNum < 2) {
			columnsNum = 2;
		}

		int length = (size / columnsNum);

		if (length < 20)
			length = 20;
		return length;
	}

	/**
	 * Opens MainActivity with IsFromMode set to true.
	 */
	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(SalesCatalogueActivity.this,
				MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

}
