/*
 * Shows a paged, pull-to-refresh product list whose query depends on a mode string taken from the
 * launching Intent: all, star, new, promotion, brand, extended, efficiency or search. initData
 * reads the mode, registers the engine listeners, sends the first request and builds the adapter.
 * Replies reach onRequest by request code and are appended to mProductInfoList, which is the
 * adapter's data source. Promotion mode runs through OnGetPromotions, then a product request, then
 * OnGetProductDetail, which posts products to a main-thread Handler. The OrderClass hook switches
 * cart handling, detail screens and badge updates between the plain list and an ordering use.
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
import java.util.List;

//增加通过方法，来区分此activity是否作为订货或
//者货品入库的列表使用
public class NewProductListActivity extends BaseActivity implements View.OnClickListener, OnRequestListener,
        ShoppingcartSourceObserver, PullToRefreshBase.OnRefreshListener, SNSAssistantContext.OnGetPromotionListener,
        SNSAssistantContext.OnGetProductDetailListener {

    /**
     * Set at the start of initData; it supplies the engine context and both cart models.
     */
    private AssistantApplication mApplication = null;
    /**
     * Every server request goes through this context, and it also holds the promotion and
     * product-detail listeners that onDestroy removes.
     */
    private SNSAssistantContext mSNSAssistantContext = null;
    /**
     * Wraps the real ListView, which is reached with getRefreshableView() for styling, the adapter
     * and row clicks.
     */
    private PullToRefreshListView mListView = null;

    /**
     * Cart model this screen observes through update(); it is chosen in initData by
     * mOrderClass.isOrder() and stays null when the mode extra is missing.
     */
    private ShoppingcartSouceSubject mShoppingcartSouceSubject;
    private TextView mTVShoppingcartValue; // 显示购物车中的产品个数
    /**
     * Stays null until initData builds it, and is built only when mListView exists, which is why
     * most updates check it first.
     */
    private NewProductsListAdapter mAdapter = null;

    /**
     * Every request asks for pages of 10 products.
     */
    private int mPageSize = 10;
    /**
     * Reset to 1 by onRefresh. The brand, extended and search branches of getProductsFromServer
     * read this field, while the other branches use the pageIndex argument.
     */
    public int mPageIndex = 1;
    /**
     * Set true each time a request is sent and set false only when a reply adds at least one
     * product.
     */
    public boolean mIsRequestingMore = false;
    /**
     * Keeps getProductsFromServer from starting a second initPromotionList while one is pending.
     * It is cleared by OnGetPromotions on failure or when there are no sales IDs, and by every 405
     * reply.
     */
    private boolean mIsRequestPromotions = false;

    /**
     * Read from the "BrandID" extra, default 0, and sent to the server as a string.
     */
    private int mSearchBrandID = 0;
    /**
     * Pixel width from calcThumbnailSize, handed to the adapter constructor.
     */
    private int mThumbnailSize;
    /**
     * Set true only in extended-products mode.
     */
    public boolean mInventory_warning = false;
    NewProductsListAdapter.ViewHolder mClickedViewHolder; // 记录用户点击行的view元素
    /**
     * One list object for the whole activity: replies append to it, onRefresh clears it, and both
     * row clicks and the add button's tag index into it by position.
     */
    private List<ProductInfo> mProductInfoList = new ArrayList<ProductInfo>();
    /**
     * Replaced by each getPromotionProductList call and searched by OnGetProductDetail, so details
     * only match products from the latest promotion mapping.
     */
    private List<ProductInfo> mPromotionProducts = new ArrayList<ProductInfo>();
    // Activity功能的控制有API LEVEL决定，当API LEVEL低于11时，设置列表两列显示
    private int column_count = 3; // 商品列表的列数
    private LinearLayout mLLTopbarTitle;
    private ImageView mIVArrowFold;
    private View mFLShoppingcartTitle;

    /**
     * Efficiency-mode IDs from the Intent. Both must be non-null before a request is sent or the
     * effect dialog opens.
     */
    private String mProductTypeID;
    /**
     * Replaced by the effect chosen in EfficiencyTopCenterDialog, while mProductTypeID keeps its
     * Intent value.
     */
    private String mProductEffectID;
    /**
     * Passed back to the effect dialog as its choices.
     */
    private List<ProductEffectInfo> mERightList;
    /**
     * Search text from "inquiryName_key"; initData reads it in the empty-view branch before the
     * search request uses it.
     */
    private String mInquiryName;
    /**
     * Mode key from the Intent. update() calls equals on it safely because the observer is
     * registered only when this is non-null.
     */
    private String whoIntentTo;

    /**
     * Row clicks open the detail screen with this code; onActivityResult checks it before closing
     * through to the cart.
     */
    private static final int Request_CODE_PRODUCT_DETAIL = 13;
    /**
     * Request code for the effect dialog opened from the title bar.
     */
    private static final int Result_CODE_Arrow_Fold_Back = 14;
    /**
     * Request code used when opening AddNewProductActivity.
     */
    private static final int Result_CODE_Insert_New_Product = 15;

    /**
     * Removes the listeners and observer added in initData, so this activity gets no callbacks
     * after it is destroyed.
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

    /**
     * Runs on the main thread when OnGetPromotions succeeds but finds no sales IDs. It empties the
     * list and sets mHasMoreItems false and mIsRequestingMore true, the same flags a 405 reply
     * leaves. Any exception, including a null adapter, is swallowed.
     */
    private Handler getPromotionsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                mIsRequestingMore = true;
                mAdapter.mHasMoreItems = false;
                mProductInfoList.clear();
                if (mAdapter != null) {
                    mAdapter.setAndUpdateDataSource(mProductInfoList);
                    if (mListView != null) {
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    }
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Gets one ProductInfo per message from OnGetProductDetail and appends it to the shown list on
     * the main thread; exceptions are swallowed.
     */
    private Handler getProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ProductInfo productinfo = (ProductInfo) msg.obj;
                List<ProductInfo> promotionproductlist = new ArrayList<ProductInfo>();
                promotionproductlist.add(productinfo);
                mProductInfoList.addAll(promotionproductlist);
                if (mAdapter != null) {
                    mAdapter.setAndUpdateDataSource(mProductInfoList);
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Redraws the rows each time the screen returns to the front, for example after a detail
     * screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Observer callback from the cart model. It recounts the badge except in extended mode, where
     * initData hides the badge.
     */
    @Override
    public void update(List<ShoppingCartItemDateModel> sourceDateList) {
        if (!this.whoIntentTo.equals(getResources().getResourceEntryName(R.string.extend_products))) {
            setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
        }
    }

    /**
     * Layout used by BaseActivity for this screen.
     */
    @Override
    protected int getResouceId() {
        return R.layout.products_list;
    }

    /**
     * Finds the title-bar and list views. No data is loaded here, because initData builds the
     * adapter.
     */
    @Override
    protected void initView() {
        mLLTopbarTitle = (LinearLayout) findViewById(R.id.ll_topbar_title);
        mIVArrowFold = (ImageView) findViewById(R.id.iv_arrow_fold_in_pro_title);
        mTVShoppingcartValue = (TextView) findViewById(R.id.tv_product_detail_unread_in_title);
        mFLShoppingcartTitle = findViewById(R.id.iv_goto_shoppingcart_in_title);

        mListView = (PullToRefreshListView) findViewById(R.id.lv_product_list);
        // A 0 cache hint and a 1 px 0xffC8C8C8 divider set how the list rows are drawn.
        mListView.getRefreshableView().setCacheColorHint(0);
        mListView.getRefreshableView().setDivider(new ColorDrawable(0xffC8C8C8));
        mListView.getRefreshableView().setDividerHeight(1);
        mListView.getRefreshableView().setSelector(R.drawable.list_item_bg_selector);
        mListView.getRefreshableView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the NewProductsListAdapter.ViewHolder of the row. It is kept so the
                // clicked row's views are known.
                mClickedViewHolder = (NewProductsListAdapter.ViewHolder) view.getTag();
                try {
                    // The row position indexes mProductInfoList directly, and an out-of-range
                    // position is caught and ignored.
                    ProductInfo productInfo = mProductInfoList.get(position);
                    // Ordering mode opens OrderDetailActivity and the plain list opens
                    // ProductDetailsActivity. Both pass the product ID and use request code 13 so
                    // onActivityResult sees both.
                    if (mOrderClass.isOrder()) {
                        IntentFromAToB(NewProductListActivity.this, OrderDetailActivity.class, "ProductID",
                                productInfo.getProductID(), Request_CODE_PRODUCT_DETAIL);
                    } else {
                        IntentFromAToB(NewProductListActivity.this, ProductDetailsActivity.class, "ProductID",
                                productInfo.getProductID(), Request_CODE_PRODUCT_DETAIL);
                    }
                } catch (Exception eee) {
                }
            }

        });
        // A pull gesture calls onRefresh, which reloads from page 1.
        this.mListView.setOnRefreshListener(this);

        mListView.getRefreshableView().setFastScrollEnabled(true);
    }

    /**
     * The steps run in order: engine context, the updateView hook, the mode, the empty view,
     * listeners, the first request, the adapter, then the cart observer. When the mode extra is
     * null, only the first two steps run.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        mApplication = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApplication.getAssistantContext();

        // Lets an OrderClass set with setOrderClass adjust the screen before any data is
        // requested.
        mOrderClass.updateView(this);
        Intent getIntent = getIntent();
        // 获得选择的列表
        whoIntentTo = getIntent.getStringExtra(getResources().getResourceEntryName(
                R.string.classification_product_query_key));
        // Without a mode there is no request, no adapter and no observer, so the list stays empty.
        if (null != whoIntentTo) {
            // 当前Activity根据whoIntentTo的选择而具备的功能各不相同，小于API level11
            // 时，两列显示
            if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.all_products))) {
                // Each mode gets its own empty-list picture and message, shown while
                // mProductInfoList has no rows.
                EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_nogood,
                        R.string.no_product_list_all);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.find_product_title))) {
                mInquiryName = getIntent.getStringExtra("inquiryName_key");
                // The search text is substituted into the no_match_product format so the empty
                // view names what was searched.
                String formatStr = String.format(getString(R.string.no_match_product), mInquiryName);
                RelativeLayout emptyView = (RelativeLayout) EmptyFactory.getInstance(this).setListEmptyView(mListView,
                        R.drawable.img_nogood, formatStr);

                // When the account may add products, an add button is inflated under the empty
                // message, centered and 10 dp below R.id.empty_msg.
                if (mSNSAssistantContext.getIsAddProduct()) {
                    View v = LayoutInflater.from(this).inflate(R.layout.btn_add_product, emptyView, false);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    param.addRule(RelativeLayout.BELOW, R.id.empty_msg);
                    // 10 dp becomes pixels through Util.dip2px, so the gap scales with screen
                    // density.
                    param.topMargin = Util.dip2px(this, 10);
                    emptyView.addView(v, param);
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Records an analytics event before opening the add-product screen.
                            FlurryAgent.logEvent("ProAdd_V4.0");
                            Intent intent = new Intent(NewProductListActivity.this, AddNewProductActivity.class);
                            startActivityForResult(intent, Result_CODE_Insert_New_Product);
                        }
                    });
                }
            } else {
                EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_nogood,
                        R.string.no_product_list);
            }

            // The promotion flow needs these listeners: initPromotionList answers through
            // OnGetPromotions and product details through OnGetProductDetail. onDestroy removes
            // both listeners.
            mSNSAssistantContext.setOnGetProductDetailListener(this);
            // Debug log paired with the removal log in onDestroy.
            Log.d("productlistener", "setOnGetProductDetailListener+productlistactivity");
            mSNSAssistantContext.setOnGetPromotionListener(this);
            // Each mode sets the title and sends its own first-page request. The filter goes in a
            // different argument position of requestProducts for each mode.
            if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.all_products))) {
                // 显示新增产品
                setTitle(R.string.all_products);
                // The title-bar add button is shown only in all-products mode and only when
                // getIsAddProduct allows it.
                if (mSNSAssistantContext.getIsAddProduct()) {
                    findViewById(R.id.add_product).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_product).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewProductListActivity.this, AddNewProductActivity.class);
                            startActivityForResult(intent, Result_CODE_Insert_New_Product);
                        }
                    });
                }
                // First page of all products, with mPageIndex still 1.
                mSNSAssistantContext.requestAllProducts(this, "", mPageSize, mPageIndex, 0);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.star_products))) {
                setTitle(R.string.star_products);
                // Star products are selected by "Star" in the same argument slot that new products
                // fill with "New".
                mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "Star", "", "", "",
                        "", "", 0);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.promotion_products))) {
                setTitle(R.string.promotion_products);
                // When offline, the network-error toast is shown and the engine's cached promotion
                // list is used instead of a request.
                if (!AssistantApplication.isConnect(this)) {
                    T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
                    List<PromotionProductInfo> promotionproductlist = mSNSAssistantContext.getPromotionProducts();
                    if (promotionproductlist != null && promotionproductlist.size() > 0) {
                        // mAdapter is still null at this point, so the guarded updates are
                        // skipped. The cached items reach the screen because the adapter built
                        // below is handed this same list.
                        mProductInfoList.addAll(getPromotionProductList(promotionproductlist));
                        if (mAdapter != null) {
                            mAdapter.setAndUpdateDataSource(mProductInfoList);
                            if (mListView != null) {
                                mListView.onRefreshComplete();
                                mIsRequestingMore = false;
                            }
                        }
                    } else {
                        if (mAdapter != null) {
                            // Also skipped during initData because the adapter does not exist yet.
                            mAdapter.mHasMoreItems = false;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // When online, the flag is set before initPromotionList, and the answer comes
                    // back through OnGetPromotions.
                    mIsRequestPromotions = true;
                    mSNSAssistantContext.initPromotionList();
                }

            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.effect_products))) {
                // Effect mode only sets the title; it sends no request here or on refresh.
                setTitle(R.string.effect_products);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.new_products))) {
                setTitle(R.string.new_products);
                mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "New", "", "", "",
                        "", "", 0);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.brand_search))) {
                // Brand mode filters by the ID, sent as a string, and uses the brand name as the
                // title.
                this.mSearchBrandID = getIntent.getIntExtra("BrandID", 0);
                String SearchBrandName = getIntent.getStringExtra("BrandName");
                setTitle(SearchBrandName);
                mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "", "", String
                        .valueOf(this.mSearchBrandID), "", "", "", 0);
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.extend_products))) {
                // 显示扩展产品
                this.mInventory_warning = true;
                // Extended mode hides the cart entry and badge, and update() and the badge init
                // below skip it for the same reason.
                mFLShoppingcartTitle.setVisibility(View.GONE);
                mTVShoppingcartValue.setVisibility(View.GONE);
                String name = getIntent.getStringExtra("Name");
                setTitle(name);
                String key = getIntent.getStringExtra("ParaKey");
                String value = getIntent.getStringExtra("ParaValue");
                // Sends the Intent's ParaKey and ParaValue pair through the twelve-argument
                // overload of requestProducts.
                mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "", "", "", "", "", "", key,
                        value);
            } else if (whoIntentTo.equals("From_Efficiency")) {
                // 功效区分
                String efficientTitle = getIntent.getStringExtra("Key_ProductEffectName");
                // Efficiency mode takes the type ID, the effect ID and the effect choices from the
                // Intent.
                mProductTypeID = getIntent.getStringExtra("Key_ProductTypeID");
                mProductEffectID = getIntent.getStringExtra("Key_ProductEffectID");
                // Unchecked cast of the serialized extra. It stays null when the extra is absent,
                // and the dialog is then opened without choices.
                mERightList = (List<ProductEffectInfo>) getIntent.getSerializableExtra("ProductEffectInfoList");

                if (efficientTitle != null) {
                    setTitle(efficientTitle);
                }
                // A request goes out only when both IDs are present; otherwise the list stays
                // empty.
                if (mProductTypeID != null && mProductEffectID != null) {
                    mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "", "", "", mProductTypeID,
                            "", mProductEffectID, 0);
                }
                // The arrow marks the title as tappable. onClick hides it while the effect dialog
                // is open and onActivityResult shows it again.
                if (mIVArrowFold != null) {
                    mIVArrowFold.setVisibility(View.VISIBLE);
                }
            } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.find_product_title))) {
                setTitle(R.string.find_product_title);
                // The search request needs non-empty text and any exception from it is ignored.
                if (this.mInquiryName != null && !this.mInquiryName.isEmpty()) {
                    try {
                        mSNSAssistantContext.requestProducts(this, "", mPageSize, mPageIndex, "", "", "", "",
                                this.mInquiryName, "", 0);
                    } catch (Exception ex) {
                    }
                }
            }

            // Set for every mode, including effect mode, which sent nothing.
            mIsRequestingMore = true;
            // 初始化购物车中产品个数
            if (!whoIntentTo.equals(getResources().getResourceEntryName(R.string.extend_products))) {
                // Fills the badge from the cart model now; after this, update() keeps it current.
                setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
            }
            if (mListView != null) {
                // With column_count 3 on API 11 or newer, a 1080 px wide screen gives 1080 / 3 =
                // 360 px thumbnails.
                mThumbnailSize = calcThumbnailSize(this.column_count);
                mAdapter = new NewProductsListAdapter(this, mProductInfoList, this.mThumbnailSize);
                // The OrderClass hook may wrap or replace the adapter before it is attached.
                mAdapter = mOrderClass.modifyAdapter(mAdapter);
                mAdapter.setParentActivity(this);
                // Search mode sets the adapter's has-more-items flag to false.
                if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.find_product_title))) {
                    mAdapter.setHasMoreItems(false);
                }
                mListView.getRefreshableView().setAdapter(mAdapter);
            }
            // Ordering mode observes the order-in-storage model and the plain list observes the
            // shopping cart. onClick adds to the same model chosen by the same test.
            if (mOrderClass.isOrder()) {
                mShoppingcartSouceSubject = mApplication.getOrderInStorageListModel();
            } else {
                mShoppingcartSouceSubject = mApplication.getShoppingcartDateListModel();
            }
            if (mShoppingcartSouceSubject != null) {
                mShoppingcartSouceSubject.registerObserver(this);
            }

        }
    }

    /**
     * Title clicks reach onClick, which acts only in efficiency mode.
     */
    @Override
    protected void initListener() {
        if (mLLTopbarTitle != null) {
            mLLTopbarTitle.setOnClickListener(this);
        }
    }

    /**
     * checkExpired sees every reply first. After it, codes 101, 106 and 405 are handled and any
     * other code is ignored.
     */
    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        checkExpired(obj);

        switch (requestCode) {
            case 101:
                try {
                    // Code 101 needs both the transport result and the body code to be 200, and
                    // its FindProductInfo items are converted before they are appended.
                    if (result == 200) {
                        FindProductsRes findProductsRes = (FindProductsRes) obj;
                        if (findProductsRes != null) {
                            if (200 == findProductsRes.getCode()) {
                                List<FindProductInfo> findProducts = findProductsRes.getProducts();

                                // Only a reply holding at least one product is added. With none,
                                // the list and the paging flags stay as they are.
                                if (0 < findProducts.size()) {
                                    // Returns null for an empty or failed conversion, which leads
                                    // to the else branch below.
                                    List<ProductInfo> onePageSourcList2 = ProductInfoConvert(findProducts);
                                    if (onePageSourcList2 != null && onePageSourcList2.size() > 0) {
                                        mProductInfoList.addAll(onePageSourcList2);
                                        if (mAdapter != null) {
                                            mAdapter.setAndUpdateDataSource(mProductInfoList);

                                            if (mListView != null) {
                                                mListView.onRefreshComplete();
                                                // Clearing the flag only after items arrive means a
                                                // reply with no usable items leaves it set.
                                                mIsRequestingMore = false;
                                            }
                                        }
                                    } else {
                                        // No converted items means the end of the results, so the
                                        // adapter's more-items flag goes false.
                                        if (mAdapter != null) {
                                            mAdapter.mHasMoreItems = false;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                break;
            case 106:
                try {
                    if (result == 200) {
                        FindProductListRes findProductListRes = (FindProductListRes) obj;
                        if (findProductListRes != null) {
                            try {
                                // Code 106 carries ProductInfo directly and needs no conversion.
                                List<ProductInfo> onePageSourcList2 = findProductListRes.getProducts();
                                if (onePageSourcList2 != null && onePageSourcList2.size() > 0) {
                                    mProductInfoList.addAll(onePageSourcList2);
                                    // Each page is also given to the engine context through
                                    // addProductsList as well as shown here.
                                    mSNSAssistantContext.addProductsList(onePageSourcList2);
                                    if (mAdapter != null) {
                                        mAdapter.setAndUpdateDataSource(mProductInfoList);

                                        if (mListView != null) {
                                            mListView.onRefreshComplete();
                                            mIsRequestingMore = false;
                                        }
                                    }
                                } else {
                                    // An empty or null page ends paging, so the adapter's
                                    // more-items flag goes false.
                                    if (mAdapter != null) {
                                        mAdapter.mHasMoreItems = false;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                break;
            // Code 405 ends paging and clears the promotion guard whether it succeeds or fails, so
            // promotions always arrive as one unpaged batch.
            case 405:
                try {
                    mIsRequestingMore = true;
                    mAdapter.mHasMoreItems = false;
                    mIsRequestPromotions = false;
                    if (result == 200) {

                        // Products whose mapped entry has no name are left out here and are added
                        // later through OnGetProductDetail.
                        FindPromotionProductRes promotionproductres = (FindPromotionProductRes) obj;
                        if (promotionproductres != null) {
                            List<PromotionProductInfo> promotionproductlist = promotionproductres.getProducts();
                            if (promotionproductlist != null && promotionproductlist.size() > 0) {
                                mProductInfoList.addAll(getPromotionProductList(promotionproductlist));
                                if (mAdapter != null) {
                                    mAdapter.setAndUpdateDataSource(mProductInfoList);
                                    if (mListView != null) {
                                        mListView.onRefreshComplete();
                                    }
                                }
                            }
                        }
                    } else {
                        // On a failed reply, the promotion list the engine already holds is shown
                        // instead.
                        List<PromotionProductInfo> promotionproductlist = mSNSAssistantContext.getPromotionProducts();
                        if (promotionproductlist != null && promotionproductlist.size() > 0) {
                            mProductInfoList.addAll(getPromotionProductList(promotionproductlist));
                            if (mAdapter != null) {
                                mAdapter.setAndUpdateDataSource(mProductInfoList);
                            }
                        }
                    }
                    // This redraw runs after both the success and the fallback path.
                    if (mListView != null) {
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    }
                } catch (Exception ex) {
                    // Even when the handling throws, the pull-to-refresh spinner is stopped.
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                }
                break;
        }
    }

    /**
     * The base class handles the error and the adapter then hides its waiting indicator.
     */
    @Override
    public void onRequestError(int request) {
        super.onRequestError(request);
        mAdapter.hideWaitingView();
    }

    /**
     * The base class sees the click first. Any exception, such as a bad tag or index, is
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.btn_product_addto_shoppingcart:
                    // The add button's tag is the Integer row position in mProductInfoList.
                    int tag = (Integer) v.getTag();
                    ProductInfo productInfoItem = mProductInfoList.get(tag);
                    // 在购物满中添加一个对象
                    ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
                    // Ordering mode adds to the order-in-storage model instead of the shopping
                    // cart.
                    if (mOrderClass.isOrder()) {
                        shoppingcartDateListModel = mApplication.getOrderInStorageListModel();
                    }
                    boolean hasAddInShoppingcart = false;
                    // 判断是否已经在购物车中，是则不再添加，否则添加
                    if (shoppingcartDateListModel != null) {
                        List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
                                .getShoppingCartDateModelList();
                        // Duplicates are checked by product ID only when the cart is non-empty.
                        // When the product is found, break leaves the switch, so there is no new
                        // line, no dimming and no toast.
                        if (shoppingCartDateModelList != null && shoppingCartDateModelList.size() > 0) {
                            // 判断是否已经在购物车中
                            hasAddInShoppingcart = judgeHasAddedInShoppingcart(productInfoItem.getProductID(),
                                    shoppingCartDateModelList);
                            if (hasAddInShoppingcart) {
                                break;
                            }
                        }
                    }
                    // 添加
                    ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();
                    shoppingCartItemDateModel.setProductID(productInfoItem.getProductID());
                    shoppingCartItemDateModel.setBarCode(productInfoItem.getBarCode());
                    shoppingCartItemDateModel.setProductCNName(productInfoItem.getProductCNName());
                    // The price is formatted with two decimals, for example 12.5 becomes "12.50".
                    String dataTemp = new DecimalFormat("0.00").format(productInfoItem.getPrice());
                    shoppingCartItemDateModel.setPrice(dataTemp);
                    // Each new cart line starts with an amount of 1.
                    shoppingCartItemDateModel.setProductAmount(1);
                    shoppingCartItemDateModel.setThumbUrl(productInfoItem.getThumbUrl());
                    shoppingCartItemDateModel.setBrandID(productInfoItem.getBrandID());

                    if (shoppingcartDateListModel != null) {
                        shoppingcartDateListModel.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);

                        // The badge shows the number of cart lines after the add. The first line
                        // gives 1, which picks the larger grow-in animation in scaleBigView.
                        int shopcartValue = shoppingcartDateListModel.getShoppingCartDateModelList().size();
                        setShopcartValueTag(mTVShoppingcartValue, shopcartValue);
                        scaleBigView(mTVShoppingcartValue, shopcartValue);
                    }

                    ImageView ivObj = (ImageView) v;
                    // 添加成功后，设置“加入购物车”按钮图标半灰
                    ivObj.setAlpha(128);
                    // Ordering mode uses its own confirmation text.
                    int msgid = R.string.producthasadd;
                    if (mOrderClass.isOrder()) {
                        msgid = R.string.producthasadd_order;
                    }
                    final Toast toast = T.makeText(getString(msgid), R.drawable.icon_chenggong);
                    // The toast is centered and shifted 300 px down.
                    toast.setGravity(Gravity.CENTER, 0, 300);
                    toast.show();

                    break;
                case R.id.ll_topbar_title:
                    if (mIVArrowFold != null) {
                        mIVArrowFold.setVisibility(View.GONE);
                    }
                    // Only efficiency mode has both IDs, so only there does a title click open the
                    // effect dialog.
                    if (mProductTypeID != null && mProductEffectID != null) {
                        Intent intent = new Intent(NewProductListActivity.this, EfficiencyTopCenterDialog.class);
                        if (mERightList != null) {
                            intent.putExtra("ProductEffectInfoList", (Serializable) mERightList);
                        }
                        startActivityForResult(intent, Result_CODE_Arrow_Fold_Back);
                    }
                    break;
            }

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从产品详情返回，需要跳转到购物车时一并关闭本页
        if (resultCode == RESULT_OK && requestCode == Request_CODE_PRODUCT_DETAIL) {
            // With RESULT_OK from the detail screen, the data Intent is expected to carry extras.
            String getStr = data.getExtras().getString("Where");
            if (getStr != null && getStr.equals("Shoppingcart")) {
                Intent intent = new Intent();
                intent.putExtra("Where", "Shoppingcart");
                this.setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == Result_CODE_Arrow_Fold_Back) {
            if (mIVArrowFold != null) {
                mIVArrowFold.setVisibility(View.VISIBLE);
            }
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A chosen effect replaces the effect ID and the title, then onRefresh reloads
                // from page 1 with the same type ID.
                ProductEffectInfo productEffectInfo = (ProductEffectInfo) bundle.getSerializable("ClickedProductEffectInfo");
                if (productEffectInfo != null) {
                    mProductEffectID = productEffectInfo.getID();
                    String effectInfoName = productEffectInfo.getName();
                    this.setTitle(effectInfoName);
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // mProductInfoList is assigned only at its declaration and is never null, so the first
        // branch is the one taken.
        if (mProductInfoList != null && mProductInfoList.size() >= 0) {
            mProductInfoList.clear();
            mPageIndex = 1;
            getProductsFromServer(mPageIndex);
            // The spinner is stopped right after the request is sent, before any reply arrives;
            // the reply handlers call onRefreshComplete again.
            mListView.onRefreshComplete();
        } else {
            mListView.onRefreshComplete();
        }

    }

    /**
     * Sends the request for the current mode. The mode is read again from the Intent on each call,
     * and the local variable hides the field.
     */
    @SuppressLint("NewApi")
    public void getProductsFromServer(int pageIndex) {
        Intent getIntent = getIntent();
        // 获得选择的列表
        String whoIntentTo = getIntent.getStringExtra(getResources().getResourceEntryName(
                R.string.classification_product_query_key));
        if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.all_products))) {
            mSNSAssistantContext.requestAllProducts(this, "", mPageSize, pageIndex, 0);
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.star_products))) {
            mSNSAssistantContext
                    .requestProducts(this, "", mPageSize, pageIndex, "Star", "", "", "", "", "", 0);
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.promotion_products))) {
            // When offline, promotion mode only shows the toast and leaves the list empty after a
            // refresh.
            if (!AssistantApplication.isConnect(this)) {
                T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
            } else {
                // Skips a new initPromotionList while one is still pending.
                if (!mIsRequestPromotions) {
                    mIsRequestPromotions = true;
                    mSNSAssistantContext.initPromotionList();
                }
            }

        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.effect_products))) {
            // 功效产品不在此处请求
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.brand_search))) {
            mSNSAssistantContext.requestProducts(this, "", mPageSize, this.mPageIndex, "", "", String
                    .valueOf(this.mSearchBrandID), "", "", "", 0);
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.extend_products))) {
            String key = getIntent.getStringExtra("ParaKey");
            String value = getIntent.getStringExtra("ParaValue");
            mSNSAssistantContext.requestProducts(this, "", mPageSize, this.mPageIndex, "", "", "", "", "", "", key,
                    value);
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.new_products))) {
            mSNSAssistantContext
                    .requestProducts(this, "", mPageSize, pageIndex, "New", "", "", "", "", "", 0);
        } else if (whoIntentTo.equals("From_Efficiency")) {
            if (mProductTypeID != null && mProductEffectID != null) {
                mSNSAssistantContext.requestProducts(this, "", mPageSize, pageIndex, "", "", "", mProductTypeID, "",
                        mProductEffectID, 0);
            }
        } else if (whoIntentTo.equals(getResources().getResourceEntryName(R.string.find_product_title))) {
            // The search text is read again from the Intent so a refresh repeats the same query.
            mInquiryName = getIntent.getStringExtra("inquiryName_key");
            if (this.mInquiryName != null && !this.mInquiryName.isEmpty()) {
                try {
                    mSNSAssistantContext.requestProducts(this, "", mPageSize, this.mPageIndex, "", "", "", "",
                            this.mInquiryName, "", 0);
                } catch (Exception ex) {
                }
            }
        }
        // Set after every branch, even those that sent nothing.
        mIsRequestingMore = true;
    }

    /**
     * 将FindProductInfo列表转换成ProductInfo列表
     */
    private List<ProductInfo> ProductInfoConvert(List<FindProductInfo> findProductInfoList) {
        // Returns null for null or empty input and also when copying throws.
        List<ProductInfo> onePageSourcList2 = null;

        try {
            if (findProductInfoList == null || findProductInfoList.size() == 0) {
                return onePageSourcList2;
            }

            onePageSourcList2 = new ArrayList<ProductInfo>();
            for (FindProductInfo item : findProductInfoList) {
                ProductInfo targetItem = new ProductInfo();
                targetItem.setAmount(item.getAmount());
                targetItem.setBarCode(item.getBarCode());
                targetItem.setPrice(item.getPrice());
                targetItem.setProductCNName(item.getProductCNName());
                targetItem.setProductID(item.getProductID());
                // Six fields are copied and the server's PicUrl becomes ThumbUrl; every other
                // ProductInfo field keeps its default.
                targetItem.setThumbUrl(item.getPicUrl());

                onePageSourcList2.add(targetItem);
            }

        } catch (Exception ex) {
            onePageSourcList2 = null;
        }

        return onePageSourcList2;
    }

    // 带一个整型参数跳转到目标Activity
    private void IntentFromAToB(Context context, Class<?> target, String strKey, int intValue, int requestCode) {
        // Puts one int extra under strKey, adds no extra when the key is null, and starts the
        // target for a result. Failures are only logged.
        try {
            Intent toMain = new Intent();
            if (strKey != null) {
                toMain.putExtra(strKey, intValue);
            }
            toMain.setClass(context, target);
            startActivityForResult(toMain, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 根据数量值设置数量显示标记,是否显示
    private void setShopcartValueTag(TextView tvShoppingcartValue, int shoppingcartValue) {
        // Ordering mode never changes the badge. A count of 0 or less hides it with INVISIBLE,
        // which keeps its layout space.
        if (!mOrderClass.isOrder() && tvShoppingcartValue != null) {
            if (shoppingcartValue <= 0) {
                tvShoppingcartValue.setVisibility(View.INVISIBLE);
            } else {
                tvShoppingcartValue.setVisibility(View.VISIBLE);
                tvShoppingcartValue.setText(Integer.toString(shoppingcartValue));
            }
        }
    }

    // 增加接受入库信息的标识
    public boolean isOrderIntoStorage() {
        // Always false in this class.
        return false;
    }

    // 通过应用的全局变量，初始化购物车中产品个数
    private void setShopcartValueFromApp(AssistantApplication mApplication, TextView tvShoppingcartValue) {
        // The mApplication parameter hides the field of the same name. Ordering mode and any null
        // object in the chain leave the badge as it is.
        if (!mOrderClass.isOrder() && mApplication != null && tvShoppingcartValue != null) {
            ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
            if (shoppingcartDateListModel != null) {
                List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
                        .getShoppingCartDateModelList();
                if (shoppingCartDateModelList != null) {
                    int shoppingcartValue = shoppingCartDateModelList.size();
                    // 设置购物车中产品个数
                    setShopcartValueTag(tvShoppingcartValue, shoppingcartValue);
                }
            }
        }
    }

    // 判断是否已经在购物车中
    private boolean judgeHasAddedInShoppingcart(final int productID,
                                                List<ShoppingCartItemDateModel> shoppingCartDateModelList) {
        try {
            // A linear scan that returns true on the first cart line with the same product ID; a
            // null list or an exception gives false.
            if (shoppingCartDateModelList != null) {
                for (ShoppingCartItemDateModel dateModel : shoppingCartDateModelList) {
                    if (productID == dateModel.getProductID()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    // 获取促销产品列表
    private List<ProductInfo> getPromotionProductList(List<PromotionProductInfo> promotionproductlist) {
        List<ProductInfo> tempproductslist = null;
        // Keeps the mapped list in mPromotionProducts so OnGetProductDetail can search it later.
        mPromotionProducts = mSNSAssistantContext.getProductsByPromotionProducts(promotionproductlist);
        if (mPromotionProducts != null) {
            tempproductslist = new ArrayList<ProductInfo>();
            for (int index = 0; index < mPromotionProducts.size(); index++) {
                ProductInfo productinfo = mPromotionProducts.get(index);
                // Only entries with a name are returned. For example, 3 mapped products with one
                // nameless entry give 2 here, and the third can appear only after its details
                // arrive.
                if (productinfo != null) {
                    if (productinfo.getProductCNName() != null) {
                        tempproductslist.add(productinfo);
                    }

                }
            }
        }
        // Null when the mapping returns null.
        return tempproductslist;
    }

    // 缩小动画
    public void scalemallView(View v) {
        // Shrinks the view to 10% about its center over 2 seconds; it does nothing in ordering
        // mode.
        if (v != null && !mOrderClass.isOrder()) {
            AnimationSet animationset = new AnimationSet(true);
            ScaleAnimation a = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(2000);
            animationset.addAnimation(a);
            v.startAnimation(a);
        }
    }

    // 放大到原尺寸动画
    public void scaleBigView(View v, int valueNum) {
        // Grows the badge back to full size over 1 second while fading it in. A first cart line
        // (valueNum 1) starts at 10% scale and 0.2 alpha, and any other count at 50% and 0.5.
        // Ordering mode does nothing.
        if (v != null && !mOrderClass.isOrder()) {
            AnimationSet animationset = new AnimationSet(true);
            ScaleAnimation a = null;
            AlphaAnimation alphaAnim = null;
            if (1 == valueNum) {
                a = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                alphaAnim = new AlphaAnimation(0.2f, 1);
            } else {
                a = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                alphaAnim = new AlphaAnimation(0.5f, 1);
            }
            a.setDuration(1000);
            animationset.addAnimation(a);
            alphaAnim.setDuration(1000);
            animationset.addAnimation(alphaAnim);

            v.startAnimation(animationset);
        }
    }

    /**
     * 根据Activity所处的view的column数目计算缩略图的尺寸
     *
     * @param column
     *            当前Activity所处的view的column数目
     * @return 缩略图尺寸（像素）
     */
    public int calcThumbnailSize(int column) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int columnsNum = 0;
        // Below API 11 columnsNum stays 0 and is raised to 2, so older devices size thumbnails for
        // two columns.
        if (Build.VERSION.SDK_INT >= 11) {
            columnsNum = column;
        }
        if (columnsNum < 2) {
            columnsNum = 2;
        }
        int thumbnailSize = metrics.widthPixels / columnsNum;
        // The width is at least 20 px, so a 30 px wide screen in 2 columns gives 20 rather than
        // 15.
        if (thumbnailSize < 20) {
            thumbnailSize = 20;
        }

        return thumbnailSize;
    }

    @SuppressLint("NewApi")
    @Override
    public void OnGetPromotions(boolean bIsSuccess) {
        // On success with sales promotion IDs, the products for those IDs are requested. With no
        // IDs, the Handler empties the list on the main thread. On failure only the guard is
        // cleared and the list is left as it is.
        if (true == bIsSuccess) {
            if (mSNSAssistantContext.getPromotionsIdBySales() != null
                    && !mSNSAssistantContext.getPromotionsIdBySales().isEmpty()) {
                mSNSAssistantContext.requestPromotionProduct(this, mSNSAssistantContext.getPromotionsIdBySales());
            } else {
                Message newMessage = new Message();
                getPromotionsHandler.sendMessage(newMessage);
                mIsRequestPromotions = false;
            }
        } else {
            mIsRequestPromotions = false;
        }
    }

    /**
     * Searches mPromotionProducts by product ID and fills in the name and thumbnail of the match.
     * If nothing matches, nothing is posted.
     */
    @Override
    public void OnGetProductDetail(FindProductInfo productinfo) {
        if (productinfo != null) {
            ProductInfo product = null;
            // Products that getPromotionProductList skipped for a null name can only reach the
            // shown list through this path, once their name is filled in.
            for (int index = 0; index < mPromotionProducts.size(); index++) {
                ProductInfo candidate = mPromotionProducts.get(index);
                if (candidate != null) {
                    if (candidate.getProductID() == productinfo.getProductID()) {
                        candidate.setProductCNName(productinfo.getProductCNName());
                        candidate.setThumbUrl(productinfo.getPicUrl());
                        product = candidate;
                        break;
                    }
                }
            }
            // The match is posted to getProductHandler, which appends it to the list on the main
            // thread.
            if (getProductHandler != null && product != null) {
                Message newMessage = new Message();
                newMessage.obj = product;
                getProductHandler.sendMessage(newMessage);
            }

        }

    }

    /**
     * The default hook is the plain product list: no view changes, the adapter unchanged, and
     * isOrder false. A hook set after initData has run does not change the adapter or the cart
     * model already chosen there.
     */
    OrderClass mOrderClass = new OrderClass() {
        @Override
        public void updateView(Activity activity) {

        }

        @Override
        public NewProductsListAdapter modifyAdapter(NewProductsListAdapter mAdapter) {
            return mAdapter;
        }

        @Override
        public boolean isOrder() {
            return false;
        }
    };

    @Override
    protected void OnAfterGetCurrentMode() {
        // Opens MainActivity with IsFromMode set to true.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsFromMode", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        // Always true here.
        return true;
    }

    public void setOrderClass(OrderClass orderClass) {
        // Replaces the hook that initData, clicks and badge updates consult.
        this.mOrderClass = orderClass;
    }

    /**
     * Three hooks: adjusting the screen, wrapping the adapter, and choosing between ordering
     * behaviour and plain list behaviour.
     */
    public static interface OrderClass {
        void updateView(Activity activity);

        NewProductsListAdapter modifyAdapter(NewProductsListAdapter mAdapter);

        boolean isOrder();
    }

}
