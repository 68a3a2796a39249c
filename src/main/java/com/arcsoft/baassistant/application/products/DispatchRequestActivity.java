/*
 * Runs a two-step screen for staging product quantities against a chosen store: the search box
 * first filters a store list loaded from the server, and after a store is picked the same box
 * searches products. Products come from local suggestions (falling back to a server search), from
 * the suggestion drop-down, or from a barcode scan in CaptureActivity. All of these fill
 * mCurrentProductInfo and request both stores' stock amounts. tryToSave then merges the typed
 * quantity with any existing staged entry and stores it in the shared SNSAssistantContext,
 * updating the bottom counters. The flags inStoreMode, mNotFrom*, mIsClicked and mNeedConfirm
 * coordinate which path handles the next text change or save, and a product-cache sync can run
 * alongside through the OnSetAllProductListener callbacks.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.reckoning.start.SearchKeyWord;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.res.DispatchStoreRes;
import com.engine.res.FindProductListRes;
import com.engine.res.NumReturnRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Receives server replies through onRequest, clicks through onClick, and product-sync progress
 * through the OnSetAllProductListener callbacks; inStoreMode decides whether the search box is
 * filtering stores or searching products.
 */
@SuppressLint("DefaultLocale")
public class DispatchRequestActivity extends BaseActivity implements OnRequestListener,
        View.OnClickListener, SNSAssistantContext.OnSetAllProductListener {

    private static final String TAG = DispatchRequestActivity.class.getSimpleName();
    /**
     * arg1 value for searchHandler messages that rebuild and possibly show the suggestion
     * drop-down from mInputSearchList.
     */
    private static final int SEARCH_CODE_INPUT = 11;
    /**
     * arg1 value for searchHandler messages whose msg.obj is a ProductInfo to be shown through
     * displayProductInfo.
     */
    private static final int SEARCH_CODE_SWEEP = 12;
    /**
     * Request code for the barcode scanner; its result is handled in the scan branch of
     * onActivityResult.
     */
    private static final int Request_CODE_SWEEP = 0x41;
    /**
     * Request code for DispatchSubmitActivity; RESULT_OK from it finishes this screen, any other
     * result reloads the counters.
     */
    private static final int Request_CODE_LOOK = 0x42;


    private EditText mETProductName;
    private EditText mETProductNumbers;
    View mProduct_name_ll;
    View mNumber_ll;
    View mCheckbox_ll;
    private LinearLayout both_num_layout;
    private TextView selfNum;
    private TextView otherNum;
    private TextView emptyStore;
    CheckBox mAutoNext;
    private TextView time;

    /**
     * Page index sent with the server product search that runs when the local search finds
     * nothing.
     */
    public int mPageIndex = 1;//商品当前页数；
    private Button mBtnConfirm;
    private AssistantApplication mApp;
    /**
     * Snapshot of mProductsMap built in the text listener; cleared when a suggestion is picked.
     */
    private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap_copy = null;
    /**
     * Keys are the same SearchKeyWord objects held in mInputSearchList, so a drop-down position
     * can be turned into a product by list lookup followed by map lookup.
     */
    private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;// 搜索词对应的ProductInfo，用户在点击某一搜索词之后，在此查找相关ProductInfo信息
    private ClearAutoCompleteEditText mClearEditText;
    /**
     * Suggestions backing the drop-down adapter; a click position in the drop-down indexes this
     * list directly.
     */
    private List<SearchKeyWord> mInputSearchList;
    private SharedPreferences mSharedPreferencesInfo_Products;
    /**
     * Set by format for barcodes that are not 13 characters long, which suppresses exactly one
     * drop-down refresh; searchHandler resets it afterwards.
     */
    public boolean mStopShowdown = false;//停止显示下拉列表
    /**
     * Raw text of the search box at the moment a suggestion or editor action is handled.
     */
    private String mInquiryName;//输入框里查询的原始内容
    /**
     * Barcode of the last product picked from the suggestions; the drop-down is not reopened while
     * the box text equals it, and picking the same barcode again only closes the drop-down.
     */
    private String mStrSearch = "";
    private List<SearchKeyWord> mInputSearchList_copy;
    /**
     * Trimmed query that the search runnable and the server fallback both read, so they always use
     * the most recent text.
     */
    private String mInqueryStr;


    public CustomProgressDialog progressDialog = null;
    /**
     * While false, the next text change was caused by filling in a picked suggestion and must not
     * start a new search; the text listener sets it back to true.
     */
    private boolean mNotFromClickItem = true;
    /**
     * Same role as mNotFromClickItem, for text set by a confirm action; reset to true after each
     * text change.
     */
    private boolean mNotFromCertainClick = true;
    /**
     * Monitor shared by every InputSearchThread so that only one search rebuilds the suggestion
     * list and map at a time.
     */
    private String mLock;
    /**
     * Cleared when a scan result writes the barcode into the box, so that write does not trigger a
     * search.
     */
    private boolean mNotFromSweepBarcode = true;


    private SNSAssistantContext mSNSAssistantContext;
    /**
     * True after a scan has returned; a successful save then reopens the scanner, and tapping the
     * search box turns it off.
     */
    private boolean mAutoScanMode = false;
    int mSweepProductid;
    private String mSweepBarCode;
    /**
     * Number of rows requested per page from the server product search.
     */
    private int mPageSize = 200;
    /**
     * Rebuilt on every SEARCH_CODE_INPUT refresh over the current mInputSearchList.
     */
    private DispatchRequestSearchActvAdapter mSearchAdapter;

    TextView mCountIDView;
    TextView mSumAmountView;

    /**
     * Existing staged entry for the current product, if any; its actual quantity is added to the
     * typed quantity on save and it is cleared after each save.
     */
    private ProductInfo mLastProductInfo = null;
    /**
     * Product currently being entered; while it is null, tryToSave only shows the "input barcode"
     * prompt.
     */
    private ProductInfo mCurrentProductInfo = null;

    /**
     * Posts the delayed auto-save after a scan when auto-next is checked; the pending save is
     * cancelled on touch and on destroy.
     */
    Handler reckoning_Handler = new Handler();
    Runnable auto_Reckoning_CallBackRunnable = new Runnable() {

        @Override
        public void run() {
            tryToSave();
        }
    };
    /**
     * True until the user first taps the search box; while true, the scan button also logs the
     * first-use analytics event.
     */
    protected boolean mFirstIn = true;

    /**
     * Set when a suggestion is picked; it blocks new searches and drop-downs until the box holds
     * two or fewer characters, which resets it.
     */
    private boolean mIsClicked = false;
    /**
     * True when the current product already has a staged quantity, so certainBtnClick asks for
     * confirmation before adding to it.
     */
    Boolean mNeedConfirm = false;
    private ListView storeLayout;
    /**
     * Adapter over storeList, which shows the store name and a tick with gray background for the
     * selected store.
     */
    private MyBaseAdapter<DispatchStoreRes.Store> mAdapter;
    /**
     * Stores currently shown in the list; the text listener refills it from searchStoreList on
     * each change.
     */
    private List<DispatchStoreRes.Store> storeList = new ArrayList<>();
    /**
     * Full store list from the server reply, kept so that filtering can be undone when the box is
     * cleared.
     */
    private List<DispatchStoreRes.Store> searchStoreList = new ArrayList<>();
    /**
     * True while the store list is visible and the search box filters stores; set false once a
     * store is picked and true again by onBackPressed.
     */
    private boolean inStoreMode = true;
    /**
     * Selected store; stamped on every saved entry and sent with each stock lookup, and tryToSave
     * refuses to mix entries from two stores.
     */
    private int storeId;
    private String storeName;
    /**
     * Number of staged product lines shown at the bottom; the submit button is enabled only while
     * it is above zero.
     */
    int mCountID;
    /**
     * Sum of all staged quantities, raised by each saved quantity (not by the merged total).
     */
    int mSumAmount;
    private int uploadlimit = 2999;

    /**
     * Touching the screen outside input views hides the keyboard and cancels a pending auto-save,
     * so a scanned product queued for saving one second later is not saved if the user touches the
     * screen first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideInputMethod();
        if (reckoning_Handler != null) {
            reckoning_Handler.removeCallbacks(auto_Reckoning_CallBackRunnable);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters from the context so that sync callbacks stop reaching this finished activity,
     * and drops any queued auto-save.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSNSAssistantContext.removeOnSetAllProductListener(this);
        reckoning_Handler.removeCallbacks(auto_Reckoning_CallBackRunnable);
        Log.d("productlistener", "removeOnSetAllProductListener+reckoningactivity");
    }

    @Override
    public void finish() {
        super.finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Closes the suggestion drop-down so it does not remain over the window while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mClearEditText != null) {
            mClearEditText.dismissDropDown();
        }
    }


    /**
     * Supplies the layout resource for this screen.
     */
    protected int getResouceId() {
        return R.layout.dispatch_request;
    }


    /**
     * Shows the product name, quantity and stock rows; driven by the product name field's text
     * watcher.
     */
    public void showContentView() {
        mProduct_name_ll.setVisibility(View.VISIBLE);
        mNumber_ll.setVisibility(View.VISIBLE);
        both_num_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Uses INVISIBLE rather than GONE, so the rows keep their space in the layout while hidden.
     */
    public void hideContentView() {
        mProduct_name_ll.setVisibility(View.INVISIBLE);
        mNumber_ll.setVisibility(View.INVISIBLE);
        both_num_layout.setVisibility(View.INVISIBLE);
    }


    protected void initView() {
        mProduct_name_ll = findViewById(R.id.ll_numbers_in_reckoning);
        mNumber_ll = findViewById(R.id.ll_numbers_in_reckoning1);
        mCheckbox_ll = findViewById(R.id.ll_checkbox);
        findViewById(R.id.to_submit_reckoning).setOnClickListener(this);
        // Puts the initial focus on the prompt area rather than on one of the edit fields.
        findViewById(R.id.ll_prompts_in_reckoning).requestFocus();
        mCountIDView = (TextView) findViewById(R.id.msg_2);
        mSumAmountView = (TextView) findViewById(R.id.msg_4);

        selfNum = (TextView) findViewById(R.id.self_num);
        otherNum = (TextView) findViewById(R.id.other_num);
        emptyStore = (TextView) findViewById(R.id.empty_store);
        mAutoNext = (CheckBox) findViewById(R.id.auto_next);
        both_num_layout = (LinearLayout) findViewById(R.id.both_num_layout);
        storeLayout = (ListView) findViewById(R.id.store_layout);
        time = (TextView) findViewById(R.id.time);
        time.setOnClickListener(this);

        this.findViewById(R.id.auto_next1).setOnClickListener(this);


        mBtnConfirm = (Button) findViewById(R.id.btn_certain_in_reckoning);
        mClearEditText = (ClearAutoCompleteEditText) findViewById(R.id.cet_search_barcode_in_reckoning);
        // A tap on the search box means manual entry, so auto-scan mode ends and saves will no
        // longer reopen the scanner.
        mClearEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFirstIn) {
                    mFirstIn = false;
                }
                mAutoScanMode = false;

            }
        });

        // setRawInputType brings up a numeric keyboard without installing a digits-only key
        // listener, so store names and product names can still be typed or filled in.
        mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mETProductName = (EditText) findViewById(R.id.et_product_name_in_reckoning);
        mETProductNumbers = (EditText) findViewById(R.id.et_ll_numbers_in_reckoning);
        // The product name is filled only when a product is picked or scanned and is cleared on
        // reset, so this watcher makes the detail rows follow whether a product is selected.
        mETProductName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equals("")) {
                    hideContentView();
                } else {
                    showContentView();
                }
            }
        });


        storeLayout.setDivider(new ColorDrawable(0));
        storeLayout.setDividerHeight(Util.dip2px(this,1));
        // Standard view-holder adapter: the selected store shows the tick and gray background, and
        // all others show white with no tick.
        mAdapter = new MyBaseAdapter<DispatchStoreRes.Store>(mSNSAssistantContext, storeList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new holder is created for each call, but it is replaced by the tagged one when
                // a recycled view is reused.
                ViewHolder holder = new ViewHolder();
                DispatchStoreRes.Store info = getItem(position);
                if (convertView == null) {
                    convertView = DispatchRequestActivity.this.getLayoutInflater().inflate(R.layout.store_item, null);
                    holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
                    holder.checked = (ImageView) convertView.findViewById(R.id.checked);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.storeName.setText(info.getStoreName());
                if (info.isChecked()) {
                    holder.checked.setVisibility(View.VISIBLE);
                    convertView.setBackground(DispatchRequestActivity.this.getResources().getDrawable(R.color.gray));
                } else {
                    holder.checked.setVisibility(View.GONE);
                    convertView.setBackground(DispatchRequestActivity.this.getResources().getDrawable(R.color.white));
                }
                return convertView;
            }

            class ViewHolder {
                TextView storeName;
                ImageView checked;
            }
        };
        storeLayout.setAdapter(mAdapter);
        // Single selection: every other store is unchecked, the chosen ID and name are recorded,
        // the box switches to product search, the list is hidden and the scan button is shown.
        storeLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that is outside the filtered list as it is now.
                if (storeList != null && storeList.size() > position) {
                    // Must be set before the setText("") below, so that the empty text goes
                    // through the product branch of the text listener and clears product state
                    // instead of refiltering stores.
                    inStoreMode = false;
                    for (int i = 0; i < storeList.size(); i++) {
                        if (i != position) {
                            storeList.get(i).setChecked(false);
                        }
                    }
                    storeList.get(position).setChecked(true);
                    storeId = storeList.get(position).getStoreID();
                    storeName = storeList.get(position).getStoreName();
                    Logger.d(String.format("选择了门店：%s id %d", storeName, storeId));
                    T.makeText(String.format("您选择了门店：%s ", storeName)).show();
                    mAdapter.notifyDataSetChanged();
                    mClearEditText.setText("");
                    mClearEditText.setHint(getString(R.string.search_product_hint));
                    storeLayout.setVisibility(View.GONE);
                    mTitleBar.showRight();
                }
            }
        });
        // The scan button stays hidden until a store is picked, because saved entries need a
        // storeId.
        mTitleBar.hideRight();


    }

    /**
     * Restarts the product cache sync from page 0 only when no sync is running, the full list was
     * already fetched and the context flags removed products; then it loads the store list, and
     * the reply (code 1250) hides the loading view.
     */
    protected void initData() {
        mApp = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();

        if (!mSNSAssistantContext.IsRequestingAllProducts) {
            if (mSNSAssistantContext.IsGetAllProducts) {
                if (mSNSAssistantContext.IsRemoveProducts) {
                    mApp.PageIndex_products = 0;
                    beginGetProducts(false);
                }
            }
        }

        // new String creates a distinct object instead of the interned literal, so no other code
        // that locks on the literal "lock" shares this monitor.
        mLock = new String("lock");
        initProductsCount();

        showLoading();
        mSNSAssistantContext.dispatchStoreList(this);
    }

    /**
     * Loads the staged line count ("pcid") and total quantity ("psa") kept by the context, so the
     * bottom bar reflects entries staged earlier.
     */
    private void initProductsCount() {
        HashMap<String, Integer> map = mSNSAssistantContext.getDispatchProductsCount();
        if (map != null) {
            mCountID = map.get("pcid");
            mSumAmount = map.get("psa");
            updateBottomCountView();
        }
    }

    /**
     * Writes both counters and enables submit only when at least one line is staged.
     */
    private void updateBottomCountView() {
        mCountIDView.setText(mCountID + "");
        mSumAmountView.setText(mSumAmount + "");
        if (mCountID > 0) {
            this.findViewById(R.id.to_submit_reckoning).setEnabled(true);
        } else {
            this.findViewById(R.id.to_submit_reckoning).setEnabled(false);
        }
    }

    @SuppressLint("NewApi")
    protected void initListener() {

        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(this);
        }

        mSNSAssistantContext.setOnSetAllProductListener(this);
        Log.d("productlistener", "setOnSetAllProductListener+reckoningactivity");

        if (mClearEditText != null) {
            // Returns true for every editor action, so pressing enter in the search box is treated
            // as handled and starts nothing here.
            mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @SuppressLint("NewApi")
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL) {
                        if (mClearEditText != null) {
                            mInquiryName = mClearEditText.getText().toString();
                            if (mInquiryName != null && mInquiryName.isEmpty()) {
                                return true;
                            }
                        }
                    }
                    return true;
                }
            });


            // One listener serves both modes: store mode filters the store list, and product mode
            // starts a local product search or resets the product fields.
            mClearEditText.setTextChangeListener(new ClearAutoCompleteEditText.OnTextChangeListener() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Case-sensitive substring filter over the full store list; empty text
                    // restores every store, and the return keeps the product logic out of store
                    // mode.
                    if (inStoreMode){
                        storeList.clear();
                        if (s.length() > 0){
                            for (DispatchStoreRes.Store store : searchStoreList){
                                if (store.getStoreName().contains(s.toString())){
                                    storeList.add(store);
                                }
                            }
                        }else {
                            storeList.addAll(searchStoreList);
                        }
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    String strTemp = s.toString();
                    strTemp = strTemp.trim();
                    if (strTemp != null && !strTemp.isEmpty()) {
                        // Copies the non-null suggestions into mInputSearchList_copy before a new
                        // search can replace the originals.
                        if (mInputSearchList != null) {
                            mInputSearchList_copy = new ArrayList<>();
                            for (int i = 0; i < mInputSearchList.size(); i++) {
                                if (mInputSearchList.get(i) != null) {
                                    mInputSearchList_copy.add(mInputSearchList.get(i));
                                }
                            }
                        }

                        if (mProductsMap != null) {

                            mProductsMap_copy = new LinkedHashMap<SearchKeyWord, ProductInfo>();
                            for (int j = 0; j < mProductsMap.size(); j++) {
                                if (mProductsMap.get(j) != null && mInputSearchList.get(j) != null) {
                                    mProductsMap_copy.put(mInputSearchList_copy.get(j),
                                            mProductsMap.get(j));
                                }
                            }
                        }


                        mInqueryStr = strTemp;

                        // A search starts only for text the user typed; text written after a
                        // suggestion pick, a confirm or a scan has one of these flags cleared, so
                        // that change is skipped, and all three flags are set back to true just
                        // after.
                        if (mNotFromSweepBarcode && mNotFromClickItem && mNotFromCertainClick) {
                            // Searching needs at least three characters: "690" starts a search,
                            // while shortening to "69" only clears mIsClicked so that later typing
                            // can search again.
                            if (strTemp.length() > 2) {
                                if (!mIsClicked) {
                                    // The thread only posts the search to searchHandler, so the
                                    // work runs in order on the main thread under mLock.
                                    new InputSearchThread(mLock).start();
                                }
                            } else {
                                mIsClicked = false;
                            }
                        }

                        mNotFromSweepBarcode = true;
                        mNotFromClickItem = true;
                        mNotFromCertainClick = true;
                    } else {
                        if (mETProductName != null) {
                            mETProductName.setText("");
                        }
                        if (mETProductNumbers != null) {
                            mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint));
                        }
                        mLastProductInfo = null;
                        mStrSearch = "";
                    }
                }
            });


            // The drop-down adapter is built over mInputSearchList, so the clicked position
            // indexes that list.
            mClearEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressLint("NewApi")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FlurryAgent.logEvent("StockProductSearch_V4.0");
                    if (mClearEditText != null) {
                        mIsClicked = true;
                        mInquiryName = mClearEditText.getText().toString();
                        if (mInquiryName != null && !mInquiryName.isEmpty()) {
                            SearchKeyWord keyword = null;
                            List<SearchKeyWord> searchList = mInputSearchList;
                            if (searchList != null) {
                                // A stale position after the list has been rebuilt is caught here
                                // and leaves keyword null, so nothing is selected.
                                try {
                                    keyword = searchList.get(position);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.getMessage());
                                }
                            }

                            mInputSearchList_copy = null;
                            if (keyword != null) {
                                Log.d("reckoning", "getkeyword = " + keyword.getKeyname());
                                // Looks up the product by the same SearchKeyWord instance that the
                                // search stored as its key.
                                mCurrentProductInfo = mProductsMap.get(keyword);

                                mProductsMap_copy = null;
                                if (mCurrentProductInfo != null) {
                                    String productBarCode = mCurrentProductInfo.getBarCode();
                                    // Keeps the setText below from starting another search through
                                    // the text listener.
                                    mNotFromClickItem = false;
                                    // Picking the barcode that is already shown only closes the
                                    // drop-down and leaves the fields as they are.
                                    if (mStrSearch.equals(productBarCode)) {
                                        mClearEditText.dismissDropDown();
                                        return;
                                    }
                                    mClearEditText.setText(productBarCode);
                                    // setText stores the raw barcode first; the formatted version
                                    // then replaces it without firing the listener, so a 13-digit
                                    // "6901234567890" is displayed as "6 901234 567890".
                                    mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
                                    mStrSearch = productBarCode;
                                    String productName = mCurrentProductInfo.getProductCNName();
                                    if (mETProductName != null) {
                                        Log.d("reckoning", "productname = " + productName);
                                        mETProductName.setText(productName);
                                    }

                                    if (mSNSAssistantContext != null) {
                                        // An existing returned entry with a positive ID marks the
                                        // save as needing confirmation and remembers its quantity;
                                        // tryToSave later repeats this check against the staged
                                        // dispatch entry and overrides the result.
                                        ProductInfo info = mSNSAssistantContext
                                                .getReturnProduct(mCurrentProductInfo.getProductID());
                                        if (info != null && info.getProductID() > 0) {
                                            setReckoningSize(info);
                                        } else {
                                            mNeedConfirm = false;
                                            mLastProductInfo = null;
                                        }
                                        // Requests stock amounts for this product and the selected
                                        // store; onRequest's 1203 branch shows the two figures.
                                        mSNSAssistantContext.storeNum(DispatchRequestActivity.this,String.valueOf(mCurrentProductInfo.getProductID()),storeId);
                                    }


                                }
                            }

                            // Moves focus to the quantity field so the user can type the amount
                            // next.
                            if (mETProductNumbers != null) {
                                setFocusOnWidget(mETProductNumbers);
                            }
                            mClearEditText.dismissDropDown();
                        } else {
                            return;
                        }
                    }
                }

            });

            // The confirm button is enabled only while a quantity is typed.
            mETProductNumbers.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        mBtnConfirm.setEnabled(false);
                    } else {
                        mBtnConfirm.setEnabled(true);
                    }
                }
            });
            // The enter key on the quantity field saves directly; returning false lets the default
            // editor action still run.
            mETProductNumbers.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL) {
                        tryToSave();
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Splits a 13-character barcode 1+6+6 for display, e.g. "6901234567890" becomes "6 901234
     * 567890"; any other length is returned unchanged and sets mStopShowdown, so the next
     * drop-down refresh stays hidden.
     */
    protected String format(String productBarCode) {
        String res = "";
        if (productBarCode.length() == 13) {
            res += productBarCode.substring(0, 1) + " ";
            res += productBarCode.substring(1, 7) + " ";
            res += productBarCode.substring(7);
            productBarCode = res;

        } else {
            mStopShowdown = true;
        }
        return productBarCode;
    }

    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the submit screen means the dispatch went through, so this
        // screen finishes with the same result. Any other result re-reads the counts from the
        // context.
        if (requestCode == Request_CODE_LOOK) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                finish();
            } else {
                initProductsCount();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Request_CODE_SWEEP) {
            // clearProductName runs before mNotFromSweepBarcode is cleared, so its empty text
            // takes the reset branch of the listener, while the barcode written afterwards skips
            // the search.
            mAutoScanMode = true;
            clearProductName();
            mNotFromSweepBarcode = false;
            // The scanner returns the barcode, product name and product ID as extras; an ID of 0
            // means it did not supply one.
            mSweepBarCode = data.getExtras().getString("result_barcode");
            String productName = data.getExtras().getString("result_product_name");
            int productId = data.getExtras().getInt("result_product_id", 0);
            mSweepProductid = productId;
            mCurrentProductInfo = null;
            // Local lookup of the scanned barcode in the product cache.
            List<FindProductInfo> products = mSNSAssistantContext.getProductDetailbyBarCode(mSweepBarCode);
            ProductInfo productInfo = new ProductInfo();
            // With local matches and an all-digit barcode, the box is filled and the first match
            // is copied into a new ProductInfo that becomes the current product.
            if (!mSweepBarCode.isEmpty()) {
                if (products != null && products.size() > 0) {
                    try {
                        if (isNumeric(mSweepBarCode)) {
                            if (mClearEditText != null) {
                                mClearEditText.setText(mSweepBarCode);
                                mClearEditText.setTextWithoutTextChangeActtion(format(mSweepBarCode));
                            }
                            if (mApp != null) {
                                FindProductInfo findProductInfo = products.get(0);
                                if (findProductInfo != null) {
                                    productInfo.setAmount(findProductInfo.getAmount());
                                    productInfo.setBarCode(findProductInfo.getBarCode());
                                    productInfo.setPrice(findProductInfo.getPrice());
                                    productInfo.setProductCNName(findProductInfo.getProductCNName());
                                    productInfo.setProductID(findProductInfo.getProductID());
                                    productInfo.setThumbUrl(findProductInfo.getPicUrl());

                                    mCurrentProductInfo = productInfo;

                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                        return;
                    }

                } else {
                    // Without a local match, a product ID from the scanner still gives a minimal
                    // current product built from the name and ID.
                    if (productId != 0) {
                        productInfo.setProductCNName(productName);
                        productInfo.setProductID(productId);
                        mCurrentProductInfo = productInfo;
                    }
                }
            }

            if (productName != null) {
                if (mETProductName != null) {
                    mETProductName.setText(productName);

                }

            }
            if (mCurrentProductInfo != null) {
                mSNSAssistantContext.storeNum(DispatchRequestActivity.this,String.valueOf(mCurrentProductInfo.getProductID()),storeId);
            }
            // Several local matches, or an ID from the scanner, reset every flag and rewrite the
            // barcode with the listener active, so a search runs and the user chooses from the
            // drop-down instead of getting an auto-save.
            if ((products != null && products.size() > 1) || productId != 0) {
                mNotFromSweepBarcode = true;
                mNotFromClickItem = true;
                mNotFromCertainClick = true;
                mIsClicked = false;
                if (mClearEditText != null) {
                    mClearEditText.setText(mSweepBarCode);
                    mClearEditText.setTextWithoutTextChangeActtion(format(mSweepBarCode));
                }
            } else {
                // A single match (or none) goes straight to quantity entry; an existing returned
                // entry turns on confirmation as in the suggestion path.
                if (mSNSAssistantContext != null && mCurrentProductInfo != null) {
                    ProductInfo info = mSNSAssistantContext
                            .getReturnProduct(mCurrentProductInfo.getProductID());
                    if (info != null && info.getProductID() > 0) {
                        setReckoningSize(info);
                    } else {
                        mNeedConfirm = false;
                        mLastProductInfo = null;
                    }
                }
                // A found product with auto-next checked is saved with quantity 1 after 1000 ms, a
                // delay that a touch can cancel; if nothing was found, focus and the keyboard move
                // to the quantity field.
                if (productInfo != null && productInfo.getProductID() != 0) {
                    if (mAutoNext.isChecked()) {
                        if (mETProductNumbers != null) {
                            mETProductNumbers.setText("1");
                        }
                        reckoning_Handler.postDelayed(auto_Reckoning_CallBackRunnable, 1000);
                    }
                } else {
                    if (mETProductNumbers != null) {
                        showNumberEdit();
                    }
                }
            }
        }
    }

    /**
     * The keyboard is requested 250 ms after the focus request rather than together with it.
     */
    private void showNumberEdit() {
        setFocusOnWidget(mETProductNumbers);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mETProductNumbers
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mETProductNumbers, 0);
            }
        }, 250);
    }


    /**
     * Hides the keyboard for the search box's window and drops its focus; any exception is
     * ignored.
     */
    public void hideInputMethod() {
        try {
            if (mClearEditText != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
                mClearEditText.clearFocus();
            }
        } catch (Exception e) {
        }
    }




    /**
     * Title right button opens the scanner; the first-use analytics event is logged only until the
     * search box has been tapped once.
     */
    @Override
    protected void onTitleRightBtnClick(View v) {
        if (mFirstIn) {
            FlurryAgent.logEvent("StockProductBegin_1_V4.0");
        }
        FlurryAgent.logEvent("StockProductRef_V4.0");
        toSweep();
    }

    /**
     * The "where" extra tells CaptureActivity it was opened from this flow; its result comes back
     * under Request_CODE_SWEEP.
     */
    private void toSweep() {
        Intent intentToSweep = new Intent(this, CaptureActivity.class);
        intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
        startActivityForResult(intentToSweep, Request_CODE_SWEEP);
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Every branch runs inside one try, so an exception in one click is logged and the shared
        // super.onClick below still runs.
        try {
            switch (v.getId()) {
                case R.id.btn_certain_in_reckoning:
                    tryToSave();
                    break;
                // Tap on a suggestion row whose tag holds its list position; it mirrors the
                // drop-down item click but has no shortcut for re-picking the same barcode.
                case R.id.relative_word:
                    mNotFromClickItem = false;
                    int position = (Integer) v.getTag();
                    if (mClearEditText != null) {
                        mInquiryName = mClearEditText.getText().toString();
                        if (mInquiryName != null && !mInquiryName.isEmpty()) {

                            SearchKeyWord keyword = null;
                            try {
                                keyword = mInputSearchList.get(position);
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }
                            if (keyword != null) {
                                Log.d("reckoning", "getkeyword = " + keyword.getKeyname());
                                mCurrentProductInfo = mProductsMap.get(keyword);
                                if (mCurrentProductInfo != null) {
                                    String productBarCode = mCurrentProductInfo.getBarCode();
                                    mNotFromClickItem = false;
                                    mClearEditText.setText(productBarCode);
                                    mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
                                    String productName = mCurrentProductInfo.getProductCNName();
                                    if (mETProductName != null) {
                                        Log.d("reckoning", "productname = " + productName);
                                        mETProductName.setText(productName);
                                    }
                                    if (mSNSAssistantContext != null) {
                                        ProductInfo info = mSNSAssistantContext
                                                .getReturnProduct(mCurrentProductInfo.getProductID());
                                        if (info != null && info.getProductID() > 0) {
                                            setReckoningSize(info);
                                        } else {
                                            mNeedConfirm = false;
                                            mLastProductInfo = null;
                                        }
                                        mSNSAssistantContext.storeNum(DispatchRequestActivity.this,String.valueOf(mCurrentProductInfo.getProductID()),storeId);
                                    }


                                }
                            }
                            mClearEditText.dismissDropDown();
                            if (mETProductNumbers != null) {
                                setFocusOnWidget(mETProductNumbers);
                            }
                        } else {
                            return;
                        }
                    }


                    break;

                // Opens the submit screen; its result is handled by the Request_CODE_LOOK branch
                // of onActivityResult.
                case R.id.to_submit_reckoning:
                    Intent intentToLook = new Intent(DispatchRequestActivity.this, DispatchSubmitActivity.class);
                    startActivityForResult(intentToLook, Request_CODE_LOOK);
                    break;
                // The row toggles the auto-next checkbox, which decides whether a scanned product
                // is saved with quantity 1 automatically.
                case R.id.auto_next1:
                    mAutoNext.setChecked(!mAutoNext.isChecked());
                    if (mAutoNext.isChecked()) {
                        FlurryAgent.logEvent("StockDirectRef_V4.0");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        super.onClick(v);
    }

    /**
     * Only replies with result 200 and a non-null object are handled; any other reply is dropped
     * here.
     */
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        if (result == 200 && obj != null) {
            switch (requestCode) {
                // Server search page: the products are added to the context cache and appended to
                // the suggestions, so the next refresh sees a non-empty list and does not ask the
                // server again. Each item posts its own refresh message.
                case 106:

                    FindProductListRes findProductListRes = (FindProductListRes) obj;
                    if (findProductListRes != null) {
                        List<ProductInfo> onePageSourcList = findProductListRes.getProducts();
                        if (onePageSourcList != null && onePageSourcList.size() > 0) {

                            mSNSAssistantContext.addProductsList(onePageSourcList);
                            for (ProductInfo item : onePageSourcList) {
                                String productCNName = item.getProductCNName();
                                SearchKeyWord searchKeyWord = new SearchKeyWord();
                                searchKeyWord.setKeyname(productCNName);
                                // mInputSearchList is non-null here, because the server search is
                                // only requested after the search runnable has created the list.
                                mInputSearchList.add(searchKeyWord);
                                mProductsMap.put(searchKeyWord, item);

                                Message msg2 = new Message();
                                msg2.arg1 = SEARCH_CODE_INPUT;
                                searchHandler.sendMessageDelayed(msg2, 100);
                            }
                        }
                    }
                    break;
                // Stock reply: shows the requesting store's amount and the other store's amount.
                case 1203:
                    NumReturnRes res = (NumReturnRes) obj;
                    if (res != null){
                        selfNum.setText(String.format("申请方库存：%s",res.getStoreAmount()));
                        otherNum.setText(String.format("被调方库存：%s",res.getOtherStoreAmount()));
                    }
                    break;
                // Store list reply: fills both the visible and the full list; an empty reply hides
                // the list and shows the empty-store text instead.
                case 1250:
                    hideLoading();
                    DispatchStoreRes r = (DispatchStoreRes) obj;
                    if (r != null && r.getData() != null && r.getData().size() > 0){
                        storeList.addAll(r.getData());
                        searchStoreList.addAll(r.getData());
                        mAdapter.notifyDataSetChanged();
                    }else {
                        storeLayout.setVisibility(View.GONE);
                        emptyStore.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Matches digits only with "[0-9]*", so "69012" and the empty string both pass while "A1"
     * fails.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * Clears the search box and product name; the empty box also runs the reset branch of the text
     * listener.
     */
    private void clearProductName() {
        if (mClearEditText != null) {
            mClearEditText.setText("");
        }
        if (mETProductName != null) {
            mETProductName.setText("");
        }

    }

    /**
     * Resets the entry fields after a save and refreshes the bottom counters; forgetting
     * mLastProductInfo keeps the old quantity from being added to the next product.
     */
    private void clearCurrentRecProductFromUi() {

        updateBottomCountView();

        if (mClearEditText != null) {
            mClearEditText.setText("");
        }
        if (mETProductName != null) {
            mETProductName.setText("");
        }
        if (mETProductNumbers != null) {
            mETProductNumbers.setText("");
            mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint));
        }
        if (mCountID > 0) {
            findViewById(R.id.to_submit_reckoning).setEnabled(true);
        } else {
            findViewById(R.id.to_submit_reckoning).setEnabled(false);
        }
        mLastProductInfo = null;

    }


    /**
     * Makes the view focusable in touch mode first, so that requestFocus succeeds even on a touch
     * device.
     */
    private void setFocusOnWidget(View view) {
        if (view != null) {


            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    /**
     * Shows a product's barcode (formatted) and name, and requests its stock amounts for the
     * selected store.
     */
    private void displayProductInfo(ProductInfo productInfo) {
        if (productInfo != null) {
            if (mClearEditText != null) {
                mClearEditText.setText(productInfo.getBarCode());
                mClearEditText.setTextWithoutTextChangeActtion(format(productInfo.getBarCode()));
            }
            if (mETProductName != null) {
                mETProductName.setText(productInfo.getProductCNName());
            }
            mSNSAssistantContext.storeNum(DispatchRequestActivity.this,String.valueOf(productInfo.getProductID()),storeId);
        }
    }

    /**
     * Despite being a Thread, run only posts the search to searchHandler, so the list and map are
     * rebuilt on that handler's thread while holding the shared lock.
     */
    class InputSearchThread extends Thread {

        private String mThreadLock;

        public InputSearchThread(String lock) {
            mThreadLock = lock;
        }

        public void run() {
            searchHandler.post(new Runnable() {
                public void run() {
                    synchronized (mThreadLock) {

                        if (mSNSAssistantContext != null) {
                            // Reads mInqueryStr when the posted runnable runs, so a fast typist's
                            // latest text is the one that gets searched.
                            List<ProductInfo> ProductInfoList = mSNSAssistantContext
                                    .getProductsBySearch(mInqueryStr);

                            // Both branches clear the old suggestions, and both post a refresh
                            // after 100 ms; an empty result leaves the list empty, which makes the
                            // handler fall back to the server search.
                            if (ProductInfoList != null && ProductInfoList.size() > 0) {
                                if (mInputSearchList == null) {
                                    mInputSearchList = new ArrayList<SearchKeyWord>();
                                } else {
                                    mInputSearchList.clear();
                                }
                                if (mProductsMap == null) {
                                    mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
                                } else {
                                    mProductsMap.clear();
                                }

                                // Each product gets a new keyword object keyed by its Chinese
                                // name, and list order follows the search result order.
                                for (ProductInfo item : ProductInfoList) {
                                    String productCNName = item.getProductCNName();

                                    SearchKeyWord searchKeyWord = new SearchKeyWord();
                                    searchKeyWord.setKeyname(productCNName);

                                    mInputSearchList.add(searchKeyWord);
                                    mProductsMap.put(searchKeyWord, item);

                                }


                                Message msg = new Message();
                                msg.arg1 = SEARCH_CODE_INPUT;
                                searchHandler.sendMessageDelayed(msg, 100);
                            } else {
                                if (mInputSearchList == null) {
                                    mInputSearchList = new ArrayList<SearchKeyWord>();
                                } else {
                                    mInputSearchList.clear();
                                }
                                if (mProductsMap == null) {
                                    mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
                                } else {
                                    mProductsMap.clear();
                                }
                                Message msg = new Message();
                                msg.arg1 = SEARCH_CODE_INPUT;
                                searchHandler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                }

            });
        }
    }


    /**
     * Created as a field of the activity, so it is bound to the thread that builds the activity
     * and handles both search refresh messages and scanned-product display.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            try {
                switch (code) {
                    case SEARCH_CODE_INPUT:
                        if (mInputSearchList != null && !mInputSearchList.isEmpty()) {
                            // Five or more suggestions get a fixed 220 dp drop-down; fewer use
                            // wrap-content height.
                            if (mInputSearchList.size() >= 5) {
                                mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(DispatchRequestActivity.this, 220));
                            } else {
                                mClearEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            mSearchAdapter = new DispatchRequestSearchActvAdapter(DispatchRequestActivity.this,
                                    R.layout.list_item_relative_word, mInputSearchList);
                            mSearchAdapter.setParentActivity(DispatchRequestActivity.this);
                            mClearEditText.setAdapter(mSearchAdapter);


                            try {
                                List<SearchKeyWord> list = mInputSearchList;
                                // The drop-down opens only when it is not suppressed, no
                                // suggestion was just picked, and the box no longer shows the last
                                // picked barcode; suppression lasts for exactly one refresh.
                                if (!mStopShowdown && !mIsClicked) {
                                    if (!mStrSearch.equals(mClearEditText.getText().toString().trim())) {
                                        mClearEditText.showDropDown();
                                    }
                                }

                                mStopShowdown = false;
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }

                        }
                        // An empty local result with a known query asks the server for up to
                        // mPageSize matches; the reply arrives as code 106 in onRequest.
                        if (mInputSearchList != null && mInputSearchList.size() <= 0 && mInqueryStr != null) {// 如果本地没有找到，就向服务器端寻找
                            mSNSAssistantContext.requestProducts(DispatchRequestActivity.this,
                                    "", mPageSize, mPageIndex, "", "", "", "", mInqueryStr, "",0);
                        }
                        break;
                    case SEARCH_CODE_SWEEP:
                        ProductInfo productInfoItem = (ProductInfo) msg.obj;

                        if (productInfoItem != null) {
                            displayProductInfo(productInfoItem);
                        }
                        break;
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    };

    /**
     * Checks in order: a product must be selected; a product whose first detail record has
     * category 35 is refused; every staged entry must share the selected store (checked against
     * the first one); an existing staged quantity above zero turns on confirmation.
     */
    private void tryToSave() {
        if (mCurrentProductInfo == null) {
            toastMessage(getString(R.string.reckoning_prompt_inputbarcode), R.drawable.icon_jingshi);
            return;
        }
        ArrayList<FindProductInfo> infos = mSNSAssistantContext.getProductDetailbyId(mCurrentProductInfo.getProductID());
        if (infos != null && infos.size() > 0){
            if (infos.get(0).getProductCategory()== 35) {
                T.makeText("该商品已淘汰，不能暂存！").show();
                return;
            }
        }

        List<ProductInfo> productInfos = mSNSAssistantContext.getDispatchProducts();
        if (productInfos != null && productInfos.size() > 0){
            if (productInfos.get(0).getStoreId() != storeId){
                T.makeText(getString(R.string.different_dispatch_hint)).show();
                return;
            }
        }
        // The staged dispatch entry decides confirmation here and overrides what the suggestion or
        // scan path set from the returned entry.
        ProductInfo p = mSNSAssistantContext.getDispatchProduct(mCurrentProductInfo.getProductID());
        if (p != null && p.getActualNum() != 0){
            setReckoningSize(p);
        }else {
            mLastProductInfo = null;
            mNeedConfirm = false;
        }
        certainBtnClick();
    }

    /**
     * Remembers the existing entry so its quantity is merged on save, changes the quantity hint,
     * and keeps the count shown in the confirmation title.
     */
    private void setReckoningSize(ProductInfo info) {
        mNeedConfirm = true;
        mLastProductInfo = info;
        mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint_new));
        mTVHasRead = (long) mLastProductInfo.getActualNum();
        mTVTotal = (long) mLastProductInfo.getActualNum();
    }

    /**
     * Existing staged quantity shown as the "already saved" figure in the confirmation dialog
     * title.
     */
    Long mTVHasRead;
    Long mTVTotal;
    private Calendar calendar = Calendar.getInstance();

    /**
     * With an existing entry, a dialog shows the saved count: cancel drops the current product
     * (and rescans when auto-next is on), and OK merges through doSaveReckoning. Without one, the
     * line counter rises only when the quantity parses as an integer.
     */
    @SuppressLint("NewApi")
    private void certainBtnClick() {
        if (mNeedConfirm) {
            String msg = getString(R.string.reckoning_msg4);
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setOnViewUpdateListener(new ConfirmDialog.OnViewUpdateListener() {
                @Override
                public void onTitleViewUpdate(View v) {
                    ((TextView) v).getPaint().setFakeBoldText(true);
                    ((TextView) v).setText(getString(R.string.aready_save) + mTVHasRead + getString(R.string.jian));
                }
            }).setMsg(msg).setRightOk(true).setOnLeftBtn(R.string.cancel, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void OnClick(View v) {
                    FlurryAgent.logEvent("StockTemStorage_00_V4.0");
                    // Cancel clears the product and the fields without saving, so the existing
                    // staged quantity stays unchanged.
                    mNeedConfirm = false;
                    mCurrentProductInfo = null;
                    mClearEditText.setText("");
                    mETProductNumbers.setText("");
                    time.setText("请点击选择有效期");
                    if (mAutoNext.isChecked()) {
                        toSweep();
                    }
                }
            }).setOnRightBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void OnClick(View v) {
                    FlurryAgent.logEvent("StockTemStorage_01_V4.0");
                    doSaveReckoning();
                    dialog.dismiss();
                }
            }).show();
        } else {
            try {
                Integer.parseInt(mETProductNumbers.getText().toString().trim());
                mCountID++;
            } catch (NumberFormatException ex) {
                // an empty or non-integer quantity saves nothing
            }
            // Runs even when parsing failed, so an empty quantity still gets its prompt toast from
            // doSaveReckoning.
            doSaveReckoning();
        }
    }

    /**
     * Merges and stores the entry: with 3 already staged and 2 typed, the stored quantity becomes
     * 5 while mSumAmount rises by only 2. Each save stamps the current time, store ID and store
     * name before the context updates it.
     */
    private void doSaveReckoning() {
        // Cleared first, so no path through here leaves a confirmation pending.
        mNeedConfirm = false;
        String strReckoningNumbers = mETProductNumbers.getText().toString();
        strReckoningNumbers = strReckoningNumbers.trim();
        if (strReckoningNumbers != null && !strReckoningNumbers.isEmpty()) {

            int reckoningNumbers = 0;
            try {
                reckoningNumbers = Integer.parseInt(strReckoningNumbers);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                return;
            }
            if (mLastProductInfo != null) {
                reckoningNumbers += mLastProductInfo.getActualNum();
            }
            if (mCurrentProductInfo != null) {
                mCurrentProductInfo.setActualNum(reckoningNumbers);
                if (mSNSAssistantContext != null && mCurrentProductInfo != null) {
                    mCurrentProductInfo.setTimeStamp(System.currentTimeMillis());
                    mCurrentProductInfo.setStoreId(storeId);
                    mCurrentProductInfo.setStoreName(storeName);
                    mSNSAssistantContext.updatDispatchProduct(mCurrentProductInfo);
                    FlurryAgent.logEvent("StockTemStorage_0_V4.0");
                }
                mSumAmount = mSumAmount + Integer.parseInt(strReckoningNumbers);
                clearCurrentRecProductFromUi();
                // In auto-scan mode the scanner reopens right after the save, for the next item.
                if (mAutoScanMode) {
                    toSweep();
                }
            } else {
                toastMessage(
                        getString(R.string.reckoning_prompt_inputbarcode),
                        R.drawable.icon_jingshi);
            }

        } else {
            toastMessage(getString(R.string.reckoning_prompt_inputcount),
                    R.drawable.icon_jingshi);
        }
    }

    /**
     * Toast centered on the screen, shifted 150 px upward.
     */
    private void toastMessage(String message, final int iconId) {
        Toast toast = T.makeText(message, iconId);
        toast.setGravity(Gravity.CENTER, 0, -150);
        toast.show();
    }

    /**
     * Opens MainActivity with the "IsFromMode" flag set in its extras.
     */
    @Override
    protected void OnAfterGetCurrentMode() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsFromMode", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return false;
    }


    /**
     * Opens the "ProductCache" preferences and starts either the full product sync or the
     * removed-product sync (when isDisUse is true). Each starts only at page index 0 with a
     * non-empty boss ID and is sent with its last stored sync time, "" if none. Returns false only
     * when offline, and true when nothing needed starting.
     */
    @SuppressLint("NewApi")
    private boolean beginGetProducts(boolean isDisUse) {
        try {
            mSharedPreferencesInfo_Products = this.createPackageContext(
                    "com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("ProductCache", Context.MODE_PRIVATE);
            mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!isDisUse) {
            if (AssistantApplication.AccountInfo.getBossID() != null && !AssistantApplication.AccountInfo.getBossID().isEmpty()) {
                if (mApp.PageIndex_products == 0) {
                    if (!AssistantApplication.isConnect(this)) {
                        T.makeText(getString(R.string.disconectionprompt), R.drawable.icon_jingshi).show();
                        return false;
                    }
                    // Moving the page index to 1 before the request means a second call cannot
                    // start the same sync again.
                    mApp.PageIndex_products++;
                    String time = mSharedPreferencesInfo_Products.getString("SyncTime", "");
                    mSNSAssistantContext.initDataBase_Products(mApp.PageIndex_products, time);
                    startProgressDialog();
                }
            }
        } else {
            if (AssistantApplication.AccountInfo.getBossID() != null && !AssistantApplication.AccountInfo.getBossID().isEmpty()) {
                if (mApp.PageIndex_disuseproducts == 0) {
                    if (!AssistantApplication.isConnect(this)) {
                        T.makeText(getString(R.string.disconectionprompt), R.drawable.icon_jingshi).show();
                        return false;
                    }
                    mApp.PageIndex_disuseproducts++;
                    String time = mSharedPreferencesInfo_Products.getString("SyncTime_remove", "");
                    mSNSAssistantContext.initDataBase_DisUseProducts(mApp.PageIndex_disuseproducts, time);
                    startProgressDialog();
                }
            }
        }
        return true;
    }

    /**
     * Saves whichever sync time is non-null; commit writes synchronously, so the next
     * beginGetProducts reads the new value.
     */
    private void setProductCacheState(String synctime, String synctime_remove) {
        try {
            mSharedPreferencesInfo_Products = this.createPackageContext(
                    "com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("ProductCache", Context.MODE_PRIVATE);
            mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
        if (mApp.mEditor_Products != null) {
            if (synctime != null) {
                mApp.mEditor_Products.putString("SyncTime", synctime);
            }

            if (synctime_remove != null) {
                mApp.mEditor_Products.putString("SyncTime_remove", synctime_remove);
            }

            mApp.mEditor_Products.commit();
        }
    }

    /**
     * End of the removed-product sync: success stores its sync time and shows the success toast,
     * and failure shows the failure toast.
     */
    @Override
    public void OnRemoveProducts(int state, String synctime, int pageindex) {

        if (state == 0) {
            stopProgressDialog(true);
            setProductCacheState(null, synctime);
            Log.d("productlistener", "remove: reckoningacitivity,loadproducts_success***");
        } else {
            stopProgressDialog(false);
            Log.d("productlistener", "remove: reckoningacitivity,loadproducts_failed@@@" + state);

        }

    }

    /**
     * End of the full sync: stores its sync time and, when no request is still running and
     * removals are flagged, chains the removed-product sync from page 0. The loading view stays up
     * for that step and is closed only on failure.
     */
    @Override
    public void OnSetAllProducts(int state, String synctime, int pageindex) {

        Log.d("getAllProducts", "reckoningacitivity: " + state);
        if (state == 0) {
            setProductCacheState(synctime, null);
            if (!mSNSAssistantContext.IsRequestingAllProducts) {

                if (mSNSAssistantContext.IsRemoveProducts) {
                    mApp.PageIndex_disuseproducts = 0;
                    if (!beginGetProducts(true)) {
                        stopProgressDialog(false);
                    }
                }
            }

            Log.d("reckoningacitivity", "loadproducts_success***");
        } else {
            stopProgressDialog(false);
            Log.d("reckoningacitivity", "loadproducts_failed@@@" + state);

        }

    }

    /**
     * Shows the keyboard for the search box 200 ms after the call.
     */
    private void showSoftInput() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mClearEditText != null) {
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                }
            }
        }, 200);
    }


    /**
     * Sets the loading view to the product sync message before showing it.
     */
    public void startProgressDialog() {
        initLoading(R.string.now_sync_products, false);
        showLoading();
    }

    /**
     * Any request error is reported as a sync failure and closes the loading view.
     */
    @Override
    public void onRequestError(int result) {
        stopProgressDialog(false);

    }


    /**
     * Shows the success or failure toast and then hides the loading view; exceptions are only
     * logged.
     */
    public void stopProgressDialog(boolean isSuccess) {

        try {
            if (true == isSuccess) {
                T.makeText(getString(R.string.sync_products_complete), R.drawable.icon_chenggong).show();
            } else {
                T.makeText(getString(R.string.sync_products_failed), R.drawable.icon_shibai).show();
            }

            hideLoading();

        } catch (Exception e) {
            if (e != null) {
                Log.d("dialogerr", String.valueOf(e.getMessage()));
            }
        }

    }

    /**
     * Updates the progress text on the main looper with pages times 200 rows, e.g. 3 pages gives
     * "600"; mAutoHideDialog is cleared while syncing.
     */
    @Override
    public void OnFinishOnece(final int i) {
        if (mProgressDialog != null) {
            mAutoHideDialog = false;
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setMessage(getString(R.string.now_sync_products) + ",已同步" + i * 200 + "条");
                }
            });
        }
    }

    /**
     * An expired-account error is handled by staffExpired before the loading view closes and the
     * failure toast is shown.
     */
    @Override
    public boolean OnGetProductsFailed(Exception e) {
        if (e instanceof ExpiredException) {
            ExpiredException ne = (ExpiredException) e;
            ne.staffExpired(this);
        }
        hideLoading();
        stopProgressDialog(false);
        return false;
    }

    @Override
    protected void onTitleLeftBtnClick(View v) {
        onBackPressed();
    }

    /**
     * In product mode, back returns to store selection instead of leaving; the text is cleared
     * while inStoreMode is still false, so the product reset runs before store filtering resumes.
     */
    @Override
    public void onBackPressed() {
        if (inStoreMode){
            super.onBackPressed();
        }else {
            mClearEditText.setText("");
            mClearEditText.setHint(getString(R.string.search_store_hint));
            mTitleBar.hideRight();
            storeLayout.setVisibility(View.VISIBLE);
            inStoreMode = true;

        }
    }
}
