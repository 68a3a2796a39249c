/*
 * Shows interactive appointment orders in two list views: pending orders (status 0) and handled
 * ones (status 5). Each list is hidden when it is empty, and a shared empty view takes their place
 * when both are. initData sets up the adapters and requests the first page of orders behind a
 * progress dialog. onRequest receives the reply for task 604, splits it with filterList into
 * mList1 and mList2, hands those to the adapters and resizes each list to fit all its rows.
 * Tapping a row opens InviteDetailsActivity, and returning from it reloads the orders. A bottom
 * popup of visit actions is built once, and its buttons are handled in onClick.
 */
package com.arcsoft.baassistant.application.home.ampInvite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.visit.NeedNextVisitActivity;
import com.arcsoft.baassistant.application.members.visit.StartVisitActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.InteractiveOrderInfo;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindInteractiveOrdersRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AmpListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, OnRequestListener {

	private static final String TAG = AmpListActivity.class.getSimpleName();

	private Button mBtnBack;

	private AmpListAdapter mAmpListAdapter;
	private AmpListDoneAdapter mAmpListDoneAdapter;

	private ListView mListView;
	private ListView mListView_done;
	public ScrollView mSVList;
	private LinearLayout mlvNoAmp;
	private LinearLayout mllUndo;
	private LinearLayout mllDone;

	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;

	private PopupWindow mPopupWindow;
	private View rootView;

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Page size sent with every request made here, both for orders and for online classes.
	 */
	private int mPageSize = 100;
	public int mPageIndex = 1;

	public CustomProgressDialog progressDialog = null;

	/**
	 * mList1 holds pending orders and mList2 handled orders, both filled by filterList. The
	 * adapters are built on these same list objects, so refilling them in place changes what the
	 * adapters show.
	 */
	public List<InteractiveOrderInfo> mList1 = new ArrayList<InteractiveOrderInfo>();
	public List<InteractiveOrderInfo> mList2 = new ArrayList<InteractiveOrderInfo>();
	/**
	 * Set to true when getClassFromServer sends its request.
	 */
	public boolean mIsRequestingMore = false;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; each action there is
	 * chosen only by request code.
	 */
	private static final int Intent_Invite_Detail = 2011;
	private static final int Intent_Start_Visit_From_GroupList = 2012;
	private static final int Intent_NEED_NEXT_VISIT_Back = 2015;

	private int REQUEST_CALL = 2013;
	private int REQUEST_MSG = 2014;

	/**
	 * Contact details of the member a popup action applies to. onClick copies its fields into the
	 * next activity's extras only when mTelephoneTag is non-null.
	 */
	static class TelephoneTag {
		String telephone;
		String member;
		int memberId;
		int index;
	}

	private TelephoneTag mTelephoneTag = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.amp_invite_list;
	}

	@Override
	protected void initView() {
		// This copy is inflated on its own rather than taken from the content view. It is not
		// attached to a window, so the popup is anchored to the decor view instead.
		rootView = LayoutInflater.from(this).inflate(getResouceId(), null,
				false);
		// These views are looked up in the activity's content view, not in rootView.
		mListView = (ListView) findViewById(R.id.mlv_amp_invite_list);
		mListView_done = (ListView) findViewById(R.id.mlv_amp_invite_list_done);
		mlvNoAmp = (LinearLayout) findViewById(R.id.lv_no_amp);
		// The empty view is added once here; afterwards only its container's visibility changes.
		mlvNoAmp.addView(EmptyFactory.getInstance(AmpListActivity.this)
				.getEmptyView(R.drawable.img_noappointment,
						R.string.no_member_invite));
		mllUndo = (LinearLayout) findViewById(R.id.ll_unhandle_in_amp_invite);
		mllDone = (LinearLayout) findViewById(R.id.ll_handle_in_amp_invite);
		mSVList = (ScrollView) findViewById(R.id.amp_invite_sv);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		// All three sections start hidden, so nothing shows until the network check or the reply
		// decides which to reveal. Any exception during setup is swallowed, leaving whatever state
		// was reached.
		try {
			mlvNoAmp.setVisibility(View.GONE);
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);

			mAmpListAdapter = new AmpListAdapter(this, mList1);
			mAmpListDoneAdapter = new AmpListDoneAdapter(this, mList2);

			if (mListView != null) {
				mListView.setAdapter(mAmpListAdapter);
				// The lists are still empty here, so each adapter reports one placeholder row and
				// the height is that row's height.
				setListViewItemHeight(mListView, mAmpListAdapter);
			}
			if (mListView_done != null) {
				mListView_done.setAdapter(mAmpListDoneAdapter);
				setListViewItemHeight(mListView_done, mAmpListDoneAdapter);
			}

			mApplication = (AssistantApplication) getApplication();
			mSNSAssistantContext = mApplication.getAssistantContext();

			// Without a connection no request is made and the empty view shows at once. Otherwise
			// the dialog stays up until onRequest stops it.
			if (!AssistantApplication.isConnect(this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
				mlvNoAmp.setVisibility(View.VISIBLE);
			} else {
				mSNSAssistantContext.requestInteractiveOrders(this, "",
						mPageSize, mPageIndex);
				startProgressDialog(getResources().getString(
						R.string.amp_loading));
			}

			// onKeyDown calls mPopupWindow.isShowing directly, so the popup must exist before the
			// back key is handled.
			getPopupWindowInstance();

		} catch (Exception exception) {
		}
	}

	/**
	 * Keeps only orders not dated before today and splits them by status. Only a non-empty input
	 * replaces the lists; a null or empty one keeps their previous contents. The section
	 * visibility is then set from the list sizes either way.
	 */
	private void filterList(List<InteractiveOrderInfo> newMemberList) {
		if (newMemberList != null && newMemberList.size() > 0) {
			mList1.clear();
			mList2.clear();

			for (InteractiveOrderInfo model : newMemberList) {
				// Orders with no date or an unparseable date count as not before today and are
				// kept. Statuses other than 0 and 5 are dropped.
				if (!isLessThanToday(model)) {
					if (model.getStatus() == 0) {
						mList1.add(model);
					} else if (model.getStatus() == 5) {
						mList2.add(model);

						// Tags handled orders dated today with 1 and tomorrow with 2. The three
						// passes below keep only the values 1, 2 and 0.
						isWhichDay(model);
					}
				}
			}

			// The list is reversed before the grouping passes, which keep relative order within
			// each group. For example, handled A (today), B (later), C (today) becomes C, B, A
			// after reversing and then C, A, B.
			Collections.reverse(mList2);

			// today first, then tomorrow, then the rest
			List<InteractiveOrderInfo> tmplist = new ArrayList<InteractiveOrderInfo>();
			for (InteractiveOrderInfo info2 : mList2) {
				if (info2.getwhichDayToStore() == 1) {
					tmplist.add(info2);
				}
			}
			for (InteractiveOrderInfo info2 : mList2) {
				if (info2.getwhichDayToStore() == 2) {
					tmplist.add(info2);
				}
			}
			for (InteractiveOrderInfo info2 : mList2) {
				if (info2.getwhichDayToStore() == 0) {
					tmplist.add(info2);
				}
			}
			// The contents are replaced in place, so the list object shared with
			// mAmpListDoneAdapter stays the same.
			mList2.clear();
			mList2.addAll(tmplist);

		}

		// Both sections are shown first, then each is hidden if its list is empty. The empty view
		// appears only when both lists are empty.
		mllUndo.setVisibility(View.VISIBLE);
		mllDone.setVisibility(View.VISIBLE);

		if (mList1.size() <= 0 && mList2.size() <= 0) {
			mlvNoAmp.setVisibility(View.VISIBLE);
			mllUndo.setVisibility(View.GONE);
			mllDone.setVisibility(View.GONE);
		} else {
			mlvNoAmp.setVisibility(View.GONE);
			if (mList1.size() <= 0) {
				mllUndo.setVisibility(View.GONE);
			}
			if (mList2.size() <= 0) {
				mllDone.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isLessThanToday(InteractiveOrderInfo memberModel) {
		boolean result = false;
		try {
			if (memberModel != null) {
				if (memberModel != null
						&& (memberModel.getReserveDate() == null || memberModel
								.getReserveDate().compareTo("") == 0)) {
					return result;
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							getString(R.string.year_mone_date));
					Date parseDate;
					try {
						parseDate = dateFormat.parse(memberModel
								.getReserveDate());
					} catch (ParseException e) {
						e.printStackTrace();
						return result;
					}
					Calendar calendar = Calendar.getInstance();

					calendar.setTime(parseDate);
					int memYear = calendar.get(Calendar.YEAR);
					// Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; March becomes 3.
					int memMonth = calendar.get(Calendar.MONTH) + 1;
					int memDay = calendar.get(Calendar.DAY_OF_MONTH);

					result = Util.isLessThanToday(memYear, memMonth, memDay);
				}
			}
		} catch (Exception exception) {
		}
		return result;

	}

	@SuppressLint("SimpleDateFormat")
	private void isWhichDay(InteractiveOrderInfo memberModel) {

		try {
			if (memberModel != null) {
				if (memberModel != null
						&& (memberModel.getReserveDate() == null || memberModel
								.getReserveDate().compareTo("") == 0)) {
					return;
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							getString(R.string.year_mone_date));
					Date parseDate;
					try {
						parseDate = dateFormat.parse(memberModel
								.getReserveDate());
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
					Calendar calendar = Calendar.getInstance();
					int curYear = calendar.get(Calendar.YEAR);
					int curMonth = calendar.get(Calendar.MONTH) + 1;
					int curDay = calendar.get(Calendar.DAY_OF_MONTH);
					// Calendar.add rolls over the month and year, so on Dec 31 next becomes Jan 1
					// of the following year.
					Calendar next = Calendar.getInstance();
					next.add(Calendar.DAY_OF_MONTH, 1);

					// Today's fields must be read before calendar is overwritten with the parsed
					// date; in the other order the date would be compared with itself.
					calendar.setTime(parseDate);
					int memYear = calendar.get(Calendar.YEAR);
					int memMonth = calendar.get(Calendar.MONTH) + 1;
					int memDay = calendar.get(Calendar.DAY_OF_MONTH);

					if (curYear == memYear && curMonth == memMonth
							&& curDay == memDay) { // 今日
						memberModel.setwhichDayToStore(1);
					} else if (next.get(Calendar.YEAR) == memYear
							&& next.get(Calendar.MONTH) + 1 == memMonth
							&& next.get(Calendar.DAY_OF_MONTH) == memDay) { // 明日
						memberModel.setwhichDayToStore(2);
					}

				}
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Sends an online-class request for pageIndex with the shared page size and sets
	 * mIsRequestingMore.
	 */
	public void getClassFromServer(int pageIndex) {
		mSNSAssistantContext.requestOnlineClass(this, mPageSize, pageIndex);
		mIsRequestingMore = true;
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(AmpListActivity.this, MainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("IsFromMode", true);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void initListener() {
		if (mBtnBack != null) {
			mBtnBack.setOnClickListener(this);
		}

		// A row tap passes the order ID as a string extra "OrderID" to InviteDetailsActivity. The
		// size check skips the placeholder row of an empty list, which has no order, and the
		// result later triggers a reload in onActivityResult.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String transmitKey = "OrderID";
					String transmitValue = "";

					if (mAmpListAdapter.mList != null
							&& mAmpListAdapter.mList.size() > 0) {
						transmitValue = Integer
								.toString(mAmpListAdapter.mList.get(position)
										.getOrderID());

						Intent intent = new Intent();
						if (transmitKey != null && transmitValue != null) {
							intent.putExtra(transmitKey, transmitValue);
						}
						intent.setClass(getApplicationContext(),
								InviteDetailsActivity.class);
						startActivityForResult(intent, Intent_Invite_Detail);
					}
				} catch (Exception exception) {
				}
			}
		});
		mListView_done.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String transmitKey = "OrderID";
					String transmitValue = "";

					if (mAmpListDoneAdapter.mList != null
							&& mAmpListDoneAdapter.mList.size() > 0) {
						transmitValue = Integer
								.toString(mAmpListDoneAdapter.mList
										.get(position).getOrderID());

						Intent intent = new Intent();
						if (transmitKey != null && transmitValue != null) {
							intent.putExtra(transmitKey, transmitValue);
						}
						intent.setClass(getApplicationContext(),
								InviteDetailsActivity.class);
						startActivityForResult(intent, Intent_Invite_Detail);
					}
				} catch (Exception exception) {
				}
			}
		});
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		Intent intent1 = new Intent();
		// Sets RESULT_OK with an empty intent before the base class handles the title back button.
		setResult(RESULT_OK, intent1);

		super.onTitleLeftBtnClick(v);
	}

	@Override
	public void onClick(View view) {
		try {
			// Cancel only dismisses the popup. need_next_visit and complete_visit also start their
			// activities with member data from mTelephoneTag. super.onClick runs afterwards unless
			// complete_visit's start throws, which returns early.
			switch (view.getId()) {
			case R.id.cancel_visit:
				mPopupWindow.dismiss();
				break;
			case R.id.need_next_visit:
				mPopupWindow.dismiss();
				Intent intent = new Intent(mContext,
						NeedNextVisitActivity.class);
				try {
					if (mTelephoneTag != null) {
						intent.putExtra("MemberID", mTelephoneTag.memberId);
						intent.putExtra("MemberName", mTelephoneTag.member);
					}
					if (intent != null) {
						startActivityForResult(intent,
								Intent_NEED_NEXT_VISIT_Back);
					}
				} catch (Exception exception) {
					Log.e(TAG, exception.getMessage());
				}
				break;
			case R.id.complete_visit:

				mPopupWindow.dismiss();
				intent = new Intent(getApplicationContext(),
						StartVisitActivity.class);
				try {
					if (mTelephoneTag != null) {
						intent.putExtra("MemberID", mTelephoneTag.memberId);
						intent.putExtra("MemberTelephone",
								mTelephoneTag.telephone);
						intent.putExtra("MemberName", mTelephoneTag.member);
					}
					startActivityForResult(intent,
							Intent_Start_Visit_From_GroupList);
				} catch (Exception exception) {
					return;
				}
				break;
			default:
				break;
			}
			super.onClick(view);
		} catch (Exception exception) {
		}
	}

	@Override
	public void onRequest(int actionId, int taskId, int requestId,
			Object requestInfo) {
		// The dialog is stopped for every reply, whatever its task or status.
		stopProgressDialog();
		switch (taskId) {

		case 604:
			// Only task 604 is handled. checkExpired runs on each such reply, but the order data
			// is used only when actionId is 200.
			checkExpired(requestInfo);
			if (actionId == 200) {
				FindInteractiveOrdersRes findInteractiveOrdersRes = (FindInteractiveOrdersRes) requestInfo;
				if (findInteractiveOrdersRes != null) {
					List<InteractiveOrderInfo> interactiveOrders = findInteractiveOrdersRes
							.getOrderList();

					// An empty reply shows the empty view without clearing mList1 or mList2, so
					// the adapters keep their earlier rows while the sections are hidden.
					if (interactiveOrders == null
							|| interactiveOrders.size() <= 0) {
						mlvNoAmp.setVisibility(View.VISIBLE);
						mllUndo.setVisibility(View.GONE);
						mllDone.setVisibility(View.GONE);
					} else {

						filterList(interactiveOrders);

						if (mList1 != null && mList1.size() > 0) {
							// Caches the ID of the first pending order left after filtering under
							// "amp_intract".
							mApplication.putString2Cache("amp_intract", mList1
									.get(0).getOrderID() + "");
						}

						mAmpListAdapter.updateListView(mList1);
						mAmpListDoneAdapter.updateListView(mList2);

						// Each list has a fixed height covering all its rows, so every content
						// change needs a new measure.
						setListViewItemHeight(mListView_done,
								mAmpListDoneAdapter);
						setListViewItemHeight(mListView, mAmpListAdapter);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CALL reopens the visit popup at the bottom of the decor view. The result code
		// and data are not checked in any branch.
		if (REQUEST_CALL == requestCode) {
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
					| Gravity.CENTER, 0, 0);
		} else if (REQUEST_MSG == requestCode) {
			// Submits a message record with the member's telephone and ID; the other arguments are
			// fixed.
			mSNSAssistantContext.requestSubmitMessage(this, "13333333333",
					mTelephoneTag.telephone, "", 5, mTelephoneTag.memberId);
		} else if (Intent_NEED_NEXT_VISIT_Back == requestCode) {
			// Saves the member's detail with NoAnswer set to 2, and marks the matching callback
			// consumer in mMembersChildList slot 1 with NoConnect "No". Slot 1 is then replaced
			// with a fresh list from getCallBackConsumers.
			FindConsumersDetailRes consumersDetailRes = mSNSAssistantContext
					.getConsumersDetail(mTelephoneTag.memberId);
			consumersDetailRes.setNoAnswer(2);
			mSNSAssistantContext.updateConsumer(consumersDetailRes, "");

			List<ConsumerInfo> tmplist = mApplication.mMembersChildList.get(1);
			if (tmplist != null && tmplist.size() > 0) {
				for (ConsumerInfo consumer : tmplist) {
					if (mTelephoneTag.memberId == consumer.getMemberID()) {
						consumer.setNoConnect("No");
						mSNSAssistantContext.updateCallBackConsumer(consumer);
						break;
					}
				}
			}
			mApplication.mMembersChildList
					.set(1, mSNSAssistantContext.getCallBackConsumers());

		} else if (Intent_Invite_Detail == requestCode) {
			// Reloads the orders the same way initData does, so changes made in the detail screen
			// show up here.
			if (!AssistantApplication.isConnect(this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
				mlvNoAmp.setVisibility(View.VISIBLE);
			} else {
				mSNSAssistantContext.requestInteractiveOrders(this, "",
						mPageSize, mPageIndex);
				startProgressDialog(getResources().getString(
						R.string.amp_loading));
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Sets the list height to the sum of each row's measured height plus the dividers between
	 * rows, so the list shows every row without scrolling itself. measure(0, 0) passes unspecified
	 * specs, so each row takes its natural height. Example: 3 rows of 80 px with 1 px dividers
	 * gives 240 + 2 = 242. An empty list counts as one placeholder row with no divider.
	 */
	private void setListViewItemHeight(ListView listView, AmpListAdapter adapter) {
		if (listView == null || adapter == null) {
			return;
		}

		int totalHeight = 0;
		try {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);

		} catch (Exception exception) {
		}

	}

	/**
	 * Same measure as for the pending list, plus 50 px: 3 rows of 80 px with 1 px dividers gives
	 * 292.
	 */
	private void setListViewItemHeight(ListView listView,
			AmpListDoneAdapter adapter) {
		if (listView == null || adapter == null) {
			return;
		}

		int totalHeight = 0;
		try {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1))
					+ 50;
			listView.setLayoutParams(params);

		} catch (Exception exception) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup if it is showing instead of passing the key on; otherwise the base
		// class handles it. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * Builds the popup only once; later calls reuse it.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Inflates popup_visit, sends clicks from its four buttons to onClick and sizes the popup to
	 * the full width and height of the default display.
	 */
	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupWindow = layoutInflater.inflate(R.layout.popup_visit, null);

		Button noAnswer = (Button) popupWindow.findViewById(R.id.no_answer);
		noAnswer.setOnClickListener(this);
		Button needNextVisit = (Button) popupWindow
				.findViewById(R.id.need_next_visit);
		needNextVisit.setOnClickListener(this);
		Button completeVisit = (Button) popupWindow
				.findViewById(R.id.complete_visit);
		completeVisit.setOnClickListener(this);
		Button cancelVisit = (Button) popupWindow
				.findViewById(R.id.cancel_visit);
		cancelVisit.setOnClickListener(this);

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
				mScreenHeight);
	}

	/**
	 * A dialog is created, and its message set, only when none exists. A second call while one is
	 * open just shows it again with its first message. stopProgressDialog nulls the field, so the
	 * next start builds a new dialog.
	 */
	public void startProgressDialog(String msg) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(AmpListActivity.this);
				progressDialog.setMessage(msg);
			}

			progressDialog.show();
			Log.d("startProgressDialog", "get_members_complete");
		} catch (Exception exception) {
			if (exception != null) {
				Log.d("dialogerr", String.valueOf(exception.getMessage()));
			}
		}
	}

	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				Log.d("stopProgressDialog", "get_members_complete");
			}
		} catch (Exception exception) {
			if (exception != null) {
				Log.d("dialogerr", String.valueOf(exception.getMessage()));
			}
		}
	}

}
