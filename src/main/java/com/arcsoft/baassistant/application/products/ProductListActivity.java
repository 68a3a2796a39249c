/*
 * Shows a paged list of products for the mode named by an intent extra: all, star, new, brand, an
 * extra key/value query, effect, promotion, or a search by name. initData reads the mode, picks
 * the empty view and title, registers with the shared SNSAssistantContext, sends the first page
 * request and builds the adapter over mProductInfoList. Server replies come back through onRequest
 * and are appended to that list, which the adapter reflects. Promotions take a longer path:
 * initPromotionList, then OnGetPromotions, then requestPromotionProduct, answered as case 405,
 * with OnGetProductDetail and the two handlers filling in single items. A tap on a row's add
 * button copies that product into the cart model, or into the order-in-storage model when the
 * installed OrderClass reports order mode.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.efficiency.EfficiencyTopCenterDialog;
import com.arcsoft.baassistant.application.products.insertnewproduct.AddNewProductActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSouceSubject;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSourceObserver;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductEffectInfo;
import com.engine.data.ProductInfo;
import com.engine.data.PromotionProductInfo;
import com.engine.res.FindProductListRes;
import com.engine.res.FindProductsRes;
import com.engine.res.FindPromotionProductRes;
import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductListActivity extends BaseActivity implements
		View.OnClickListener, OnRequestListener, ShoppingcartSourceObserver,
		PullToRefreshBase.OnRefreshListener, SNSAssistantContext.OnGetPromotionListener,
		SNSAssistantContext.OnGetProductDetailListener {

	/**
	 * Request code for the detail screens; a RESULT_OK reply carrying "Where" = "Shoppingcart"
	 * makes this activity pass that result on to its caller and finish.
	 */
	private static final int Request_CODE_PRODUCT_DETAIL = 13;
	/**
	 * Passed as the request code when opening EfficiencyTopCenterDialog; onActivityResult matches
	 * on it whatever the result code is.
	 */
	private static final int Result_CODE_Arrow_Fold_Back = 14;
	/**
	 * Request code used when starting AddNewProductActivity from either add-product button.
	 */
	private static final int Result_CODE_Insert_New_Product = 15;
	/**
	 * Number of products asked for in each page request, sent with every request this class makes.
	 */
	private int mPageSize = 10;
	/**
	 * One-based page index; onRefresh sets it back to 1 before reloading.
	 */
	public int mPageIndex = 1;
	private PullToRefreshListView mListView;
	/**
	 * Set true each time a request is sent and false when a non-empty page is appended, so it
	 * marks a request in flight; public, so other classes can read it.
	 */
	public boolean mIsRequestingMore = false;
	/**
	 * Keeps getProductsFromServer from starting a second promotion load; set before
	 * initPromotionList and cleared in OnGetPromotions and in case 405.
	 */
	private boolean mIsRequestPromotions = false;
	private ProductsListAdapter mAdapter;
	/**
	 * Mode key from the intent, compared with resource entry names (the ids' names, not their
	 * text) or with the literal "From_Efficiency"; when it is null, initData does nothing past
	 * reading it.
	 */
	private String whoIntentTo;
	/**
	 * Brand id from the "BrandID" extra, 0 when absent, sent to the server as a string.
	 */
	private int mSearchBrandID = 0;

	// top bar
	private TextView mTVShoppingcartValue;
	private View mFLShoppingcartTitle;
	private LinearLayout mLLTopbarTitle;
	/**
	 * Fold arrow in the title; initData shows it only in effect mode, it is hidden while the
	 * effect dialog is open and shown again when the dialog returns.
	 */
	private ImageView mIVArrowFold;
	// For search product by inquiry name
	private String mInquiryName;
	/**
	 * Effect list received from the caller and handed on, unchanged, to EfficiencyTopCenterDialog.
	 */
	private List<ProductEffectInfo> mERightList;
	/**
	 * Type and effect ids for effect mode; both must be non-null to send a request or to open the
	 * dialog, and the dialog's reply replaces only the effect id.
	 */
	private String mProductTypeID;
	private String mProductEffectID;
	// top bar end
	public interface OrderClass{
		/**
		 * Returns the adapter to install; it may be the same object it was given.
		 */
		ProductsListAdapter modifyAdapter(ProductsListAdapter productListAdapter);
		/**
		 * True routes row taps to OrderDetailActivity, adds to the order-in-storage model, and
		 * turns off the badge and its animations.
		 */
		boolean isOrder();
		void updateView(Activity p);
	};
	private AssistantApplication mApplication;
	/**
	 * True only in the extend mode, where initData also hides the cart badge and the cart entry.
	 */
	public boolean mInventory_warning = false;
	/**
	 * View holder of the row last tapped, taken from the row's tag in the item click listener.
	 */
	ProductsListAdapter.ViewHolder mClickedViewHolder;

	/**
	 * Model this activity observes for cart changes; registered at the end of initData and removed
	 * in onDestroy.
	 */
	private ShoppingcartSouceSubject mShoppingcartSouceSubject;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Backing list shared with the adapter; its indexes are the row positions used by the item
	 * click listener and by the add button's Integer tag.
	 */
	private List<ProductInfo> mProductInfoList = new ArrayList<ProductInfo>();
	/**
	 * Latest unfiltered result of getProductsByPromotionProducts; OnGetProductDetail searches it
	 * by product id, including entries left out of the list for lacking a name.
	 */
	private List<ProductInfo> mPromotionProducts = new ArrayList<ProductInfo>();
	/**
	 * Column count passed to calcThumbnailSize; with 3 on a 1080 px wide screen each thumbnail is
	 * 360 px.
	 */
	private int column_count = 3;
	private int mThumbnailSize;

	/**
	 * Clears the list when the server reports no promotions; the Handler is created with the
	 * activity on the main thread, so work posted from OnGetPromotions runs there.
	 */
	private Handler getPromotionsHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				mIsRequestingMore = true;

				// Tells the adapter that no further pages follow, then empties the list so the
				// empty view shows.
				mAdapter.mHasMoreItems = false;
				mProductInfoList.clear();
				if (mAdapter != null) {
					mAdapter.setAndUpdateDataSource(mProductInfoList);
					if (mListView != null) {
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		};
	};
	/**
	 * Appends one promotion product whose details OnGetProductDetail just filled in, on the
	 * handler's thread.
	 */
	private Handler getProductHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ProductInfo product = (ProductInfo) msg.obj;
				List<ProductInfo> list = new ArrayList<ProductInfo>();
				list.add(product);
				mProductInfoList.addAll(list);
				if (mAdapter != null) {
					mAdapter.setAndUpdateDataSource(mProductInfoList);
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		};
	};

	/**
	 * Default hooks for the plain product list: the adapter is kept as it is, order mode is off
	 * and no view changes are made; setOrderClass can replace them.
	 */
	OrderClass mOrderClass = new OrderClass() {

		@Override
		public ProductsListAdapter modifyAdapter(ProductsListAdapter productListAdapter) {
			return productListAdapter;
		}

		@Override
		public boolean isOrder() {
			return false;
		}

		@Override
		public void updateView(Activity p) {
			
		}

	};

	/**
	 * Detaches from the shared context; the promotion listener is a single slot cleared with null,
	 * while the detail listener is removed by reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSNSAssistantContext.removeOnGetProductDetailListener(this);
		Log.d("productlistener", "removeOnGetProductDetailListener+productlistactivity");
		mSNSAssistantContext.setOnGetPromotionListener(null);
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.removeObserver(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when the screen comes back, so changes made on other screens show up.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Observer callback from the cart subject; it ignores the list it receives and rereads the
	 * count from the application, skipping the extend mode, where the badge is hidden.
	 */
	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		if (!whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.extend_products))) {// 不在库存预警中时修改购物车的商品数量
			setShopcartValueFromApp(mApplication, mTVShoppingcartValue);

		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.products_list;
	}

	/**
	 * Binds the title views and sets up the pull-to-refresh list; data and the adapter come later,
	 * in initData.
	 */
	@Override
	protected void initView() {
		// in Title

		mLLTopbarTitle = (LinearLayout) findViewById(R.id.ll_topbar_title);
		mIVArrowFold = (ImageView) findViewById(R.id.iv_arrow_fold_in_pro_title);
		mTVShoppingcartValue = (TextView) findViewById(R.id.tv_product_detail_unread_in_title);
		mFLShoppingcartTitle = findViewById(R.id.iv_goto_shoppingcart_in_title);
		// listview
		mListView = (PullToRefreshListView) findViewById(R.id.lv_product_list);
		// A cache color hint of 0 makes the list's scrolling background transparent.
		mListView.getRefreshableView().setCacheColorHint(0);
		// Light grey divider, 1 px high, between rows.
		mListView.getRefreshableView().setDivider(
				new ColorDrawable(0xFFC8C8C8));
		mListView.getRefreshableView().setDividerHeight(1);
		mListView.getRefreshableView().setSelector(
				R.drawable.list_item_bg_selector);
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mClickedViewHolder = (ProductsListAdapter.ViewHolder) view.getTag();

						try {
							// The position indexes mProductInfoList directly; any exception, such
							// as an out-of-range position, is swallowed and the tap does nothing.
							ProductInfo productInfo = (ProductInfo) mProductInfoList
									.get(position);
							// Order mode opens the order detail screen, otherwise the product
							// detail screen; both get the int extra "ProductID" and the same
							// request code.
							if( mOrderClass.isOrder() == true){
								IntentFromAToB(ProductListActivity.this,
										OrderDetailActivity.class, "ProductID", productInfo.getProductID(),
										Request_CODE_PRODUCT_DETAIL);
							}else{
							IntentFromAToB(ProductListActivity.this,
									ProductDetailsActivity.class, "ProductID",
									productInfo.getProductID(),
									Request_CODE_PRODUCT_DETAIL);
							}
						} catch (Exception e) {
						}
					}
				});
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setFastScrollEnabled(true);

	}

	/**
	 * Sets up the mode in this order: hooks, empty view, listeners, title and first request, the
	 * request flag, badge, adapter, and finally the observed model. Listeners are set before any
	 * request so that the replies reach this activity.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initData() {

		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		// Called before anything else so an order implementation can change the views before they
		// are filled.
		mOrderClass.updateView(this);
		Intent getIntent = getIntent();

		whoIntentTo = getIntent.getStringExtra(getResources()
				.getResourceEntryName(
						R.string.classification_product_query_key));

		// With no mode key the activity shows an empty list: no request, no adapter and no
		// observer.
		if (whoIntentTo != null) {

			if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.all_products))) {
				EmptyFactory.getInstance(this).setListEmptyView(mListView,
						R.drawable.img_nogood, R.string.no_product_list_all);
			}
			// when searching products by inquiry name, the empty view may offer adding a new product
			else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.find_product_title))) {
				// Search mode reads the query here to put it into the "no match" message; the
				// request branch further down uses the same field.
				mInquiryName = getIntent.getStringExtra("inquiryName_key");
				String formatStr = String.format(
						getString(R.string.no_match_product), mInquiryName);

				RelativeLayout emptyView = (RelativeLayout) EmptyFactory
						.getInstance(this).setListEmptyView(mListView,
								R.drawable.img_nogood, formatStr);
				// The add-product button goes under the empty message only when the context allows
				// adding products, 10 dp below R.id.empty_msg and centred.
				if (mSNSAssistantContext.getIsAddProduct()) {
					View v = LayoutInflater.from(this).inflate(
							R.layout.btn_add_product, emptyView, false);
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.CENTER_HORIZONTAL);
					param.addRule(RelativeLayout.BELOW, R.id.empty_msg);
					param.topMargin = Util.dip2px(this, 10.0f);
					emptyView.addView(v, param);
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FlurryAgent.logEvent("ProAdd_V4.0");
							Intent intent = new Intent(ProductListActivity.this,
									AddNewProductActivity.class);
							startActivityForResult(intent,
									Result_CODE_Insert_New_Product);
						}
					});
				}
			}
			else {
				EmptyFactory.getInstance(this).setListEmptyView(mListView,
						R.drawable.img_nogood, R.string.no_product_list);
			}

			mSNSAssistantContext
					.setOnGetProductDetailListener(ProductListActivity.this);
			Log.d("productlistener", "setOnGetProductDetailListener+productlistactivity");
			mSNSAssistantContext
					.setOnGetPromotionListener(ProductListActivity.this);

			if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.all_products))) {
				setTitle(R.string.all_products);
				if (mSNSAssistantContext.getIsAddProduct()) {
					findViewById(R.id.add_product).setVisibility(View.VISIBLE);
					findViewById(R.id.add_product).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											ProductListActivity.this,
											AddNewProductActivity.class);
									startActivityForResult(intent,
											Result_CODE_Insert_New_Product);
								}
							});
				}
				// First page of all products (page 1, 10 items); the reply comes back through
				// onRequest.
				mSNSAssistantContext.requestAllProducts(ProductListActivity.this, "",
						mPageSize, mPageIndex, 0);

			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.star_products))) {
				setTitle(R.string.star_products);
				mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
						mPageSize, mPageIndex, "Star", "", "", "", "", "", 0);

			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.promotion_products))) {
				setTitle(R.string.promotion_products);
				// Offline promotion mode shows a toast and the products the context already holds.
				// mAdapter is still null at this point, so the adapter calls are skipped; the
				// items still appear because the adapter is later built over mProductInfoList.
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
					/* on network error, show the locally known promotion products */

					List<PromotionProductInfo> promotionproductlist = mSNSAssistantContext
							.getPromotionProducts();
					if (promotionproductlist != null
							&& promotionproductlist.size() > 0) {
						mProductInfoList
								.addAll(getPromotionProductList(promotionproductlist));

						if (mAdapter != null) {
							mAdapter.setAndUpdateDataSource(mProductInfoList);
							if (mListView != null) {
								mListView.onRefreshComplete();
								mIsRequestingMore = false;
							}
						}

					} else {
						if (mAdapter != null) {
							mAdapter.mHasMoreItems = false;
							mAdapter.notifyDataSetChanged();
						}
					}

				} else {
					/* get all the promotion products from network */
					mIsRequestPromotions = true;
					mSNSAssistantContext.initPromotionList();
				}

			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.effect_products))) { // 根据功效进入
				// Effect products mode only sets the title and sends no request.
				setTitle(R.string.effect_products);
			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.new_products))) {
				setTitle(R.string.new_products);
				mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
						mPageSize, mPageIndex, "New", "", "", "", "", "", 0);

			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.brand_search))) { // 根据品牌进入

				// The brand id is kept in a field because getProductsFromServer sends it again on
				// refresh.
				mSearchBrandID = getIntent.getIntExtra("BrandID", 0);
				String SearchBrandName = getIntent.getStringExtra("BrandName");
				setTitle(SearchBrandName);
				mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
						mPageSize, mPageIndex, "", "", String
								.valueOf(mSearchBrandID), "", "", "", 0);

			} else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.extend_products))) { // 扩展按钮
				// The extend mode hides the cart entry and badge, then sends the request overload
				// that takes the "ParaKey"/"ParaValue" pair from the intent.
				mInventory_warning = true;
				mFLShoppingcartTitle.setVisibility(View.GONE);
				mTVShoppingcartValue.setVisibility(View.GONE);
				String name = getIntent.getStringExtra("Name");
				setTitle(name);
				String key = getIntent.getStringExtra("ParaKey");
				String value = getIntent.getStringExtra("ParaValue");
				mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
						mPageSize, mPageIndex, "", "", "", "", "", "", key,
						value);

			} else if (whoIntentTo.equals("From_Efficiency")) { // 功效中进入

				String efficientTitle = getIntent
						.getStringExtra("Key_ProductEffectName");
				mProductTypeID = getIntent.getStringExtra("Key_ProductTypeID");
				mProductEffectID = getIntent
						.getStringExtra("Key_ProductEffectID");
				// Unchecked cast of the serializable extra; it stays null when the extra is
				// missing, and the dialog is then opened without it.
				mERightList = (List<ProductEffectInfo>) getIntent
						.getSerializableExtra("ProductEffectInfoList");

				if (efficientTitle != null) {
					setTitle(efficientTitle);
				}

				// The request needs both ids; without them the list stays empty, but the fold
				// arrow is still shown.
				if (mProductTypeID != null && mProductEffectID != null) {
					mSNSAssistantContext.requestProducts(ProductListActivity.this,
							"", mPageSize, mPageIndex, "", "", "",
							mProductTypeID, "", mProductEffectID, 0);
				}

				if (mIVArrowFold != null) {
					mIVArrowFold.setVisibility(View.VISIBLE);
				}

			}
			// search products by inquiry name
			else if (whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.find_product_title))) {
				setTitle(R.string.find_product_title);
				// A search is sent only for a non-empty query, and any exception from the request
				// is swallowed.
				if (mInquiryName != null && !mInquiryName.isEmpty()) {
					try {
						mSNSAssistantContext.requestProducts(this, "",
								mPageSize, mPageIndex, "", "", "", "",
								mInquiryName, "", 0);
					} catch (Exception e) {
					}
				}
			}
			// Set after whichever request the mode sent, or none at all.
			mIsRequestingMore = true;

			// update shoppingcart value
			if (!whoIntentTo.equals(getResources().getResourceEntryName(
					R.string.extend_products))) {
				setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
			}
			if (mListView != null) {
				// Thumbnail width comes from the screen width and column count, e.g. 1080 px / 3 =
				// 360 px.
				mThumbnailSize = calcThumbnailSize(column_count);
				mAdapter = new ProductsListAdapter(this, mProductInfoList,
						mThumbnailSize);
				// The order hook may replace the adapter, so the parent activity is set on
				// whatever adapter it returns.
				mAdapter = mOrderClass.modifyAdapter(mAdapter);
				mAdapter.setParentActivity(this);
				if (whoIntentTo.equals(getResources().getResourceEntryName(
						R.string.find_product_title))) {
					// Search results are marked as having no further pages.
					mAdapter.setHasMoreItems(false);
				}

				mListView.getRefreshableView().setAdapter(mAdapter);
			}

			// to update as others' change
			if(mOrderClass.isOrder() == true){
				mShoppingcartSouceSubject = mApplication.getOrderInStorageListModel();
			}else{
				mShoppingcartSouceSubject = mApplication
						.getShoppingcartDateListModel();
			}
			if (mShoppingcartSouceSubject != null) {
				mShoppingcartSouceSubject.registerObserver(this);
			}

		}
	}

	

	@Override
	protected void initListener() {
		// Only the title bar gets this activity as its click listener here; onClick's add-button
		// case handles clicks on R.id.btn_product_addto_shoppingcart.
		if (mLLTopbarTitle != null) {
			mLLTopbarTitle.setOnClickListener(this);
		}
	}

	/**
	 * Handles replies by their what code: 101 and 106 are product pages, 405 is promotion
	 * products; any other code is ignored after checkExpired has seen the reply.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onRequest(final int result, int what, int arg1, final Object obj) {

		checkExpired(obj);
		switch (what) {

		// A page is appended only when both the transport result and the body code are 200; an
		// empty page (ProductInfoConvert gives null for it) only marks the end of paging.
		case 101:
			try {
				// 更新产品列表，并通知adapter改变布局显示
				if (result == 200) {

					FindProductsRes findProductsRes = (FindProductsRes) obj;
					if (findProductsRes != null
							&& findProductsRes.getCode() == 200) {
						List<FindProductInfo> findProducts = findProductsRes
								.getProducts();
						if (findProducts != null) {
							List<ProductInfo> onePageSourcList = ProductInfoConvert(findProducts);
							if (onePageSourcList != null
									&& onePageSourcList.size() > 0) {
								mProductInfoList.addAll(onePageSourcList);

								if (mAdapter != null) {
									mAdapter.setAndUpdateDataSource(mProductInfoList);
									if (mListView != null) {
										mListView.onRefreshComplete();
										mIsRequestingMore = false;
									}
								}
							} else {
								if (mAdapter != null) {
									mAdapter.mHasMoreItems = false;
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			break;
		// This reply already holds ProductInfo items; each non-empty page is also passed to the
		// context's addProductsList.
		case 106:
			if (result == 200) {
				try {
					FindProductListRes findProductListRes = (FindProductListRes) obj;
					if (findProductListRes != null) {
						List<ProductInfo> onePageSourcList = findProductListRes
								.getProducts();
						if (onePageSourcList != null
								&& onePageSourcList.size() > 0) {
							mProductInfoList.addAll(onePageSourcList);
							mSNSAssistantContext
									.addProductsList(onePageSourcList);
							if (mAdapter != null) {
								mAdapter.setAndUpdateDataSource(mProductInfoList);
								if (mListView != null) {
									mListView.onRefreshComplete();
									mIsRequestingMore = false;
								}
							}
						} else {
							if (mAdapter != null) {
								mAdapter.mHasMoreItems = false;
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
			break;
		// The whole promotion list arrives at once, so paging ends and the in-flight flag is
		// cleared before the result is read.
		case 405:
			try {
				mIsRequestingMore = true;
				mAdapter.mHasMoreItems = false;
				mIsRequestPromotions = false;

				if (result == 200) {

					FindPromotionProductRes res = (FindPromotionProductRes) obj;
					if (res != null) {
						List<PromotionProductInfo> promotionproductlist = res
								.getProducts();
						if (promotionproductlist != null
								&& promotionproductlist.size() > 0) {

							mProductInfoList
									.addAll(getPromotionProductList(promotionproductlist));

							if (mAdapter != null) {
								mAdapter.setAndUpdateDataSource(mProductInfoList);
								if (mListView != null) {
									mListView.onRefreshComplete();
								}
							}
						}
					}
				} else {
					// request failed: fall back to the locally known promotion products
					List<PromotionProductInfo> promotionproductlist = mSNSAssistantContext
							.getPromotionProducts();
					if (promotionproductlist != null
							&& promotionproductlist.size() > 0) {
						mProductInfoList
								.addAll(getPromotionProductList(promotionproductlist));

						if (mAdapter != null) {
							mAdapter.setAndUpdateDataSource(mProductInfoList);
						}
					}
				}

				// Runs for both success and failure so the adapter redraws and the refresh spinner
				// stops.
				if (mListView != null) {
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestError(int code) {
		super.onRequestError(code);
		// The waiting view is hidden on any request error once the base class has handled it.
		mAdapter.hideWaitingView();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		try {
			switch (v.getId()) {

			// Any title click hides the arrow; the dialog opens only when both effect ids are set,
			// and its return shows the arrow again.
			case R.id.ll_topbar_title:
				if (mIVArrowFold != null) {
					mIVArrowFold.setVisibility(View.GONE);
				}
				if (mProductTypeID != null && mProductEffectID != null) {
					Intent intent = new Intent(ProductListActivity.this,
							EfficiencyTopCenterDialog.class);
					if (null != mERightList) {
						intent.putExtra("ProductEffectInfoList",
								(Serializable) mERightList);
					}
					startActivityForResult(intent,
							Result_CODE_Arrow_Fold_Back);
				}
				break;
			case R.id.btn_product_addto_shoppingcart:
				// The button's tag holds its row position as an Integer, which indexes
				// mProductInfoList.
				int tag = (Integer) v.getTag();
				ProductInfo productInfoItem = (ProductInfo) mProductInfoList
						.get(tag);

				// Starts from the cart model and swaps to the order-in-storage model in order
				// mode; that model is of the same type.
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication
						.getShoppingcartDateListModel();
				if( mOrderClass.isOrder() == true){
					shoppingcartDateListModel  = mApplication
							.getOrderInStorageListModel();
				}
				// 为了判断是否已经添加过

				List<ShoppingCartItemDateModel> shoppingCartDateModelList = null;
				if (shoppingcartDateListModel != null) {
					shoppingCartDateModelList = shoppingcartDateListModel
							.getShoppingCartDateModelList();
					if ((null != shoppingCartDateModelList)
							&& (shoppingCartDateModelList.size() > 0)) {
						// A product whose ProductID is already in the list ends the click here,
						// with no toast and no change to the button.
						if (judgeHasAddedInShoppingcart(productInfoItem
								.getProductID(), shoppingCartDateModelList)) {
							break;
						}
					}
				}

				ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();
				shoppingCartItemDateModel.setProductID(productInfoItem
						.getProductID());
				shoppingCartItemDateModel.setBarCode(productInfoItem
						.getBarCode());
				shoppingCartItemDateModel.setProductCNName(productInfoItem
						.getProductCNName());
				// The price is written with two decimals, e.g. 12.5 becomes "12.50".
				String price = new DecimalFormat("0.00")
						.format(productInfoItem.getPrice());
				shoppingCartItemDateModel.setPrice(price);
				// Each new entry starts with a quantity of 1.
				shoppingCartItemDateModel.setProductAmount(1);
				shoppingCartItemDateModel.setThumbUrl(productInfoItem
						.getThumbUrl());
				shoppingCartItemDateModel
						.setBrandID(productInfoItem.getBrandID());
				if (shoppingcartDateListModel != null) {
					shoppingcartDateListModel
							.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);
					// The badge shows the number of entries in the list, not the total quantity.
					int shopcartValue = shoppingcartDateListModel
							.getShoppingCartDateModelList().size();
					setShopcartValueTag(mTVShoppingcartValue, shopcartValue);
					scaleBigView(mTVShoppingcartValue, shopcartValue);
				}
				((ImageView) v).setAlpha(128);
				int msgid = R.string.producthasadd;
				if( mOrderClass.isOrder() == true){
					msgid = R.string.producthasadd_order;
				}
				Toast toast = T.makeText(getString(msgid),
						R.drawable.icon_chenggong);
				// The toast is centred and moved 300 px down from the centre.
				toast.setGravity(Gravity.CENTER, 0, 300);
				toast.show();
				break;
			default:
				break;
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK
				&& requestCode == Request_CODE_PRODUCT_DETAIL) {
			// Only the "Shoppingcart" value is acted on: the same extra is passed to the caller
			// and this activity finishes.
			String getStr = data.getExtras().getString("Where");
			if (getStr != null) {
				if (getStr.equals("Shoppingcart")) {
					Intent intent = new Intent();
					intent.putExtra("Where", "Shoppingcart");
					setResult(RESULT_OK, intent);

					finish();
				}
			}
		}
		// back to this activity from EfficiencyTopCenterDialog
		else if (requestCode == Result_CODE_Arrow_Fold_Back) {

			if (mIVArrowFold != null) {
				mIVArrowFold.setVisibility(View.VISIBLE);
			}

			if (data != null) {
				ProductEffectInfo productEffectInfo = (ProductEffectInfo) data
						.getExtras().getSerializable("ClickedProductEffectInfo");

				if (productEffectInfo != null) {
					// The new effect id is used by onRefresh, which reloads page 1 with the same
					// type id.
					mProductEffectID = productEffectInfo.getID();
					String effectInfoName = productEffectInfo.getName();

					setTitle(effectInfoName);

					onRefresh();
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// The list is never null here and its size is never negative, so this branch is the one
		// that runs.
		if (null != mProductInfoList && mProductInfoList.size() >= 0) {
			// The list is cleared before the request; the adapter sees the change when the reply
			// calls setAndUpdateDataSource.
			mProductInfoList.clear();
			mPageIndex = 1;
			getProductsFromServer(mPageIndex);
			// The spinner stops as soon as the request is sent; the rows arrive later through
			// onRequest.
			mListView.onRefreshComplete();
		} else {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Sends the request for the current mode again, reading the mode key afresh from the intent.
	 * Brand, extend and search send mPageIndex, while the other modes send pageIndex; from
	 * onRefresh both are 1.
	 */
	@SuppressLint("NewApi")
	public void getProductsFromServer(int pageIndex) {

		Intent getIntent = getIntent();
		String whoIntentTo = getIntent.getStringExtra(getResources()
				.getResourceEntryName(
						R.string.classification_product_query_key));

		if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.all_products))) {

			mSNSAssistantContext.requestAllProducts(ProductListActivity.this, "",
					mPageSize, pageIndex, 0);

		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.star_products))) {
			mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
					mPageSize, pageIndex, "Star", "", "", "", "", "", 0);
		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.promotion_products))) {
			// Unlike initData, offline refresh here only shows the toast and does not fall back to
			// the products the context already holds.
			if (!AssistantApplication.isConnect(this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
			} else if (!mIsRequestPromotions) {
				mIsRequestPromotions = true;
				mSNSAssistantContext.initPromotionList();
			}
		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.effect_products))) { // 根据功效进入

		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.brand_search))) { // 根据品牌进入

			mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
					mPageSize, mPageIndex, "", "", String
							.valueOf(mSearchBrandID), "", "", "", 0);

		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.extend_products))) { // 扩展按钮

			String key = getIntent.getStringExtra("ParaKey");
			String value = getIntent.getStringExtra("ParaValue");
			mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
					mPageSize, mPageIndex, "", "", "", "", "", "", key, value);

		} else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.new_products))) { // 新品
			mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
					mPageSize, pageIndex, "New", "", "", "", "", "", 0);

		} else if (whoIntentTo.equals("From_Efficiency")) { // 功效中进入

			if (mProductTypeID != null && mProductEffectID != null) {
				mSNSAssistantContext.requestProducts(ProductListActivity.this, "",
						mPageSize, pageIndex, "", "", "", mProductTypeID, "",
						mProductEffectID, 0);
			}

		}
		// search products by inquiry name
		else if (whoIntentTo.equals(getResources().getResourceEntryName(
				R.string.find_product_title))) {
			// The query is read again from the intent before the request.
			mInquiryName = getIntent.getStringExtra("inquiryName_key");
			if (mInquiryName != null && !mInquiryName.isEmpty()) {
				try {
					mSNSAssistantContext.requestProducts(this, "", mPageSize,
							mPageIndex, "", "", "", "", mInquiryName, "", 0);
				} catch (Exception e) {
				}
			}
		}
		mIsRequestingMore = true;
	}

	/**
	 * Copies amount, barcode, price, name, id and picture URL (as the thumbnail URL) from each
	 * found product; returns null for null or empty input, or if any copy throws.
	 */
	private List<ProductInfo> ProductInfoConvert(
			List<FindProductInfo> findProductInfoList) {
		List<ProductInfo> targetMilitList = null;
		try {
			if ((findProductInfoList != null)
					&& (findProductInfoList.size() != 0)) {
				targetMilitList = new ArrayList<ProductInfo>();
				ProductInfo targetItem;
				for (FindProductInfo item : findProductInfoList) {
					targetItem = new ProductInfo();
					targetItem.setAmount(item.getAmount());
					targetItem.setBarCode(item.getBarCode());
					targetItem.setPrice(item.getPrice());
					targetItem.setProductCNName(item.getProductCNName());
					targetItem.setProductID(item.getProductID());
					targetItem.setThumbUrl(item.getPicUrl());
					targetMilitList.add(targetItem);
				}
			}
		} catch (Exception localException) {
			if (targetMilitList != null) {
				targetMilitList = null;
			}
		}
		return targetMilitList;
	}

	/**
	 * Puts the int extra only when a key is given, then starts the target for a result; any
	 * failure to start is printed and ignored.
	 */
	private void IntentFromAToB(Context context, Class<?> targetClass,
			String transmitKey, int transmitValue, int requestCode) {
		try {
			Intent intent = new Intent();
			if (transmitKey != null) {
				intent.putExtra(transmitKey, transmitValue);
			}
			intent.setClass(context, targetClass);
			startActivityForResult(intent, requestCode);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	private void setShopcartValueTag(TextView tvShoppingcartValue, int value) {
		// Order mode never shows the badge.
		if( mOrderClass.isOrder() == true){
			return;
		}
		if (tvShoppingcartValue != null) {
			// A count of zero or less hides the badge but keeps its space; a positive count shows
			// it as text.
			if (value <= 0) {
				tvShoppingcartValue.setVisibility(View.INVISIBLE);
			} else {
				tvShoppingcartValue.setVisibility(View.VISIBLE);
				tvShoppingcartValue.setText(Integer.toString(value));
			}
		}
	}

	public boolean isOrderIntoStorage() {
		return false;
	}

	/**
	 * Reads the badge count from the cart model held by the application; skipped in order mode and
	 * when either argument is null.
	 */
	private void setShopcartValueFromApp(AssistantApplication mApplication,
			TextView tvShoppingcartValue) {
		if( mOrderClass.isOrder() == true){
			return ;
		}
		if ((mApplication == null) || (tvShoppingcartValue == null)) {
			return;
		}
		ShoppingcartDateListModel shoppingcartDateListModel = mApplication
				.getShoppingcartDateListModel();
		if (shoppingcartDateListModel != null) {
			List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
					.getShoppingCartDateModelList();
			if (shoppingCartDateModelList != null) {
				int shoppingcartValue = shoppingCartDateModelList.size();
				setShopcartValueTag(tvShoppingcartValue, shoppingcartValue);
			}
		}
	}

	/**
	 * Linear scan comparing product ids; returns false for a null list or if iteration throws.
	 */
	private boolean judgeHasAddedInShoppingcart(int productId,
			List<ShoppingCartItemDateModel> shoppingCartDateModelList) {
		try {
			boolean flag = false;
			if (shoppingCartDateModelList != null) {
				for (Iterator<ShoppingCartItemDateModel> it = shoppingCartDateModelList
						.iterator(); it.hasNext();) {
					ShoppingCartItemDateModel s = (ShoppingCartItemDateModel) it
							.next();
					if (productId == s.getProductID()) {
						flag = true;
						break;
					}
				}
			}
			return flag;

		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
	}

	/*
	 * Get the products for the given promotion product infos, skipping those
	 * without a name.
	 */
	private List<ProductInfo> getPromotionProductList(
			List<PromotionProductInfo> infos) {
		/* get the promotion product */
		mPromotionProducts = mSNSAssistantContext
				.getProductsByPromotionProducts(infos);

		/* get the product information from promotion products */
		List<ProductInfo> products = null;
		// A null from the context passes through as null; otherwise null entries and unnamed
		// products are skipped, and OnGetProductDetail can append the unnamed ones once their
		// names arrive.
		if (mPromotionProducts == null) {
			return products;
		} else {
			products = new ArrayList<ProductInfo>();
			for (int i = 0; i < mPromotionProducts.size(); i++) {
				ProductInfo info = mPromotionProducts.get(i);
				if (info == null || info.getProductCNName() == null) {
					continue;
				}
				products.add(info);
			}
		}

		return products;
	}

	/**
	 * Shrinks the view from full size to a tenth around its centre over 2 s; does nothing in order
	 * mode.
	 */
	public void scalemallView(View view) {
		if( mOrderClass.isOrder() == true){
			return ;
		}

		if(view!= null){
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f,
					0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(2000);
			animationSet.addAnimation(scaleAnimation);
			view.startAnimation(scaleAnimation);
		}
	}

	/**
	 * The first added item grows from 0.1 and alpha 0.2, later ones from 0.5 and alpha 0.5; both
	 * reach full size and opacity over 1 s.
	 */
	public void scaleBigView(View view, int number) {

		if( mOrderClass.isOrder() == true){
			return ;
		}
		if (view != null) {
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation;
			AlphaAnimation alphaAnimation;
			if (1 == number) {
				scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
			} else {
				scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			}

			scaleAnimation.setDuration(1000);
			animationSet.addAnimation(scaleAnimation);

			alphaAnimation.setDuration(1000);
			animationSet.addAnimation(alphaAnimation);
			view.startAnimation(animationSet);
		}
	}

	/**
	 * Divides the screen width by the column count: at API 11 or later with 3 columns, 1080 px
	 * gives 360. Below API 11 the count becomes 0 and is raised to 2, giving 540. Results are
	 * never below 20 px.
	 */
	public int calcThumbnailSize(int col) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int columnsNum;
		if (Build.VERSION.SDK_INT >= 11) {
			columnsNum = col;
		} else {
			columnsNum = 0;
		}
		columnsNum = columnsNum < 2 ? 2 : columnsNum;

		int newSize = dm.widthPixels / columnsNum;

		newSize = newSize < 20 ? 20 : newSize;
		return newSize;
	}

	/*
	 * After the promotion information is loaded, request the promotion
	 * products, or clear the list when there are none.
	 */
	@Override
	@SuppressLint("NewApi")
	public void OnGetPromotions(boolean isSuccess) {
		// With no promotion ids the list is cleared through the handler; otherwise the promotion
		// products are requested and answered as case 405, which clears the flag.
		if (true == isSuccess) {
			if (mSNSAssistantContext.getPromotionsIdBySales() == null
					|| mSNSAssistantContext.getPromotionsIdBySales().isEmpty()) {
				Message newMessage = new Message();
				getPromotionsHandler.sendMessage(newMessage);
				mIsRequestPromotions = false;
			} else {
				mSNSAssistantContext
						.requestPromotionProduct(this, mSNSAssistantContext
								.getPromotionsIdBySales());
			}
		} else {
			mIsRequestPromotions = false;
		}
	}

	/*
	 * Update the matching promotion product with the received details and
	 * append it to the list.
	 */
	@Override
	public void OnGetProductDetail(FindProductInfo info) {
		// Finds the matching product in mPromotionProducts, fills in its name and thumbnail, and
		// posts it to getProductHandler; before any promotions have loaded the list is empty, so
		// nothing matches.
		if (info != null) {

			ProductInfo product = null;
			for (int i = 0; i < mPromotionProducts.size(); i++) {
				ProductInfo item = mPromotionProducts.get(i);
				if (item != null) {

					if (item.getProductID() == info.getProductID()) {
						item.setProductCNName(info.getProductCNName());
						item.setThumbUrl(info.getPicUrl());
						product = item;
						break;
					}
				}
			}
			if (product != null && getProductHandler != null) {
				Message newMessage = new Message();
				newMessage.obj = product;
				getProductHandler.sendMessage(newMessage);
			}
		}

	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with "IsFromMode" set to true in its extras.
		Intent i = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}
	/**
	 * Replaces the order hooks; initData reads them to pick the adapter and the observed model, so
	 * a replacement changes those only if made before initData runs, while the other order-mode
	 * checks read it each time they run.
	 */
	public void setOrderClass(OrderClass o){
		mOrderClass = o;
	}
}
