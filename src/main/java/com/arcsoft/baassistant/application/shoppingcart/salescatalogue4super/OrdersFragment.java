/*
 * Shows a supermarket's orders in a pull-to-refresh list with two tabs: every order, and a
 * filtered set narrowed by a receipt code typed into the search box or a day picked in a dialog.
 * Each tab keeps its own order entities, row maps, adapter and page counter, and switching tabs
 * swaps which adapter the list shows. Requests go out through SNSAssistantContext with this
 * fragment as listener, and onRequest forwards each result to myHandler. myHandler builds rows
 * through setAdapterInfo, or removes a row after a submit or cancel succeeds. mRequestId stays
 * non-zero while an order list request (code 806) is outstanding, and refresh, search and date
 * filtering only start a new one when it is back at 0.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRecordLogInfo;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.SuperMarketOrderListRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 超市全部订单列表
 */
public class OrdersFragment extends BaseOrdersFragment implements View.OnClickListener,OnRequestListener,PullToRefreshBase.OnRefreshListener {
	/**
	 * Request code passed to startActivityForResult for RefundActivity; onActivityResult only acts
	 * on results that carry this code.
	 */
	private final int REQUEST_CODE_REFUND = 14201;	//退单请求码
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private PullToRefreshListView mListView;
	private ProgressBar mProgressBar;
	View mRootView;
	private OrdersFragmentAdapter mAdapter_all;     		//适配器
	private OrdersFragmentAdapter mAdapter_filtrate; 		//适配器
	/**
	 * Row maps read by mAdapter_all, keyed by ItemMember, ItemMobile, ItemDate, ItemPrice,
	 * ItemMarketReceiptID, ItemMemberID and ItemState; removals in myHandler use one index for
	 * both this list and mSuperMarketOrdersInfos_all.
	 */
	private ArrayList<HashMap<String, String>> mAdapterInfo_all = null;  //适配器结构数据
	private ArrayList<HashMap<String, String>> mAdapterInfo_filtrate = null; //过过滤后的适配器结构数据
	private List<SuperMarketOrdersInfo> mSuperMarketOrdersInfos_filtrate = new ArrayList<SuperMarketOrdersInfo>();//过滤后的数据订单实体类
	private List<SuperMarketOrdersInfo> mSuperMarketOrdersInfos_all =	new ArrayList<SuperMarketOrdersInfo>();//所有的订单数据实体类
	public int  mPageSize = 10;		//每页个数
	/**
	 * Each counter holds the next page to ask for: a request sends the current value and then
	 * increments it, so after the first load of a tab the counter is 2.
	 */
	public int mPageIndex_all = 1;					//表示加载的页码
	public int mPageIndex_filtrate = 1;				//表示加载的页码
	private int mColumnsNum = 3;						//几列显示
	/**
	 * Non-zero while a request is outstanding; onRequest sets it back to 0 only for the order list
	 * reply (code 806).
	 */
	private int mRequestId = 0;						//请求ID
	/**
	 * Position of the row whose refund button was tapped; myHandler uses it to drop that row after
	 * a 802 or 803 success, and resets it to -1 on any failure.
	 */
	private int mSelectedIndex = -1;					//选中项
	public boolean mIsAll = true;                         //是否全部
	/**
	 * Snapshot of mIsAll taken when a list request is sent, so the reply is appended to the tab
	 * that asked even if the user has switched tabs since.
	 */
	private boolean mRequestIsAll = true;                 //请求所属的标签
	private TextView mTVFiltrate;
	private TextView mTVAll;
	private ImageView mIVDate;
	private EditText mEditText;
	/**
	 * Filter values sent with filtered-tab requests; both start empty and persist, so a search by
	 * code keeps the last picked day and a picked day keeps the last typed code.
	 */
	private String mDate = "";
	private String mMarketId = "";

	@Override
	protected int getResouceId() {
		return R.layout.orders_fragment;
	}
	
	@Override
	protected void initView(View view) {
		mRootView = view;
		mListView = (PullToRefreshListView) view.findViewById(R.id.orders_fragment_list);
		mListView.getRefreshableView().setDividerHeight(Util.dip2px(
				this.getActivity(), 10));
		// Shows an icon and the no-orders text when the list has no rows.
		EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView,
				R.drawable.icon_jilu, R.string.no_orders);
		mListView.setOnRefreshListener(this);

		mProgressBar = (ProgressBar) view
				.findViewById(R.id.orders_fragment_loading);
		//按日期筛选
		mIVDate = (ImageView)view.findViewById(R.id.ordersfragment_item_dateimage);
		if (mIVDate != null) {
			mIVDate.setOnClickListener(this);
		}
		mTVFiltrate = (TextView)view.findViewById(R.id.orders_fragment_filtrate);
		mTVAll = (TextView)view.findViewById(R.id.orders_fragment_all);
		// The tab whose text is black is the selected one; the all tab starts selected, so the
		// filter tab starts blue.
		mTVFiltrate.setTextColor(getResources().getColor(R.color.blue));
		if (mTVAll != null) {
			mTVAll.setOnClickListener(this);
		}
		if (mTVFiltrate != null) {
			mTVFiltrate.setOnClickListener(this);
		}
		// The spinner stays visible until myHandler receives the first reply of any kind.
		mProgressBar.setVisibility(ProgressBar.VISIBLE);
		
		//搜索订单
		mEditText = (EditText)view.findViewById(R.id.ordersfragment_item_code);
		if (mEditText != null) {
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@SuppressLint("NewApi")
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the search key triggers a lookup; any other action falls through to
					// return true and is consumed.
					if(actionId == EditorInfo.IME_ACTION_SEARCH ){
						mMarketId = v.getText().toString();
						if(!AssistantApplication.isConnect(getActivity())){
							com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
									R.drawable.icon_shibai).show();
							// Returning false when offline leaves the action to the default editor
							// handling.
							return false;
						}
							
						// A search only starts when no request is in flight; otherwise the typed
						// code is still stored in mMarketId but nothing is fetched.
						if(mRequestId == 0){
							// Switches to the filter tab and empties its lists first, so the new
							// results replace earlier filtered pages instead of being appended to
							// them.
							mIsAll = false;
							mTVAll.setTextColor(getResources().getColor(R.color.blue));
							mTVFiltrate.setTextColor(getResources().getColor(R.color.black));
							
							((ListView)mListView.getRefreshableView()).setAdapter(mAdapter_filtrate);
							
							if (mSuperMarketOrdersInfos_filtrate != null) {
								mSuperMarketOrdersInfos_filtrate.clear();
							}
							if (mAdapterInfo_filtrate != null) {
								mAdapterInfo_filtrate.clear();
							}

							// Page 1 is requested and the counter moved to 2, so a later load-more
							// continues with page 2.
							mPageIndex_filtrate = 1;
							mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(OrdersFragment.this,
										mPageSize, mPageIndex_filtrate, "", mMarketId, mDate);
							mRequestIsAll = mIsAll;
							
							mPageIndex_filtrate++;
							
							// Hides the keyboard; any failure here is ignored because the request
							// has already been sent.
							try{
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							mEditText.clearFocus();
						}catch(Exception e){
							
						}
							
						}
					}
					
					return true;
				}
			});
		}

	}

	@Override
	protected void initData() {
		// The application's assistant context performs every request and consumer lookup in this
		// fragment, so it must be set before the requests below.
		mApp = (AssistantApplication) (getActivity().getApplication());
		mSNSAssistantContext = mApp.getAssistantContext();
		mAdapterInfo_all = new ArrayList<HashMap<String, String>>();
		mAdapterInfo_filtrate = new ArrayList<HashMap<String, String>>();
		// Both adapters bind the same keys to the same item views in order: member name, mobile,
		// date, price, receipt code.
		mAdapter_all = new OrdersFragmentAdapter(getActivity(), mAdapterInfo_all,
				R.layout.orders_fragment_item, new String[] {
						"ItemMember", "ItemMobile", "ItemDate", "ItemPrice","ItemMarketReceiptID" },
				new int[] { R.id.ordersfragment_item_username,
						R.id.ordersfragment_item_mobile,
						R.id.ordersfragment_item_date, R.id.ordersfragment_item_price, R.id.ordersfragment_item_code});
		
		mAdapter_filtrate = new OrdersFragmentAdapter(getActivity(), mAdapterInfo_filtrate,
				R.layout.orders_fragment_item, new String[] {
						"ItemMember", "ItemMobile", "ItemDate", "ItemPrice","ItemMarketReceiptID" },
				new int[] { R.id.ordersfragment_item_username,
						R.id.ordersfragment_item_mobile,
						R.id.ordersfragment_item_date, R.id.ordersfragment_item_price, R.id.ordersfragment_item_code});
		
		// calcThumbnailSize(3) gives a third of the screen width, e.g. 360 px on a 1080 px wide
		// screen.
		mAdapter_all.setThumbnailSize(calcThumbnailSize(mColumnsNum));
		mAdapter_all.setSNSAssistantContext(mSNSAssistantContext);
		mAdapter_all.setFragment(this);
		
		mAdapter_filtrate.setThumbnailSize(calcThumbnailSize(mColumnsNum));
		mAdapter_filtrate.setSNSAssistantContext(mSNSAssistantContext);
		mAdapter_filtrate.setFragment(this);
		
		((ListView)mListView.getRefreshableView()).setAdapter(mAdapter_all);
		
		// Offline at startup only shows a toast; the list stays empty until the user refreshes.
		if(!AssistantApplication.isConnect(getActivity())){
			com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
					R.drawable.icon_shibai).show();
		}else{
			mPageIndex_all = 1;
			// First page of all orders with empty code and date filters; its reply is routed to
			// the all tab through mRequestIsAll.
			mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(this,
					mPageSize, mPageIndex_all, "", "", "");
			mRequestIsAll = mIsAll;
			mPageIndex_all++;
		}
	}

	@Override
	public void onRefresh() {
	
		// Pull-to-refresh reloads only the active tab from page 1; while another request is
		// outstanding it does nothing but close the pull header.
		if(mRequestId == 0){
				if(!AssistantApplication.isConnect(getActivity())){
					com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
					if (mListView != null) {
						// Without this the pull header would keep showing offline, since no reply
						// will arrive to close it.
						mListView.onRefreshComplete();
					}
				}else{
					// Clearing the entity and row lists before the request keeps the reply from
					// being appended to pages already shown.
					if(true == mIsAll){
						 
						if (mSuperMarketOrdersInfos_all != null) {
							mSuperMarketOrdersInfos_all.clear();
						}
						if (mAdapterInfo_all != null) {
							mAdapterInfo_all.clear();
						}
						mPageIndex_all = 1;
						mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(this,
								mPageSize, mPageIndex_all, "", "" ,"");
						mRequestIsAll = mIsAll;
						mPageIndex_all++;
					}else{
						if (mSuperMarketOrdersInfos_filtrate != null) {
							mSuperMarketOrdersInfos_filtrate.clear();
						}
						if (mAdapterInfo_filtrate != null) {
							mAdapterInfo_filtrate.clear();
						}
						mPageIndex_filtrate = 1;
						// Refresh in filter mode passes mMarketId and mDate, as load-more does.
						mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(this,
								mPageSize, mPageIndex_filtrate, "", mMarketId ,mDate);
						mRequestIsAll = mIsAll;
						mPageIndex_filtrate++;
					}
				}	
		}else{
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// 806 is the order list reply; clearing mRequestId here is what lets refresh, search and
		// date filtering send again.
		if (requestCode == 806) {
			mRequestId = 0;
		}
		// Results are packed as what=requestCode, arg1=result, obj=response, so all list and view
		// changes happen in handleMessage on the handler's looper thread rather than in this
		// callback.
		if (myHandler != null) {
			Message msg = new Message();
			msg.arg1 = result;
			msg.obj = obj;
			msg.what = requestCode;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {

		try{
		// Any exception in a click, such as a missing tag or an unexpected parent layout, is
		// swallowed by the surrounding catch.
		switch (v.getId()) {
		case R.id.orders_fragment_all:
		{
			mIsAll = true;
			mTVFiltrate.setTextColor(getResources().getColor(R.color.blue));
			mTVAll.setTextColor(getResources().getColor(R.color.black));
			
			((ListView)mListView.getRefreshableView()).setAdapter(mAdapter_all);
			
			// Rebinds only when the tab already has rows; an empty tab just shows the list's empty
			// view.
			if (null != mAdapter_all && true == mIsAll && mAdapterInfo_all.size() > 0) {
				
				mAdapter_all.setAdapterInfo(mSuperMarketOrdersInfos_all);
				mAdapter_all.notifyDataSetChanged();
			}
			
		}
		break;
		case R.id.orders_fragment_filtrate:
		{
			mIsAll = false;
			mTVAll.setTextColor(getResources().getColor(R.color.blue));
			mTVFiltrate.setTextColor(getResources().getColor(R.color.black));
			
			((ListView)mListView.getRefreshableView()).setAdapter(mAdapter_filtrate);
			
			if (null != mAdapter_filtrate && false == mIsAll && 0 < mAdapterInfo_filtrate.size()) {
				
				mAdapter_filtrate.setAdapterInfo(mSuperMarketOrdersInfos_filtrate);
				mAdapter_filtrate.notifyDataSetChanged();
			}
		}
		break;
		case R.id.ordersfragment_item_dateimage:
		{
			search_Click();
		}
		break;
		case R.id.ordersfragment_item_revert:
		{
			// The button's tag is used as an index into the active tab's order list.
			int  tag = (Integer) v.getTag();
			mSelectedIndex = tag;
			if (true == mIsAll) {
				
				// The active tab's entity list is stored on the shared context before
				// RefundActivity starts, because the activity receives only the index under
				// OrdersTag.
				mSNSAssistantContext.setSuperMarketOrdersInfos(mSuperMarketOrdersInfos_all);
			}else{
				mSNSAssistantContext.setSuperMarketOrdersInfos(mSuperMarketOrdersInfos_filtrate);
			}
			
			Intent i = new Intent();
			i.putExtra("OrdersTag",mSelectedIndex);
			i.setClass(getActivity(), RefundActivity.class);
			startActivityForResult(i, REQUEST_CODE_REFUND);
			
			// Copies the tag to the FrameLayout two levels above the button; with a different
			// nesting the casts throw after the activity has already started, and the exception is
			// swallowed.
			LinearLayout lLayout = (LinearLayout) v.getParent();
			FrameLayout fLayout = (FrameLayout) lLayout.getParent();
			fLayout.setTag(tag);
		}
		break;
		default:
			break;
		}	
		}catch(Exception e){
			
		}
			
	}

	public void  search_Click(){
		

		// The picked day is stored in mDate even when offline or while a request is in flight, and
		// is then used by later filtered requests.
		new AYDatePick(getActivity()).setOnSetListener(new AYDatePick.OnDateSetListener() {
			@Override
			
			//点击后先做判断，每次发起网络请求时，判断后置为0后，再可以发起网络请求
			public void onDateSet(String fomateddate, int year,
					int monthOfYear, int dayOfMonth) {
				
				// monthOfYear is zero-based, hence the +1; no zero padding is added, so month
				// index 2 with day 7 ends in -3-7.
				mDate = String.valueOf(year)+"-"+String.valueOf(monthOfYear + 1)+"-"+String.valueOf(dayOfMonth);
				
				if(!AssistantApplication.isConnect(getActivity())){
					com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
				}else{
					// Same reset-and-request sequence as the search box, now with the new day and
					// the last typed code.
					if(mRequestId == 0){
						mIsAll = false;
						mTVAll.setTextColor(getResources().getColor(R.color.blue));
						mTVFiltrate.setTextColor(getResources().getColor(R.color.black));
						
						((ListView)mListView.getRefreshableView()).setAdapter(mAdapter_filtrate);
						
						if (mSuperMarketOrdersInfos_filtrate != null) {
							mSuperMarketOrdersInfos_filtrate.clear();
						}
						if (mAdapterInfo_filtrate != null) {
							mAdapterInfo_filtrate.clear();
						}

						mPageIndex_filtrate = 1;
						mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(OrdersFragment.this,
									mPageSize, mPageIndex_filtrate, "", mMarketId, mDate);
						mRequestIsAll = mIsAll;
						
						mPageIndex_filtrate++;
					}
									
				}
					
			}

		}).create().show();
	}
	
	/**
	 * 退单返回结果
	 */
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only a RefundActivity result with extras is handled; IsRefund true reloads the active
		 // tab.
		 if(REQUEST_CODE_REFUND == requestCode && data != null){
			Bundle bunde = data.getExtras();
			if (bunde != null) {
				boolean isrefund = bunde.getBoolean("IsRefund");
				

				if(true == isrefund){
					// The reload runs 200 ms later on a Handler bound to the calling thread, and
					// goes through onRefresh so the mRequestId guard still applies.
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							onRefresh();
						}
					}, 200);
				}
			}
		 }
		
	 }

	/**
	 * 添加数据到适配器
	 * 
	 * @param list
	 *            列表数据
	 * @param isAll
	 *            true for the 全部 tab's lists, false for the filtered tab's
	 */
	private void setAdapterInfo(List<SuperMarketOrdersInfo> list, boolean isAll) {
		// A null list, as from a reply without orders, leaves both tabs unchanged.
		if (list != null) {
			try {
				
				// Entities are appended to the requesting tab first; one row map per non-null
				// order is then built below.
				if (true == isAll) {
					mSuperMarketOrdersInfos_all.addAll(list);
					if (mAdapterInfo_all == null) {
						mAdapterInfo_all = new ArrayList<HashMap<String,String>>();
					}
					
				}else{
					mSuperMarketOrdersInfos_filtrate.addAll(list);
					if (mAdapterInfo_filtrate == null) {
						mAdapterInfo_filtrate = new ArrayList<HashMap<String,String>>();
					}					
				}
				
					for (int i = 0; i < list.size(); i++) {
						SuperMarketOrdersInfo mSuperMarketOrdersInfo = list.get(i);
						if (mSuperMarketOrdersInfo != null) {
							HashMap<String, String> mHashMap = new HashMap<String, String>();

							// Consumer details from the context take precedence; a returned member
							// ID of 0 means none are known, and the order's own name and mobile
							// are used.
							FindConsumersDetailRes mConsumerObject = mSNSAssistantContext
									.getConsumersDetail(list.get(i).getMemberID());

							if (mConsumerObject.getMemberID() == 0) {
								mHashMap.put("ItemMember", list.get(i)
										.getMemberName());

								if (list.get(i).getMemberMobile() != null) {
									String phoneNumber = "("
											+ list.get(i).getMemberMobile()+ ")";

									// Masks the middle of the bracketed number: mobile 13812345678
									// becomes (13812345678), 13 chars, shown as (138****5678); a
									// bracketed string of 9 chars or fewer, i.e. a mobile of up to
									// 7 chars, is shown whole.
									if (phoneNumber.length() > 9) {
										mHashMap.put(
												"ItemMobile",
												phoneNumber.substring(0, 4) + "****"
														+ phoneNumber.substring(8, phoneNumber.length()));
									} else {
										mHashMap.put("ItemMobile", phoneNumber);
									}
								}

							} else {

								mHashMap.put("ItemMember",
										mConsumerObject.getName());

								if (mConsumerObject.getMobile() != null) {
									String phoneNumber = "("
											+ mConsumerObject.getMobile() + ")";

									if (phoneNumber.length() > 9) {
										mHashMap.put(
												"ItemMobile",
												phoneNumber.substring(0, 4) + "****"
														+ phoneNumber.substring(8, phoneNumber.length()));
									} else {
										mHashMap.put("ItemMobile", phoneNumber);
									}
								}
							}
							
							mHashMap.put("ItemMemberID", Integer.toString(list
									.get(i).getMemberID()));

							mHashMap.put("ItemDate", list.get(i)
									.getDateTime());
							// Float.toString formatting, e.g. 12.5 shows as 12.5 and 12 as 12.0.
							mHashMap.put("ItemPrice",Float.toString(list
									.get(i).getActualPrice()));
							
							mHashMap.put("ItemMarketReceiptID",
									mSuperMarketOrdersInfo.getMarketReceiptID());
							//判断是不是全退

							if (4 == list.get(i).getStatus() || 1 == list.get(i).getRefundStatus()) {
								
								//退单状态为：已退单
								mHashMap.put("ItemState",Integer.toString(4));
							}else{
								// Reached when status is not 4 and refund status is not 1;
								// IsRefund then chooses between -5 and 5.
								if (IsRefund(list.get(i))) {
									//退单状态为：已全退
									mHashMap.put("ItemState",Integer.toString(-5));
								}else{
									//退单状态为：已交易
									mHashMap.put("ItemState",Integer.toString(5));
								}
								
							}
							
							// The row goes to the tab that made the request, which need not be the
							// one on screen.
							if (true == isAll) {
								mAdapterInfo_all.add(mHashMap);
							}else{
								mAdapterInfo_filtrate.add(mHashMap);
							}
						}
					}
					// For the all tab both adapters must exist; the filtered tab only needs rows.
					// The adapter is handed the entity list, while the row maps are the list it
					// was built over.
					if ((((null != mAdapter_all) && (null != mAdapter_filtrate) && (true == isAll) && 0 < mAdapterInfo_all.size()) || 
								((false == isAll) && 0 < mAdapterInfo_filtrate.size())) ) {
						
						if (true == isAll) {
							
							mAdapter_all.setAdapterInfo(mSuperMarketOrdersInfos_all);
							mAdapter_all.notifyDataSetChanged();
						}else{
							
							mAdapter_filtrate.setAdapterInfo(mSuperMarketOrdersInfos_filtrate);
							mAdapter_filtrate.notifyDataSetChanged();
						}
					}

			} catch (Exception e) {
			
			}
		}
	}

	/**
	 * 加载更多列表数据
	 */
	@Override
	public void getOrdersFromServer() {
		// Load-more from the base class: asks for the next page of the active tab without clearing
		// anything, so the reply is appended; unlike refresh it does not check mRequestId.
		super.getOrdersFromServer();
		if(!AssistantApplication.isConnect(getActivity())){
			com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
					R.drawable.icon_shibai).show();
		}else{
			if (true == mIsAll) {
				mRequestId = mSNSAssistantContext
							.requestOrderList_SuperMarket(this, mPageSize, mPageIndex_all,"" ,"", "");
				mPageIndex_all++;
			}else{
				mRequestId = mSNSAssistantContext
							.requestOrderList_SuperMarket(OrdersFragment.this, mPageSize, mPageIndex_filtrate,"" ,mMarketId, mDate);
				mPageIndex_filtrate++;
			}
			
			mRequestIsAll = mIsAll;
			// Cleared again in myHandler when a non-null 806 reply arrives.
			mIsRequestingMore = true;
		}
	}
	
	/**
	 * 计算显示的缩略图大小
	 * 
	 * @param col
	 *            列数
	 * @return 返回缩略图大小
	 */
	public int calcThumbnailSize(int col) {
		// Screen width divided by the column count, with at least 2 columns and at least 20 px;
		// below API 11 the count is forced to 2. For 3 columns on a 720 px screen the result is
		// 240.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int columnsNum = col;

		if (Build.VERSION.SDK_INT < 11) {
			columnsNum = 0;
		}

		if (columnsNum < 2) {
			columnsNum = 2;
		}

		int width = dm.widthPixels;
		int displaywidth = width / columnsNum;

		if (displaywidth < 20) {
			displaywidth = 20;
		}

		return displaywidth;
	}
	
	/**
	 * 接口请求回来后的处理消息
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 200 means success; any other value closes the pull header, shows a dialog for submit
			// (802) or cancel (803) failures, and forgets the selected row.
			int result = msg.arg1;
			// Any reply, success or not, hides the initial spinner.
			mProgressBar.setVisibility(View.GONE);
			
			if (result != 200) {
				if (mListView != null) {
					mListView.onRefreshComplete();
				}
				if (msg.what == 802) {
					// -1301 and -1302 pick specific submit messages; any other failure code falls
					// back to the network message.
					if (result == -1301) {
						resultPrompt(getString(R.string.submitfailed),getString(R.string.error_hassubmitorders));
					} else if (result == -1302) {
						resultPrompt(getString(R.string.submitfailed),getString(R.string.error_hassubmitallorders));
					}else {
						resultPrompt(getString(R.string.submitfailed),getString(R.string.error_checknetwork_submit));
					}
				}
				
				if (msg.what == 803) {
					if (result == -1301) {
						resultPrompt(getString(R.string.cancelfailed),getString(R.string.error_hascancelorders));
					} else {
						resultPrompt(getString(R.string.cancelfailed),getString(R.string.error_checknetwork_submit));
					}
				}
				
				mSelectedIndex = -1;
			} else {
				switch (msg.what) {
				case 806:

					SuperMarketOrderListRes res = (SuperMarketOrderListRes) msg.obj;

					// Orders go to the tab recorded in mRequestIsAll when the request was sent,
					// not the tab shown now.
					if (res != null) {
						List<SuperMarketOrdersInfo> orders = res.getOrders();
						setAdapterInfo(orders, mRequestIsAll);
						mIsRequestingMore = false;
					}

					break;
					
					case 802:
					{
						// On submit success the selected row is removed from both lists of the
						// visible tab, but only if the index fits both.
						resultPrompt(getString(R.string.submitsuccess),getString(R.string.success_submitorders));
						if (true == mIsAll) {
							if ((0 <= mSelectedIndex) && (mSelectedIndex < mSuperMarketOrdersInfos_all.size())) {
								if (mSelectedIndex < mAdapterInfo_all.size()) {
									mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
									mAdapterInfo_all.remove(mSelectedIndex);
									mAdapter_all.notifyDataSetChanged();
								}
							}
						}else{
							if ((0 <= mSelectedIndex) && (mSelectedIndex < mSuperMarketOrdersInfos_filtrate.size())) {
								if (mSelectedIndex < mAdapterInfo_filtrate.size()) {
									mSuperMarketOrdersInfos_filtrate.remove(mSelectedIndex);
									mAdapterInfo_filtrate.remove(mSelectedIndex);
									mAdapter_filtrate.notifyDataSetChanged();
								}
							}
													
						}
					}			
					break;
				
					case 803:
					{
						// On cancel success the toast shows only when the row can be removed; an
						// out-of-range index removes nothing and shows nothing.
						if (true == mIsAll) {
							if ((0 <= mSelectedIndex) && (mSelectedIndex < mSuperMarketOrdersInfos_all.size())) {
								if (mSelectedIndex < mAdapterInfo_all.size()) {
									
									com.arcsoft.baassistant.widget.T.makeText(getString(R.string.cancelsuccess),
											R.drawable.icon_chenggong).show();
									mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
									mAdapterInfo_all.remove(mSelectedIndex);
									mAdapter_all.notifyDataSetChanged();
								}
							}
						}else{
							if ((0 <= mSelectedIndex) && (mSelectedIndex < mSuperMarketOrdersInfos_filtrate.size())) {
								if (mSelectedIndex < mAdapterInfo_filtrate.size()) {
									com.arcsoft.baassistant.widget.T.makeText(getString(R.string.cancelsuccess),
											R.drawable.icon_chenggong).show();
									mSuperMarketOrdersInfos_filtrate.remove(mSelectedIndex);
									mAdapterInfo_filtrate.remove(mSelectedIndex);
									mAdapter_filtrate.notifyDataSetChanged();
								}
							}
													
						}
					}				
						break;
				default:
					break;
				}
				// The pull header closes only when no list request is pending, so an 802 or 803
				// reply leaves it open while an 806 is still outstanding.
				if (mRequestId == 0) {
					mListView.onRefreshComplete();
				}
				
			}
			
		}
	};
	
	/**
	 * 结果提示
	 */
	private void resultPrompt(String mTitleString,String mString) {
		// A null title or message shows nothing; a failure to show the dialog is only logged under
		// dialogerr.
		if ( (mTitleString != null) && (mString != null) ) {
			try {
				DialogFactory.getOKDialog(getActivity(), mString).setConfirmTitle(mTitleString).show();
			} catch (Exception e) {
				if (e != null) {
					Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
		}
	
	}
	
	/**
	 * Entry point for callers outside the fragment; the same rules as pull-to-refresh apply.
	 */
	public void refreshData(){
		onRefresh();
	}
	
	/**
	 * 该订单是否已经全退
	 * @param mSuperMarketOrdersInfo 订单实体类
	 * @return
	 */
	private boolean IsRefund(SuperMarketOrdersInfo mSuperMarketOrdersInfo){
		// A null order or a null log list counts as not fully returned, an empty log list counts
		// as fully returned, and null entries are skipped. Example: logs with buy/return 2/2 and
		// 1/0 give false.
		if (mSuperMarketOrdersInfo != null) {
			List<SuperMarketRecordLogInfo> Logs = mSuperMarketOrdersInfo.getRecordLog();
			if (Logs != null) {
				for (int i = 0 ; i < Logs.size(); i++) {
					SuperMarketRecordLogInfo mSuperMarketRecordLog = Logs.get(i);
					if (mSuperMarketRecordLog != null) {
						if ((mSuperMarketRecordLog.getBuyNum() != mSuperMarketRecordLog.getReturnNum())) {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;		
	}

	@Override
	public View getRootView() {
		// The view passed to initView; null until initView has run.
		return mRootView;
	}

}
