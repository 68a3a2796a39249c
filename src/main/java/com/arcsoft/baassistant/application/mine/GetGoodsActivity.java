/*
 * Shows pickup orders in two tabs, unclaimed and claimed, and lets the user confirm a pickup with
 * a code or call the member. Lists arrive from getGoodsList requests on the assistant context and
 * come back into onRequest. There each page is split into ungetOrders and getOrders, and the
 * selected tab is copied into orders, the one list the adapter reads. Pull-down, pull-up, tab
 * switches and the search toggle all work by setting pageNo, isLoadMore, isSearchMode and status
 * before orders is refilled. onRequest reads those fields when a response arrives, so they must be
 * set before the request returns. Claims go through onGet, whose dialog calls getGood and whose
 * response moves the order between lists.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.TitleBar;
import com.arcsoft.baassistant.widget.dialog.EtDialog;
import com.arcsoft.baassistant.widget.dialog.GetSuccessDialog;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.SNSAssistantContext;
import com.engine.data.Order;
import com.engine.res.GetGoodsRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GetGoodsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		GoodsAdapter.GoodListener, TitleBar.SearchListener {

	/**
	 * pageNo counts pages from 1; totalNo is replaced by the server total after each non-search
	 * list response and limits how far pull-up can load.
	 */
	private int pageNo = 1;
	private int totalNo = 1;
	private int pageSize = 500;
	// 当前显示的数据
	private List<Order> orders;
	// 未领取数据
	private List<Order> ungetOrders;
	// 已领取数据
	private List<Order> getOrders;
	// 是否是搜索模式
	private boolean isSearchMode;
	// 点击领取按钮后选中的对象
	private Order gettingOrder;
	// 是否是加载更多
	private boolean isLoadMore;
	// 输入验证码的dialog
	private EtDialog dialog;

	private RadioGroup radioGroup;
	private RadioButton unget;
	private PullToRefreshListView goodsList;
	private SNSAssistantContext mSNSAssistantContext;
	private LinearLayout searchResult;
	private TextView searchCount;
	private int status; // 0:未领取，1：已领取
	/**
	 * Page number saved when entering search mode and put back when leaving it, since search
	 * requests reset pageNo to 1.
	 */
	private int lastPageNo = 1;

	@Override
	protected int getResouceId() {
		return R.layout.activity_get_goods;
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		mTitleBar.setSearchListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// orders is the same list object the adapter was built with, so a tab change
				// refills it in place instead of assigning a new list.
				orders.clear();
				switch (checkedId) {
				case R.id.un_get:
					status = 0;
					orders.addAll(ungetOrders);
					break;
				case R.id.get:
					status = 1;
					orders.addAll(getOrders);
					break;
				}
				goodsAdapter.notifyDataSetChanged();
			}
		});
		unget = (RadioButton) findViewById(R.id.un_get);
		searchResult = (LinearLayout) findViewById(R.id.search_result);
		searchCount = (TextView) findViewById(R.id.search_count);
		goodsList = (PullToRefreshListView) findViewById(R.id.goods_list);
		goodsList.getRefreshableView().setDivider(new ColorDrawable(0));
		goodsList.getRefreshableView().setDividerHeight(Util.dip2px(this, 2.0F));
		EmptyFactory.getInstance(this).setListEmptyView(goodsList, R.drawable.img_nolist, R.string.orders_nodataprompt);
		goodsList.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		mSNSAssistantContext = mApp.getAssistantContext();
		orders = new ArrayList<Order>();
		ungetOrders = new ArrayList<Order>();
		getOrders = new ArrayList<Order>();
		goodsAdapter = new GoodsAdapter<>(this, orders, R.layout.goods_item, this);
		goodsList.getRefreshableView().setAdapter(goodsAdapter);
		if (!AssistantApplication.isConnect(this)) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
		} else {
			// Shows the refresh indicator and requests the first page with no filter text, the
			// same call pull-down refresh makes outside search mode.
			goodsList.setRefreshing();
			mSNSAssistantContext.getGoodsList(this, pageNo, pageSize, "");
		}
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		super.onTitleRightBtnClick(v);
		if (isSearchMode) {
			isSearchMode = false;
			mTitleBar.getSearchVeiw().setVisibility(View.GONE);
			mTitleBar.getRigthBtn().setText("");
			mTitleBar.getmRightView().setBackgroundResource(R.drawable.search);
			searchResult.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			orders.clear();
			if (status == 0) {
				orders.addAll(ungetOrders);
			} else {
				orders.addAll(getOrders);
			}
			// Restores the page reached before searching, so pull-up continues from the unfiltered
			// list's position.
			pageNo = lastPageNo;
		} else {
			isSearchMode = true;
			mTitleBar.getSearchVeiw().setVisibility(View.VISIBLE);
			mTitleBar.getmRightView().setBackgroundResource(0);
			mTitleBar.getRigthBtn().setText("取消");
			mTitleBar.getRigthBtn().setTextColor(getResources().getColor(R.color.grey));
			radioGroup.setVisibility(View.GONE);
			orders.clear();
			// Search results start empty until onSearch returns; the browsing page is kept in
			// lastPageNo.
			lastPageNo = pageNo;
		}
		goodsAdapter.notifyDataSetChanged();
	}

	// 领取商品刷新
	@Override
	public void onRefresh() {
		// 1：下拉刷新，2：上拉加载更多
		if (goodsList.getCurrentMode() == 1) {
			Log.d("goods", "MODE_PULL_DOWN_TO_REFRESH");
			pageNo = 1;
			isLoadMore = false;
		} else if (goodsList.getCurrentMode() == 2) {
			Log.d("goods", "MODE_PULL_UP_TO_REFRESH");
			// Stops when the pages fetched already cover the total. For example, with pageSize 500
			// and totalNo 1200, pages 1 and 2 allow more (500 and 1000 are below 1200), but at
			// page 3 1500 >= 1200, so the refresh just ends.
			if (pageNo * pageSize >= totalNo) {
				goodsList.onRefreshComplete();
				return;
			} else {
				Log.d("goods", "loadMore");
				pageNo++;
				isLoadMore = true;
			}
		}
		if (!AssistantApplication.isConnect(this)) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
			goodsList.onRefreshComplete();
		} else {
			// In search mode a pull-down reruns onSearch, which checks the four-character input
			// and resets paging, while a pull-up requests the next page with the same filter text.
			if (isSearchMode) {
				if (isLoadMore) {
					mSNSAssistantContext.getGoodsList(this, pageNo, pageSize, mTitleBar.getSearchVeiw().getText().toString().trim());
				} else
					onSearch(mTitleBar.getSearchVeiw().getText().toString().trim());
			} else
				mSNSAssistantContext.getGoodsList(this, pageNo, pageSize, "");
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		Log.d("goods", "onRequest");
		super.onRequest(result, requestCode, requestId, obj);
		switch (requestCode) {
		// Branch for the list response. Outside search it rebuilds the two tab lists, appending
		// when loading more, sorts the claimed list and refills orders for the current tab; in
		// search it puts results straight into orders without splitting them.
		case 611:
			if (result == 200) {
				GetGoodsRes res = (GetGoodsRes) obj;
				if (res != null) {
					if (!isSearchMode) {
						if (!isLoadMore) {
							// 每次请求页重置，清空原来数据
							ungetOrders.clear();
							getOrders.clear();
							orders.clear();
						}
						for (Order order : res.getOrderList()) {
							// 未领取2002，已提货4003
							if (order.getOrderProgress() == 2002) {
								ungetOrders.add(order);
							} else
								getOrders.add(order);
						}
						// The claimed list is re-sorted after every page because an appended page
						// may hold later pickup days.
						reverseSortedOrders(getOrders);
						orders.clear();
						if (status == 0) {
							orders.addAll(ungetOrders);
						} else {
							orders.addAll(getOrders);
						}
						totalNo = res.getTotalCount();
					} else {
						if (!isLoadMore) {
							// 每次请求页重置，清空原来数据
							orders.clear();
						}
						orders.addAll(res.getOrderList());
					}
					goodsAdapter.notifyDataSetChanged();
				}
			}

			// Runs even when the result is not 200, so the refresh indicator is always released
			// and the count label reflects whatever orders holds.
			if (isSearchMode) {
				searchResult.setVisibility(View.VISIBLE);
				searchCount.setText(String.format("共找到%s条记录", orders.size()));
			}
			// 3：上拉下拉均可
			goodsList.setMode(3);
			unget.setText(String.format("未领取(%d)", ungetOrders.size()));
			goodsList.onRefreshComplete();
			break;
		// Branch for the claim response. On success the claimed order leaves the unclaimed and
		// shown lists and goes to the head of getOrders with its progress set to the claimed code,
		// so it shows first without a reload.
		case 612:
			if (result == 200) {
				dialog.dismiss();
				new GetSuccessDialog(this).show();
				ungetOrders.remove(gettingOrder);
				orders.remove(gettingOrder);
				gettingOrder.setOrderProgress(4003);
				List<Order> temp = new ArrayList<>();
				temp.addAll(getOrders);
				getOrders.clear();
				getOrders.add(gettingOrder);
				getOrders.addAll(temp);
				temp.clear();
				unget.setText(String.format("未领取(%d)", ungetOrders.size()));
				goodsAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
				dialog.swithBtnEnablity();
				dialog.switchProgressVisibility();
			}
			break;
		}

	}

	private GoodsAdapter goodsAdapter;

	// 点击领取按钮
	@Override
	public void onGet(final Order order) {
		// Kept in a field because the claim response handler receives only the result and needs to
		// know which order to move.
		gettingOrder = order;
		dialog = new EtDialog(this, getString(R.string.good_code), "", true, getString(R.string.enter_code), false) {

			@Override
			public void onOkClick(String s) {
				if (TextUtils.isEmpty(s)) {
					Toast.makeText(GetGoodsActivity.this, getString(R.string.empty_code), Toast.LENGTH_SHORT).show();
				} else if (s.equals(order.getOrderCode())) {
					switchProgressVisibility();
					hideMsg();
					swithBtnEnablity();
					mSNSAssistantContext.getGood(GetGoodsActivity.this, order.getOrderID(), order.getSendOperatorName());
				} else
					showMsg();
			}

		};
		dialog.show();
	}

	// 点击电话按钮
	@Override
	public void onCall(String tel) {
		// Confirming this dialog places the call directly with ACTION_CALL rather than opening the
		// dialer.
		new EtDialog(this, "呼叫", tel, false, "", false) {

			public void onOkClick(String s) {
				super.onOkClick(s);
				Uri uri = Uri.parse(String.format("tel:%s", tel));
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			}
		}.show();
	}

	@Override
	public void onSearch(String tel) {
		// Accepts exactly four characters; anything else only shows a hint and ends any running
		// refresh.
		if (tel.length() != 4) {
			Toast.makeText(this, "请输入会员电话后4位", Toast.LENGTH_SHORT).show();
			goodsList.onRefreshComplete();
		} else {
			searchResult.setVisibility(View.VISIBLE);
			searchCount.setText("搜索中，请稍后……");
			pageNo = 1;
			isLoadMore = false;
			mSNSAssistantContext.getGoodsList(this, pageNo, pageSize, tel);
		}
	}

	/**
	 * 对已提货集合按提货时间倒序排序
	 */
	private List<Order> reverseSortedOrders(List<Order> orders) {
		// Exchange sort: for each slot i, every later entry with a later day is swapped into it,
		// so the list ends in descending order. It sorts in place and returns the same list;
		// entries on equal days get no guaranteed order.
		for (int i = 0; i < orders.size() - 1; i++) {
			for (int j = orders.size() - 1; j > i; j--) {
				if (getLongTime(orders.get(j).getSendTime()) > getLongTime(orders.get(i).getSendTime())) {
					swap(orders, i, j);
				}
			}
		}
		return orders;
	}

	/**
	 * 将时间字符串转换成long，比较
	 */
	private long getLongTime(String time) {
		// Only the day part is parsed, so times on the same day compare equal; an unparsable
		// string yields 0 and sorts last.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long time1 = 0;
		try {
			time1 = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}

	/**
	 * 交换位置to与to2的两个对象
	 */
	private static void swap(List<Order> orders, int to, int to2) {
		Order temp = orders.get(to);
		orders.set(to, orders.get(to2));
		orders.set(to2, temp);
	}

}
