/*
 * Shows a paged list of stock orders from the last six months and sends each row's button to a
 * cancel or a receive screen. initData works out the start time and starts a refresh. Refresh,
 * load-more and returning screens all call requestNet, whose answer comes back through onRequest
 * as type 1002. mPage holds the next page to fetch: it is reset to 1 to reload and raised after
 * each successful response, while mMaxPage comes from the reported total. For each row
 * startGetView must run before endGetView, because it sets showBtn, which endGetView reads.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.BaseInstockActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.engine.OnRequestListener;
import com.engine.data.StockOrder;
import com.engine.res.StockOrderListRes;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;

public class StockOrderListActivity extends BaseInstockActivity<StockOrder> implements OnRequestListener
{	
	Boolean mIsThisMonth = true;
	/**
	 * Next page to request, starting at 1.
	 */
	private int mPage = 1;
	/**
	 * Page count from the last response; 0 until the first response arrives, so load-more does
	 * nothing before that.
	 */
	int mMaxPage = 0;
	
	/**
	 * Lower bound of the query, in the form yyyy-MM-dd 00:00:00.
	 */
	String mStartTime;
	enum BTN_TYPE
	{
		CANCEL,
		INSTORE,
		NONE
	}
	/**
	 * Per-row state passed from startGetView to endGetView.
	 */
	BTN_TYPE showBtn;

	
	@Override
	protected int getResouceId()
	{
		return R.layout.stockorder_list;
	}

	@Override
	protected void onTopRefresh()
	{
 		mPage = 1;
 		requestNet(mPage,mStartTime);
	}
	@Override
	public void onRequestError(int requesetCode) {
		mListView.onRefreshComplete();
		super.onRequestError(requesetCode);
	}
	@Override
	protected void onGetMore()
	{
		// With a page size of 10 and a total of 25, mMaxPage is 3, so pages 1 to 3 are fetched and
		// the request stops once mPage reaches 4.
		if(mPage <= mMaxPage)
		{
			mListView.setLoadingMore();
			requestNet(mPage,mStartTime);
		}
	}

	@Override
	protected void initView()
	{
		super.initView();
		EmptyFactory.getInstance(this).setListEmptyView(mListView, 
				R.drawable.img_nolist, R.string.no_stock_order_record);
	}
	
	@Override
	protected void initData()
	{
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the year as needed, so March becomes September of the previous year;
		// a day past the end of the shorter month is clamped.
		c.add(Calendar.MONTH, -6);
		// MONTH is zero-based, so September (8) becomes 9 and is padded to 09 below.
		Integer m = c.get(Calendar.MONTH) + 1;
		Integer d = c.get(Calendar.DATE);
		String month,day;
		if(m < 10){
			month = "0" + m.toString();
		}else{
			month = m.toString();
		}
		
		if(d < 10){
			day = "0" + d.toString();
		}else{
			day = d.toString();
		}
		mStartTime = c.get(Calendar.YEAR)+"-"+month+"-"+day +" 00:00:00";
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setRefreshing();
		
		super.initData();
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
	protected void onTitleRightBtnClick(View v)
	{
		
			FlurryAgent.logEvent("OrderingApplication_V4.0");
			Intent i =  new Intent(this,OrderInStorateActivity.class);
			StockOrderListActivity.this.startActivityForResult(i, Constant.Home.REQ_ORDER_REQUSET);

	}
	
	/**
	 * The request is asynchronous; because this activity is passed as the listener, the result
	 * arrives in onRequest.
	 */
	private void requestNet(int page,String time)
	{
		mSNSAssistantContext.stockOrderList(this, page, Constant.Home.STOCK_PAGE_SIZE, time);
	}
	@Override
	public void onRequest(int result, int type, int requsetId, Object response)
	{
		try
		{
			// A non-200 result or a null response only stops the loading indicators.
			if(result == 200 && response != null)
			{
				switch (type)
				{
					case 1002:{
						StockOrderListRes res = (StockOrderListRes) response;
						if(res.getCode() == 200)
						{
							// Ceiling of total over the page size; a total of 0 gives 0 pages.
							mMaxPage = res.getTotalCount() % Constant.Home.STOCK_PAGE_SIZE == 0 ?
									res.getTotalCount() / Constant.Home.STOCK_PAGE_SIZE : (res.getTotalCount() / Constant.Home.STOCK_PAGE_SIZE )+ 1;
									
							// Page 1 means a reload, so the old rows are dropped; setting mData to
							// null lets the new response list become mData directly.
							if(mPage == 1 && mData != null)
							{
								mData.clear();
								mData = null;
							}
							// Raised even when the page comes back empty.
							mPage++;
							if(res.getBills() != null && res.getBills().size() > 0)
							{
								// The first page takes over the response list itself, and later
								// pages are appended to it.
								if(mData == null)mData = res.getBills();
								else mData.addAll(res.getBills());
								mAdapter.setData(mData);
								mAdapter.notifyDataSetChanged();
								
								// The loading indicators are hidden 100 ms later through a Handler
								// on the current thread's looper.
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										hideLoading();
										mListView.onRefreshComplete();
									}
								}, 100);
								
							}else{
								mAdapter.notifyDataSetChanged();
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										hideLoading();
										mListView.onRefreshComplete();
									}
								}, 100);
							}
						}else{
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									hideLoading();
									mListView.onRefreshComplete();
								}
							}, 100);
						}
						break;
					}
				}
			}else{
				
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoading();
						mListView.onRefreshComplete();
					}
				}, 100);
			}
		} catch (ExpiredException e)
		{
			e.staffExpired(this);
		}
	}
	
	@Override
	public void onProductReceiveCommit(final StockOrder data)
	{
		FlurryAgent.logEvent("OrderReceiveSubmit_0_V4.0");
		// The order reaches the commit screen through the application data store under
		// "Out_order", not through the intent.
		mApp.putData("Out_order", data);
		Intent i = new Intent(this,OrderCommitActivity.class);
		StockOrderListActivity.this.startActivityForResult(i, Constant.Home.REQ_COMMIT);
	}
	
	@Override
	public void onProductCancelCommit(View v,final StockOrder data)
	{
		FlurryAgent.logEvent("OrderCancel_0_V4.0");
		Intent i = new Intent(this,CancelOrderRemarkActivity.class);
		i.putExtra("orderid",data.getID());
		StockOrderListActivity.this.startActivityForResult(i, Constant.Home.REQ_CANCEL_ORDER);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A return from the commit screen reloads whatever the result code; a cancel reloads only
		// on RES_CANCEL_ORDER_OK; a return from the order screen always reloads with the refresh
		// indicator shown.
		if(requestCode == Constant.Home.REQ_COMMIT)
		{
			mPage = 1;
			requestNet(mPage,mStartTime);
		}else if(requestCode == Constant.Home.REQ_CANCEL_ORDER){
			if(resultCode == Constant.Home.RES_CANCEL_ORDER_OK)
			{
				mListView.setRefreshing();
				mPage = 1;
				requestNet(mPage,mStartTime);
			}
		}else if(requestCode == Constant.Home.REQ_ORDER_REQUSET){//refresh list,
			mListView.setRefreshing();
			mPage = 1;
			requestNet(mPage,mStartTime);
		}
	}
	@Override
	public void startGetView(StockOrder data)
	{
		showBtn = BTN_TYPE.NONE;
		// Checks run in order: status 0 shows cancel even if stock-out entries exist, -5 shows
		// nothing, and any other status shows receive only when there is at least one stock-out
		// entry.
		if(data.getStatus() == 0)
		{
			showBtn = BTN_TYPE.CANCEL;
		}else if(data.getStatus() == -5){
			showBtn = BTN_TYPE.NONE;
		}else if(data.getStockOut().size() > 0)
		{
			showBtn = BTN_TYPE.INSTORE;
		}
	}
	
	@Override
	public void endGetView(Button commit, final StockOrder data,int t)
	{
		// The count t is shown in parentheses, and the CANCEL branch replaces the label with the
		// cancel text.
		commit.setText(getString(R.string.order_commit)+"("+t+")");
		if(showBtn == BTN_TYPE.INSTORE)
		{
			commit.setEnabled(true);
			commit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onProductReceiveCommit(data);
				}
			});
		}else if(showBtn == BTN_TYPE.NONE){
			commit.setEnabled(false);
		}else if(showBtn == BTN_TYPE.CANCEL){
			commit.setEnabled(true);
			commit.setText(getString(R.string.cancel_order)+"("+t+")");
			commit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onProductCancelCommit(v,data);
				}
			});
		}
		
	}
	@Override
	public void endFinishButtionView(Button btn, StockOrder data) 
	{
		
	}
	@Override
	protected void startRequestNet()
	{
		// Uses the current mPage, so it fetches whichever page is next.
		requestNet(mPage,mStartTime);
	}
	@Override
	protected void onGetFristItem(StockOrder item) 
	{
		// Caches the bill code of the first item under "stock_list_new".
		mApp.putString2Cache("stock_list_new", 
				item.getBillCode());
	}
}
