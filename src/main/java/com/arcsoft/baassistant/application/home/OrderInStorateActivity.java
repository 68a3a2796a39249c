/*
 * Builds a stock-in order in an app-wide cart held by AssistantApplication, and keeps the local
 * product catalogue in step while the screen is open. Typing more than two characters in the
 * search box starts an InputSearchThread, whose posted runnable asks the shared
 * SNSAssistantContext for matches and rebuilds mInputSearchList and mProductsMap; searchHandler
 * then shows them in the dropdown. Picking a dropdown entry adds that product to the cart once,
 * with amount 1. A barcode scan or a search launched with the Enter key comes back through
 * onActivityResult, and cart-row buttons change amounts through onClick. Every cart change ends in
 * orderCountChange, and settlement submits the lines, with the reply handled in onRequest. When
 * the context flags it, initData starts a product download that the listener callbacks chain into
 * a disused-product download, storing each sync time in the "ProductCache" preferences.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemAdapter;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.reckoning.start.SearchActvAdapter;
import com.arcsoft.baassistant.reckoning.start.SearchKeyWord;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.NumberSelectorDialog;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.data.StockProduct;
import com.engine.res.FindProductListRes;
import com.engine.res.SubmitStockOrderRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class OrderInStorateActivity  extends BaseActivity implements OnRequestListener, View.OnClickListener, SNSAssistantContext.OnSetAllProductListener {

	private static final String TAG = OrderInStorateActivity.class.getSimpleName();
	
	/** column number */
	public static final int COLUMN_NUM = 2;
	
	/** 按名称查找产品列表的请求code */
	private static final int Request_CODE_FIND_PRODUCT_LIST = 17;
	/** 搜索编辑框搜索code */
	private static final int SEARCH_CODE_INPUT = 11;
	/** 扫描查询产品code */
	private static final int SEARCH_CODE_SWEEP = 12;
	
	// Request codes for the barcode scanner and for StockOrderListActivity; onActivityResult
	// branches on these two values.
	private static final int Request_CODE_SWEEP = 65;
	private static final int Request_CODE_LOOK  = 66;
	
	// The sweep button starts the scanner; it is wired in initListener only when the layout
	// provides it.
	private Button mBtnSweep;
	private LinearLayout mLayout_prompt;
	private ClearAutoCompleteEditText mClearEditText;
	// Maps each dropdown keyword to its product and is rebuilt together with mInputSearchList, so
	// a dropdown position leads through mInputSearchList to a keyword and then through this map to
	// a product.
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;
	// Snapshots filled in afterTextChanged; the item-click handler sets mInputSearchList_copy back
	// to null.
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap_copy = null;
	// Backs the dropdown adapter; the search runnable and the product-list response both write to
	// it on the handler's thread.
	private List<SearchKeyWord> mInputSearchList;
	private List<SearchKeyWord> mInputSearchList_copy;
	private SearchActvAdapter mSearchAdapter;
	
	// While any of these three flags is false, the next non-empty text change skips the search,
	// and all three are then set back to true, so each suppression lasts for a single change.
	private boolean mNotFromSweepBarcode = true;
	private boolean mNotFromClickItem = true;
	private boolean mNotFromCertainClick = true;
	// Set back to false on every text change; searchHandler shows the dropdown only while it is
	// false.
	private boolean mIsClicked = false;
	// Trimmed search text, read by the posted search runnable when it runs rather than when the
	// thread starts.
	private String mInqueryStr;
	// Monitor object shared by every InputSearchThread; it is created in initData.
	private String mLock;
	
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	
	private String mSweepBarCode; /* 扫描得到的条形码 */
	// Raw, untrimmed box text captured at the moment of an editor action or a click.
	private String mInquiryName;
	private ListView mListView;
	private ShoppingCartItemAdapter mAdapter;
	// Preferences named "ProductCache" that hold the "SyncTime" and "SyncTime_remove" values
	// passed to the catalogue downloads.
	private SharedPreferences mSharedPreferencesInfo_Products;
	
	// Product picked from the dropdown; mLastProductInfo is cleared whenever the search box
	// becomes empty.
	private ProductInfo mCurrentProductInfo = null;
	private ProductInfo mLastProductInfo = null;
	private TextView mTVHasRead;
	private TextView mTVTotal;
	EditText mRemark;
	// Quantity dialog for a cart row, kept in a field so that its button listeners can read the
	// chosen number and dismiss it.
	NumberSelectorDialog mNumberSelectorDialog;
	
	public int mPageIndex = 1;
	
	/** 删除制定完成的上一个点击的按钮tag */
	int mClickedTag = -1;
	
	/** DecimalFormat this formatted two decimal place */
    DecimalFormat df = DecimalUtils.getDf2();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// Unregisters this activity from the shared context, which pairs with the registration in
	// initListener.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mSNSAssistantContext != null)
		{				
			mSNSAssistantContext.removeOnSetAllProductListener(this);
		}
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
	
	// Closes any open dropdown when the screen loses focus.
	@Override
	protected void onPause() {
		super.onPause();
		{
			if (mClearEditText != null)
			{
				/* 界面失去焦点，则收起下拉列表框 */
				mClearEditText.dismissDropDown();
			}
		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_oreder_in_storage;
	}
	
	// Hides the keyboard and removes focus from the search box; any exception is swallowed so that
	// callers never fail here.
	public void hideInputMethod() {
		try {
			if (mClearEditText != null)
			{
				InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				mClearEditText.clearFocus();
			}		
		} catch (Exception e) {
		}
	}
	
	// Looks up the views; the search box asks for a number keyboard for barcode entry and takes
	// focus straight away.
	@Override
	protected void initView() {
		mRemark = (EditText)findViewById(R.id.remark);
		mListView = (ListView)findViewById(R.id.lv_order_request_list);
		// Tapping a cart row only moves focus away from the search box.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				mClearEditText.clearFocus(); 
			}
		});
		mBtnSweep = (Button)findViewById(R.id.btn_search_barcode_in_reckoning);
		
		mClearEditText =  (ClearAutoCompleteEditText) findViewById(R.id.cet_search_barcode_in_reckoning);
		mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		/* 输入框获取焦点 */
		mClearEditText.setFocusableInTouchMode(true);
		mClearEditText.requestFocus();	
		
		if(mLayout_prompt != null)
		{
			mLayout_prompt.setVisibility(View.INVISIBLE);
		}
	}
	
	// Binds the list to the shared order cart and may start a catalogue sync.
	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// The sync starts only when no full download is running, a full download has been done,
		// and IsRemoveProducts is set.
		if(!mSNSAssistantContext.IsRequestingAllProducts && mSNSAssistantContext.IsGetAllProducts)
		{
			if(mSNSAssistantContext.IsRemoveProducts)
			{
				// beginGetProducts starts a download only when the page index is 0, so it is reset
				// first; the call is posted so that it runs after the current setup has finished.
				mApp.PageIndex_products = 0;//设置当前同步的页码为0
				searchHandler.post(new Runnable() {
					
					@Override
					public void run() {
					beginGetProducts(false);
					}
				});
			}
		}
		// A new String object rather than the interned literal, so the monitor belongs to this
		// activity alone.
		mLock = new String("lock");
		
		// Without the list view or the application there is nothing to bind, and the cart adapter
		// is left unset.
		if(mListView == null || mApp == null)
		{
			return;
		}
		
		// The adapter shows the same list model that onClick edits, and orderCountChange fills the
		// total labels on first display.
		ShoppingcartDateListModel orderRequestDateListModel = mApp.getOrderInStorageListModel();
		if(orderRequestDateListModel != null)
		{
			try {
				mAdapter = new ShoppingCartItemAdapter(this, orderRequestDateListModel, COLUMN_NUM, true);
				/** 保存购物车信息数据的序列框 */
				mAdapter.setShoppingcartSouceSubject(orderRequestDateListModel);
				
				if(mListView != null)
				{
					mListView.setAdapter(mAdapter);
					orderCountChange();
				}
			} catch (Exception e) {
			}
		}
	}

	// Uses mSNSAssistantContext, so initData must have run first.
	@Override
	protected void initListener() {
		if(mBtnSweep != null)
		{
			mBtnSweep.setOnClickListener(this);
		}
		// 结算
		findViewById(R.id.btn_settlement_in_shoppingcart).setOnClickListener(this);
		
		mSNSAssistantContext.setOnSetAllProductListener(this);
		Log.d("productlistener", "setOnSetAllProductListener+reckoningactivity");
		
		if(mClearEditText != null)
		{
			mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					FlurryAgent.logEvent("OrderProSearch_0_V4.0");
					// IME_NULL is the Enter key; non-empty text opens OrderListActivity with that
					// query. Returning false lets the default key handling go on.
					if(actionId == EditorInfo.IME_NULL)
					{
						if(mClearEditText != null)
						{
							mInquiryName = mClearEditText.getText().toString();
							if(mInquiryName != null && !mInquiryName.isEmpty())
							{
								try {
									Intent intent = new Intent();
									intent.putExtra("classification_product_query_key","find_product_title");
									intent.putExtra("inquiryName_key", mInquiryName);
									intent.setClass(OrderInStorateActivity.this, OrderListActivity.class);
									startActivityForResult(intent, Request_CODE_FIND_PRODUCT_LIST);
								} catch (Exception e) {
								}
							}
						}
					}
					return false;
				}
			});
			
			mClearEditText.addTextChangedListener(new TextWatcher()
			{
			
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,int after)
				{
				}
				
				@SuppressLint("NewApi")
				public void afterTextChanged(Editable s)
				{
					// Runs after every edit, including setText calls made by this class, which is
					// why the three flags exist.
					String strTemp;
					
					// 获取编辑框中的字符串
					strTemp = s.toString();
					strTemp = strTemp.trim();
					
					mIsClicked = false;
					
					// 判断数据是否为空
					if((null != strTemp) && !strTemp.isEmpty())
					{	
						if(mInputSearchList != null)
						{
							// The copy keeps only the non-null keywords from the live list.
							mInputSearchList_copy = new ArrayList<SearchKeyWord>();
							for(int i = 0; i < mInputSearchList.size(); ++i)
							{
								if(mInputSearchList.get(i) != null)
								{
									mInputSearchList_copy.add(mInputSearchList.get(i));
								}
							}
						}

						if(mProductsMap != null)
						{
							mProductsMap_copy = new LinkedHashMap<SearchKeyWord,ProductInfo>();
							for(int j=0;j<mProductsMap.size();++j)
							{
								if(mProductsMap.get(j) !=null && mInputSearchList.get(j)!=null)
								{
									mProductsMap_copy.put(mInputSearchList_copy.get(j), mProductsMap.get(j));
								}									
							}				
						}
						
						// 获取搜索关键字
						mInqueryStr = strTemp;
						// Searches only for user edits. For example, "123" (3 characters) starts a
						// search, while "12" just empties the current dropdown adapter.
						if(mNotFromSweepBarcode &&mNotFromClickItem && mNotFromCertainClick)
						{
							if(strTemp.length()>2)
							{
						
								// Each qualifying edit starts a new thread; the shared lock makes
								// them post their search runnables one at a time.
								new InputSearchThread(mLock).start();
							}
							else
							{
								if (mSearchAdapter != null)
								{
									mSearchAdapter.clear();
								}
							}
						}
						mNotFromSweepBarcode = true;
						mNotFromClickItem = true;
						mNotFromCertainClick = true;
					}
					else
					{
						// The empty-text branch does not reset the three flags, so a false flag
						// carries over to the next non-empty change.
						mLastProductInfo = null;
						if(mLayout_prompt != null)
						{
							mLayout_prompt.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			
			
			// Adds the picked product to the cart, unless that product is already in it.
			mClearEditText.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					if(mClearEditText != null)
					{
						/* 使程序只响应itemclick一次 */
						mNotFromClickItem = false;
						mInquiryName = mClearEditText.getText().toString();
						if(mInquiryName != null && !mInquiryName.isEmpty())
						{
							SearchKeyWord keyword = null;
							// The keyword is taken from the live list that fills the dropdown.
							List<SearchKeyWord> searchList = mInputSearchList;
							if(searchList != null)
							{
								try {
									keyword = searchList.get(position);
								} catch (Exception e) {
									Log.e(TAG, e.getMessage());
								}
							}
							mInputSearchList_copy = null;
							
							if(keyword != null)
							{
								// 获取选择的对象
								mCurrentProductInfo = mProductsMap.get(keyword);
								// A product already in the cart leaves the cart unchanged; its
								// amount is not increased.
								if(!checkIsExist(mCurrentProductInfo.getProductID()))
								{
									FlurryAgent.logEvent("OrderProSearch_0_V4.0");
									mClearEditText.clearFocus();
									
									// 添加产品到购物车
									ShoppingCartItemDateModel data = new ShoppingCartItemDateModel();
									// The price is stored as text, and orderCountChange parses it
									// back with Float.valueOf.
									data.setPrice(""+mCurrentProductInfo.getPrice());
									data.setBarCode(mCurrentProductInfo.getBarCode());
									data.setProductAmount(1);
									data.setProductCNName(mCurrentProductInfo.getProductCNName());
									data.setProductID(mCurrentProductInfo.getProductID());
									data.setBrandID(mCurrentProductInfo.getBrandID());
									data.setThumbUrl(mCurrentProductInfo.getThumbUrl());
									// Writes to the shared model that the adapter displays, then
									// refreshes the totals.
									mApp.getOrderInStorageListModel().addOneInShoppingCartDateModelList(data);
									orderCountChange();
																	
									mClearEditText.setText("");
									notifyDataChanged();
								}
							}
							
							// 延迟隐藏输入键盘
							searchHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideInputMethod();
								}
							}, 100);
						}
					}
				}
				
				
			});
			
			
			mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{		
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{				
				}
			});
		}
		
	}
	
	// Linear scan of the cart by product ID; an empty cart returns false.
	protected boolean checkIsExist(int productID) {
		boolean flag = false;
		List<ShoppingCartItemDateModel> shoppingCartDateModelList =mApp.getOrderInStorageListModel().getShoppingCartDateModelList();	
		for(ShoppingCartItemDateModel one : shoppingCartDateModelList)
		{
			if (productID == one.getProductID())
			{
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 设置合理的数值，随时更新
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Whatever the request code, every return hides the keyboard and recomputes the
			// totals; after that only the two request codes below have further effects.
			super.onActivityResult(requestCode, resultCode, data);
			hideInputMethod();
			orderCountChange();
			
			if (resultCode==RESULT_OK && requestCode == Request_CODE_LOOK) 
			{
				if (data == null) 
				{	
					return;
				}
				Bundle bundle = data.getExtras();
				
				if (bundle == null)
				{
					return;
				}
				
				String getStr = bundle.getString("Where");
				if (getStr == null) 
				{
					return;
				}
				
				// When the order list reports "Upload_Sucess_Popup", this screen closes as well.
				if(getStr.equals("Upload_Sucess_Popup")){
					finish();
				}
			}
			// A successful scan clears the search box, then looks up the barcode in the local
			// catalogue.
			if(resultCode==RESULT_OK && requestCode == Request_CODE_SWEEP) // 扫描获取数据
			{
				clearProductName();
				mSweepBarCode = data.getExtras().getString("result_barcode");
				
				List<FindProductInfo> products = mSNSAssistantContext.getProductDetailbyBarCode(mSweepBarCode);
				
				// The box is filled only when the barcode is non-empty and at least one local
				// product matches it.
				if(!mSweepBarCode.isEmpty() && products!=null && products.size()>0){
					FlurryAgent.logEvent("OrderProRef_0_V4.0");
					try {
						// isNumeric accepts digits only, so a barcode such as "69A1" is not
						// written into the box. A written barcode of more than two digits fires a
						// search through afterTextChanged.
						if(isNumeric(mSweepBarCode) && mClearEditText!=null)
							mClearEditText.setText(mSweepBarCode);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
	}
	
	// Opens the submitted-order list; a return from it may close this screen (see
	// onActivityResult).
	@Override
	protected void onTitleRightBtnClick(View v) {
		Intent intentToLook = new Intent(this, StockOrderListActivity.class);
		startActivityForResult(intentToLook,Request_CODE_LOOK);		
	}

	// Cart-row buttons carry their row index in the view tag. Any exception in the switch is
	// logged, and super.onClick still runs afterwards.
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.cancel:
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				hideInputMethod();
				break;
			case R.id.relative_word:
			{
				/* 使程序只响应itemclick一次 */
				mNotFromClickItem = false;
				
				// For a dropdown word view, the tag is its position in mInputSearchList.
				int position = (Integer)view.getTag();
				
				if(mClearEditText != null)
				{
					mInquiryName = mClearEditText.getText().toString();
					if (mInquiryName != null && !mInquiryName.isEmpty()) {
						SearchKeyWord keyword = null;
						try {
							keyword = mInputSearchList.get(position);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
						if(keyword != null)
						{
							// 获取选择的对象
							Log.d("reckoning", "getkeyword = "+keyword.getKeyname());
							mCurrentProductInfo = mProductsMap.get(keyword);
							
							if(mCurrentProductInfo != null){
								String productBarCode = mCurrentProductInfo.getBarCode();
								mNotFromClickItem = false;
								// The flag set above keeps this setText from starting a new
								// search.
								mClearEditText.setText(productBarCode);
								
								if (mSNSAssistantContext != null)
								{
									// When the context returns a product with an ID above 0, its
									// actual count is shown in both labels and the prompt is made
									// visible.
									ProductInfo info = mSNSAssistantContext.getReckoningProduct(mCurrentProductInfo.getProductID());
									if(info != null && info.getProductID() >0){
										mLastProductInfo = info;
										if(mTVHasRead != null)
										{
											mTVHasRead.setText(Integer.toString(mLastProductInfo.getActualNum()));
										}
										if(mTVTotal != null)
										{
											mTVTotal.setText(Integer.toString(mLastProductInfo.getActualNum()));
										}
										if(mLayout_prompt != null)
										{
											mLayout_prompt.setVisibility(View.VISIBLE);
										}
									}
								}
							}		
						}
						mClearEditText.dismissDropDown();
					}
					else
					{
						return;
					}
				}
			}
			break;
			case R.id.btn_search_barcode_in_reckoning:
				Intent intentToSweep = new Intent(this, CaptureActivity.class);
				intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
				startActivityForResult(intentToSweep,Request_CODE_SWEEP);
				break;
			// Turns each cart line into a StockProduct with ProductID and ActualNum set to the
			// line amount, and submits only when there is at least one line. The reply comes back
			// in onRequest as request code 1001.
			case R.id.btn_settlement_in_shoppingcart:
				FlurryAgent.logEvent("OrderProSubmit_0_V4.0");
				ShoppingcartDateListModel listModel = mApp.getOrderInStorageListModel();
				if(listModel != null)
				{					
					List<StockProduct> products = new ArrayList<StockProduct>();					
					List<ShoppingCartItemDateModel> list = listModel.getShoppingCartDateModelList();	
					for (ShoppingCartItemDateModel one : list) {
						StockProduct item = new StockProduct();
						item.ProductID = one.getProductID();
						item.ActualNum = one.getProductAmount();
						
						products.add(item);
					}
										
					if(list.size() > 0)
					{
						initLoading(R.string.commit_stock_order,false);
						showLoading();
						mSNSAssistantContext.submitStockOrder(this, products,
								mRemark.getText().toString());
					}
				}
				break;
			/*
			 * 购物车列表项中的动作
			 */
			/* 增加购买产品量 */
			case R.id.btn_add_in_shopcart_item:
			{
				// Adds one to the tagged row, then refreshes the adapter, the model's observers
				// and the totals, in the same order as the other row actions.
				int tag = (Integer)view.getTag();
				if(mApp!= null)
				{
					ShoppingcartDateListModel dateListModel = mApp.getOrderInStorageListModel();
					List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
															
					if(shoppingCartItemList!=null)
					{
						ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(tag);
						if(shoppingCartItemDateModel!=null)
						{
	                        shoppingCartItemDateModel.addOrSubtractProductAmount(true);//购买数量加1
							notifyDataChanged();
							dateListModel.notifyObservers();
							orderCountChange();
						}
					}
				}
			}
				break;
				
			/* 减少购买产品量 */
			case R.id.btn_subtract_in_shopcart_item:
			{
				int tag = (Integer)view.getTag();
				if(mApp!= null)
				{
					ShoppingcartDateListModel dateListModel = mApp.getOrderInStorageListModel();
					List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
															
					if(shoppingCartItemList!=null)
					{
						ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(tag);
						if(shoppingCartItemDateModel!=null)
						{
	                        // Changes the row through the model's subtract-by-one method; the
	                        // model decides how low the amount may go.
	                        shoppingCartItemDateModel.addOrSubtractProductAmountBigThanOne(false);//购买数量减1
							notifyDataChanged();
							
							dateListModel.notifyObservers();
							orderCountChange();
						}
					}
				}
			}
				break;
			/* 从购物车中取件 */
			case R.id.btn_to_recyclebin_in_shopcart_item:
			{	
				
				// Removes the tagged row by index and notifies the model's observers; mClickedTag
				// goes back to -1 afterwards.
				mClickedTag = (Integer)view.getTag();
				if(mClickedTag != -1)
				{
					if(mApp!= null)
					{
						ShoppingcartDateListModel dateListModel = mApp.getOrderInStorageListModel();
						List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();															
						if(shoppingCartItemList!=null)
						{
							ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(mClickedTag);
							if(shoppingCartItemDateModel!=null)
							{
		                        shoppingCartItemList.remove(mClickedTag);
								dateListModel.notifyObservers();
								orderCountChange();
							}
						}
					}
					
					mClickedTag = -1;
				}
			}
				break;
			/* 弹出对话框修改购买数量 */
			case R.id.et_product_count:
			{
				// The dialog opens at the row's current amount, with 1 as its minimum.
				mClickedTag = (Integer)view.getTag();
				if(mClickedTag != -1)
				{
						int BuyNumber = mAdapter.getItem(mClickedTag).productAmount;
						mNumberSelectorDialog = new NumberSelectorDialog(this.getWindow().getDecorView(),getApplicationContext(),BuyNumber);
						mNumberSelectorDialog.setMinNumber(1);
						mNumberSelectorDialog.setNegativeButton(new View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								mNumberSelectorDialog.dismiss();
							}
						});
						mNumberSelectorDialog.setPositiveButton(new View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
										
								// The adapter item gets the dialog value, raised to 1 when it is 1
								// or less, so 0 becomes 1; the model line below is then set to the
								// dialog value itself.
								mAdapter.getItem(mClickedTag).productAmount = mNumberSelectorDialog.getBuyNumber()>1?mNumberSelectorDialog.getBuyNumber():1;
								notifyDataChanged();
								mNumberSelectorDialog.dismiss();
								
								if(mApp!= null)
								{
									ShoppingcartDateListModel dateListModel = mApp.getOrderInStorageListModel();
									List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
																			
									if(shoppingCartItemList!=null)
									{
										ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(mClickedTag);
										if(shoppingCartItemDateModel!=null)
										{
	                                     shoppingCartItemDateModel.setProductAmount(mNumberSelectorDialog.getBuyNumber());
	                                      notifyDataChanged();
											dateListModel.notifyObservers();
											orderCountChange();
										}
									}
								}
							}
						});
						mNumberSelectorDialog.setMsg(R.string.modify_order_count);
						mNumberSelectorDialog.show();
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		super.onClick(view);
	}
	
	/**
	 * 计算购物车商品总件数及总金额,并在购物车显示
	 */
	protected void orderCountChange() {
		// Sums the amount and price × amount over all lines. For example, 2 × "10.5" plus 1 × "3"
		// gives 3 items and 24.0, shown through the two-decimal format.
		ShoppingcartDateListModel listModel = mApp.getOrderInStorageListModel();
		int totalAmount = 0;
		float totalPrice = 0;
		
		if(listModel!=null)
		{
			List<ShoppingCartItemDateModel> list = listModel.getShoppingCartDateModelList();
			for (ShoppingCartItemDateModel one : list) {
				int amount = one.getProductAmount();
				totalAmount += amount;
				
				try {
					// A price that cannot be parsed adds nothing to the total price, but its
					// amount still counts toward the item total.
					float price = Float.valueOf(one.getPrice());
					totalPrice += price*amount;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			View v = findViewById(R.id.btn_settlement_in_shoppingcart);
			// Settlement is disabled while the cart is empty. With no model at all, both labels
			// show the zero starting totals.
			if(list.size() == 0)
				v.setEnabled (false);
			else
				v.setEnabled (true);
		}
		((TextView)findViewById(R.id.tv_totalproducts_in_shoppingcart)).setText(""+totalAmount);
		((TextView)findViewById(R.id.tv_totalprice_in_shoppingcart)).setText("¥ "+df.format(totalPrice));
	}
	
	/* 刷新界面 */
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		try {
			// 员工账号过期
			if (result == -308) {
				throw new ExpiredException();
			}
			
			// Any other non-200 result, or a missing response object, is ignored.
			if (result != 200) {
				return;
			}
			if (obj == null) {
				return;
			}
			
			switch (requestCode) {
			// 查找产品列表
			case 106:
				// A page of products found by name is added to the shared context and appended to
				// the dropdown data; one refresh message is sent for each item.
				FindProductListRes findProductListRes = (FindProductListRes)obj;
				if(findProductListRes == null || findProductListRes.getCode() != 200)
				{
					return;
				}
				
				List<ProductInfo> onePageSourcList = findProductListRes.getProducts();
				if(onePageSourcList == null || onePageSourcList.size() <= 0)
				{
					return;
				}
				mSNSAssistantContext.addProductsList(onePageSourcList);
				
				String productCNName;
				SearchKeyWord searchKeyWord;
				for(ProductInfo item:onePageSourcList)
				{
					productCNName = item.getProductCNName();
					searchKeyWord = new SearchKeyWord();
					searchKeyWord.setKeyname(productCNName);
					mInputSearchList.add(searchKeyWord);
					mProductsMap.put(searchKeyWord, item);
					
					Message msg2 = new Message();
					msg2.arg1 = SEARCH_CODE_INPUT;
					searchHandler.sendMessage(msg2);
				}
				
				break;
			// 提交进货订单
			case 1001:
				// Toasts, hiding the loading dialog and finish are posted to searchHandler; on
				// success the screen closes, on failure it stays open.
				SubmitStockOrderRes res = (SubmitStockOrderRes) obj;
				if( res != null && res.getCode() == 200)
				{
					searchHandler.post(new Runnable() {
						
						@Override
						public void run() {
							T.makeText(R.string.commit_stock_order_success, R.drawable.icon_chenggong).show();
							hideLoading();
							finish();
						}
					});
				}else{
					searchHandler.post(new Runnable() {
						
						@Override
						public void run() {
							T.makeText(R.string.commit_stock_order_fail, R.drawable.icon_shibai).show();
							hideLoading();
						}
					});
				}
				
				// The cart is cleared only when the order succeeded.
				if( res != null && res.getCode() == 200)
				{
					// Empties the order list and refreshes the adapter, the observers and the
					// totals.
					mApp.clearOrderListModel();
					notifyDataChanged();
					mApp.getOrderInStorageListModel().notifyObservers();
					orderCountChange();   
				}
				
				break;
			default:
				break;
			}
		} catch (ExpiredException e) {
			hideLoading();
			e.staffExpired(this);
		}
	}
	
	// Touches that no child view consumes hide the keyboard.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 收起输入法
		hideInputMethod();
		return super.onTouchEvent(event);
	}
	
	// Posts the adapter refresh through searchHandler; the handler is created with the activity,
	// so it runs on the main thread.
	public void notifyDataChanged(){
		if(mAdapter!=null)
		{
			searchHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	// Handles messages by their arg1 code: dropdown refresh for input searches and barcode display
	// for scans.
	private Handler searchHandler = new Handler() { 
        public void handleMessage(Message msg) { 
        	
        	try {
        		switch (msg.arg1)
                {
                case SEARCH_CODE_INPUT:
                	// An empty result list leaves the dropdown as it was.
                	if(mInputSearchList != null && !mInputSearchList.isEmpty())
            		{

                		// 数据过多时下滑 
            			if(mInputSearchList.size() >= 5)
            			{
            				mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(OrderInStorateActivity.this,220));
            			}
            			else
            			{
            				mClearEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            			}
            			
            			// A new adapter is built around the live list each time, so it shows
            			// whatever the last search stored.
            			mSearchAdapter = new SearchActvAdapter(OrderInStorateActivity.this
            					,R.layout.list_item_relative_word
            					,mInputSearchList);

            			mClearEditText.setAdapter(mSearchAdapter);
            			/* 未点击时显示下拉列表框 */
            			try {
	            			if(!mIsClicked)
	            			{
	            				mClearEditText.showDropDown();  
	            			}
            			} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
            		}
                	break;
                // 处理扫描获取到的产品信息
                case SEARCH_CODE_SWEEP:
                	// A product found by barcode has its barcode written into the search box.
                	ProductInfo productInfoItem = (ProductInfo)msg.obj;
                	if(productInfoItem != null)
                	{
                		displayProductInfo(productInfoItem);
                	}
                	break;
            	}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
        };
    };

	// The thread only holds the shared lock while it posts; the search itself and the rebuild of
	// both collections run inside the posted runnable on the handler's thread.
	class InputSearchThread extends Thread {
		
		private String mThreadLock;
		public InputSearchThread(String lock)
		{
			mThreadLock = lock;
		}
		
		@Override
		public void run()
		{
			synchronized(mThreadLock)
			{	
				searchHandler.post(new Runnable() {	
					@Override
					public void run() {
						List<ProductInfo> ProductInfoList;
						if (mSNSAssistantContext != null)
						{
							ProductInfoList = mSNSAssistantContext.getProductsBySearch(mInqueryStr);
							if(ProductInfoList != null && ProductInfoList.size() > 0)
							{

								if(mInputSearchList == null)
								{
									mInputSearchList = new ArrayList<SearchKeyWord>();
								}
								else
								{
									// Both branches empty the list and the map before refilling
									// them, so stale keywords never map to new products; a search
									// with no matches leaves both empty.
									mInputSearchList.clear();
								}
								
								if(mProductsMap == null)
								{
									mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
								}
								else
								{
									mProductsMap.clear();
								}
								
								String productCNName;
								SearchKeyWord searchKeyWord;
								for(ProductInfo item:ProductInfoList)
								{
									productCNName = item.getProductCNName();
									searchKeyWord = new SearchKeyWord();
									searchKeyWord.setKeyname(productCNName);
									mInputSearchList.add(searchKeyWord);
									mProductsMap.put(searchKeyWord, item);
								}
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessage(msg);
							}
							else
							{

								if(mInputSearchList == null)
								{
									mInputSearchList = new ArrayList<SearchKeyWord>();
								}
								else
								{
									mInputSearchList.clear();
								}
								
								if(mProductsMap == null)
								{
									mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
								}
								else
								{
									mProductsMap.clear();
								}
								
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessage(msg);
							}
						}
					}
				});
			}	
		}
	}
	
	// Whole-string match on [0-9]*: "12345" and "" give true, "12a" gives false.
	public static boolean isNumeric(String str){ 
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches(); 
	}
	
	/* 根据扫描条形码查询的线程*/
	class SweepSearchThread  extends Thread
	{
		/**
		 * Scans the full catalogue for the first exact barcode match, sends it as a
		 * SEARCH_CODE_SWEEP message and returns; with no match, nothing is sent.
		 */
		@Override
		public void run()
		{
			{
				synchronized("")
				{
					List<ProductInfo> ProductInfoList;
					if(mSNSAssistantContext == null)
					{
						return;
					}
					ProductInfoList = mSNSAssistantContext.getAllProducts();
					
					if(ProductInfoList != null && ProductInfoList.size() > 0)
					{
						for(ProductInfo item:ProductInfoList)
						{
							String barcode;
							
							barcode = item.getBarCode();
							if(barcode != null && barcode.length() > 0 
							   && mSweepBarCode != null && mSweepBarCode.length() > 0 
							   && barcode.equals(mSweepBarCode.toString()))
							{
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_SWEEP;
								msg.obj = item;
								searchHandler.sendMessage(msg);
								
								return;
							}
						}
					}
				}
			}
			super.run();
		}
	}
	
	private void clearProductName()
	{
		if(mClearEditText != null)
		{
			mClearEditText.setText("");
		}
	}
	
	/*displayProductInfo: 将指定产品信息内容显示到相应控件中 */
	private void displayProductInfo(ProductInfo productInfo)
	{
		// A null product is ignored; otherwise its barcode replaces the search text.
		if(productInfo == null)
		{
			return;
		}
		
		if(mClearEditText != null)
		{
			mClearEditText.setText(productInfo.getBarCode());
		}
	}

	// Opens MainActivity with IsFromMode set to true in the extras.
	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this,MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode",true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	
	// Opens the "ProductCache" preferences, then starts one download: full products when isDisUse
	// is false, disused products when it is true. A download starts only when the matching page
	// index is 0; that index goes from 0 to 1 and is passed to the context together with the last
	// stored sync time, which defaults to "". The method returns false only when there is no
	// connection; a missing login or a page index other than 0 returns true without starting
	// anything.
	@SuppressLint("NewApi")
	private boolean beginGetProducts(boolean isDisUse)
	{
		try {
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if(!isDisUse)//下载产品
		{
			if(AssistantApplication.AccountInfo.getBossID() != null && !AssistantApplication.AccountInfo.getBossID().isEmpty())//账号登录了
			{
				if(mApp.PageIndex_products == 0)
				{
					if (!AssistantApplication.isConnect(OrderInStorateActivity.this)) {
						T.makeText(getString(R.string.disconectionprompt),R.drawable.icon_jingshi).show();
						return false;
					}
					mApp.PageIndex_products += 1;   
					String time = mSharedPreferencesInfo_Products.getString("SyncTime", "");
					
					mSNSAssistantContext.initDataBase_Products(mApp.PageIndex_products, time);
					
					startProgressDialog();
				}
			}
		}
		else//下载停用产品
		{
			if(AssistantApplication.AccountInfo.getBossID() != null && !AssistantApplication.AccountInfo.getBossID().isEmpty())//账号登录了
			{
				if(mApp.PageIndex_disuseproducts == 0)
				{
					if (!AssistantApplication.isConnect(OrderInStorateActivity.this)) {
						T.makeText(getString(R.string.disconectionprompt),R.drawable.icon_jingshi).show();
						return false;
					}
					mApp.PageIndex_disuseproducts += 1;
					
					String time = mSharedPreferencesInfo_Products.getString("SyncTime_remove", "");
					
					mSNSAssistantContext.initDataBase_DisUseProducts(mApp.PageIndex_disuseproducts, time);
					
					startProgressDialog();
				}
			}
		}
		return true;
	}
	
	// Writes only the arguments that are not null and leaves the other key as it was; the
	// OnSetAllProducts and OnRemoveProducts callbacks each pass a single value.
	private void setProductCacheState(String synctime,String synctime_remove)
	{
		try {
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		if(mApp.mEditor_Products != null)
		{
			if(synctime != null)
			{
				mApp.mEditor_Products.putString("SyncTime", synctime);
			}
			if(synctime_remove != null)
			{
				mApp.mEditor_Products.putString("SyncTime_remove", synctime_remove);
			}
			mApp.mEditor_Products.commit();
		}
	}

	// Last step of the sync chain. On state 0 the disused-product sync time is saved; in every
	// case the loading dialog is hidden and the keyboard is shown again.
	@Override
	public void OnRemoveProducts(int state, String synctime, int pageindex) {
		if(state == 0)
		{
			stopProgressDialog(true);
			setProductCacheState(null,synctime);
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_success***");
		}
		else
		{
			stopProgressDialog(false);
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_failed@@@"+state);
		}
		showSoftInput();
	}

	// On success, saves the product sync time and then, if the context still flags disused
	// products and no request is running, resets their page index to 0 and starts that download.
	// When that start fails because there is no connection, the dialog closes here.
	@Override
	public void OnSetAllProducts(int state, String synctime, int pageindex) {
		Log.d("getAllProducts", "reckoningacitivity: "+state);
		if(state == 0)
		{
			
			setProductCacheState(synctime, null);
			if(!mSNSAssistantContext.IsRequestingAllProducts &&  mSNSAssistantContext.IsRemoveProducts)
			{
				mApp.PageIndex_disuseproducts = 0;//设置当前下载的页码为0
				if(!beginGetProducts(true))
				{
					stopProgressDialog(false);
					showSoftInput();
				}
			}
			Log.d("reckoningacitivity", "loadproducts_success***");
		}
		else
		{
			stopProgressDialog(false);
			Log.d("reckoningacitivity", "loadproducts_failed@@@"+state);
		}
	}
	// Shows the keyboard for the search box 200 ms later, after the loading dialog has gone.
	private void showSoftInput()
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mClearEditText!=null)
				{
					InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mClearEditText, 0);
				}
			}
		}, 200);
	}
	
	public void startProgressDialog()
	{
		initLoading(getString(R.string.now_sync_products),false);
		showLoading();
	}
	// Hides the loading dialog for success and failure alike.
	public void stopProgressDialog(boolean isSuccess)
	{
		hideLoading();
	}

	@Override
	public void onRequestError(int result) {
		stopProgressDialog(false);
	}

	// Each finished batch updates the progress text with i × 200 items; for example, i = 3 gives
	// 600. Turning off auto-hide keeps the dialog open between batches.
	@Override
	public void OnFinishOnece(final int i) {
		if (mProgressDialog != null) 
		{
			mAutoHideDialog = false;
			new Handler(getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					mProgressDialog.setMessage(getString(R.string.now_sync_products)+",已同步"+i*200+"条");
				}
			});
		} 
	}

	// An expired account is passed to staffExpired; any other exception's message is shown as a
	// failure toast. Returns false after closing the dialog.
	@Override
	public boolean OnGetProductsFailed(Exception e) {
		if (e instanceof ExpiredException) 
		{
			ExpiredException ne = (ExpiredException) e;
			ne.staffExpired(this);
		} 
		else if (e != null)
		{
			T.makeText(e.getMessage(), R.drawable.icon_shibai).show();
		}
		stopProgressDialog(false);
		hideLoading();
		return false;
	}
	
}
