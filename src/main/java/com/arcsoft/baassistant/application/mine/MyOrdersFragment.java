/*
 * Lists the user's supermarket orders in a pull-to-refresh list, ten per page. initData issues the
 * first request, onRefresh clears both lists and restarts from page one, and getOrdersFromServer
 * fetches the next page. Every response arrives in onRequest, which appends pages through
 * setAdapterInfo, shows dialogs for submit or cancel failures and ends the refresh animation.
 * mRequestId is non-zero while an order-list request is pending, which makes onRefresh ignore
 * further pulls, and mPageIndex_all holds the next page to request.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRecordLogInfo;
import com.engine.res.SuperMarketOrderListRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrdersFragment extends BaseFragment implements View.OnClickListener,
		OnRequestListener,PullToRefreshBase.OnRefreshListener{
	
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Request code expected back from a refund screen; onActivityResult refreshes the list when
	 * that screen reports IsRefund.
	 */
	private final int REQUEST_CODE_REFUND = 14201;
	private PullToRefreshListView mListView;

	private MyOrdersFragmentAdapter mAdapter_all;

	/**
	 * Display rows for the adapter, one map for each non-null order, keyed by the names passed to
	 * the adapter in initData.
	 */
	private ArrayList<HashMap<String, String>> mAdapterInfo_all = null;
	/**
	 * Order objects handed to the adapter; the list grows by whole pages and is emptied by
	 * onRefresh.
	 */
	private List<SuperMarketOrdersInfo> mSuperMarketOrdersInfos_all = new ArrayList<SuperMarketOrdersInfo>();
	public int mPageSize = 10;
	/**
	 * The next page to request: it is set to 1 before a fresh load and incremented after each
	 * request, so after initData it is 2.
	 */
	public int mPageIndex_all = 1;
	/**
	 * Id returned by the list request; it is reset to 0 whenever a 806 response arrives, whether
	 * it succeeded or failed.
	 */
	private int mRequestId = 0;
	/**
	 * Row targeted by submit or cancel; -1 means no row, and it is set back to -1 after any failed
	 * request.
	 */
	private int mSelectedIndex = -1;
	/**
	 * Set when getOrdersFromServer starts a next-page load; cleared by a successful list response
	 * that has a body.
	 */
	public boolean mIsRequestingMore = false;

	/**
	 * Two fixed decimals with no forced leading digit: 12.5 becomes "12.50" and 0.5 becomes ".50".
	 */
	DecimalFormat mDF = new DecimalFormat(".00");
	View mRootView;

	/**
	 * Result of IsRefund, used only for rows with status 10.
	 */
	enum RefundType {
		AllRefund, SomeRefund, NORefund
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutview = inflater.inflate(R.layout.fragment_my_orders,
				container, false);
		initView(layoutview);
		initData();
		return layoutview;
	}


	protected void initView(View view) {
		mRootView = view;
		mListView = (PullToRefreshListView) view.findViewById(R.id.orders_fragment_list);
		// Rows are separated by transparent 10dp gaps instead of a line divider.
		mListView.getRefreshableView().setDivider(new ColorDrawable(0));
		mListView.getRefreshableView().setDividerHeight(Util.dip2px(getActivity(), 10));
		// The empty view shows the no-orders image and text while the list has no rows.
		EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView, R.drawable.img_nolist, R.string.no_orders);
		mListView.setOnRefreshListener(this);

	}

	protected void initData() {
		mApp = (AssistantApplication) getActivity().getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		mAdapterInfo_all = new ArrayList<HashMap<String, String>>();
		// The from and to arrays pair by position, from ItemMember filling the username view
		// through ItemState filling the status view. ItemMemberID is put into each map but has no
		// view here.
		mAdapter_all = new MyOrdersFragmentAdapter(getActivity(),
				mAdapterInfo_all, R.layout.item_my_orders_fragment,
				new String[] { "ItemMember", "ItemDate", "ItemPrice",
						"ItemBillCode", "ItemState" },
				new int[] { R.id.ordersfragment_item_username,
						R.id.ordersfragment_item_date,
						R.id.ordersfragment_item_price,
						R.id.ordersfragment_item_code,
						R.id.ordersfragment_item_status });
		mAdapter_all.setSNSAssistantContext(mSNSAssistantContext);
		mAdapter_all.setFragment(MyOrdersFragment.this);
		mListView.getRefreshableView().setAdapter(mAdapter_all);
		// Offline, only a toast is shown, and the list stays empty until a later pull.
		if (!AssistantApplication.isConnect(getActivity())) {
			T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
		} else {
			// Shows the refresh header while the first page loads; onRequest ends it.
			mListView.setRefreshing();
			mPageIndex_all = 1;
			mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(
					this, mPageSize, mPageIndex_all, "", "", "");
			mPageIndex_all++;
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onRefresh() {
		// While a list request is pending, a pull only ends the header.
		if (mRequestId == 0) {
			if (!AssistantApplication.isConnect(getActivity())) {
				T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
				if (mListView != null) {
					mListView.onRefreshComplete();
				}
			} else {
				// Both lists are cleared before the request so that page 1 replaces the content
				// instead of being appended to it.
				if (mSuperMarketOrdersInfos_all != null) {
					mSuperMarketOrdersInfos_all.clear();
				}
				if (mAdapterInfo_all != null){
					mAdapterInfo_all.clear();
				}
				
				mPageIndex_all = 1;
				mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(
						this, mPageSize, mPageIndex_all, "", "", "");
				mPageIndex_all++;

			}
		} else {
			mListView.onRefreshComplete();
		}
		
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// 806: order list, 802: submit, 803: cancel
		if (requestCode == 806) {
			// Cleared first so that the header check below and later pulls see no pending list
			// request.
			mRequestId = 0;
		}
		// Any non-200 result ends the header. Submit and cancel failures also get a dialog chosen
		// by the server's code: -1301 and -1302 map to specific messages and every other code maps
		// to a network message.
		if (result != 200) {
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			if (requestCode == 802) {
				if (result == -1301) {
					resultPrompt(getString(R.string.submitfailed),
							getString(R.string.error_hassubmitorders));
				} else if (result == -1302) {
					resultPrompt(getString(R.string.submitfailed),
							getString(R.string.error_hassubmitallorders));
				} else {
					resultPrompt(getString(R.string.submitfailed),
							getString(R.string.error_checknetwork_submit));
				}
			}
			if (requestCode == 803) {
				if (result == -1301) {
					resultPrompt(getString(R.string.cancelfailed),
							getString(R.string.error_hascancelorders));
				} else {
					resultPrompt(getString(R.string.cancelfailed),
							getString(R.string.error_checknetwork_submit));
				}
			}
			mSelectedIndex = -1;
		} else {
			switch (requestCode) {

			case 802:
				resultPrompt(getString(R.string.submitsuccess),getString(R.string.success_submitorders));

				// 从对应的 type list中删除
				if (mSelectedIndex >= 0	&& mSelectedIndex < mSuperMarketOrdersInfos_all.size()	&& mSelectedIndex < mAdapterInfo_all.size()) {
					mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
					if (mSelectedIndex < mSuperMarketOrdersInfos_all.size()){
						mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
					}
					mAdapterInfo_all.remove(mSelectedIndex);
					mAdapter_all.notifyDataSetChanged();
				}
				break;
			// A toast and the row removal happen only when the selected index is in range for both
			// lists.
			case 803:
				if (mSelectedIndex >= 0	&& mSelectedIndex < mSuperMarketOrdersInfos_all.size()	&& mSelectedIndex < mAdapterInfo_all.size()) {

					T.makeText(getString(R.string.cancelsuccess),R.drawable.icon_chenggong).show();

					// 进行相应对应type list的删除。
					mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
					if (mSelectedIndex < mSuperMarketOrdersInfos_all.size()){
						mSuperMarketOrdersInfos_all.remove(mSelectedIndex);
					}
					mAdapterInfo_all.remove(mSelectedIndex);
					mAdapter_all.notifyDataSetChanged();
				}
				break;

			case 806: {
				// A null body is ignored, which leaves mIsRequestingMore as it was.
				SuperMarketOrderListRes res = (SuperMarketOrderListRes) obj;
				if (res != null) {
					List<SuperMarketOrdersInfo> orders = res.getOrders();
					setAdapterInfo(orders);
					mIsRequestingMore = false;
				}
				break;
			}

			}

			// After a 802 or 803 success, the header stays open while a list request is still
			// pending.
			if (mRequestId == 0) {
				mListView.onRefreshComplete();
			}

		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_REFUND:
			if (null != data) {
				Bundle bunde = data.getExtras();
				if (null != bunde) {
					boolean isrefund = bunde.getBoolean("IsRefund");
					if (true == isrefund) {
						// The refresh runs 200 ms later on the thread that created the Handler.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								onRefresh();
							}
						}, 200);
					}

				}
			}
			break;

		}
	}

	/**
	 * Appends one page: the raw orders go to mSuperMarketOrdersInfos_all and one display map per
	 * non-null order goes to mAdapterInfo_all. A null list does nothing. Any exception is
	 * swallowed, which ends the page early without notifying the adapter.
	 */
	private void setAdapterInfo(List<SuperMarketOrdersInfo> list) {

		if(list != null){
		try {
			mSuperMarketOrdersInfos_all.addAll(list);

			if (mAdapterInfo_all == null) {
				mAdapterInfo_all = new ArrayList<HashMap<String, String>>();
			}

			for (int i = 0; i < list.size(); i++) {
				
				if(list.get(i) != null){
				HashMap<String, String> map = new HashMap<String, String>();
				// 获取订单用户的ID和名字
				mSNSAssistantContext.getConsumersDetail(list.get(i).getMemberID());
				String name="";
				// Member ID 0 shows the not_member text; any other ID shows member_name followed
				// by the order's member name.
				if (list.get(i).getMemberID() == 0){
					name = getString(R.string.not_member);
				}else {
					name = getString(R.string.member_name) + list.get(i).getMemberName();
				}

				map.put("ItemMember", name);
				map.put("ItemMemberID", Integer.toString(list.get(i)
						.getMemberID()));
				
				// 获取订单日期
				SuperMarketOrdersInfo item = list.get(i);
				String dateTime = item.getDateTime();
				if (dateTime != null) {
					// Keeps only the text before the first space. A value without a space makes
					// substring(0, -1) throw, which ends the page through the outer catch.
					dateTime = dateTime.substring(0, dateTime.indexOf(' '));
				}
				map.put("ItemDate", dateTime);

				// 获取订单金额
				map.put("ItemPrice",
						getString(R.string.refundtotalprice)
								+ getString(R.string.rmb)
								+ mDF.format(item.getActualPrice()));

				// 获取订单编码
				map.put("ItemBillCode", getString(R.string.bill_code)+ item.getBillCode());

				// 获取订单状态
				if (item.getStatus() == 5) {
					// Statuses 5, -5, 4 and 10 each get a label; any other status leaves ItemState
					// out of the map.
					map.put("ItemState", getString(R.string.successed));
				} else if (item.getStatus() == -5) {
					// 已作废
					map.put("ItemState", getString(R.string.wasted));
				} else if (item.getStatus() == 4) {
					// 已作废=审核中
					map.put("ItemState", getString(R.string.wasted_review));
				} else if (item.getStatus() == 10) {
					// For status 10 the refund outcome picks the label, and NORefund falls back to
					// successed.
					if(IsRefund(item) == RefundType.AllRefund){
						map.put("ItemState", getString(R.string.refunded));
					}else if(IsRefund(item) == RefundType.SomeRefund){
						map.put("ItemState", getString(R.string.some_refunded));
					}else{
						map.put("ItemState", getString(R.string.successed));
					}
				}

				mAdapterInfo_all.add(map);
			 }
			}
			if (mAdapter_all != null) {
				// The adapter receives the whole order list each time and is notified only when
				// there is at least one row.
				if (mAdapterInfo_all.size() > 0) {
					mAdapter_all.setAdapterInfo(mSuperMarketOrdersInfos_all);
					mAdapter_all.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {

		}
		}
	}
	
	/**
	 * Fetches the next page without clearing the lists; offline it only shows a toast and leaves
	 * the page index unchanged.
	 */
	public void getOrdersFromServer() {
		if (!AssistantApplication.isConnect(getActivity())) {
			T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
		} else {
			mRequestId = mSNSAssistantContext.requestOrderList_SuperMarket(
					this, mPageSize, mPageIndex_all, "", "", "");
			mPageIndex_all++;
			mIsRequestingMore = true;
		}
	}


	/**
	 * 根据列数计算，每个缩略图的大小
	 * 
	 * @param columnsNum
	 *            GridView列数
	 * @return 缩略图大小
	 */
	public int calcThumbnailSize(int columnsNum) {
		// Before API 11 the column count is ignored and 2 is used. A 1080 px wide screen with 3
		// columns gives 360, and 1 column is raised to 2, giving 540. The result is never below
		// 20.
		if (Build.VERSION.SDK_INT < 11) {
			columnsNum = 0;
		}

		if (columnsNum < 2) {
			columnsNum = 2;
		}
		DisplayMetrics metric = getResources().getDisplayMetrics();
		int thumbnailSize = metric.widthPixels / columnsNum;

		if (thumbnailSize < 20) {
			thumbnailSize = 20;
		}
		return thumbnailSize;
	}

	private void resultPrompt(String title, String msg) {
		// A missing title or message skips the dialog; any failure while showing it is logged
		// under dialogerr.
		if (title == null || msg == null) {
			return;
		}
		try {
			DialogFactory.getOKDialog(getActivity(), msg)
					.setConfirmTitle(title).show();
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Public entry to the same pull-refresh path, including its pending-request check.
	 */
	public void refreshData() {
		onRefresh();
	}


	/**
	 * Decided by the first non-null record log with a return: equal buy and return counts mean
	 * AllRefund, otherwise SomeRefund. No such log (or a null log) gives NORefund.
	 */
	private RefundType IsRefund(SuperMarketOrdersInfo mSuperMarketOrdersInfo) {
		// Logs are checked in order, and a log with unequal counts and no returns is skipped. For
		// example, buy 2 with return 0 is passed over, and a following log with buy 3 and return 1
		// gives SomeRefund.
		if (mSuperMarketOrdersInfo == null) {
			return RefundType.NORefund;
		}
		List<SuperMarketRecordLogInfo> superMarketRecordLogInfos = mSuperMarketOrdersInfo
				.getRecordLog();

		if (superMarketRecordLogInfos != null) {
			for (int i = 0; i < superMarketRecordLogInfos.size(); i++) {

				SuperMarketRecordLogInfo recordlog = superMarketRecordLogInfos
						.get(i);
				if (recordlog != null) {
					if (recordlog.getBuyNum() == recordlog.getReturnNum())
						return RefundType.AllRefund;
					else if (recordlog.getReturnNum() > 0)
						return RefundType.SomeRefund;
				}

			}
		} else {
			return RefundType.NORefund;
		}

		return RefundType.NORefund;

	}


	@Override
	public View getRootView() {
		return mRootView;
	}

	

}
