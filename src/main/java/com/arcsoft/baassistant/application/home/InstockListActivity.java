/*
 * Lists inbound stock bills dated within the last six months, fetched one page of ten at a time
 * and shown in the list the base class provides. A pull-to-refresh resets mPage to 1, and
 * load-more increments it. Both then call startRequestNet, and the reply comes back to onRequest
 * or onRequestError. A page-1 reply replaces mData, and later pages are appended to it. Failures
 * roll mPage back so the same page is asked for again. Each row's buttons open the commit or
 * finish screen for a result, and any result recomputes the start time and reloads from page 1.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.BaseInstockActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.products.NewNoOrderInActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.engine.OnRequestListener;
import com.engine.data.InStock;
import com.engine.res.InstockListRes;

import java.util.Calendar;

public class InstockListActivity extends
		BaseInstockActivity<InStock> implements
		OnRequestListener {
	int mPage = 1;
	int mPageSize = 10;
	int mMaxPage;
	String mStartTime;

	@Override
	protected void initData() {
		setTitle(R.string.in_stock);
		mTitleBar.getRigthBtn().setText("无单入库");

		// The window starts six months before the current moment, counted by Calendar, and its
		// time of day is then set to midnight.
		Calendar otherDate = Calendar.getInstance();
		otherDate.add(Calendar.MONTH, -6);

		// Calendar.MONTH 从 0 开始
		Integer currenntMonthInt = otherDate.get(Calendar.MONTH) + 1;
		String month;
		// Month and day are zero-padded so mStartTime has the form yyyy-MM-dd 00:00:00. For
		// example, month 3 becomes "03" and month 11 stays "11".
		if (currenntMonthInt < 10)
			month = "0" + currenntMonthInt.toString();
		else
			month = currenntMonthInt.toString();

		Integer currentdayInt = otherDate.get(Calendar.DATE);
		String day;
		if (currentdayInt < 10)
			day = "0" + currentdayInt.toString();
		else
			day = currentdayInt.toString();

		mStartTime = otherDate.get(Calendar.YEAR) + "-" + month + "-" + day
				+ " 00:00:00";

		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();

		EmptyFactory.getInstance(this).setListEmptyView(mListView,
				R.drawable.img_nolist, R.string.no_instock_record);
	}

	@Override
	protected void onTopRefresh() {
		mPage = 1;
		startRequestNet();
	}

	@Override
	protected void onGetMore() {
		// mMaxPage is 0 until the first successful reply, so load-more does nothing before then.
		if (mPage <= mMaxPage) {
			mListView.setLoadingMore();
			mPage++;
			startRequestNet();
		}
	}

	@Override
	public void onRequestError(int errorID) {
		mListView.onRefreshComplete();
		// Undoes the increment from onGetMore so the next load-more requests the same page. Page 1
		// is never decremented.
		if (mPage > 1) mPage--;
		super.onRequestError(errorID);
	}

	@Override
	public void onRequest(int iHttpStatus, int iInterfaceID, int totalLength,
			Object response) {
		InstockListRes req = (InstockListRes) response;
		try {
			if (req != null && req.getCode() == 200) {
				// Ceiling division of the total count by the page size. A total of 25 gives 25 %
				// 10 = 5, so 2 + 1 = 3 pages. A total of 20 gives exactly 2.
				mMaxPage = (req.getTotalCount() % mPageSize == 0) ? (req
						.getTotalCount() / mPageSize) : req.getTotalCount()
						/ mPageSize + 1;
				// Page 1 discards the old list, and setting mData to null makes the code below
				// adopt the response list as the new mData.
				if (mPage == 1) {
					if (mData != null) {
						mData.clear();
						mData = null;
					}
				}

				// An empty page stops the loading indicators and tells the adapter its data may have
				// changed. On page 1, mData has already been cleared by this point.
				if (req.getBills() == null || req.getBills().size() <= 0) {
					mAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideLoading();
							mListView.onRefreshComplete();
						}
					}, 100);
					return;
				}

				// The first page's response list itself becomes mData, and the bills of later
				// pages are added to that same list.
				if (mData == null) {
					mData = req.getBills();
				} else
					mData.addAll(req.getBills());

				mAdapter.setData(mData);
				mAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						mListView.onRefreshComplete();

					}
				}, 100);

			} else {
				// A null reply or a code other than 200 rolls mPage back just as onRequestError
				// does.
				if (mPage > 1) mPage--;
				hideLoading();
				mListView.onRefreshComplete();
			}
		} catch (ExpiredException e) {
			// An ExpiredException raised inside the try is passed to staffExpired with this
			// activity, and no list update or loading cleanup happens.
			e.staffExpired(this);
		}
	}

	@Override
	protected void startRequestNet() {
		// This activity is the listener, so the reply arrives in onRequest or onRequestError.
		mSNSAssistantContext.getInstockList(InstockListActivity.this,
				mStartTime, mPage, mPageSize);
	}

	@Override
	public void startGetView(InStock data) {
	}

	@Override
	public void updateViewHead(ViewHolder mHolder) {
		mHolder.IDLabel.setText(R.string.order_number);
		mHolder.TimeLabel.setText(R.string.order_time);
	}

	@Override
	public void endGetView(Button btn, final InStock data, int t) {
		// The label is the in-stock string followed by the count t in parentheses, such as "(3)"
		// for t = 3.
		btn.setText(getString(R.string.in_stock) + "(" + t + ")");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProductReceiveCommit(data);
			}
		});
	}

	@Override
	public void endFinishButtionView(Button btn, final InStock data) {
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderFinish(data);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code and result code. It recomputes the six-month start from the
		// current time and reloads page 1.
		initData();
		onTopRefresh();
	}

	// 确认收货
	public void onProductReceiveCommit(InStock order) {
		// The order goes to OrderCommitActivity through the application data store under
		// "Out_order", not as an intent extra.
		order.setTitle(getString(R.string.in_stock));

		mApp.putData("Out_order", order);
		Intent i = new Intent(InstockListActivity.this,
				OrderCommitActivity.class);
		startActivityForResult(i, Constant.Home.REQ_COMMIT);
	}

	// 结束订单
	public void onOrderFinish(InStock order) {

		Intent i = new Intent(InstockListActivity.this,
				OrderFinishActivity.class);

		// Only the stock-out ID and the earlier bill type go to OrderFinishActivity.
		i.putExtra("stockoutid", order.getStockOutID());
		i.putExtra("stocktype", order.getBeforeBillType());
		startActivityForResult(i, Constant.Home.REQ_COMMIT);
	}

	// 缓存第一条单据的编号
	@Override
	protected void onGetFristItem(InStock item) {
		mApp.putString2Cache("instock_new", item.BillCode);
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		Intent i = new Intent(InstockListActivity.this,
				NewNoOrderInActivity.class);
		// This is a plain startActivity, so returning from it does not trigger the refresh in
		// onActivityResult.
		startActivity(i);
	}
}
