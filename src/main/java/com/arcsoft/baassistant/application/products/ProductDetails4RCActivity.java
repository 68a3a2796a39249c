/*
 * Shows one product's details in a recommendation layout that has a close button and an
 * add-to-cart button. initData reads the intent extras and first fills the screen from the cached
 * detail, looked up by product ID when that extra is present and otherwise by barcode. When the
 * device is online it then requests fresh details; onRequest passes reply 101 to myHandler, which
 * replaces mProductInfo, caches its first item and redisplays it. Both displayProductDetail and
 * the add-to-cart click look the product ID up in the application's cart model and gray out the
 * button once the product is there.
 */
package com.arcsoft.baassistant.application.products;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.widget.T;
import com.devsmart.android.ui.HorizontalListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.res.FindProductsRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDetails4RCActivity extends BaseActivity implements View.OnClickListener, OnRequestListener {

    /**
     * Assigned in initData only when the product count is not 0, which is also the only path that
     * sends a request, so myHandler sees it set when it caches a reply.
     */
    private SNSAssistantContext mSNSAssistantContext;

    /**
     * Set in initData; the click handler and displayProductDetail read the shared cart model from
     * it.
     */
    private AssistantApplication mApplication;

    private HorizontalListView mRelatedGoodsList;

    private Button mBtnAddToShoppingcart, mBtnClose;

    private TextView mProductName, mProductPrice, mProductAmount, mSalesPoint, mProductFactor;

    private ImageFetcher mImageWorker;

    private ScrollView mSVContent;

    private RelativeLayout mRLNoProductsTips;

    /**
     * Only the first element is ever displayed or added to the cart; it comes from the cache
     * lookup or from the latest successful reply.
     */
    private List<FindProductInfo> mProductInfo;

    //最终获取的商品id
    private int mProductId;

    /**
     * Cleared once a barcode request has been sent. The product ID path never clears mProductId.
     */
    private String mBarCode = null;
    
    private ImageView mImage;
    
    //再根据tag判用什么请求接口，后面可能扩展。
    private int mTag;

    //存放搜索商品结果的数量
    private int mProductsNumbers = -1;

    /**
     * Default for both the product count and product ID extras, so a missing extra reads as -10160
     * instead of a real value.
     */
    private static final int ERROR_PRODUCT_ID = -10160;

    /**
     * Returned to the caller in the close result when no Tag extra was passed.
     */
    private static final int ERROR_TAG_ID = -10180;

    //暂时放模拟数
    private static String[] mDataObjects = {"OPI\u05b8\ufffd\ufffd\ufffd\ufffd",
            "Vov\ufffd\ufffd\u026b\ufffd\ufffd\u04f0", "Vov\u02eb\u026b\ufffd\ufffd\u04f0"};

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {

        // Layout inflated by the base activity; every findViewById in initView looks inside it.
        return R.layout.product_details_recommend;
    }

    /*
     * 初始化整个界面布局
     * */
    @Override
    protected void initView() {

        mRelatedGoodsList = (HorizontalListView) findViewById(R.id.listview);

        // The null check lets the layout leave the related goods list out without crashing.
        if (mRelatedGoodsList != null) {
            mRelatedGoodsList.setAdapter(mAdapter);
        }

        mBtnClose = (Button) findViewById(R.id.recommend_close);
        mProductName = (TextView) findViewById(R.id.tv_productName_in_proDetail);
        mProductPrice = (TextView) findViewById(R.id.tv_price_in_proDetail);
        mProductAmount = (TextView) findViewById(R.id.tv_amount_in_proDetail);
        mProductFactor = (TextView) findViewById(R.id.tv_factor_in_prodetail);
        mBtnAddToShoppingcart = (Button) findViewById(R.id.btn_addto_shoppingcart_in_prodetail);
        mRLNoProductsTips = (RelativeLayout) findViewById(R.id.rl_noproducts_tips_in_prodetail);
        mSVContent = (ScrollView) findViewById(R.id.sv_content_in_prodetail);
        mImage = (ImageView)findViewById(R.id.product_image);
        mSalesPoint = (TextView) findViewById(R.id.tv_salespoint_in_prodetail);
    }

    //配置其他初始化数据
    @Override
    protected void initData() {
        // The image is loaded with pic_detail as the placeholder and a size of 600.
        mImageWorker = ImageFetcherFactory.getImageFetcher(this, R.drawable.pic_detail, 600);

        setTitle(R.string.product_detail_title);

        mApplication = (AssistantApplication) getApplication();
        Intent getIntent = getIntent();
        // A missing extra gives -10160, not 0, so only an explicit count of 0 shows the "no
        // products" tip; any other value goes on to the lookup.
        mProductsNumbers = getIntent.getIntExtra("ProductsNumbersKey", ERROR_PRODUCT_ID);

        mProductId = getIntent.getIntExtra("ProductID", ERROR_PRODUCT_ID);

        mBarCode = getIntent.getStringExtra("ProductBarCode");

        mTag = getIntent.getIntExtra("Tag",ERROR_TAG_ID);
        //没有这个商品，则显示未找到商品，否则去查看商品内容
        if (mProductsNumbers == 0) {
            // The tip and the scroll content are always switched as a pair, so exactly one of them
            // is visible.
            if (mRLNoProductsTips != null && mSVContent != null) {
                mRLNoProductsTips.setVisibility(View.VISIBLE);
                mSVContent.setVisibility(View.GONE);
            }
        } else {

                 AssistantApplication app = (AssistantApplication) getApplication();
                 mSNSAssistantContext = app.getAssistantContext();
                 ArrayList<FindProductInfo> productInfos;
                 //首先去缓存数据中进行查找
                 if (ERROR_PRODUCT_ID != mProductId) {
                 productInfos = mSNSAssistantContext.getProductDetailbyId(mProductId);

                 // A cache hit is shown at once, and the network request below still runs to
                 // refresh it. A miss shows the tip until a reply arrives.
                 if (productInfos != null && productInfos.size() > 0 && productInfos.get(0) != null) {

                 mProductInfo = productInfos;
                 displayProductDetail(productInfos.get(0));
                 } else {
                 if (mRLNoProductsTips != null && mSVContent != null) {
                 mRLNoProductsTips.setVisibility(View.VISIBLE);
                 mSVContent.setVisibility(View.GONE);
                 }
                 }
                 //没有网络就给提示
                 if (!AssistantApplication.isConnect(this)) {
                 T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
                 } else {
                 // Sent even after a cache hit; the reply comes back through onRequest on this
                 // activity.
                 mSNSAssistantContext.requestProductDetail(this, mProductId);
                 }
                 } else if (mBarCode != null) {
                 //首先去缓存数据中进行查找
                 productInfos = mSNSAssistantContext.getProductDetailbyBarCode(mBarCode);

                 if (productInfos != null && productInfos.size() > 0 && productInfos.get(0) != null) {

                 mProductInfo = productInfos;
                 displayProductDetail(productInfos.get(0));
                 } else {
                 if (mRLNoProductsTips != null && mSVContent != null) {
                 mRLNoProductsTips.setVisibility(View.VISIBLE);
                 mSVContent.setVisibility(View.GONE);
                 }
                 }
                 //没有网络就给提示
                 if (!AssistantApplication.isConnect(this)) {
                 T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
                 } else {
                 mSNSAssistantContext.requestProductDetail(this, mBarCode);
                 // Clearing the barcode after sending keeps the same barcode from being requested
                 // again.
                 mBarCode = null;
                 }
                 }
        }
    }

    /*
     * 给控件做点击事件响应。
     * */
    @Override
    protected void initListener() {
        // Both buttons are null-checked, like the views in initView, so a layout without them
        // still works.
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }

        if (mBtnAddToShoppingcart != null) {
            mBtnAddToShoppingcart.setOnClickListener(this);
        }
    }

    /*
     * 控件的点击事件时间处理。
     * 根据添加到购物车、关闭按钮两种方式进行处理。
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_close: {
                // Passes the Tag the caller supplied back as the result, so the caller can tell
                // which flow closed this screen.
                Intent intent=new Intent();
                intent.putExtra("Tag",mTag);
                setResult(RESULT_OK, intent);
                prevOnClick();
                break;
            }
            //添加到购物车
            case R.id.btn_addto_shoppingcart_in_prodetail: {
                // mProductInfo is set by the cache lookup in initData or by a successful network
                // response.
                if (mProductInfo != null && mProductInfo.size() > 0) {
                    FindProductInfo productInfo = mProductInfo.get(0);
                    //如果购物车中存在此商品，则不添加。
                    ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                            .getShoppingcartDateListModel();

                    if (null != shoppingcartDateListModel) {
                        List<ShoppingCartItemDateModel> itemDateModelList = shoppingcartDateListModel
                                .getShoppingCartDateModelList();

                        if (null != itemDateModelList && itemDateModelList.size() > 0) {
                            // This early return also skips the super.onClick call at the end of
                            // the method.
                            if (judgeHasAddedInShoppingcart(productInfo.getProductID(),itemDateModelList)) {
                                return;
                            }
                        }
                    }

                    // Builds a new cart entry from the first product with an amount of 1.
                    ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();

                    //组装购物车商品的展示模型数据
                    shoppingCartItemDateModel.setProductID(productInfo.getProductID());
                    shoppingCartItemDateModel.setBarCode(productInfo.getBarCode());
                    shoppingCartItemDateModel.setProductCNName(productInfo.getProductCNName());
                    shoppingCartItemDateModel.setPrice(productInfo.getPrice().toString());
                    shoppingCartItemDateModel.setProductAmount(1);
                    shoppingCartItemDateModel.setThumbUrl(productInfo.getPicUrl());
                    shoppingCartItemDateModel.setBrandID(productInfo.getBrandID());

                    //将购物车展示模型数据添加到购物车
                    if (null != shoppingcartDateListModel) {
                        shoppingcartDateListModel.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);
                    }

                    // Disabling the button stops a second tap from adding a duplicate;
                    // displayProductDetail applies the same gray state when the screen opens for a
                    // product already in the cart.
                    Button thisButton = (Button) v;
                    if (null != thisButton) {
                        thisButton.setClickable(false);
                        thisButton.setBackgroundResource(R.drawable.home_btn_cartbig_disable);
                    }

                    Toast myToast = T.makeText(getString(R.string.producthasadd),R.drawable.icon_chenggong);
                    // Centered horizontally and pushed 300 pixels down from the screen's center.
                    myToast.setGravity(Gravity.CENTER, 0, 300);
                    myToast.show();
                }
            }
            break;
        }
        // Runs after either case, except when the product was already in the cart.
        super.onClick(v);
    }

    @Override
    public void onRequest(int resultCode, int requestID, int message_request, Object obj) {
        checkExpired(obj);
        
        try {
            // Only replies with requestID 101 reach the handler; all others are dropped.
            // Exceptions are swallowed so a bad reply cannot crash the callback.
            if (myHandler != null && requestID == 101) {
                Message msg = new Message();
                msg.arg1 = resultCode;
                msg.what = requestID;
                msg.obj = obj;
                myHandler.sendMessage(msg);
            }

        } catch (Exception e) {
        }
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread that creates this activity,
     * so handleMessage and its view updates run on that thread and not on the thread that calls
     * onRequest.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    //商品详情页面的数据
                    case 101: {
                        // Any result code other than 200 leaves the screen as the cache lookup
                        // left it.
                        if (msg.arg1 == 200) {
                            FindProductsRes findProductsRes = (FindProductsRes) msg.obj;
                            // If the reply object is null, mProductInfo keeps its cached value, so
                            // the code below re-caches and redisplays that cached product.
                            if (findProductsRes != null) {
                                // The add-to-cart handler reads mProductInfo, which the cache
                                // lookup in initData may also have set.
                                mProductInfo = findProductsRes.getProducts();
                            }
                            if (mProductInfo != null && mProductInfo.size() > 0) {
                                FindProductInfo productInfo = mProductInfo.get(0);
                                //将商品详情放进缓存
                                mSNSAssistantContext.addProductDetail(productInfo);
                                //更新商品详情到界面上进行显示
                                displayProductDetail(productInfo);
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }

    };
    
    /**
     * Serves the mDataObjects strings to the horizontal list: three rows, no item objects, and
     * every item ID is 0.
     */
    private BaseAdapter mAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return mDataObjects.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so rows are not recycled.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_goods_item, null);
            TextView title = (TextView)retval.findViewById(R.id.related_goods_name);
            title.setText(mDataObjects[position]);
            return retval;
        }};
        

    /**
     * Switches from the tip to the content, grays the cart button if the product is already in the
     * cart, and fills each field. One catch wraps all the steps, so an exception partway through
     * leaves the later fields unset.
     */
    private void displayProductDetail(FindProductInfo productDetail) {
        //商品不能不存在
        if (productDetail != null) {
            if (mRLNoProductsTips != null && mSVContent != null) {
                mRLNoProductsTips.setVisibility(View.GONE);
                mSVContent.setVisibility(View.VISIBLE);
            }
            //每次进入商品详情，要根据当前mProductInfo的数据判断是否已在购物车中，以便使button变灰。
            try {
                ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                        .getShoppingcartDateListModel();

                if (null != shoppingcartDateListModel) {
                    List<ShoppingCartItemDateModel> itemDateModelList = shoppingcartDateListModel
                            .getShoppingCartDateModelList();

                    if (null != itemDateModelList && itemDateModelList.size() > 0) {
                        // This only ever disables the button. Nothing here enables it again.
                        if (judgeHasAddedInShoppingcart(productDetail.getProductID(),itemDateModelList) && null != mBtnAddToShoppingcart) {
                            mBtnAddToShoppingcart.setClickable(false);
                            mBtnAddToShoppingcart.setBackgroundResource(R.drawable.home_btn_cartbig_disable);
                        }
                    }
                }

                if (mProductName != null) {
                    String productName;
                    productName = productDetail.getProductCNName();
                    mProductName.setText(productName);
                }

                if (mProductPrice != null) {
                    float price = productDetail.getPrice();
                    // Always two decimals, for example 12.5 becomes "12.50", and R.string.yang is
                    // put in front of the number.
                    DecimalFormat df = new DecimalFormat("0.00");
                    String newprice = df.format(price);
                    String productPrice = getString(R.string.yang) + newprice;
                    mProductPrice.setText(productPrice);
                }

                if (mProductAmount != null) {
                    int productAmount;
                    productAmount = productDetail.getAmount();
                    // The amount is followed by R.string.jian, for example 3 becomes "3" plus that
                    // text.
                    mProductAmount.setText(Integer.toString(productAmount) + getString(R.string.jian));
                }

                if (mProductFactor != null) {
                    String strFactor = productDetail.getFactor();
                    mProductFactor.setText(strFactor);
                }
                
                if (mImage != null){
                    // mImageWorker is already set because initData creates it before any call to
                    // displayProductDetail.
                    mImageWorker.loadImage(productDetail.getPicUrl(),mImage);
                }
                

                if (mSalesPoint != null) {
                    String salespoint = productDetail.getDesc();
                    // A null or empty description leaves whatever text the layout already has.
                    if (salespoint != null && salespoint.length() > 0) {
                        mSalesPoint.setText(salespoint);
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * 判断该商品是否已经添加过
     *
     * @param productId              要判断的商品ID
     * @param ShoppingCartProducList 购物车已有商品列表
     * @return true: 已存在 ；false：不存在
     */
    private boolean judgeHasAddedInShoppingcart(int productId, List<ShoppingCartItemDateModel> ShoppingCartProducList) {

        // Scans the cart list in order and stops at the first entry whose product ID matches. A
        // null list gives false, and so does any exception during the scan, such as one from a
        // null entry.
        boolean returnValue = false;

        try {
            if (ShoppingCartProducList != null) {
                for (ShoppingCartItemDateModel model : ShoppingCartProducList) {
                    if (productId == model.getProductID()) {
                        returnValue = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * 给view添加放大及渐显效果。
     *
     * @param view     需要添加放大效果的view
     * @param fromOrTo 为1时从0.1倍放大，否则从0.5倍放大
     */
    public void scaleBigView(View view, int fromOrTo) {
        if (view != null) {
            AnimationSet mAnimationSet = new AnimationSet(true);

            ScaleAnimation mScaleAnimation = null;
            AlphaAnimation mAlphaAnimation = null;

            if (1 == fromOrTo) {
                mScaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                        .RELATIVE_TO_SELF, 0.5f);
                mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);

            } else {
                mScaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                        .RELATIVE_TO_SELF, 0.5f);
                mAlphaAnimation = new AlphaAnimation(0.5f, 1.0f);

            }

            mScaleAnimation.setDuration(1000);
            mAnimationSet.addAnimation(mScaleAnimation);

            mAlphaAnimation.setDuration(1000);
            mAnimationSet.addAnimation(mAlphaAnimation);

            view.startAnimation(mAnimationSet);
        }
    }

    @Override
    protected void OnAfterGetCurrentMode() {
        // Opens MainActivity with IsFromMode set to true in its extras.
        Intent intent = new Intent(this, MainActivity.class);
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
