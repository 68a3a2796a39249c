/*
 * Shows stock transfer bills in two tabs: bills this store received (type 1) and bills it sent
 * (type 2). Each tab keeps its own cached list, page counter, page count, date filter and store
 * filter. A tab switch copies that tab's cached list into mData, the list the bill adapter draws,
 * and the sent tab is fetched from the network only the first time it is opened. startRequestNet
 * sends a list request for the active tab and records which tab asked, so onRequest can route the
 * reply through setReceivedData or setSendData even after the user has switched tabs. Row buttons
 * confirm through a dialog and then call the engine, and each successful action reply reloads the
 * active tab from page 1.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.application.products.DispatchModifyActivity;
import com.arcsoft.baassistant.application.products.DispatchRequestActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.param.OutReturnParam;
import com.engine.res.CommonRes;
import com.engine.res.DispatchStoreRes;
import com.engine.res.ReturnRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for every engine call it makes, so list, store and action
 * replies all arrive in onRequest and are told apart by requestCode.
 */
public class GoodsDispatchActivity extends BaseActivity implements
		OnRequestListener {

	private ClearEditText clearEditText;
	private ListView storeLayout;
	private ImageView date;
	private TextView showAll;

	private MyBaseAdapter<DispatchStoreRes.Store> storeAdapter;

	/**
	 * Page most recently requested for the received and sent tabs, starting at 1. onGetMore
	 * advances it before the request goes out, and restoreLoadMorePage steps it back if that
	 * request fails.
	 */
	int pageReceived = 1;
	int pageSend = 1;
	private PullToRefreshListView mListView;
	private MyBaseAdapter<ReturnRes.Bill> mAdapter;
	/**
	 * Rows the bill adapter draws, filled from receivedList or sendList for whichever tab is
	 * active. It stays empty while the sent tab waits for its first reply.
	 */
	private List<ReturnRes.Bill> mData = new ArrayList<ReturnRes.Bill>();
	private List<ReturnRes.Bill> receivedList = new ArrayList<ReturnRes.Bill>(); // 收到的调拨申请
	private List<ReturnRes.Bill> sendList = new ArrayList<ReturnRes.Bill>(); // 发出的调拨申请

	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;

	private RadioGroup radioGroup;
	/**
	 * Page counts derived from the last list reply of each tab. They start at 0, so onGetMore does
	 * nothing for a tab until one of its replies has arrived.
	 */
	int maxPageReceived;
	int maxPageSend;

	/**
	 * True until the sent tab is first selected. That first selection fetches from the network
	 * instead of copying the still-empty sendList.
	 */
	private boolean isFirstSwitchSend = true;

	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell a returning
	 * modify screen from a returning new-request screen.
	 */
	private static final int MODIFY = 100;
	private static final int DISPATCH_REQUEST = 110;

	private int type;// 1为收到的调拨申请，2为发出的调拨申请
	/**
	 * Maps each request id returned by dispatchList to the tab (1 or 2) that was active when the
	 * request was sent.
	 */
	private SparseIntArray listRequestTypes = new SparseIntArray();// 列表请求号对应的标签

	/**
	 * Tab (1 or 2) whose load-more request is pending, or 0 when none is.
	 */
	private int loadMoreType;

	/**
	 * An empty date string means no date filter for that tab. showAll is hidden only when the date
	 * is empty and the store id is 0.
	 */
	private String dateReceived = "";
	private String dateSend = "";
	/**
	 * Store filter for each tab, where 0 means no store is chosen. While a store is set, its name
	 * is shown as the search box hint.
	 */
	private int storeIdReceived;
	private int storeIdSend;
	private String storeNameReceived = "";
	private String storeNameSend = "";

	/**
	 * storeList is what the dropdown shows and is rebuilt on every text change. searchStoreList
	 * keeps the full set from the store-list reply as the source for those searches.
	 */
	private List<DispatchStoreRes.Store> storeList = new ArrayList<DispatchStoreRes.Store>(); // 匹配的门店
	private List<DispatchStoreRes.Store> searchStoreList = new ArrayList<DispatchStoreRes.Store>(); // 搜索列表

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		// 设置监听
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onTopRefresh();
					}
				});
		mListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(
						R.color.addproduct_line_gray))); // 设置分隔线
		// This divider height is passed in raw pixels, unlike the store dropdown below, which
		// converts 1 dip.
		mListView.getRefreshableView().setDividerHeight(20);

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						onGetMore();
					}
				});

		EmptyFactory.getInstance(this).setListEmptyView(mListView,
				R.drawable.img_nolist, "调拨记录为空");

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		clearEditText = (ClearEditText) findViewById(R.id.edit_text);

		date = (ImageView) findViewById(R.id.date);

		showAll = (TextView) findViewById(R.id.show_all);

		storeLayout = (ListView) findViewById(R.id.store_layout);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Cleared first so the other tab's rows never stay behind. Each case refills it
				// from its own cache, or leaves it empty on the first sent switch until the reply
				// comes.
				mData.clear();
				switch (checkedId) {
				case R.id.received:
					type = 1;
					mData.addAll(receivedList);
					mAdapter.notifyDataSetChanged();

					// The hint doubles as the display of the chosen store filter, falling back to
					// the generic search hint when none is set.
					clearEditText.setHint(storeNameReceived.isEmpty() ? getString(R.string.search_store_hint)
							: storeNameReceived);
					
					if (storeIdReceived == 0 && dateReceived.isEmpty()) {
						showAll.setVisibility(View.GONE);
					} else {
						showAll.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.send:
					type = 2;
					// Only the first visit to the sent tab loads from the network. Later visits
					// show the cached sendList without a request, so a pull to refresh is needed
					// to fetch newer rows.
					if (isFirstSwitchSend) {
						isFirstSwitchSend = false;
						mListView.setRefreshing();
						startRequestNet();
					} else {
						mData.addAll(sendList);
						mAdapter.notifyDataSetChanged();
					}
					
					clearEditText.setHint(storeNameSend.isEmpty() ? getString(R.string.search_store_hint)
							: storeNameSend);
					
					if (storeIdSend == 0 && dateSend.isEmpty()) {
						showAll.setVisibility(View.GONE);
					} else {
						showAll.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		});

		storeLayout.setDivider(new ColorDrawable(0xFFFFFFFF));
		storeLayout.setDividerHeight(Util.dip2px(this, 1));
		// Dropdown adapter over storeList; it draws whatever the text watcher or the store-list
		// reply last put in that list.
		storeAdapter = new MyBaseAdapter<DispatchStoreRes.Store>(mSNSAssistantContext,
				storeList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh holder is built on each call but is replaced by the tagged one when the
				// row view is recycled.
				ViewHolder holder = new ViewHolder();
				final DispatchStoreRes.Store info = getItem(position);
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.store_item, null);
					holder.storeName = (TextView) convertView
							.findViewById(R.id.store_name);
					holder.checked = (ImageView) convertView
							.findViewById(R.id.checked);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.storeName.setText(info.getStoreName());
				// The checked flag lives on the Store objects, which storeList and searchStoreList
				// share, so a chosen store shows its mark again in later searches.
				if (info.isChecked()) {
					holder.checked.setVisibility(View.VISIBLE);
					convertView.setBackground(getResources().getDrawable(R.color.gray));
				} else {
					holder.checked.setVisibility(View.GONE);
					convertView.setBackground(getResources().getDrawable(R.color.c_999999));
				}

				return convertView;
			}

			class ViewHolder {
				TextView storeName;
				ImageView checked;
			}
		};
		storeLayout.setAdapter(storeAdapter);

		// 表项的单击事件
		storeLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long arg3) {
				// Ignores an index that falls outside the current filtered list.
				if (storeList != null && storeList.size() > index) {
					// Clears the flag of every other listed store, so only the clicked one is
					// marked in this list.
					for (int i = 0; i < storeList.size(); i++) {
						if (i != index) {
							storeList.get(i).setChecked(false);
						}
					}

					storeList.get(index).setChecked(true);

					if (type == 1) {
						storeIdReceived = storeList.get(index).getStoreID();
						storeNameReceived = storeList.get(index).getStoreName();
						clearEditText.setHint(storeNameReceived);
					} else {
						storeIdSend = storeList.get(index).getStoreID();
						storeNameSend = storeList.get(index).getStoreName();
						clearEditText.setHint(storeNameSend);
					}
					// Emptying the text fires afterTextChanged, which clears storeList and hides
					// the dropdown before the adapter is notified below.
					clearEditText.setText("");

					storeAdapter.notifyDataSetChanged();

					// Reloads the active tab from page 1 with the new store id; startRequestNet
					// reads the field set above.
					onTopRefresh();
					storeLayout.setVisibility(View.GONE);
					showAll.setVisibility(View.VISIBLE);
				}
			}
		});

		clearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The dropdown is rebuilt from searchStoreList on each edit. An empty query leaves
				// it empty and hidden rather than showing all stores.
				storeList.clear();

				boolean hasStore = false;
				if (s.length() > 0) {
					for (DispatchStoreRes.Store store : searchStoreList) {
						// String.contains is a case-sensitive substring match. For example, typing
						// "ab" keeps any store whose name has "ab" anywhere, but not one that has
						// only "AB".
						if (store.getStoreName().contains(s.toString())) {
							storeList.add(store);
							hasStore = true;
						}
					}
				}

				if (hasStore) {

					storeLayout.setVisibility(View.VISIBLE);
					storeAdapter.notifyDataSetChanged();
				} else {

					storeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initData() {
		setTitle("调拨记录");

		// The title bar's right button starts a new transfer request; the click is handled in
		// onTitleRightBtnClick.
		mTitleBar.getRigthBtn().setText("添加调拨");

		setData();
	}

	@Override
	protected void initListener() {
		// Both views route to onClick below, which switches on the view id.
		date.setOnClickListener(GoodsDispatchActivity.this);
		showAll.setOnClickListener(this);
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	/**
	 * Resets only the active tab to page 1 and requests it. Zeroing loadMoreType first means an
	 * error on this request does not step a page counter down from 1.
	 */
	protected void onTopRefresh() {
		loadMoreType = 0;
		if (type == 1) {
			pageReceived = 1;
		} else {
			pageSend = 1;
		}
		startRequestNet();
	}

	/**
	 * Runs when the last row becomes visible and asks for the next page only while the current
	 * page is below the tab's page count. Example: the received tab on page 2 of 3 moves to page 3
	 * with loadMoreType 1; on page 3 of 3 nothing happens.
	 */
	protected void onGetMore() {
		if (type == 1
				&& pageReceived < maxPageReceived) {
			mListView.setLoadingMore();
			pageReceived++;
			loadMoreType = 1;
			startRequestNet();
		} else if (type == 2
				&& pageSend < maxPageSend) {
			mListView.setLoadingMore();
			pageSend++;
			loadMoreType = 2;
			startRequestNet();
		}
	}

	/**
	 * Transport-level errors end the refresh indicator and undo a pending page advance before the
	 * base class handles the error.
	 */
	@Override
	public void onRequestError(int result) {
		mListView.onRefreshComplete();
		restoreLoadMorePage();
		super.onRequestError(result);
	}

	/**
	 * Undoes onGetMore's increment for the tab recorded in loadMoreType, then clears it so a
	 * second failure cannot decrement twice.
	 */
	private void restoreLoadMorePage() {
		if (loadMoreType == 1) {
			pageReceived--;
		} else if (loadMoreType == 2) {
			pageSend--;
		}
		loadMoreType = 0;
	}

	/**
	 * Shared failure path for list replies: it stops the refresh indicator and undoes any pending
	 * page advance.
	 */
	private void onListRequestFailed() {
		T.makeText("获取列表失败").show();
		mListView.onRefreshComplete();
		restoreLoadMorePage();
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Every reply, success or not, hides the loading indicator that the action buttons show
		// before calling the engine.
		hideLoading();
		switch (requestCode) {
		case 1257: // 调拨列表
			if (result == 200) {
				ReturnRes res = (ReturnRes) obj;
				try {
					if (res != null) {
						if (res.getCode() == 200) {
							loadMoreType = 0;
							// The response goes to the tab that asked for it, and the active tab
							// keeps showing its own list. A 200 transport result and a 200 body
							// code are both required.
							int listType = listRequestTypes.get(requestId, type);
							if (listType == 1) {
								setReceivedData(res);
							} else {
								setSendData(res);
							}
							// The set methods overwrite mData with the replying tab's rows, so
							// when the reply belongs to the other tab, the active tab's cached
							// rows are put back.
							if (listType != type) {
								mData.clear();
								mData.addAll(type == 1 ? receivedList : sendList);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							onListRequestFailed();
						}
					} else {
						onListRequestFailed();
					}
				} catch (ExpiredException e) {
					e.staffExpired(this);
				}
			} else {
				onListRequestFailed();
			}
			break;
		case 1256: // 确认
			if (result == 200) {
				T.makeText("确认成功").show();
				onTopRefresh();
			} else {
				// On a failed action, the reply object is read as a CommonRes. Its message is
				// passed to T.makeText if present, otherwise the fixed failure text is; the same
				// pattern repeats for each action code below.
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("确认失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1258: // 确认并出库
			if (result == 200) {
				T.makeText("确认并出库成功").show();
				onTopRefresh();
			} else {
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("确认并出库失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1254: // 取消
			if (result == 200) {
				T.makeText("取消成功").show();
				onTopRefresh();
			} else {
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("取消失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1255: // 拒绝
			if (result == 200) {
				T.makeText("拒绝成功").show();
				onTopRefresh();
			} else {
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("拒绝失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1252: // 出库
			if (result == 200) {
				T.makeText("出库成功").show();
				onTopRefresh();
			} else {
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("出库失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1253: // 入库
			if (result == 200) {
				T.makeText("入库成功").show();
				onTopRefresh();
			} else {
				CommonRes resp = (CommonRes) obj;
				if (resp.getMsg() == null || resp.getMsg().isEmpty()) {
					T.makeText("入库失败").show();
				} else {
					T.makeText(resp.getMsg()).show();
				}
			}
			break;
		case 1250: // 调拨门店列表
			// Store options are appended to both lists, and an empty or missing reply leaves them
			// untouched. This case does not check result.
			DispatchStoreRes r = (DispatchStoreRes) obj;
			if (r != null && r.getData() != null && r.getData().size() > 0) {
				storeList.addAll(r.getData());
				searchStoreList.addAll(r.getData());
				storeAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void setReceivedData(ReturnRes res) {
		// Rounds totalRows / pageSize up to whole pages. 45 rows at 20 per page gives 45 % 20 = 5,
		// so 45 / 20 + 1 = 3 pages; 40 rows gives exactly 2; 0 rows gives 0, which keeps onGetMore
		// idle.
		maxPageReceived = res.getTotalRows() % res.getPageSize() == 0 ? res
				.getTotalRows() / res.getPageSize()
				: (res.getTotalRows() / res.getPageSize() + 1);

		mData.clear();
		// Page 1 replaces the cache and later pages append to it. When the reply has rows, mData
		// is rebuilt from the whole cache, so the list shows every page loaded so far.
		if (pageReceived == 1) {
			receivedList.clear();
		}

		if (res.getData() != null && res.getData().size() > 0) {
			receivedList.addAll(res.getData());
			mData.addAll(receivedList);

		}

		// Completing the pull-to-refresh and hiding the loading indicator are posted to run 100 ms
		// later instead of immediately.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideLoading();
				mListView.onRefreshComplete();
			}
		}, 100);

		mAdapter.notifyDataSetChanged();
	}

	private void setSendData(ReturnRes res) {
		// Same page-count rounding and cache handling as setReceivedData, applied to the sent
		// tab's fields.
		maxPageSend = res.getTotalRows() % res.getPageSize() == 0 ? res
				.getTotalRows() / res.getPageSize()
				: (res.getTotalRows() / res.getPageSize() + 1);

		mData.clear();
		if (pageSend == 1) {
			sendList.clear();
		}

		if (res.getData() != null && res.getData().size() > 0) {
			sendList.addAll(res.getData());
			mData.addAll(sendList);
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideLoading();
				mListView.onRefreshComplete();
			}
		}, 100);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only RESULT_OK returns trigger work; any other result code leaves the list as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODIFY:
				onTopRefresh();
				break;
			case DISPATCH_REQUEST:

				// 新的调拨申请在发出列表中显示，切换过去
				if (type == 1) {
					// Clears the sent tab's filters so the new request is not hidden by an old
					// date or store filter.
					storeIdSend = 0;
					dateSend = "";
					storeNameSend = "";
					
					// Checking the second button runs the tab listener, which sets type to 2 and
					// either fetches the sent list or shows the cached sendList.
					RadioButton radioButton = (RadioButton) radioGroup
							.getChildAt(1);
					radioButton.setChecked(true);

					// 如果不是第一次已经加载过数据，则手动刷新一下
					if (!isFirstSwitchSend) {
						onTopRefresh();
					}
				//如果在发出页面，刷新列表
				} else {
					onTopRefresh();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onTitleRightBtnClick(View view) {
		// DISPATCH_REQUEST lets onActivityResult move to the sent tab when the new-request screen
		// returns RESULT_OK.
		startActivityForResult(new Intent(this, DispatchRequestActivity.class),
				DISPATCH_REQUEST);
	}

	@Override
	protected int getResouceId() {
		return R.layout.dispatch_layout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.date:

			new AYDatePick(GoodsDispatchActivity.this)
					.setOnSetListener(new AYDatePick.OnDateSetListener() {

						@Override
						public void onDateSet(String fomateddate, int year,
								int monthOfYear, int dayOfMonth) {
							// Builds year-month-day with no zero padding, adding one to
							// monthOfYear. The string goes to the active tab's date filter only.
							if (type == 1) {
								dateReceived = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
							} else {
								dateSend = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
							}

							onTopRefresh();
							showAll.setVisibility(View.VISIBLE);
						}
					}).create().show();
			break;
		case R.id.show_all:
			// Resets only the active tab's filters; the other tab keeps its own store and date.
			if (type == 1) {
				storeIdReceived = 0;
				storeNameReceived = "";
				dateReceived = "";
			} else {
				storeIdSend = 0;
				storeNameSend = "";
				dateSend = "";
			}

			clearEditText.setHint(getString(R.string.search_store_hint));
			clearEditText.setText("");
			onTopRefresh();

			showAll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setData() {
		// The engine context is set here, before the bill adapter and the requests below use it.
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		// Bill rows are bound from mData, and the buttons each row gets depend on both the active
		// tab and the bill status.
		mAdapter = new MyBaseAdapter<ReturnRes.Bill>(mSNSAssistantContext, mData) {
			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.good_dispatch_item, null);
					vh.orderTime = (TextView) convertView
							.findViewById(R.id.order_time);
					vh.shopName = (TextView) convertView
							.findViewById(R.id.shop_name);
					vh.remarkLayoutRequest = (LinearLayout)convertView.findViewById(R.id.remark_layout_request);
					vh.remarkLayoutResponse = (LinearLayout)convertView.findViewById(R.id.remark_layout_response);
					vh.remarkRequest = (TextView)convertView.findViewById(R.id.remark_request);
					vh.remarkResponse = (TextView)convertView.findViewById(R.id.remark_response);
					vh.count = (TextView) convertView.findViewById(R.id.count);
					vh.status = (TextView) convertView.findViewById(R.id.status);
					vh.action = (TextView) convertView.findViewById(R.id.action);
					vh.action2 = (TextView) convertView
							.findViewById(R.id.action_2);
					vh.action3 = (TextView) convertView
							.findViewById(R.id.action_3);
					vh.action4 = (TextView) convertView
							.findViewById(R.id.action_4);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				final ReturnRes.Bill data = this.getItem(position);
				vh.orderTime.setText(data.getDateTime());

				if (data.getRemark() == null || data.getRemark().isEmpty()) {
					vh.remarkLayoutRequest.setVisibility(View.GONE);
				}	else {
					vh.remarkLayoutRequest.setVisibility(View.VISIBLE);
					vh.remarkRequest.setText(data.getRemark());
				}
				
				if (data.getCheckRemark() == null || data.getCheckRemark().isEmpty()) {
					vh.remarkLayoutResponse.setVisibility(View.GONE);
				}	else {
					vh.remarkLayoutResponse.setVisibility(View.VISIBLE);
					vh.remarkResponse.setText(data.getCheckRemark());
				}
				
				vh.count.setText(data.getAmount());
				vh.status.setText(data.getBillStatusStr());
				// Recycled row views keep the previous row's visibility and gravity. Every bind
				// therefore first resets status, action and the extra buttons to a default before
				// the status switch adjusts them.
				vh.status.setGravity(Gravity.CENTER);
				vh.status.setVisibility(View.VISIBLE);
				vh.action.setVisibility(View.VISIBLE);
				vh.action2.setVisibility(View.GONE);
				vh.action3.setVisibility(View.GONE);
				vh.action4.setVisibility(View.GONE);

				if (type == 1) {
					vh.shopName.setText(String.format(
							"申请方：%s",
							data.getStoreName()));

					// Received tab: status 5 gets four buttons, status 10 gets one outbound
					// button, and any other status shows only the status text, aligned right.
					switch (data.getBillStatus()) {
					case 5:
						vh.status.setVisibility(View.GONE);
						vh.action2.setVisibility(View.VISIBLE);
						vh.action3.setVisibility(View.VISIBLE);
						vh.action4.setVisibility(View.VISIBLE);

						vh.action.setText("确认并出库");
						vh.action2.setText("确认");
						vh.action3.setText("修改");
						vh.action4.setText("拒绝");
						vh.action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new ConfirmDialog(GoodsDispatchActivity.this,
										"确认并出库", "确定同意此次调拨并直接出库吗？确认后将减去调拨的商品库存！")
										.setOnLeftBtn(
												R.string.confirm,
												new ConfirmDialog.OnConfirmListener() {

													@Override
													public void OnClick(View v) {
														showLoading();
														// The three dialog buttons for status 5 all call
														// dispatchAgreeOrNo and differ only in the value
														// passed: 15 here, 10 for the confirm button and -10
														// for the reject button.
														mSNSAssistantContext
																.dispatchAgreeOrNo(
																		GoodsDispatchActivity.this,
																		data.getBillID(),
																		15,
																		"");
													}
												}).setOnRightBtn(
												R.string.cancel, null).show();
							}
						});

						vh.action2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new ConfirmDialog(GoodsDispatchActivity.this,
										"确认", "确定要同意此次调拨么？确定后需点击出库，对方才可以进行入库操作！")
										.setOnLeftBtn(
												R.string.confirm,
												new ConfirmDialog.OnConfirmListener() {

													@Override
													public void OnClick(View v) {
														showLoading();
														mSNSAssistantContext
																.dispatchAgreeOrNo(
																		GoodsDispatchActivity.this,
																		data.getBillID(),
																		10,
																		"");
													}
												}).setOnRightBtn(
												R.string.cancel, null).show();
							}
						});

						vh.action3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										GoodsDispatchActivity.this,
										DispatchModifyActivity.class);
								intent.putExtra("Bill",
										data);
								// A RESULT_OK from the modify screen reloads the active tab
								// through onActivityResult.
								startActivityForResult(intent, MODIFY);
							}
						});

						vh.action4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new ConfirmDialog(GoodsDispatchActivity.this,
										"拒绝", "确定要拒绝此次调拨吗").setOnLeftBtn(
										R.string.confirm,
										new ConfirmDialog.OnConfirmListener() {

											@Override
											public void OnClick(View v) {
												showLoading();
												mSNSAssistantContext
														.dispatchAgreeOrNo(
																GoodsDispatchActivity.this,
																data.getBillID(),
																-10,
																"");
											}
										}).setOnRightBtn(R.string.cancel, null)
										.show();
							}
						});

						break;
					case 10:
						vh.status.setVisibility(View.GONE);

						vh.action.setText("调拨出库");
						vh.action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new ConfirmDialog(GoodsDispatchActivity.this,
										"调拨出库", "确定出库吗？确认后将减去调拨的商品库存！")
										.setOnLeftBtn(
												R.string.confirm,
												new ConfirmDialog.OnConfirmListener() {

													@Override
													public void OnClick(View v) {
														showLoading();
														// Builds the outbound item list from the bill's
														// product log, sending each product's confirmed
														// count as its actual quantity.
														List<OutReturnParam.Product> products = new ArrayList<OutReturnParam.Product>();
														for (ReturnRes.Bill.Product product : data
																.getProductLog()) {
															OutReturnParam.Product p = new OutReturnParam.Product();
															p.setProductID(product
																	.getProductID());
															p.setActualNum(product
																	.getCheckAllocateNum());
															products.add(p);
														}
														
														mSNSAssistantContext.dispatchOut(GoodsDispatchActivity.this, data.getRemark(), data.getBillID(), products);
													}
												}).setOnRightBtn(
												R.string.cancel, null).show();
							}
						});
						break;
					default:
						vh.status.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						vh.action.setVisibility(View.GONE);
						break;
					}
				} else {
					// Sent tab shows the other store's name. Status 5 lets the sender cancel,
					// status 20 lets it confirm the goods in, and other statuses get no button.
					vh.shopName.setText("被调方："
							+ data.getStoreNameOther());

					switch (data.getBillStatus()) {
					case 5:
						vh.action.setText("取消调拨");
						vh.action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new ConfirmDialog(GoodsDispatchActivity.this,
										"取消调拨", "确定要取消本次调拨申请吗")
										.setOnLeftBtn(
												R.string.confirm,
												new ConfirmDialog.OnConfirmListener() {

													@Override
													public void OnClick(View v) {
														showLoading();
														mSNSAssistantContext
																.dispatchCancel(
																		GoodsDispatchActivity.this,
																		data.getBillID());
													}
												}).setOnRightBtn(
												R.string.cancel, null).show();
							}
						});
						break;
					case 20:
						vh.action.setText("确认入库");
						vh.action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								new ConfirmDialog(GoodsDispatchActivity.this,
										"确认入库", "您确定已经收到这批调拨的商品，并且要入库吗？确定后库存将增加！")
										.setOnLeftBtn(
												R.string.confirm,
												new ConfirmDialog.OnConfirmListener() {

													@Override
													public void OnClick(View v) {
														showLoading();
														mSNSAssistantContext
																.dispatchIn(
																		GoodsDispatchActivity.this,
																		data.getBillID());
													}
												}).setOnRightBtn(
												R.string.cancel, null).show();
							}
						});
						break;
					default:
						vh.status.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						vh.action.setVisibility(View.GONE);
						break;
					}
				}

				// The product container is looked up on each bind rather than held in the
				// ViewHolder.
				final LinearLayout productsLL = (LinearLayout) convertView
						.findViewById(R.id.products);

				// Removes product rows left from the previous bill when this view is recycled.
				productsLL.removeAllViews();

				if (data.getProductLog() != null) {
					final List<View> views = new ArrayList<View>();
					for (int i = 0; i < data.getProductLog().size(); i++) {
						ReturnRes.Bill.Product p = data.getProductLog().get(i);
						// Each product row is inflated anew on every bind, so visibility changes
						// made to it below cannot carry over to another bill.
						View v = getLayoutInflater().inflate(
								R.layout.good_dispatch_inner_item, null);
						((TextView) v.findViewById(R.id.product_name))
								.setText(p.getProductName());
						((TextView) v.findViewById(R.id.bar_code))
								.setText("条形码：" + p.getBarCode());
						
						TextView numRequest = (TextView) v.findViewById(R.id.num_request);
						TextView numResponse = (TextView) v.findViewById(R.id.num_response);
						TextView numSelfStore = (TextView) v.findViewById(R.id.num_self_store);
						TextView numOtherStore = (TextView) v.findViewById(R.id.num_other_store);
						
						if (type == 1) {
							// Statuses -10, -5 and 5 show only the request count and stock; later
							// statuses add confirmed, outbound and inbound counts. A status
							// outside these cases leaves the row's texts as inflated.
							switch (data.getBillStatus()) {
							case -10:
							case -5:
							case 5:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numSelfStore.setText(String.format("本店库存：%s", p.getStoreOutNum()));
								
								numResponse.setVisibility(View.GONE);
								numOtherStore.setVisibility(View.GONE);
								break;
							case 10:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("本店库存：%s", p.getStoreOutNum()));
								break;
							case 15:
							case 20:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("本店库存：%s", p.getStoreOutNum()));
								numOtherStore.setText(String.format("出库件数：%s", p.getOutNum()));
								break;
							case 25:
							case 30:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("出库件数：%s", p.getOutNum()));
								numOtherStore.setText(String.format("入库件数：%s", p.getInNum()));
								break;
							}
							
						} else {
							switch (data.getBillStatus()) {
							case -10:
							case -5:
							case 5:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numSelfStore.setText(String.format("被调方库存：%s", p.getStoreOutNum()));
								
								numResponse.setVisibility(View.GONE);
								numOtherStore.setVisibility(View.GONE);
								break;
							case 10:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("被调方库存：%s", p.getStoreOutNum()));
								break;
							case 15:
							case 20:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("被调方库存：%s", p.getStoreOutNum()));
								numOtherStore.setText(String.format("出库件数：%s", p.getOutNum()));
								break;
							case 25:
							case 30:
								numRequest.setText(String.format("申请调拨件数：%s", p.getAllocateNum()));
								numResponse.setText(String.format("确认调拨件数：%s", p.getCheckAllocateNum()));
								numSelfStore.setText(String.format("出库件数：%s", p.getOutNum()));
								numOtherStore.setText(String.format("入库件数：%s", p.getInNum()));
								break;
							}
						}

						// 前两个商品直接显示，其余的点击后展开
						if (i < 2) {
							productsLL.addView(v);
						} else {
							views.add(v);
						}
					}
					// c counts the products beyond the first two. A bill with 5 products shows 2
					// rows plus a label built from show_rest, 3 and jian, while the other 3 rows
					// wait in views.
					int c = data.getProductLog().size() - 2;
					if (c > 0) {
						View tv = getLayoutInflater().inflate(
								R.layout.show_rest, null);
						((TextView) tv.findViewById(R.id.show_rest))
								.setText(getString(R.string.show_rest) + c
										+ getString(R.string.jian));
						// Clicking the label removes it and appends the held-back rows. A later
						// rebind of this view rebuilds the collapsed form.
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								productsLL.removeView(v);
								for (View view : views) {
									productsLL.addView(view);
								}
							}
						});
						productsLL.addView(tv);
					}
				}
				return convertView;
			}
		};

		mListView.getRefreshableView().setAdapter(mAdapter);

		// 显示正在刷新的大图标和文字
		mListView.setRefreshing();

		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

		// Requests the first page of whichever tab is now active. startRequestNet reads type,
		// which the tab listener sets when the check above changes the selection.
		startRequestNet();

		// 获取调拨仓库选择列表
		mSNSAssistantContext.dispatchStoreList(this);
	}

	/**
	 * Sends a list request for the active tab with that tab's page, date and store id. It records
	 * the returned request id against the tab so onRequest can route the reply.
	 */
	protected void startRequestNet() {
		listRequestTypes.put(mSNSAssistantContext.dispatchList(this, type == 1 ?
				pageReceived : pageSend, type == 1 ?
						dateReceived : dateSend,type, type == 1 ?
								storeIdReceived : storeIdSend), type);
	}

	/**
	 * Holds the views of one bill row so recycled rows skip the findViewById lookups; the product
	 * container is not kept here.
	 */
	public class ViewHolder {
		public TextView orderTime;
		public TextView shopName;
		public LinearLayout remarkLayoutRequest;
		public LinearLayout remarkLayoutResponse;
		public TextView remarkRequest;
		public TextView remarkResponse;
		public TextView count;
		public TextView status;
		public TextView action;
		public TextView action2;
		public TextView action3;
		public TextView action4;
	}
}
