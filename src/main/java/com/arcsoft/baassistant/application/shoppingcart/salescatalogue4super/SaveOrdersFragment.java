/*
 * Shows the supermarket's saved, not yet submitted orders in a pull-to-refresh list, and lets the
 * user submit or cancel each order, set its receipt code, or reduce a product's quantity. Paged
 * list requests, submit, cancel and save requests all go to SNSAssistantContext with this fragment
 * as listener. Their results arrive in onRequest and are posted to myHandler, which updates the
 * lists and shows prompts. mSuperMarketSaveOrdersInfos and mAdapterInfo are parallel lists that
 * must stay index-aligned, because row positions from view tags index both. mSelectedIndex, set by
 * a click or long click, tells the later dialog callbacks and handler cases which row to act on.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ScreenUtils;
import com.arcsoft.baassistant.widget.CountEditor;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.SuperMarketSaleBillInfo;
import com.engine.data.SuperMarketSaveOrdersInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.SalesOrderConfirmRes;
import com.engine.res.SuperMarketSaveOrderListRes;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveOrdersFragment extends BaseOrdersFragment implements View.OnClickListener, OnRequestListener, PullToRefreshBase.OnRefreshListener, View.OnLongClickListener, SaveOrdersFragmentAdapter.DeleteListener {

	View mRootView;
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private PullToRefreshListView mListView;
	private ProgressBar mProgressBar;
	private CountEditor mCountEditor;
	private SaveOrdersFragmentAdapter mAdapter;
	/**
	 * Display rows for the adapter, one map per order, at the same index as the matching entry in
	 * mSuperMarketSaveOrdersInfos.
	 */
	private ArrayList<HashMap<String, String>> mAdapterInfo = null;
	private List<SuperMarketSaveOrdersInfo> mSuperMarketSaveOrdersInfos = new ArrayList<SuperMarketSaveOrdersInfo>();
	/**
	 * Orders fetched per list request.
	 */
	public int mPageSize = 10;
	/**
	 * Always names the next page to fetch, because each list request increments it right after
	 * sending.
	 */
	public int mPageIndex = 1;
	/**
	 * Columns used only to derive the adapter thumbnail width in calcThumbnailSize.
	 */
	private int mColumnsNum = 3;
	/**
	 * Non-zero while a list request is outstanding; onRequest resets it to 0 so that onRefresh may
	 * start a new one.
	 */
	private int mRequestId = 0;
	/**
	 * Non-zero while a save-order request is outstanding; updateSaveOrders sends nothing until
	 * onRequest clears it.
	 */
	private int mRequestPendingId = 0;
	/**
	 * Row position of the order last clicked or long-clicked, or -1 after a failed request.
	 */
	private int mSelectedIndex = -1;
	/**
	 * Index of the product line inside the selected order's record log that a quantity change
	 * applies to.
	 */
	private int mSelectedItemIndex = -1;
	private int mNewNum = -1;
	public CustomProgressDialog progressDialog = null;
	/**
	 * True while a pull refresh is pending, so the next successful page replaces the rows instead
	 * of appending to them.
	 */
	private boolean mIsRefresh = false;
	/**
	 * Receipt code typed in the setItemCode dialog, updated on every text change.
	 */
	private String mMarketId = "";

	@Override
	protected void initData() {
		mApp = (AssistantApplication) getActivity().getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		mCountEditor = new CountEditor(getActivity());

		mAdapterInfo = new ArrayList<HashMap<String, String>>();
		// The key array lines up with the view id array by position, and setAdapterInfo must fill
		// maps under these same keys.
		mAdapter = new SaveOrdersFragmentAdapter(getActivity(), mAdapterInfo, R.layout.orders_fragment_item, new String[]{
				"ItemMember",
				"ItemMobile",
				"ItemDate",
				"ItemPrice",
				"ItemMarketReceiptID"}, new int[]{R.id.ordersfragment_item_username,
				R.id.ordersfragment_item_mobile,
				R.id.ordersfragment_item_date,
				R.id.ordersfragment_item_price,
				R.id.ordersfragment_item_code});
		mAdapter.setThumbnailSize(calcThumbnailSize(mColumnsNum));
		mAdapter.setSNSAssistantContext(mSNSAssistantContext);
		mAdapter.setFragment(this);
		mAdapter.setDeleteListener(this);

		mListView.getRefreshableView().setAdapter(mAdapter);

		// With no connection nothing is requested, and the list stays empty until a pull refresh.
		if (!AssistantApplication.isConnect(getActivity())) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
		} else {
			mPageIndex = 1;
			// Fetches page 1; the increment that follows leaves mPageIndex at 2 for the next
			// load-more.
			mRequestId = mSNSAssistantContext.requestSaveOrderList_SuperMarket(this, mPageSize, mPageIndex);
			mPageIndex++;
		}
	}

	/**
	 * Handler created with the fragment's thread, so results posted by onRequest are handled
	 * there; arg1 is the result code, and what is the request code.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			int result = msg.arg1;
			mProgressBar.setVisibility(View.GONE);

			// Any result other than 200 is a failure: the pull animation stops and, for the submit
			// and cancel cases, an error prompt is chosen from the result code.
			if (result != 200) {
				if (mListView != null) {
					mListView.onRefreshComplete();
				}

				if (msg.what == 805) {
					mIsRefresh =false;
				}

				if (msg.what == 802) {
					if (result == -1301) {
						resultPrompt(getString(R.string.submitfailed), getString(R.string.error_hassubmitorders));
					} else if (result == -1302) {
						resultPrompt(getString(R.string.submitfailed), getString(R.string.error_hassubmitallorders));
					} else {
						SalesOrderConfirmRes salesOrderConfirmRes = (SalesOrderConfirmRes) msg.obj;
						// The server's own message is shown only for result -202 with a non-empty
						// msg; every other failure gets the generic network text.
						if (salesOrderConfirmRes != null
								&& salesOrderConfirmRes.getmsg() != null
								&& salesOrderConfirmRes.getmsg().compareTo("") != 0
								&& result == -202) {
							resultPrompt(getString(R.string.submitfailed), salesOrderConfirmRes.getmsg());
						} else {
							resultPrompt(getString(R.string.submitfailed), getString(R.string.error_checknetwork_submit));
						}
					}
				}
				if (msg.what == 803) {
					if (result == -1301) {
						resultPrompt(getString(R.string.cancelfailed), getString(R.string.error_hascancelorders));
					} else {
						resultPrompt(getString(R.string.cancelfailed), getString(R.string.error_checknetwork_submit));
					}
				}
				// Clears the selection so that no later callback acts on the row from the failed
				// request.
				mSelectedIndex = -1;
				stopProgressDialog();
			} else {
				switch (msg.what) {
					case 801:
						if (msg.arg1 != 200) {
							T.makeText(getString(R.string.shanchushibai2), R.drawable.icon_shibai).show();
							return;
						}
						T.makeText(getString(R.string.cancelsuccess), R.drawable.icon_chenggong).show();
						// After a successful save the whole list is reloaded so rows show the
						// server's updated order.
						onRefresh();
						break;
					case 802:
						resultPrompt(getString(R.string.submitsuccess), getString(R.string.success_submitorders));
						// Removes the submitted row from both parallel lists at the same index;
						// the bounds checks keep a stale selection from throwing.
						if (mSelectedIndex >= 0
								&& mSelectedIndex < mSuperMarketSaveOrdersInfos.size()
								&& mSelectedIndex < mAdapterInfo.size()) {
							mSuperMarketSaveOrdersInfos.remove(mSelectedIndex);
							mAdapterInfo.remove(mSelectedIndex);
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 803: {
						if (mSelectedIndex >= 0
								&& mSelectedIndex < mSuperMarketSaveOrdersInfos.size()
								&& mSelectedIndex < mAdapterInfo.size()) {
							T.makeText(getString(R.string.cancelsuccess), R.drawable.icon_chenggong).show();
							mSuperMarketSaveOrdersInfos.remove(mSelectedIndex);
							mAdapterInfo.remove(mSelectedIndex);
							mAdapter.notifyDataSetChanged();
							// Reloads from page 1 once one order or none is left on screen.
							if (mSuperMarketSaveOrdersInfos.size() <= 1) {
								onRefresh();
							}
						}
						break;
					}
					case 805: {
						SuperMarketSaveOrderListRes superMarketSaveOrderListRes = (SuperMarketSaveOrderListRes) msg.obj;
						if (superMarketSaveOrderListRes != null) {
							List<SuperMarketSaveOrdersInfo> superMarketSaveOrdersInfos = superMarketSaveOrderListRes.getOrders();
							// On a refresh, old rows are dropped before the page is appended;
							// load-more pages are just appended.
							if (true == mIsRefresh) {
								mAdapterInfo.clear();
							}
							setAdapterInfo(superMarketSaveOrdersInfos);
							// Clears the flag set in getOrdersFromServer so another page may be
							// requested.
							mIsRequestingMore = false;
						}
						mIsRefresh =false;
						break;
					}
				}
				stopProgressDialog();
				// Ends the pull animation only when no list request is still in flight.
				if(mRequestId == 0) {
					mListView.onRefreshComplete();
				}
			}
		}
	};

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		if (requestCode == 805) {
			mRequestId = 0;
		}

		if (requestCode == 801) {
			mRequestPendingId = 0;
		}

		if (myHandler != null) {
			Message msg = new Message();
			msg.arg1 = result;
			msg.obj = obj;
			msg.what = requestCode;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onRefresh() {
		// A pull is ignored while a list request is outstanding, and only the animation is
		// stopped.
		if (mRequestId == 0) {
			if (!AssistantApplication.isConnect(getActivity())) {
				T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
				mListView.onRefreshComplete();
			} else {
				// Both parallel lists are emptied together and paging restarts at page 1.
				if (mSuperMarketSaveOrdersInfos != null) {
					mSuperMarketSaveOrdersInfos.clear();
				}
				if (mAdapterInfo != null) {
					mAdapterInfo.clear();
				}
				mPageIndex = 1;
				mRequestId = mSNSAssistantContext.requestSaveOrderList_SuperMarket(this, mPageSize, mPageIndex);
				mPageIndex++;
				mIsRefresh = true;
			}
		} else {
			mListView.onRefreshComplete();
		}
	}

	private void setAdapterInfo(List<SuperMarketSaveOrdersInfo> superMarketSaveOrdersInfos) {
		// Appends each order to mSuperMarketSaveOrdersInfos and builds one display map per
		// non-null order; a null entry gets no map, which leaves the two lists out of step.
		if (superMarketSaveOrdersInfos != null) {
			mSuperMarketSaveOrdersInfos.addAll(superMarketSaveOrdersInfos);
			if (mAdapterInfo == null) {
				mAdapterInfo = new ArrayList<HashMap<String, String>>();
			}
			for (int i = 0; i < superMarketSaveOrdersInfos.size(); i++) {
				if (superMarketSaveOrdersInfos.get(i) != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Member details come from the context; a returned member ID of 0 means none
					// were found, so the name and mobile stored on the order are used instead.
					FindConsumersDetailRes consumersDetailRes = mSNSAssistantContext.getConsumersDetail(superMarketSaveOrdersInfos.get(i).getMemberID());
					if (consumersDetailRes.getMemberID() == 0) {
						map.put("ItemMember", superMarketSaveOrdersInfos.get(i).getMemberName());
						if (superMarketSaveOrdersInfos.get(i).getMemberMobile() != null) {
							String mobile = "(" + superMarketSaveOrdersInfos.get(i).getMemberMobile() + ")";
							// Masks the middle of the number: an 11-digit mobile gives a
							// 13-character string, the first four characters (parenthesis and
							// three digits) stay, positions 4 to 7 become asterisks, and
							// everything from position 8 including the closing parenthesis is
							// kept.
							if (mobile.length() > 9) {
								map.put("ItemMobile", mobile.substring(0, 4) + "****" + mobile.substring(8, mobile.length()));
							} else {
								map.put("ItemMobile", mobile);
							}
						}
					} else {
						map.put("ItemMember", consumersDetailRes.getName());
						if (consumersDetailRes.getMobile() != null) {
							String mobile = "(" + consumersDetailRes.getMobile() + ")";
							if (mobile.length() > 9) {
								map.put("ItemMobile", mobile.substring(0, 4) + "****" + mobile.substring(8, mobile.length()));
							} else {
								map.put("ItemMobile", mobile);
							}
						}
					}
					// ItemMemberID is not one of the keys bound to views in initData; it only
					// travels with the row.
					map.put("ItemMemberID", Integer.toString(superMarketSaveOrdersInfos.get(i).getMemberID()));
					map.put("ItemDate", superMarketSaveOrdersInfos.get(i).getAddTime());
					map.put("ItemPrice", Float.toString(superMarketSaveOrdersInfos.get(i).getActualPrice()));
					map.put("ItemMarketReceiptID", superMarketSaveOrdersInfos.get(i).getMarketReceiptID());
					mAdapterInfo.add(map);
				}
			}
			if (mAdapter != null && mAdapterInfo.size() > 0) {
				mAdapter.setAdapterInfo(mSuperMarketSaveOrdersInfos);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void getOrdersFromServer() {
		// Asks the next page, then sets mIsRequestingMore so that the next successful page can
		// clear it.
		super.getOrdersFromServer();
		mRequestId = mSNSAssistantContext.requestSaveOrderList_SuperMarket(this, mPageSize, mPageIndex);
		mPageIndex++;
		mIsRequestingMore = true;
	}

	/**
	 * Width of one thumbnail in pixels: screen width divided by the column count. Example: 1080 px
	 * and 3 columns give 360. Before Honeycomb, or with fewer than 2 columns, 2 columns are used;
	 * the result is never below 20.
	 */
	public int calcThumbnailSize(int col) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int columnsNum = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			columnsNum = col;
		}

		if (columnsNum < 2) {
			columnsNum = 2;
		}

		int width = displayMetrics.widthPixels;
		int thumbnailSize = width / columnsNum;
		if (thumbnailSize < 20) {
			thumbnailSize = 20;
		}
		return thumbnailSize;
	}

	@Override
	protected int getResouceId() {
		return R.layout.saveorders_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mRootView = rootView;
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.saveorders_fragment_list);
		EmptyFactory.getInstance(getActivity()).setListEmptyView(mListView, R.drawable.icon_jilu, R.string.no_save_orders);
		mListView.setOnRefreshListener(this);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.saveorders_fragment_loading);
		// Shown until the first result reaches myHandler, which hides it on every message.
		mProgressBar.setVisibility(View.VISIBLE);
		// The listener is attached only if initData has already created mCountEditor.
		if (mCountEditor != null) {
			mCountEditor.setOnResultListener(new CountEditor.OnResultListener() {
				@Override
				public void onOK(int count) {
					// The confirmed count is how many units to remove from the selected product
					// line.
					mNewNum = count;
					updateSaveOrders(count);
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		// The tag holds the row position; a missing or non-Integer tag throws and the click is
		// silently ignored.
		try {
			int parentId = (Integer) view.getTag();
			SuperMarketSaveOrdersInfo superMarketSaveOrdersInfo = null;
			if (parentId < mSuperMarketSaveOrdersInfos.size()) {
				superMarketSaveOrdersInfo = mSuperMarketSaveOrdersInfos.get(parentId);
			}
			// Set even if the position is out of range; then the order is null and submit or
			// cancel does nothing.
			mSelectedIndex = parentId;
			LinearLayout llChild = null;
			FrameLayout frameLayout = null;
			switch (view.getId()) {
				case R.id.ordersfragment_item_code:
					setItemCode();
					break;
				case R.id.ordersfragment_item_ok:
					submitOrders(superMarketSaveOrdersInfo);
					llChild = (LinearLayout) view.getParent();
					frameLayout = (FrameLayout) llChild.getParent();
					// Marks the row's frame with its position.
					frameLayout.setTag(parentId);
					break;
				case R.id.ordersfragment_item_cancel:
					cancelSaveOrders(superMarketSaveOrdersInfo);
					llChild = (LinearLayout) view.getParent();
					frameLayout = (FrameLayout) llChild.getParent();
					frameLayout.setTag(parentId);
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}


	}
	/**
	 * Prompts for a numeric receipt code and, on OK, stores it on the selected order and rebuilds
	 * every display row.
	 */
	private void setItemCode() {
		EditText editid = new EditText(getActivity());
		if (editid != null) {
			editid.setSingleLine(true);
			editid.setInputType(InputType.TYPE_CLASS_NUMBER);
			editid.setFocusable(true);
			editid.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mMarketId = s.toString();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.inputorderscode))
					.setView(editid)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SuperMarketSaveOrdersInfo superMarketSaveOrdersInfo = null;
							// The selection is read when OK is pressed, not when the dialog
							// opened.
							if (mSelectedIndex >= 0 && mSelectedIndex < mSuperMarketSaveOrdersInfos.size()) {
								superMarketSaveOrdersInfo = mSuperMarketSaveOrdersInfos.get(mSelectedIndex);
							}
							if (superMarketSaveOrdersInfo == null) {
								dialog.dismiss();
								return;
							}
							superMarketSaveOrdersInfo.setMarketReceiptID(mMarketId);

							if (mAdapterInfo != null) {
								mAdapterInfo.clear();
							}
							// Copies the orders and clears the originals first, because
							// setAdapterInfo appends to mSuperMarketSaveOrdersInfos and would
							// otherwise double every order.
							List<SuperMarketSaveOrdersInfo> temp = new ArrayList<SuperMarketSaveOrdersInfo>();
							temp.addAll(mSuperMarketSaveOrdersInfos);
							mSuperMarketSaveOrdersInfos.clear();
							setAdapterInfo(temp);
							dialog.dismiss();
						}
					})
					.show();
		} catch (Exception e) {
			if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
		}
	}
	private void cancelSaveOrders(SuperMarketSaveOrdersInfo superMarketSaveOrdersInfo) {
		// Only orders with a non-negative sale bill ID can be cancelled.
		if (superMarketSaveOrdersInfo != null && superMarketSaveOrdersInfo.getSaleBillJsonID() >= 0) {
			final int salebilljsonid = superMarketSaveOrdersInfo.getSaleBillJsonID();
			try {
				DialogFactory.getLeftOkDialog(getActivity())
						.setMsg(R.string.check_cancelorder).setOnRightBtn(R.string.cancel, null)
						.setOnLeftBtn(R.string.delete, new ConfirmDialog.OnConfirmListener() {
							@Override
							public void OnClick(View v) {
								// Sent only when the user confirms; the cancel result reaches
								// myHandler and the progress dialog is closed there.
								mSNSAssistantContext.requestCancelOrder_SuperMarket(SaveOrdersFragment.this, salebilljsonid);
								startProgressDialog(getString(R.string.saveorder_deleting));
							}
						}).show();
			} catch (Exception e) {
				if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
	private void submitOrders(SuperMarketSaveOrdersInfo superMarketSaveOrdersInfo) {
		// Only orders with a non-negative sale bill ID can be submitted.
		if (superMarketSaveOrdersInfo != null && superMarketSaveOrdersInfo.getSaleBillJsonID() >= 0) {
			final int salebilljsonid = superMarketSaveOrdersInfo.getSaleBillJsonID();
			// Bill ID and receipt code are captured when the dialog is built, so a receipt code
			// changed while it is open is not sent; the sale time is read at confirm.
			final String marketreceiptid = superMarketSaveOrdersInfo.getMarketReceiptID();
			try {
				DialogFactory.getLeftOkDialog(getActivity()).setMsg(R.string.check_submitorder).setOnRightBtn(R.string.cancel, null).
						setOnLeftBtn(R.string.submitorder, new ConfirmDialog.OnConfirmListener() {
							@Override
							public void OnClick(View v) {
								FlurryAgent.logEvent("SCSubRecord_0_V4.0");
								mSNSAssistantContext.requestConfirmOrder_SuperMarket(SaveOrdersFragment.this, superMarketSaveOrdersInfo.getSaleTime(), salebilljsonid, marketreceiptid);
								startProgressDialog(getString(R.string.saveorder_submitting));
							}
						}).show();
			} catch (Exception e) {
				if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
	private void resultPrompt(String title, String message) {
		// A null title or message means no dialog is shown.
		if (title != null && message != null) {
			try {
				DialogFactory.getOKDialog(getActivity(), message).setConfirmTitle(title).show();
			} catch (Exception e) {
				if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	public boolean onLongClick(final View view) {
		try {
			int parentId = (Integer) view.getTag();
			// Default product-line index, replaced in every case the switch accepts.
			int itemId = view.getId() + 2;
			// Set before the switch, so even a view not matched below changes the selected row.
			mSelectedIndex = parentId;
			mSelectedItemIndex = itemId;
			LinearLayout llChild = null;
			FrameLayout frameLayout = null;
			switch (view.getId()) {
				case R.id.ordersfragment_item_rl_1:
					mSelectedItemIndex = 0;
					break;
				case R.id.ordersfragment_item_rl_2:
					mSelectedItemIndex = 1;
					break;
				case R.id.catalogue_product_item_r:
					// For a product item, the index is its parent's id plus 2.
					mSelectedItemIndex = ((View) view.getParent()).getId() + 2;
					break;
				default:
					// Views not listed keep the default index and their frame is not tagged.
					return true;
			}
			llChild = (LinearLayout) view.getParent();
			frameLayout = (FrameLayout) llChild.getParent();
			frameLayout.setTag(parentId);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Builds a copy of the selected order with count units removed from the product line at
	 * mSelectedItemIndex and sends it as a save request.
	 */
	private void updateSaveOrders(int count) {
		// Needs both a row and a product line to be selected.
		if (mSelectedIndex >= 0 && mSelectedItemIndex >= 0) {
			SuperMarketSaveOrdersInfo superMarketSaveOrdersInfo = null;
			if(mSelectedIndex < mSuperMarketSaveOrdersInfos.size()){
				superMarketSaveOrdersInfo = mSuperMarketSaveOrdersInfos.get(mSelectedIndex);
			}
			if(superMarketSaveOrdersInfo != null && superMarketSaveOrdersInfo.getRecordLog() != null) {
				SuperMarketSaleBillInfo superMarketSaleBillInfo = new SuperMarketSaleBillInfo();
				superMarketSaleBillInfo.setActualPrice(superMarketSaveOrdersInfo.getActualPrice());
				superMarketSaleBillInfo.setMemberID(superMarketSaveOrdersInfo.getMemberID());
				superMarketSaleBillInfo.setMarketReceiptID(superMarketSaveOrdersInfo.getMarketReceiptID());
				float IProPrice = 0.0f;//产生该商品的价格
				List<SuperMarketSaveRecordLogInfo> SaleRecordLog = new ArrayList<SuperMarketSaveRecordLogInfo>();
				for (int i = 0; i < superMarketSaveOrdersInfo.getRecordLog().size(); i ++)
				{
					SuperMarketSaveRecordLogInfo newdata = new SuperMarketSaveRecordLogInfo();
					SuperMarketSaveRecordLogInfo data = superMarketSaveOrdersInfo.getRecordLog().get(i);
					if(data != null) {
						if (i == mSelectedItemIndex) {
							// Unit price from the line total. Example: 5 units at 50 give 10 each;
							// removing 2 leaves 3 units priced 30.
							IProPrice = data.getActualPrice() / data.getBuyNum();
							if (data.getBuyNum() - count > 0) {
								newdata.setDiscount(data.getDiscount());
								newdata.setBuyNum(data.getBuyNum() - count);
								newdata.setProductID(data.getProductID());
								newdata.setActualPrice((data.getBuyNum() - count) * IProPrice);
							} else {
								// Removing as many units as the line holds, or more, drops the
								// line; count is capped to its quantity so the total drops by
								// exactly the line's price, e.g. 50 when 7 of 5 are asked.
								count = data.getBuyNum();
								continue;
							}

						} else {
							newdata.setDiscount(data.getDiscount());
							newdata.setBuyNum(data.getBuyNum());
							newdata.setProductID(data.getProductID());
							newdata.setActualPrice(data.getActualPrice());
						}
						SaleRecordLog.add(newdata);
					}
				}
				// Subtracts the removed units from the order total; if no line matched the index,
				// IProPrice stays 0 and the total is unchanged.
				superMarketSaleBillInfo.setActualPrice(superMarketSaveOrdersInfo.getActualPrice() - count * IProPrice);
				// Only one save request runs at a time; a count confirmed while one is pending is
				// discarded.
				if(mRequestPendingId == 0) {
					mRequestPendingId = mSNSAssistantContext.requestSaveOrder_SuperMarket(this, superMarketSaveOrdersInfo.getSaleBillJsonID(), superMarketSaleBillInfo, SaleRecordLog);
				}
			}
		}

	}
	/**
	 * Reuses an open dialog; its message is set only on creation, so a second call while one is
	 * showing keeps the old text.
	 */
	public void startProgressDialog(String text) {
		if (text != null) {
			try {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(getActivity());
					progressDialog.setMessage(text);
				}
				progressDialog.show();
			} catch (Exception e) {
				if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
	/**
	 * Nulls the reference so the next start builds a fresh dialog with its own message.
	 */
	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onDelete(int itemPos, int productPos) {
		View deletelayout = LayoutInflater.from(getActivity()).inflate(R.layout.delete_promotion,null);
		final Dialog dialog = ScreenUtils.getCenterDialog(getActivity(), deletelayout, null);
		TextView confirm = (TextView)deletelayout.findViewById(R.id.confirm);
		dialog.show();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
}
