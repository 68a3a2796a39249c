/*
 * Looks up one appointment order by id and shows its client's name, mobile, title, reserve time
 * and the user who applied. initData parses the id and asks the engine for the first page of
 * orders. onRequest scans each page it receives and either shows the match or, when the page came
 * back full, asks for the next page. The page index is the only state carried between answers, so
 * the search ends at the first page shorter than the page size.
 */
package com.arcsoft.baassistant.application.home.ampInvite;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.data.InteractiveOrderInfo;
import com.engine.res.FindInteractiveOrdersRes;

import java.util.List;

/**
 * Shows one appointment invitation. The "OrderID" extra names it; the order is taken from the
 * invitation list the back end returns.
 */
public class InviteDetailsActivity extends BaseActivity {

	/**
	 * With 100 orders per page, a match at the 150th order is found on the second request.
	 */
	private int mPageSize = 100;
	private int mPageIndex = 1;

	private int mOrderId;
	private SNSAssistantContext mSNSAssistantContext;

	private TextView mName;
	private TextView mMobile;
	private TextView mTitle;
	private TextView mReserveTime;
	private TextView mApplyUser;

	@Override
	protected int getResouceId() {
		return R.layout.activity_invite_details;
	}

	@Override
	protected void initView() {
		mName = (TextView) findViewById(R.id.invite_name);
		mMobile = (TextView) findViewById(R.id.invite_mobile);
		mTitle = (TextView) findViewById(R.id.invite_title);
		mReserveTime = (TextView) findViewById(R.id.invite_reserve_time);
		mApplyUser = (TextView) findViewById(R.id.invite_apply_user);
	}

	@Override
	protected void initData() {
		try {
			// A missing or non-numeric extra makes parseInt throw, which leaves the id at 0.
			mOrderId = Integer.parseInt(getIntent().getStringExtra("OrderID"));
		} catch (NumberFormatException e) {
			mOrderId = 0;
		}
		mSNSAssistantContext = ((AssistantApplication) getApplication())
				.getAssistantContext();
		// Without a network, only an error toast is shown and no request is made.
		if (!AssistantApplication.isConnect(this)) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai)
					.show();
		} else {
			mSNSAssistantContext.requestInteractiveOrders(this, "", mPageSize,
					mPageIndex);
			showLoading();
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// The loading view is hidden for every answer, whatever its code.
		hideLoading();
		checkExpired(obj);
		if (requestCode == 604 && result == 200 && obj != null) {
			List<InteractiveOrderInfo> orders = ((FindInteractiveOrdersRes) obj)
					.getOrderList();
			if (orders != null) {
				for (InteractiveOrderInfo order : orders) {
					if (order.getOrderID() == mOrderId) {
						showOrder(order);
						return;
					}
				}
				// A full page means more may follow: 100 orders without a match ask for page 2,
				// while 40 end the search with nothing shown.
				if (orders.size() >= mPageSize) {
					mPageIndex++;
					mSNSAssistantContext.requestInteractiveOrders(this, "",
							mPageSize, mPageIndex);
					showLoading();
				}
			}
		}
	}

	private void showOrder(InteractiveOrderInfo order) {
		mName.setText(order.getUserName());
		mMobile.setText(order.getMobile());
		mTitle.setText(order.getTitle());
		String time = order.getReserveDate();
		// The time is added after a space only when present; otherwise the date stands alone.
		if (order.getReserveTime() != null) {
			time = time + " " + order.getReserveTime();
		}
		mReserveTime.setText(time);
		mApplyUser.setText(order.getApplyUserName());
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
