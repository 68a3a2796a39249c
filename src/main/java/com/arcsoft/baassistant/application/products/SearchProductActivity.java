/*
 * Shows the products found for a scanned bar code in a pull-to-refresh list and lets the user add
 * them to the shared shopping cart. On start, initData converts the static FindProductInfoList
 * into ProductInfo rows and builds the adapter. It also registers this activity as the product
 * detail listener of the app's SNSAssistantContext and as an observer of the cart model, and
 * onDestroy removes both. Pulling to refresh clears the rows and requests the product again by the
 * intent's BarCode extra; OnGetProductDetail receives the answer and posts it to a Handler that
 * appends it and updates the adapter. Replies to request code 101 pass through onRequest to
 * myHandler, which replaces the rows instead, while cart changes made elsewhere reach the
 * title-bar badge through update.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSouceSubject;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSourceObserver;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.res.FindProductsRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the add-to-cart button and title bar clicks, server request callbacks, cart change
 * notifications, pull-to-refresh and single-product detail callbacks; each is wired up in
 * initView, initData or initListener.
 */
public class SearchProductActivity extends BaseActivity implements View.OnClickListener, OnRequestListener,
		ShoppingcartSourceObserver, PullToRefreshBase.OnRefreshListener, SNSAssistantContext.OnGetProductDetailListener {

	/**
	 * The log tag is taken from ProductListActivity's simple name, so messages from this class are
	 * logged under that name.
	 */
	private static final String TAG = ProductListActivity.class.getSimpleName();
	
	/***** UI 控件区 *****/
	private LinearLayout mLLTopbarTitle;// 标题栏购物车按钮。
	/**
	 * Badge holding the number of cart entries; setShopcartValueTag hides it when the count is
	 * zero.
	 */
	private TextView mTVShoppingcartValue;// 购物车图标上显示的商品数量
	 

	ProductsListAdapter.ViewHolder mClickedViewHolder;// 被点击的商品viewholder.
	private PullToRefreshListView mListView;
	private SearchProductAdapter mAdapter;
	
	/**
	 * Engine context from the application, set in initData; onDestroy and the request methods
	 * assume initData has already run.
	 */
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Square side in pixels passed to the adapter, computed by calcThumbnailSize from
	 * column_count.
	 */
	private int mThumbnailSize;
	 
	/**
	 * Set true in getProductsFromServer after a request is sent, and set back to false only after
	 * myHandler applies a successful product list.
	 */
	public boolean mIsRequestingMore = false;
	/********** 商品和购物车数据相关变量*******************/

	private ShoppingcartSouceSubject mShoppingcartSouceSubject;// 购物车数据源更改订阅者模型。

	private AssistantApplication mApplication;// 全局变量类

	/**
	 * Rows backing the adapter. Item clicks and the add-to-cart button tag are resolved by
	 * indexing this list, so it must match what the adapter shows; it is handed to the adapter and
	 * re-sent through setAndUpdateDataSource.
	 */
	private List<ProductInfo> mProductInfoList = new ArrayList<ProductInfo>();
	
	/**
	 * Products that OnGetProductDetail matches by ID; a match is updated in place and reused
	 * instead of building a new ProductInfo.
	 */
	private List<ProductInfo> mPromotionProducts = new ArrayList<ProductInfo>();
	
	/********* 条码扫描相关变量**************************/

	public static List<FindProductInfo> FindProductInfoList;
	
	/**
	 * Links the detail screen started from an item click to the result check in onActivityResult.
	 */
	private static final int Request_CODE_PRODUCT_DETAIL = 13;
	 
	/*********** 配置项 *****************************/
	private int column_count = 3;
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in initData so the engine context and the cart model stop
		// calling back into a destroyed activity.
		mSNSAssistantContext.removeOnGetProductDetailListener(this);
		Log.d("productlistener","removeOnGetProductDetailListener+searchproductactivity");
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.removeObserver(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows when the screen returns to the front, so changes made while another
		// activity was on top are shown.
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * ================================
	 * 
	 * 以下为Override的方法
	 * 
	 * ================================
	 */
	/**
	 * 购物车数据源变化时更新购物车数量。
	 * 
	 * @param sourceDateList
	 */
	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		// The badge is recomputed from the application's cart model rather than from
		// sourceDateList, which is not read.
		setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
	}

	@Override
	protected int getResouceId() {
		return R.layout.products_list;
	}

	@Override
	protected void initView() {
		 
		mLLTopbarTitle = (LinearLayout) findViewById(R.id.ll_topbar_title);
		mTVShoppingcartValue = (TextView) findViewById(R.id.tv_product_detail_unread_in_title);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_product_list);
		mListView.getRefreshableView().setCacheColorHint(0);//设置列表缓存背景色为透明
		mListView.getRefreshableView().setDivider(new ColorDrawable(0xffc8c8c8));//设置列表项间灰线
		mListView.getRefreshableView().setDividerHeight(1);//设置列表项分隔线高度
		mListView.getRefreshableView().setSelector(R.drawable.list_item_bg_selector);//设置普通模式和按压模式下Selector
		// Opens ProductDetailsActivity for the tapped row, passing its product ID as the int extra
		// ProductID. Position indexes mProductInfoList directly, and an out-of-range index throws
		// inside the try, so the tap is ignored.
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					ProductInfo productInfo = mProductInfoList.get(position);
					IntentFromAToB(SearchProductActivity.this, ProductDetailsActivity.class, "ProductID",
							productInfo.getProductID(), Request_CODE_PRODUCT_DETAIL);
				} catch (Exception e) {
				}
			}
			
		});
		// Pull gestures call onRefresh.
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setFastScrollEnabled(true);
		
		 
	}

	/**
	 * 调用前：FindProductInfoList必须已经赋值。<br>
	 * 作用：
	 * 1.将 List<FindProductInfo> 转换为商品数据后，<br>
	 * 初始化ListView，并加载数据。<br>
	 * 2.订阅购物车模型,初始化购物车图标上的商品数量。
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		 
		setTitle(R.string.scan_result);	
		// 获得application
		mApplication = (AssistantApplication) getApplication();

		mSNSAssistantContext = mApplication.getAssistantContext();
		// Paired with the removal in onDestroy.
		mSNSAssistantContext.setOnGetProductDetailListener(this);
		Log.d("productlistener","setOnGetProductDetailListener+searchproductactivity");
		// 设置购物车数量
		setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
		// 设置数据源
		List<ProductInfo> convertedList = ProductInfoConvert(FindProductInfoList);
		// ProductInfoConvert returns null for a null or empty list, and in that case the screen
		// starts with no rows.
		if (convertedList != null) {
			mProductInfoList.addAll(convertedList);
		}
		// 初始化ListView。
		if (mListView != null) {
			// 计算商品略缩图大小
			mThumbnailSize = calcThumbnailSize(column_count);
			// 初始化ListView
			mAdapter = new SearchProductAdapter(SearchProductActivity.this, mProductInfoList, mThumbnailSize);	 
			mAdapter.setParentActivity(SearchProductActivity.this);
			mListView.getRefreshableView().setAdapter(mAdapter);
		 
		}

		// 订阅购物车模型
		mShoppingcartSouceSubject = mApplication.getShoppingcartDateListModel();
		if (mShoppingcartSouceSubject != null) {
			// Registered so update runs on cart changes; removed in onDestroy.
			mShoppingcartSouceSubject.registerObserver(this);
		}
	}

	@Override
	protected void initListener() {
		// 设置购物车按钮监听机制。
		if (mLLTopbarTitle != null) {
			// The title bar click goes to onClick, which passes it to BaseActivity first.
			mLLTopbarTitle.setOnClickListener(this);
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and can touch the list views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:// 收到服务器返回数据
					// Only request code 101 with result 200 is handled. The reply is used only
					// when its own code is also 200 and it holds more than one product, so a reply
					// with exactly one product leaves the rows unchanged.
					if (msg.arg1 == 200) {// 获取商品成功
						FindProductsRes findProductsRes = (FindProductsRes) msg.obj;
						if (findProductsRes != null && findProductsRes.getCode() == 200) {
							List<FindProductInfo> findProducts = findProductsRes.getProducts();
							if (1 < findProducts.size()) {
								// A successful conversion replaces all rows rather than appending,
								// and the same list is also passed to the engine context through
								// addProductsList.
								List<ProductInfo> onePageSourcList = ProductInfoConvert(findProducts);
								if (onePageSourcList != null && onePageSourcList.size() > 0) {
									// 将一页源数据加入商品数据集合
									mProductInfoList.clear();
									mProductInfoList.addAll(onePageSourcList);
									mSNSAssistantContext.addProductsList(onePageSourcList);
									if (mAdapter != null) {
										// 通知绑定该组数据的 ListView更新所显示的内容
										mAdapter.setAndUpdateDataSource(mProductInfoList);
										if (mListView != null) {
											// The refresh header is closed and mIsRequestingMore
											// cleared only when both the adapter and the list view
											// exist.
											mListView.onRefreshComplete();
											mIsRequestingMore = false;
										}
									}
								} else {
									// Conversion produced nothing, so the adapter just redraws the
									// unchanged rows.
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
								}
							}
						}

					}
					break;

				}

			} catch (Exception ex) {
				// Any exception while handling is swallowed; its message is logged only when one
				// is present.
				if (ex.getMessage() != null) {
					Log.e(TAG, ex.getMessage());
				}
			}
		};
	};
	
 //- - - - - - - - - - - - - - - - - - - 接口回调方法区 - - - - - - - - - - - - - - -
	/**
	 * 服务器数据请求回调。
	 * 
	 * @param result
	 * @param requestCode
	 * @param requestId
	 * @param obj
	 */
	@Override
	public void onRequest(final int result, final int requestCode, final int requestId, final Object obj) {
		// BaseActivity's checkExpired sees every reply before it is dispatched by request code.
		checkExpired(obj);
		// 根据requestCode类型转入相应的业务类型。
		switch (requestCode) {
		case 101:// 商品查询请求。
			// Repackages the reply as a Message, with what as the request code, arg1 as the result
			// and obj as the payload, so myHandler applies it on the UI thread whatever thread
			// delivered the callback.
			if (myHandler != null) {
				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestCode;
				newMessage.obj = obj;
				myHandler.sendMessage(newMessage);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * 单击回调
	 */
	@Override
	public void onClick(View view) {
		// BaseActivity gets the click first; only the add-to-cart button is handled below.
		super.onClick(view);
		try {
			int position;
			ProductInfo productInfoItem;
			switch (view.getId()) {

			// 商品加入购物车按钮。
			case R.id.btn_product_addto_shoppingcart:
				// 根据商品位置得到我要添加的商品类。
				position = (Integer) view.getTag();
				// The button's tag must hold its row position as an Integer. A missing tag or
				// stale position throws, and the outer catch ignores the click.
				productInfoItem = mProductInfoList.get(position);
				// 先判断是否已经在购物车数据源中。
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
				if (shoppingcartDateListModel != null){
					List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
							.getShoppingCartDateModelList();
					if ((shoppingCartDateModelList != null && shoppingCartDateModelList.size() > 0)) {
						// A product whose ID is already in the cart makes break leave the switch,
						// so there is no second entry, no dimming and no toast.
						if (judgeHasAddedInShoppingcart(productInfoItem.getProductID(), shoppingCartDateModelList)) {
							break;
						}
					}
				}
				ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();
				shoppingCartItemDateModel.setProductID(productInfoItem.getProductID());
				shoppingCartItemDateModel.setBarCode(productInfoItem.getBarCode());
				shoppingCartItemDateModel.setProductCNName(productInfoItem.getProductCNName());
				// The price is stored as a two-decimal string; for example 12.5 becomes "12.50"
				// and 3 becomes "3.00".
				DecimalFormat df = new DecimalFormat("0.00");
				String price = df.format(productInfoItem.getPrice());
				shoppingCartItemDateModel.setPrice(price);
				// 商品数量 默认为1.
				shoppingCartItemDateModel.setProductAmount(1);
				// 商品缩略图URL
				shoppingCartItemDateModel.setThumbUrl(productInfoItem.getThumbUrl());
				// 商品品牌ID
				shoppingCartItemDateModel.setBrandID(productInfoItem.getBrandID());

				// If the application has no cart model, the item is built but not stored, yet the
				// button is still dimmed and the toast is still shown.
				if (shoppingcartDateListModel != null) {
					// 加入到购物车数据源。
					shoppingcartDateListModel.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);
					// The badge counts cart entries, not the sum of their amounts, so adding a new
					// product raises it by one; a result of 1 triggers the appear-from-nothing
					// animation.
					int shopcartValue = shoppingcartDateListModel.getShoppingCartDateModelList().size();
					setShopcartValueTag(mTVShoppingcartValue, shopcartValue);
					//动画效果
					scaleBigView(mTVShoppingcartValue, shopcartValue);
				}
				
				((ImageView) view).setAlpha(0x80);
				
				Toast toast = T.makeText((String) getString(R.string.producthasadd), R.drawable.icon_chenggong);
				// The toast is centered, then shifted 300 pixels down.
				toast.setGravity(Gravity.CENTER, 0, 300);
				toast.show();

				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置标题栏返回按钮监听机制。<br>
	 * 作用：点击返回到上一界面。
	 */
	@Override
	protected void onTitleLeftBtnClick(View v) {
		// Returns IsClickedShoppingcart = "Yes" with RESULT_OK to the caller before prevOnClick
		// leaves the screen.
		Intent intent = new Intent();
	    intent.putExtra("IsClickedShoppingcart", "Yes");
	    setResult(RESULT_OK, intent); 
		prevOnClick();
	}

	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String getStr;
		// When the detail screen reports Where = Shoppingcart, the same result is passed on to
		// this activity's caller and this screen finishes, so the request moves back up the stack.
		// The data intent must be non-null here, because its extras are read without a check.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_PRODUCT_DETAIL) {
			getStr = data.getExtras().getString("Where");

			if (null != getStr && getStr.equals("Shoppingcart"))

			{
				Intent intent = new Intent();
				intent.putExtra("Where", "Shoppingcart");
				setResult(RESULT_OK, intent);

				finish();
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The bar code comes from the launching intent's BarCode extra, so a refresh repeats the
		// original lookup.
		String barCode = getIntent().getStringExtra("BarCode");
		// The list field is created at construction and size() is never negative, so this branch
		// runs whenever the list exists: rows are cleared and redrawn empty before the request is
		// sent.
		if (null != mProductInfoList && mProductInfoList.size() >= 0) {
			mProductInfoList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			getProductsFromServer(barCode);
			// The refresh header is closed right after the request is sent rather than when the
			// reply arrives; getProductHandler calls onRefreshComplete again when a product comes
			// back.
			mListView.onRefreshComplete();
		} else {
			mListView.onRefreshComplete();
		}
	}
	@SuppressLint("NewApi")
	public void getProductsFromServer(String barCode) {
		// Sends the lookup with this activity as the requester; mIsRequestingMore is set after the
		// call and cleared only by myHandler.
		mSNSAssistantContext.requestProductDetail(this, barCode);
		mIsRequestingMore = true;
	}
	
	/**
	 * Runs on the UI thread and appends the one ProductInfo posted by OnGetProductDetail to the
	 * existing rows, then rebinds the adapter and closes the refresh header. An obj that is not a
	 * ProductInfo throws on the cast and is ignored.
	 */
	private Handler getProductHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				ProductInfo product = (ProductInfo)msg.obj;
				List<ProductInfo> list = new ArrayList<ProductInfo>();
				list.add(product);
				mProductInfoList.addAll(list);
				if (mAdapter != null) {
					// 通知绑定该组数据的 ListView更新所显示的内容
					mAdapter.setAndUpdateDataSource(mProductInfoList);
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
					}
		}catch(Exception e){
			
		}
	}};
	/**
	 * =========================================
	 * 
	 * 以下为一些私有方法。
	 * 
	 * =========================================
	 */
	/**
	 * 根据服务器返回的商品对象集合，转换成可用的ProductInfo数据.
	 * 
	 * @param findProductInfoList
	 */
	private List<ProductInfo> ProductInfoConvert(List<FindProductInfo> findProductInfoList) {
		try {
			// A null or empty input yields null rather than an empty list, and so does any
			// exception while copying; callers check for null.
			if (findProductInfoList == null || findProductInfoList.size() == 0) {
				return null;
			}
			List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
			ProductInfo targetItem;
			for (FindProductInfo item : findProductInfoList) {
				targetItem = new ProductInfo();
				targetItem.setAmount(item.getAmount());
				targetItem.setBarCode(item.getBarCode());
				targetItem.setPrice(item.getPrice());
				targetItem.setProductCNName(item.getProductCNName());
				targetItem.setProductID(item.getProductID());
				// Each entry copies amount, bar code, price, CN name, ID, and the picture URL as
				// the thumbnail URL; other ProductInfo fields keep their defaults.
				targetItem.setThumbUrl(item.getPicUrl());
				productInfoList.add(targetItem);
			}

			return productInfoList;
		} catch (Exception e) {
		}
		return null;

	}

	/**
	 * 启动目标界面并等待其返回结果。
	 * 
	 * @param context
	 * @param newClass
	 * @param objName
	 * @param objId
	 * @param requestcode
	 */
	private void IntentFromAToB(Context context, Class<?> newClass, String objName, int objId, int requestcode) {
		try {
			Intent newIntent = new Intent();
			// The int extra is added only when a key is given, and the target is started for a
			// result so onActivityResult receives requestcode.
			if (objName != null) {
				newIntent.putExtra(objName, objId);
			}
			newIntent.setClass(context, newClass);
			startActivityForResult(newIntent, requestcode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 根据购物车商品数量，设置mTVShoppingcartValue购物车标签页的数量。
	 * 
	 * @param tvShoppingcartValue
	 * @param shoppingcartValue
	 */
	private void setShopcartValueTag(TextView tvShoppingcartValue, int shoppingcartValue) {
		if (tvShoppingcartValue != null) {
			// A count of zero or less hides the badge with INVISIBLE, so it still takes its layout
			// space; for example 0 hides it and 4 shows "4".
			if (shoppingcartValue <= 0) {
				tvShoppingcartValue.setVisibility(View.INVISIBLE);
			} else {
				tvShoppingcartValue.setVisibility(View.VISIBLE);
				tvShoppingcartValue.setText(Integer.toString(shoppingcartValue));
			}
		}
	}
	
	/**
	 * 从app中更新购物车数值。
	 * 
	 * @param mApplication
	 * @param tvShoppingcartValue 购物车标签页
	 */
	private void setShopcartValueFromApp(AssistantApplication mApplication, TextView tvShoppingcartValue) {
		 
		// Does nothing when the application, the badge view, the cart model or its list is null,
		// leaving the badge as it was.
		if (mApplication != null && tvShoppingcartValue != null) {
			ShoppingcartDateListModel shoppingcartModel = mApplication.getShoppingcartDateListModel();
			if (shoppingcartModel != null) {
				List<ShoppingCartItemDateModel> shoppingCartItemDateModels = shoppingcartModel
						.getShoppingCartDateModelList();
				if (shoppingCartItemDateModels != null) {
					int shoppingcartValue = shoppingCartItemDateModels.size();
					setShopcartValueTag(tvShoppingcartValue, shoppingcartValue);
				}
			}
		}
	}
	

	/**
	 * 判断商品是否在购物车集合中。
	 * 
	 * @param productId
	 *            商品ID
	 * @param shoppingCartDateModelList
	 *            购物车列表
	 * @return
	 */
	private boolean judgeHasAddedInShoppingcart(int productId,
			List<ShoppingCartItemDateModel> shoppingCartDateModelList) {
		// Scans the list linearly by product ID. A null list or any exception during iteration
		// gives false, which lets the product be added.
		boolean isAddedShopingcart = false;
		if (null != shoppingCartDateModelList) {
			try {
				for (ShoppingCartItemDateModel item : shoppingCartDateModelList) {
					if (productId == item.getProductID()) {
						isAddedShopingcart = true;
						break;
					}
				}
			} catch (Exception e) {
				isAddedShopingcart = false;
			}
		}
		return isAddedShopingcart;
	}
	/**
	   * 缩小动画
	   * @param view
	   */
	public void scalemallView(View view){
		if(view!=null){
			AnimationSet animationSet=new AnimationSet(true); 
			// Shrinks the view from full size to a tenth around its center over two seconds; the
			// ScaleAnimation is started on the view directly.
			ScaleAnimation scaleAnimation=new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(2000);//动画持续时间
			animationSet.addAnimation(scaleAnimation);//加入组合动画容器
			view.startAnimation(scaleAnimation);//打开动画
		}
		
	}
	
	 /**
	   * 放大动画
	   * @param view view需要动画的View
	   * @param number 该参数是指购物车上显示的数字<br>
	   * 值为1时是从无到有的动画
	   */
	  public void scaleBigView(View view , int number){
		  	if(view!=null){
		  		AnimationSet animationSet=new AnimationSet(true); 
		  		ScaleAnimation scaleAnimation;
		  		AlphaAnimation alphaAnimation ;
		  		// A count of 1 means the badge has just appeared, so it grows from 10% size and
		  		// 20% opacity. Any other count pulses from 50% size and 50% opacity. Both cases
		  		// run for one second around the view's center as one AnimationSet.
		  		if(1 == number){
		  		    scaleAnimation=new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
									Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		  		    alphaAnimation = new AlphaAnimation(0.2f,1f);
		  		    
		  		}else{
		  			scaleAnimation=new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		  			alphaAnimation = new AlphaAnimation(0.5f,1f);
		  		    
		  		}
			    scaleAnimation.setDuration(1000);//动画持续时间
			    animationSet.addAnimation(scaleAnimation); 
			    alphaAnimation.setDuration(1000);
			    animationSet.addAnimation(alphaAnimation);
			    view.startAnimation(animationSet);//打开动画
		  	}
				
		}	
	 
	public int calcThumbnailSize(int col) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// On API 11 and later col is kept as given. On older versions it becomes 0, which the next
		// check raises to 2.
		if (Build.VERSION.SDK_INT >= 11) {
			col = col;
		} else {
			col = 0;
		}
		if (col < 2)
			col = 2;
		int width = metrics.widthPixels;
		// At least two columns and a side of at least 20 pixels. For example, a 1080-pixel-wide
		// screen with 3 columns gives 360, the same screen before API 11 gives 540, and a 30-pixel
		// width with 3 columns gives 10, which is raised to 20.
		int size = width / col;
		if (size < 20)
			size = 20;
		return size;
	}
	
	
	
	
	
	/**
	 * ======================================
	 * 
	 * 以下为内部类和实现的接口方法
	 * 
	 * ===================================
	 */
	@Override
	public void OnGetProductDetail(FindProductInfo findProduct) {
		// A null result is ignored.
		if(findProduct == null) {
			return;
		}
		ProductInfo productInfo = null;
		// If no promotion entry matches, a new ProductInfo is filled from findProduct. That
		// object is what gets posted and appended.
		for(int i = 0;i<mPromotionProducts.size();i++) {
			ProductInfo promotion = mPromotionProducts.get(i);
			// Matching is by product ID. On a reused promotion entry only the CN name and the
			// thumbnail are refreshed; its price and amount stay as they were.
			if(promotion != null && promotion.getProductID() == findProduct.getProductID()) {
				promotion.setProductCNName(findProduct.getProductCNName());
				promotion.setThumbUrl(findProduct.getPicUrl());
				productInfo = promotion;
				break;
			}
		}
		if(productInfo == null) {
			productInfo = new ProductInfo();
			productInfo.setAmount(findProduct.getAmount());
			productInfo.setBarCode(findProduct.getBarCode());
			productInfo.setPrice(findProduct.getPrice());
			productInfo.setProductCNName(findProduct.getProductCNName());
			productInfo.setProductID(findProduct.getProductID());
			productInfo.setThumbUrl(findProduct.getPicUrl());
		}
		// The product is posted to getProductHandler so the list change happens on the UI thread.
		if(getProductHandler != null){
			Message newMessage = new Message();
			newMessage.obj = productInfo;
			getProductHandler.sendMessage(newMessage);
		}
		return;
		
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		// Starts MainActivity with IsFromMode = true; this screen is not finished here.
		Intent intent = new Intent(SearchProductActivity.this,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

 
}
