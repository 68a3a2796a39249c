/*
 * Base list screen for stock orders of type T. initData builds an adapter whose rows show each
 * order's time, its code tagged by source bill type, and its products with images, totals and
 * remark; it then starts the pull-to-refresh and calls startRequestNet. Pull-down calls
 * onTopRefresh and reaching the last item calls onGetMore; subclasses supply these and fill each
 * row's buttons through startGetView, endGetView and endFinishButtionView. Product names,
 * barcodes, prices and pictures come from the local product lookup in SNSAssistantContext, while
 * amounts come from the order. Receive and cancel actions open other screens for a result.
 */
package com.arcsoft.baassistant.application.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.home.CancelOrderRemarkActivity;
import com.arcsoft.baassistant.application.home.OrderCommitActivity;
import com.arcsoft.baassistant.application.home.OrderInStorateActivity;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.SNSAssistantContext;
import com.engine.data.BaseStock;
import com.engine.data.FindProductInfo;
import com.engine.data.StockOrder;
import com.engine.data.StockOutProduct;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInstockActivity<T extends BaseStock> extends BaseActivity {
	protected PullToRefreshListView mListView;
	protected MyBaseAdapter<T> mAdapter;
	protected AssistantApplication mApp;
	protected SNSAssistantContext mSNSAssistantContext;
	/**
	 * The adapter stores this reference through setData; assigning a new list to this field later
	 * does not reach the adapter.
	 */
	protected List<T> mData;
	public class ViewHolder{
		public TextView Time;
		public TextView ID;
		public TextView TimeLabel;
		public TextView IDLabel;
		public TextView orderType;
	}
	@Override
	protected void initListener() {

	}

	@Override
	protected int getResouceId() {
		return R.layout.stockorder_list;
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onTopRefresh();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				onGetMore();
			}
		});
		
		// A non-zero id from getHeadTabLayout inflates that layout into head_tab; the default 0
		// leaves the header empty.
		if (getHeadTabLayout() != 0) {
			LinearLayout headv = (LinearLayout)findViewById(R.id.head_tab);
			getLayoutInflater().inflate(getHeadTabLayout(), headv);
		}
	}

	/**获取listview头布局id，头布局需要自己为其绑定事件
	 * @return
	 */
	protected int getHeadTabLayout() {
		return 0;
	}

	protected String getIDLabelStr() {
		return null;
	}

	//下拉刷新的时候调用
	protected abstract void onTopRefresh();

	//箭头滑到底时候调用
	protected abstract void onGetMore();

	/**该函数中执行刷新数据操作的网络请求
	 * 
	 */
	protected abstract void startRequestNet();
	/**每次获得返回结果的时候,取得第一个的一些数据，比如时间什么的,如果不需要操作，留空即可
	 * 
	 */
	protected abstract void onGetFristItem(T data);
	
	@Override
	protected void initData() {
		mApp = (AssistantApplication)getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// Built with the two-argument constructor, so the adapter has no Context; rows inflate
		// through the activity's inflater instead.
		mAdapter = new MyBaseAdapter<T>(mSNSAssistantContext, mData) {

			@SuppressLint("InflateParams") @Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder vh;

				// The row skeleton and its holder are made only for fresh views, so updateViewHead
				// runs once per created view, not on each rebinding.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.stockorder_list_item, null);
					vh = new ViewHolder();
					vh.TimeLabel = (TextView) convertView.findViewById(R.id.order_time_label);
					vh.IDLabel = (TextView) convertView.findViewById(R.id.order_number_label);
					vh.Time = (TextView) convertView.findViewById(R.id.order_time);
					vh.ID = (TextView) convertView.findViewById(R.id.order_number);
					updateViewHead(vh);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				
				final T data = this.getItem(position);
				// Row 0 reports its order to onGetFristItem each time it is bound, which can
				// happen many times while scrolling.
				if (position == 0) {
					onGetFristItem(data);
				}
				startGetView(data);
				
				vh.Time.setText(data.getDateTime());
				
				// 按来源单据类型在单号后标注
				String billCode = data.getStockID();
				// Bill types 5, 15, 25, -5 and 0 each append a bracketed label to the order code;
				// any other type leaves the code unlabeled.
				if (data.getBeforeBillType() == 5) {
					billCode += "(订货出库单)";
				} else if (data.getBeforeBillType() == 15) {
					billCode += "(调拨出库单)";
				} else if (data.getBeforeBillType() == 25) {
					billCode += "(配送出库单)";
				} else if (data.getBeforeBillType() == -5) {
					billCode += "(采购单)";
				} else if (data.getBeforeBillType() == 0) {
					billCode += "(出库单)";
				}
				vh.ID.setText(billCode);

				final LinearLayout productsLL = (LinearLayout) convertView.findViewById(R.id.products);
				// Product views are rebuilt on every bind, because a recycled row still holds the
				// previous order's products.
				productsLL.removeAllViews();
				if (data.getProducts() != null) {
					final List<View> views = new ArrayList<View>();
					int totalCount = 0;
					double totalprice = 0.0;
					for (int i=0; i<data.getProducts().size(); i++) {
						// Every product of the order must be a StockOutProduct, or this cast
						// throws ClassCastException.
						StockOutProduct p = (StockOutProduct) data.getProducts().get(i);
						ArrayList<FindProductInfo> infos = getSNSAssistantContext().getProductDetailbyId(p.getProductID());
						FindProductInfo tinfo;
						// The first local match supplies name, barcode, price and picture. With no
						// match a placeholder priced 0 is shown, so that product adds its amount
						// to the count but nothing to the total price.
						if (infos!= null && infos.size() != 0) {
							 tinfo = infos.get(0);
						} else {
							tinfo = new FindProductInfo();
							tinfo.setAmount(0);
							tinfo.setBarCode("######");
							tinfo.setProductCNName("手机上没有该商品信息");
							tinfo.setPrice(0f);
						}
						final FindProductInfo info  = tinfo;
						View v = getLayoutInflater().inflate(R.layout.stockorder_list_item_product, null);

						TextView pname = (TextView)v.findViewById(R.id.product_name);
						pname.setText(""+info.getProductCNName());
						TextView pid = (TextView)v.findViewById(R.id.product_number);
						pid.setText(""+info.getBarCode());
						TextView pamount = (TextView)v.findViewById(R.id.product_amount);
						pamount.setText("x "+p.getAmount());
						TextView pprice = (TextView)v.findViewById(R.id.product_price);
						pprice.setText(""+info.getPrice());
						ImageView img = (ImageView)v.findViewById(R.id.product_image);
						totalCount += p.getAmount();
						// Amounts 2 and 3 at prices 10.0 and 4.5 give count 5 and total 2*10.0 +
						// 3*4.5 = 33.5.
						totalprice += info.getPrice()*p.getAmount();
						String filename = getFileName(info.getPicUrl(), p.getProductID());
						// A cached bitmap is shown at once. On a miss the image is cleared, so a
						// recycled row shows no stale picture, and a load starts unless the
						// adapter is paused or this filename is already loading. No picture URL
						// gives the default drawable.
						if (filename != null && !"".equals(filename)) {
							Bitmap coverBmp = getBmpCache().get(filename);
							if(coverBmp != null) {
								img.setImageBitmap(coverBmp);
							} else {
								img.setImageBitmap(null);
								if (!mPause && !getLoadCache().containsKey(filename)) {
									loadImage(position,filename,info.getPicUrl(),p.getProductID());
								}
							}
						} else {
							img.setImageResource(R.drawable.pic_list);
						}
						
						// 只直接显示前两个商品，其余点击后展开
						if (i<2) {
							productsLL.addView(v);
						} else {
							views.add(v);
						}
					}
					// c counts the hidden products: with 5 products, two are shown and the row
					// offers to reveal 3.
					int c = data.getProducts().size()-2;
					if (c>0) {
						View tv = getLayoutInflater().inflate(R.layout.show_rest, null);
						((TextView)tv.findViewById(R.id.show_rest)).setText(getString(R.string.show_rest) + c + getString(R.string.jian));
						tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The tapped row removes itself and the kept views are appended
								// after the first two; the expansion lasts until the row is bound
								// again.
								productsLL.removeView(v);
								for (View view : views) {
									productsLL.addView(view);
								}
							}
						});
						productsLL.addView(tv);
					}
					
					if (data.getRemark() != null && ! "".equals(data.getRemark())) {
						convertView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
						((TextView)convertView.findViewById(R.id.remark)).setText(getString(R.string.remark) + " : " + data.getRemark());
					} else {
						convertView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
					}
					((TextView)convertView.findViewById(R.id.product_total_price)).setText("¥ " + DecimalUtils.getDf2().format(totalprice));
					((TextView)convertView.findViewById(R.id.product_total_amount)).setText(totalCount+"");
					// The receive button label carries the total amount, and the same total goes
					// to endGetView as its third argument.
					final Button btn = (Button)convertView.findViewById(R.id.product_receive_commit);
					btn.setText(getString(R.string.receive_commit)+"(" + totalCount + ")");
					endGetView(btn, data, totalCount);
					
					final Button btnFinishButton = (Button)convertView.findViewById(R.id.product_finish_commit);
					endFinishButtionView(btnFinishButton, data);
				}
				return convertView;
			}
		};
		mListView.getRefreshableView().setAdapter(mAdapter);
		// The refresh indicator is shown before the first request starts.
		mListView.setRefreshing();
		startRequestNet();
	}
	/**当每项数据需要加载的数据加载都完毕后，将需要填充的数据在此函数中填充
	 * 
	 */
	public abstract void endGetView(Button button, T data, int easyDistance);

	/**需要完成按钮的时候调用
	 * 
	 */
	public abstract void endFinishButtionView(Button button, T data);
	
	/**填充每项的头部视图，不设置也可以
	 * @param vh
	 */
	public void updateViewHead(ViewHolder vh) {
		
	}
	
	/**每项开始填充数据前调用
	 */
	public abstract void startGetView(T data);
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}
	

	@Override
	protected void onTitleRightBtnClick(View v) {
		Intent i = new Intent(this, OrderInStorateActivity.class);
		startActivity(i);
	}

	public void onProductReceiveCommit(StockOrder order) {
		// The order reaches the next screen through the application's data store under the key
		// Out_order, not through the intent.
		mApp.putData("Out_order", order);
		Intent i = new Intent(this, OrderCommitActivity.class);
		startActivityForResult(i, Constant.Home.REQ_COMMIT);
	}

	public void onProductCancelCommit(View v, StockOrder order) {
		Intent i = new Intent(this, CancelOrderRemarkActivity.class);
		// Only the order ID is passed, as the orderid extra.
		i.putExtra("orderid", order.getID());
		startActivityForResult(i, Constant.Home.REQ_CANCEL_ORDER);
	}
	
	enum BTN_TYPE{
		CANCEL,
		INSTORE,
		NONE;
	}
}
