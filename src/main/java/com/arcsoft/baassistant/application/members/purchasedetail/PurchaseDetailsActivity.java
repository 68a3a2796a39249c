/*
 * Shows one consumer's recent orders as a list. initData reads the consumer detail response held
 * by the application object and turns each order into a PurchaseByDateModel holding the date part
 * of the order time, the total price and the non-null product names. It then hands that list to
 * PurchaseDetailsAdapter on the ListView that initView looked up. The list is only built and shown
 * when initView has already found the ListView. SortComparator orders orders newest first by their
 * full timestamp.
 */
package com.arcsoft.baassistant.application.members.purchasedetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.data.FindLast5OrdersInfo;
import com.engine.data.OrderDetailInfo;
import com.engine.res.FindConsumersDetailRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 顾客购物详细列表Activity， 用于显示某顾客详细购物记录
 */
public class PurchaseDetailsActivity extends BaseActivity {
	// 成员变量
	/**
	 * 数据列表ListView
	 */
	private ListView mListView;

	/**
	 * 数据适配器
	 */
	private PurchaseDetailsAdapter mAdapter;

	/**
	 * 数据源列表
	 */
	private List<PurchaseByDateModel> mSourceDateList;

	/**
	 * 用户详细信息响应结果对象，用于存放返回的最近订单列表信息
	 */
	private FindConsumersDetailRes mConsumerDetailRes;

	/**
	 * 重写onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.purchase_detail;
	}

	@Override
	protected void initView() {
		// The adapter is attached to this view; initData stops early when it is missing.
		mListView = (ListView) findViewById(R.id.lv_purchase_list);

		// 标题栏操作
		View titleRightView1 = findViewById(R.id.iv_goto_shoppingcart_in_title);
		// Each title-bar view is hidden only if the layout contains it, so a layout without either
		// view still loads.
		if (titleRightView1 != null) {
			titleRightView1.setVisibility(View.GONE);
		}

		View titleRightView2 = findViewById(R.id.tv_product_detail_unread_in_title);
		if (titleRightView2 != null) {
			titleRightView2.setVisibility(View.GONE);
		}

	}

	// 重写initData()
	@Override
	protected void initData() {
		setTitle(R.string.morepurcase_detail_title);
		AssistantApplication app = (AssistantApplication) getApplication();
		// 获取当前用户在app对象中的详细信息数据源
		mConsumerDetailRes = app.getConsumersDetail();
		// With no consumer detail or an empty order list, the method returns before any adapter is
		// created, so the ListView stays without one.
		if (mConsumerDetailRes == null) {
			return;
		}
		// 获取顾客详情订单数据源
		if (mConsumerDetailRes.getOrders().size() <= 0) {
			return;
		}
		if (mListView == null)
			return;

		// 如果数据源列表尚未存在
		if (mSourceDateList == null) {
			// The list is built only once; a later call reuses it and just wraps it in a new
			// adapter.
			mSourceDateList = new ArrayList<PurchaseByDateModel>();

			List<FindLast5OrdersInfo> last5OrdersInfoList = mConsumerDetailRes
					.getOrders();

			// One model per order, in the order the response lists them, so two orders on the same
			// day give two rows.
			for (int i = 0; i < last5OrdersInfoList.size(); i++) {
				FindLast5OrdersInfo findInfo = last5OrdersInfoList.get(i);
				// 按日期结构类实例化
				PurchaseByDateModel purchaseModel = new PurchaseByDateModel();

				// 处理购买日期
				String purchaseDate = findInfo.getOrderDate();
				// 对日期格式进行处理，只保留日期部分
				if (purchaseDate != null) {
					// Keeps the first ten characters, so a value shaped "yyyy-MM-dd HH:mm:ss"
					// becomes "yyyy-MM-dd".
					purchaseDate = purchaseDate.substring(0, 10);
					purchaseModel.setPurchaseDate(purchaseDate);
				}

				// 获取总价
				Float totalPrice = findInfo.getTotalPrice();
				purchaseModel.setTotalPrice(totalPrice);

				// 处理购买产品列表
				List<OrderDetailInfo> orderList = findInfo.getRecords();
				// A null or empty record list leaves the model's product list null, which the
				// adapter draws as a date-only row.
				if (orderList != null && orderList.size() > 0) {
					ArrayList<String> productList = new ArrayList<String>();
					for (int j = 0; j < orderList.size(); j++) {
						String productName = orderList.get(j)
								.getProductName();
						// Null product names are dropped, so a row can list fewer products than
						// the order has records.
						if (productName != null)
							productList.add(productName);
					}
					purchaseModel.setProductList(productList);
				}
				// 将现有model添加进数据源，每个model表示每一个日期消费的若干条消费记录
				if (mSourceDateList != null)
					mSourceDateList.add(purchaseModel);
			}

		}

		// 将数据源进行封装之后放入BaseAdapter中的getView中进行显示
		mAdapter = new PurchaseDetailsAdapter(this, mSourceDateList);

		// 再次判断确保ListView对象存在
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
		}

	}

	@Override
	protected void initListener() {

	}

	public class SortComparator implements Comparator<FindLast5OrdersInfo> {
		/**
		 * 按订单日期降序比较。
		 * 
		 * @param lhs
		 *            第一个订单
		 * @param rhs
		 *            第二个订单
		 * @return lhs日期晚于rhs时返回-1，否则返回1；日期解析失败时返回0
		 */
		@Override
		public int compare(FindLast5OrdersInfo lhs, FindLast5OrdersInfo rhs) {
			// A new formatter is made on every call and the whole timestamp is parsed, not just
			// the date part.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date lhsDate = null, rhsDate = null;
			int result = 0;
			try {
				lhsDate = sdf.parse(lhs.getOrderDate());
				rhsDate = sdf.parse(rhs.getOrderDate());
				// Equal timestamps take the else branch and also yield 1; a parse failure on
				// either side leaves result at 0.
				if (lhsDate.after(rhsDate)) {
					result = -1;
				} else {
					result = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return result;

		}
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with the boolean extra IsFromMode set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("IsFromMode", true);
		intent.putExtras(b);
		startActivity(intent);
	}
}
