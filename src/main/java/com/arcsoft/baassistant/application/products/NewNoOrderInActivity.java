/*
 * Records received quantities for products, one product at a time, with an optional expiry date,
 * and keeps a running count of products and units. A product is chosen in one of three ways: by
 * scanning a barcode (the scan result comes back in onActivityResult), by typing three or more
 * characters into the barcode box, which starts a local fuzzy search, or by picking an entry from
 * the dropdown that search fills. The quantity is then saved by certainBtnClick or by the delayed
 * auto-save, both of which end in doSaveReckoning. That method adds any quantity already stored
 * for the product and writes the entry through SNSAssistantContext.updateNoOrderInProduct. When
 * the activity starts it may also sync the product catalog page by page: normal products first,
 * then disused products, with each sync time kept in SharedPreferences. Most methods share state
 * through mCurrentProductInfo, mLastProductInfo, mNeedConfirm and the mNotFrom* flags, so the
 * order in which these are set before a save matters.
 */
package com.arcsoft.baassistant.application.products;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.reckoning.start.SearchKeyWord;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText.OnTextChangeListener;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.AYDatePick.OnDateSetListener;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog.OnConfirmListener;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog.OnViewUpdateListener;
import com.arcsoft.baassistant.widget.dialog.MsgConfirmDialog;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.res.FindProductListRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, as the listener for server search replies (request code 106),
 * and as the listener for catalog-sync callbacks from SNSAssistantContext.
 */
@SuppressLint("DefaultLocale")
public class NewNoOrderInActivity extends BaseActivity implements
		OnRequestListener, OnClickListener,
		SNSAssistantContext.OnSetAllProductListener {

	private static final String TAG = NewNoOrderInActivity.class.getSimpleName();
	/**
	 * Values placed in Message.arg1 for searchHandler, which tell it whether to show search
	 * suggestions or show a scanned product.
	 */
	private static final int  SEARCH_CODE_INPUT   = 11;
	private static final int  SEARCH_CODE_SWEEP   = 12;
	/**
	 * Request codes for startActivityForResult: the scanner screen and the submit screen.
	 */
	private static final int  Request_CODE_SWEEP  = 65;
	private static final int  Request_CODE_LOOK   = 66;
	
	private int uploadlimit = 2999;
	
	View mProduct_name_ll;
	View mNumber_ll;
	View mCheckbox_ll; 
	
	CheckBox mAutoNext;


	private Button mBtnConfirm;                                  // 确定按钮	
	private ClearAutoCompleteEditText mClearEditText;            // 条码编辑框
	
	private EditText mETProductName;                           // 商品名称 
	private EditText mETProductNumbers;                         // 商品数量
	
	private SharedPreferences mSharedPreferencesInfo_Products;
	
	private List<SearchKeyWord>       mInputSearchList;              // 搜索返回集合
	private List<SearchKeyWord>       mInputSearchList_copy = null;
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap_copy = null;
	private SNSAssistantContext mSNSAssistantContext;            // 云助手实例
	
	private NewNoOrderInSearchActvAdapter mSearchAdapter;        // 适配器
	private boolean mAutoScanMode = false;
	
	/**
	 * Each of these three flags is set to false just before code puts text into the barcode box,
	 * so the text listener skips one search. The listener sets all three back to true after every
	 * change it handles.
	 */
	private boolean mNotFromSweepBarcode = true;
	private boolean mNotFromClickItem = true;
	private boolean mNotFromCertainClick = true;
	/**
	 * Becomes true when a dropdown item is picked. While it is true, no new search starts and the
	 * dropdown stays hidden; it clears once the box holds two or fewer characters.
	 */
	private boolean mIsClicked = false;
	
	private String mInqueryStr;
	private String mSweepBarCode;
	private String mInquiryName;
	/**
	 * Monitor shared with InputSearchThread. It is built with new String so it is its own object
	 * rather than a shared interned literal.
	 */
	private String mLock;
	
	/**
	 * The product that the next save applies to. It is set by a dropdown pick, a relative_word
	 * click or a scan. If it is null, doSaveReckoning only shows the "enter barcode" toast.
	 */
	private ProductInfo mCurrentProductInfo = null;

	private AssistantApplication mApp;                     // 实例
	
	public CustomProgressDialog progressDialog = null;
	
	/**
	 * Page size and page index used when the search falls back to requesting products from the
	 * server.
	 */
	private int mPageSize = 200;
	public int mPageIndex = 1;
	
	private LinearLayout ll_time;
	
	TextView mCountIDView;			// 盘点商品数
	TextView mSumAmountView;		// 盘点商品数量
	/**
	 * Loaded from the "pcid" and "psa" entries of getNoOrderInProductsCount. mCountID goes up for
	 * each newly stored product, and mSumAmount goes up by each quantity entered.
	 */
	int mCountID;
	int mSumAmount;
	
	
	/**
	 * 判断是否需要确认同样的商品（相同ID，同样的有效期，保持盘点数量增加）
	 */
	Boolean mNeedConfirm = false;
	
	
	/**
	 * 盘点数量
	 */
	Long mTVHasRead;
	/**
	 * Both are copied from the stored entry's actual quantity in setReckoningSize; mTVHasRead is
	 * shown in the title of the confirmation dialog.
	 */
	Long mTVTotal;
	/**
	 * The entry already stored for the current product, or null if there is none. Its quantity is
	 * added to the new one, and isSameValidation compares its expiry date with the chosen one.
	 */
	private ProductInfo mLastProductInfo = null;
	
	
	private TextView time; 
	
	/**
	 * Cleared the first time the barcode box is tapped; while it is still true, the scan button
	 * logs an extra start event.
	 */
	protected boolean mFirstIn = true;
	/**
	 * Runs the auto-save one second after a scan. Any touch on the activity, or onDestroy, removes
	 * the pending callback, so a touch within that second cancels the save.
	 */
	Handler reckoning_Handler = new Handler();

	Runnable auto_Reckoning_CallBackRunnable = new Runnable() {
		// 针对定时器里面需要再次更改界面信息需要的回调函数
		public void run() {
			// A product without a stored entry counts as new when the auto-save runs.
			if (mLastProductInfo == null) {
				mCountID ++;
			}
			// The quantity box was set to "1" before this runnable was posted, so the auto-save
			// stores one unit.
			doSaveReckoning();
		}
	};

	/**
	 * The barcode last put into the box by a dropdown pick. Picking the same product again only
	 * closes the dropdown, and searchHandler does not reopen the dropdown while the box still
	 * shows this text.
	 */
	private String mStrSearch = "";
	/**
	 * Set by format when a barcode is not 13 characters long, which suppresses the next dropdown
	 * display. searchHandler clears it after each attempt to show the dropdown.
	 */
	public boolean mStopShowdown = false;
	/**
	 * Holds the last accepted expiry date and is used as the starting date of the date picker.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard and cancels any pending auto-save whenever a touch reaches the
		// activity.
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

	@Override
	protected int getResouceId() {
		return R.layout.new_no_order_in;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initListener, so sync callbacks stop reaching an
		// activity that has been destroyed.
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

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the suggestion dropdown so it does not remain attached while the activity is not
		// in front.
		if (mClearEditText != null) {
			mClearEditText.dismissDropDown();
		}
	}
	
	
	/**
	 * Shown and hidden by the product-name watcher. INVISIBLE keeps the layout space, so the
	 * screen does not shift when a product is chosen.
	 */
	public void showContentView() {
		mProduct_name_ll.setVisibility(View.VISIBLE);
		mNumber_ll.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.VISIBLE);
	}

	public void hideContentView() {
		mProduct_name_ll.setVisibility(View.INVISIBLE);
		mNumber_ll.setVisibility(View.INVISIBLE);
		ll_time.setVisibility(View.INVISIBLE);
	}

			
	@Override
	protected void initView() {
		
		mProduct_name_ll = findViewById(R.id.ll_numbers_in_reckoning);
		mNumber_ll = findViewById(R.id.ll_numbers_in_reckoning1);
		mCheckbox_ll = findViewById(R.id.ll_checkbox);
		
		findViewById(R.id.to_submit_reckoning).setOnClickListener(this);
		
		findViewById(R.id.ll_prompts_in_reckoning).requestFocus(); //让非EditText获取焦点来隐藏软键盘
		
		mCountIDView = (TextView) findViewById(R.id.msg_2);
		mSumAmountView = (TextView) findViewById(R.id.msg_4);
		mAutoNext = (CheckBox) findViewById(R.id.auto_next);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(this);
		findViewById(R.id.auto_next1).setOnClickListener(this);
		
		mBtnConfirm = (Button) findViewById(R.id.btn_certain_in_reckoning);        // 盘点确定按钮
		mClearEditText = (ClearAutoCompleteEditText) findViewById(R.id.cet_search_barcode_in_reckoning);      // 条码编辑框
		
		// Tapping the barcode box switches off auto-scan mode, so a save made after manual typing
		// does not reopen the scanner.
		mClearEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mFirstIn) {
					mFirstIn = false;
				}
				mAutoScanMode = false;
			}
		});	
		// Asks for a numeric keyboard while leaving the box's other text state, such as its
		// filtering, unchanged.
		mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		mETProductName = (EditText) findViewById(R.id.et_product_name_in_reckoning);  // 商品名称编辑框
		mETProductNumbers = (EditText) findViewById(R.id.et_ll_numbers_in_reckoning);  // 盘点数量编辑框
		
		mETProductName.addTextChangedListener(new TextWatcher() {
			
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
				// The quantity and date rows appear only while a product name is shown, meaning
				// only after a product has been chosen.
				if (s.toString().equals("")) {
					hideContentView();
				} else {
					showContentView();
				}
			}
		});
		
		
		
	}
	
	
	@Override
	protected void initData() {
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// A sync starts only when none is running and both flags are set. The page index is reset
		// to 0 because beginGetProducts only begins from page 0.
		if (mSNSAssistantContext.IsRequestingAllProducts == false 
				&& mSNSAssistantContext.IsGetAllProducts 
				&& mSNSAssistantContext.IsRemoveProducts) {
			
			mApp.PageIndex_products = 0;
			beginGetProducts(false);
			
		}
		mLock = new String("lock");
		initProductsCount();
	}
	
	private void initProductsCount() {
		// When the map is not null it must hold both keys, because the values are unboxed into int
		// fields.
		HashMap<String, Integer> countMap = mSNSAssistantContext.getNoOrderInProductsCount();
		if (countMap != null) {
			mCountID = countMap.get("pcid");
			mSumAmount = countMap.get("psa");
			updateBottomCountView();
		}
	}
		
	private void updateBottomCountView() {
		
		mCountIDView.setText("" + mCountID);
		mSumAmountView.setText("" + mSumAmount);
		// Submitting is possible only after at least one product has been stored.
		if (mCountID > 0) {
			findViewById(R.id.to_submit_reckoning).setEnabled(true);
		} else {
			findViewById(R.id.to_submit_reckoning).setEnabled(false);
		}
	}
	
	@Override
	protected void initListener() {
		if (mBtnConfirm != null) {
			mBtnConfirm.setOnClickListener(this);
		}
		// Registers for catalog-sync callbacks; onDestroy removes this registration.
		mSNSAssistantContext.setOnSetAllProductListener(this);
		Log.d("productlistener", "setOnSetAllProductListener+reckoningactivity");
		if (mClearEditText != null) {

			mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {

				@SuppressLint("NewApi")
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Consumes every editor action on the barcode box by returning true. The text
					// read here only ends up in mInquiryName.
					if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
						if (null == mClearEditText) {
							return true;
						}

						mInquiryName = mClearEditText.getText().toString();
						if (null == mInquiryName || mInquiryName.isEmpty()) {
							return true;
						}
					}
					return true;
				}
			});

			/**
			 * 监听条码框变化
			 */
			mClearEditText.setTextChangeListener(new OnTextChangeListener() {

				@Override
				public void afterTextChanged(Editable s) {
					String strTemp = s.toString();
					strTemp = strTemp.trim();
					
					// Clearing the box, whether by typing, by the clear button or by
					// clearCurrentRecProductFromUi, removes the product name, restores the default
					// quantity hint, and forgets the stored entry and the last picked barcode.
					if (null == strTemp || strTemp.isEmpty()) {
						if (mETProductName != null) {
							mETProductName.setText("");
						}
						if (mETProductNumbers != null) {
							mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint));
						}
						mLastProductInfo = null;
						mStrSearch = "";
						return;
					}
					// A copy taken before the background search replaces mInputSearchList.
					if (mInputSearchList != null) {
						mInputSearchList_copy = new ArrayList<SearchKeyWord>();
						for (int i = 0; i < mInputSearchList.size(); i++) {
							if (mInputSearchList.get(i) != null) {
								mInputSearchList_copy.add(mInputSearchList.get(i));
							} 
						}
					}
					if (mProductsMap != null) {
						mProductsMap_copy = new LinkedHashMap<SearchKeyWord, ProductInfo>();
						for (int i = 0; i < mProductsMap.size(); i++) {
							if (mProductsMap.get(i) != null && mInputSearchList.get(i) != null) {
								mProductsMap_copy.put(mInputSearchList_copy.get(i), mProductsMap.get(i));
							} 
						}
					}
					
					// 此处才是真正模糊查询
					mInqueryStr = strTemp;
					
					// 如果不是二维码扫描带过来的文本改变，例如通过输入文本改变、清除按钮改变文本等
					if (mNotFromSweepBarcode && mNotFromClickItem && mNotFromCertainClick) {
						if (strTemp.length() > 2) {
							// 查询
							if (!mIsClicked) {
								InputSearchThread InputSearchThread = new InputSearchThread(mLock);
								InputSearchThread.start();
							}
						} else {
							mIsClicked = false;
						}
					}
					// Each programmatic skip lasts for a single change, so the next change is
					// treated as typing again.
					mNotFromSweepBarcode = true;
					mNotFromClickItem = true;
					mNotFromCertainClick = true;
				}
			});
			

			/** 
			 * * 条码输入框自动匹配弹出相关提示的item被点击时执行相应的代码 
			 */
			mClearEditText.setOnItemClickListener(new OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					
					FlurryAgent.logEvent("StockProductSearch_V4.0");
					
					if (null != mClearEditText) {
						mIsClicked = true;
						mInquiryName = mClearEditText.getText().toString();
						if (null == mInquiryName || mInquiryName.isEmpty()) {
							return;
						}
						
						SearchKeyWord keyword = null;
						
						List<SearchKeyWord> searchList = mInputSearchList;
						if (searchList != null) {
							try {
								// The position indexes mInputSearchList. An index that is out of
								// range is caught and logged, and the keyword stays null.
								keyword = searchList.get(position);
							} catch (Exception ex) {
								Log.e(TAG, ex.getMessage());
							}
						}
						// Dropped after one use.
						mInputSearchList_copy = null;

						if (keyword != null) {

							Log.d("reckoning", "getkeyword = " + keyword.getKeyname());
							// The map is keyed by the same SearchKeyWord objects that
							// InputSearchThread put into the list, so the lookup relies on those
							// exact instances.
							mCurrentProductInfo = mProductsMap.get(keyword);
							mProductsMap_copy = null;
							
							if (mCurrentProductInfo != null) {
								
								String productBarCode = mCurrentProductInfo.getBarCode();

								// Clearing this flag before setText makes the text listener skip
								// the search this change would otherwise start.
								mNotFromClickItem = false;
								if (mStrSearch.equals(productBarCode)) {
									mClearEditText.dismissDropDown();
									return;
								}
								// The plain barcode is set first so the listener sees it, and then
								// the spaced form is shown without firing the listener. For
								// example, "6901234567890" is displayed as "6 901234 567890".
								mClearEditText.setText(productBarCode);
								mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
								mStrSearch = productBarCode;

								String productName = mCurrentProductInfo.getProductCNName();
								if (mETProductName != null) {//mETProductName商品名称编辑框
									Log.d("reckoning", "productname = " + productName);
									mETProductName.setText(productName);
								}
								if (mSNSAssistantContext != null) {

									// A stored entry with a positive product ID means this product
									// already has a quantity. setReckoningSize then prepares the
									// confirmation and adds the stored quantity to the next save.
									ProductInfo p = mSNSAssistantContext.getNoOrderInProduct(mCurrentProductInfo.getProductID());
									if (null != p && p.getProductID() > 0) {//判断是否重复添加产品提示
										setReckoningSize(p);
									} else {
										mNeedConfirm = false;
										mLastProductInfo = null;
									}
									
								}
								
								
							}
						}
						if (mETProductNumbers != null) {//mETProductNumbers数量编辑框
							// Moves the cursor to the quantity box so the user can type the amount
							// straight away.
							setFocusOnWidget(mETProductNumbers);
						}
						
						mClearEditText.dismissDropDown();
					}
				}
			});
			
			/**
			 * 添加监听，当Button的设置的enable状态为true和false时
			 */
			mETProductNumbers.addTextChangedListener(new TextWatcher() {
				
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
					
					// The confirm button follows the quantity box: it is disabled while the box is
					// empty and enabled otherwise.
					if (s.length() == 0) {
						mBtnConfirm.setEnabled(false);
					} else {
						mBtnConfirm.setEnabled(true);
					}
				}
			});
			
			/**
			 * 商品数量Editext中的软键盘中的完成键的点击监听
			 */
			//确定按钮
			mETProductNumbers.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The keyboard's done key saves through certainBtnClick directly. It uses the
					// confirmation state set when the product was chosen, not the check that the
					// confirm button runs.
					if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
						certainBtnClick(null);
					}
					return false;
				}
			});
			
		}
	}
	
	/**
	 * 13位条码按1-6-6分段加空格显示
	 */
	protected String format(String productBarCode) {
		
		String string = "";
		if (productBarCode.length() == 13) {
			string += productBarCode.substring(0, 1) + " ";
			string += productBarCode.substring(1, 7) + " ";
			string += productBarCode.substring(7);
			productBarCode = string;
		} else {
			// Barcodes of any length other than 13 are returned unchanged, and the next dropdown
			// display is suppressed.
			mStopShowdown = true;
		}
		return productBarCode;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the submit screen reloads the counts whatever the result, because
		// submitting may have changed the stored entries.
		if (requestCode == Request_CODE_LOOK) {
			
			initProductsCount();
			
		} else if ((resultCode == RESULT_OK) && (requestCode == Request_CODE_SWEEP)) {

			// A scan turns on auto-scan mode, so the next successful save reopens the scanner.
			mAutoScanMode = true;
			clearProductName();
			mCurrentProductInfo = null;
			// Set after clearProductName has cleared the box, so that clearing takes the
			// empty-text path and the flag is kept for the barcode set below.
			mNotFromSweepBarcode = false;
			// The returned intent must carry extras; the barcode, product name and product ID are
			// read from them.
			mSweepBarCode = data.getExtras().getString("result_barcode");
			String productName = data.getExtras().getString("result_product_name");
			int productId = data.getExtras().getInt("result_product_id", 0);
			mSweepProductid = productId;
			/**
			 * 创建一个对象存储扫码后获得的数据findProductInfo
			 */
			List<FindProductInfo> products = mSNSAssistantContext.getProductDetailbyBarCode(mSweepBarCode);
			ProductInfo productInfo = new ProductInfo();
			if (!mSweepBarCode.isEmpty()) {
				if (products != null && products.size() > 0) {

					try {
						// The barcode is put into the box, and the first local match is copied
						// into productInfo, only when the barcode is all digits.
						if (isNumeric(mSweepBarCode) ) {
							if (mClearEditText != null) {
								mClearEditText.setText(mSweepBarCode);
								mClearEditText.setTextWithoutTextChangeActtion(format(mSweepBarCode));
							}

							if (mApp != null ) {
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
					// If there is no local match but the scanner returned a product ID, a minimal
					// product with only its name and ID is built.
					if (productId != 0) {
						productInfo.setProductCNName(productName);
						productInfo.setProductID(productId);
						mCurrentProductInfo = productInfo;
					}
				}
			}
			// 显示扫码得到的商品名
			if (productName != null) {
				if (mETProductName != null) {
					mETProductName.setText(productName);
				}
			}

			// With several local matches, or any ID returned by the scanner, the flags are reset
			// before setText so the text listener runs a fuzzy search and the user chooses from
			// the dropdown.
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

				if (mSNSAssistantContext != null) {

					// 判断该商品是否已暂存过
					ProductInfo p = mCurrentProductInfo == null ? null : mSNSAssistantContext.getNoOrderInProduct(mCurrentProductInfo.getProductID());
					if (p != null && p.getProductID() > 0) {
						
						setReckoningSize(p);
					} else {
						mNeedConfirm = false;
						mLastProductInfo = null;
						
						// Auto-next saves through the delayed doSaveReckoning and skips
						// certainBtnClick. The new-product count is raised when that save runs.

					}

				}
				// productInfo has a non-zero ID only when the numeric, single-match path above
				// filled it. With auto-next checked, the quantity becomes 1 and is saved after
				// 1000 ms; with no ID, the quantity box receives focus instead.
				if (productInfo != null && productInfo.getProductID() != 0) {

					if (mAutoNext.isChecked()) {
						if (mETProductNumbers != null) {//mETProductNumbers商品数量编辑框
							mETProductNumbers.setText("1");
						}
						reckoning_Handler.postDelayed(auto_Reckoning_CallBackRunnable, 1000);
					}
				} else {

					if (mETProductNumbers != null) {//mETProductNumbers商品数量编辑框
						showNumberEdit();
					}
				}
				
			}
		}
	}

	private void showNumberEdit() {
		// 设置焦点在商品数量编辑框上
		setFocusOnWidget(mETProductNumbers);
		// 显示数字键盘给盘店数量输入框mETProductNumbers输入
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 250 ms delay lets the focus request take effect before the keyboard is asked
				// to show for that box.
				InputMethodManager inputManager = (InputMethodManager) mETProductNumbers.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETProductNumbers, 0);
			}
		}, 250);


	}
	
	/**
	 * 隐藏输入法
	 */
	public void hideInputMethod() {
		// Any failure while hiding the keyboard is ignored.
		try {
			if (mClearEditText != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				mClearEditText.clearFocus();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		if (mFirstIn) {
			FlurryAgent.logEvent("StockProductBegin_1_V4.0");
		}		
		FlurryAgent.logEvent("StockProductRef_V4.0");
		toSweep();
	}
	
	private void toSweep(){
		Intent intentToSweep = new Intent(NewNoOrderInActivity.this, CaptureActivity.class);
		// The "where" extra tells the scanner which screen opened it.
		intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
		startActivityForResult(intentToSweep, Request_CODE_SWEEP);
	}
	
	
	private void showTimeDialog() {
		AYDatePick dialog = new AYDatePick(this);
		dialog.setOnSetListener(new OnDateSetListener() {
			@Override
			public void onDateSet(String date, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's month is zero-based, so 1 is added only for the past-date check.
				// The accepted date text in the time view is what isSameValidation and
				// doSaveReckoning later read.
				if (Util.isLessThanToday(year, monthOfYear + 1, dayOfMonth)) {
					T.makeText("有效期不得小于今天", R.drawable.icon_shibai).show();
				} else {
					time.setText(date);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				}
			}
		});
		dialog.setDate(calendar).create().show();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		try {
			// Any exception in these branches is logged, and super.onClick still runs afterwards.
			switch (view.getId()) {
			case R.id.time:
				showTimeDialog();
				break;
			case R.id.to_submit_reckoning:
				Intent intent = new Intent(this, SubmitActivity.class);
				startActivityForResult(intent, Request_CODE_LOOK);
				break;
			case R.id.btn_certain_in_reckoning:
				// Here a stored entry counts as existing when its actual quantity is non-zero. The
				// item-pick paths test the product ID instead.
				ProductInfo p = mCurrentProductInfo == null ? null : mSNSAssistantContext.getNoOrderInProduct(mCurrentProductInfo.getProductID());
				if (null != p && p.getActualNum() != 0 ) {
					setReckoningSize(p);//设置盘点数量
				} else {
					mLastProductInfo = null;
					mNeedConfirm = false;
				}
				certainBtnClick(view);
				break;
			case R.id.auto_next1:
				// Tapping the row toggles the checkbox, so the whole row acts as the auto-next
				// switch.
				mAutoNext.setChecked(!mAutoNext.isChecked());
				if (mAutoNext.isChecked()) {
					FlurryAgent.logEvent("StockDirectRef_V4.0");
				}
				break;
			/*
			 * 底部右边弹框中相关搜索条件item点击实现
			 */
			case R.id.relative_word:
				// The view's tag holds the suggestion's position. Unlike the dropdown item click,
				// this path neither sets mIsClicked nor compares the barcode with mStrSearch.
				mNotFromClickItem = false;
				int position = (Integer) view.getTag();

				if (null != mClearEditText) {
					mInquiryName = mClearEditText.getText().toString();
					if (null == mInquiryName || mInquiryName.isEmpty()) {
						return;
					}
					
					
					SearchKeyWord keyword = null;
					try {
						keyword = mInputSearchList.get(position);//查询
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
							if (mETProductName != null) {//盘点商品名称
								Log.d("reckoning", "productname = " + productName);
								mETProductName.setText(productName);
							}

							if (mSNSAssistantContext != null) {
								ProductInfo p1 = mSNSAssistantContext.getNoOrderInProduct(mCurrentProductInfo.getProductID());
								if (null != p1 && p1.getProductID() > 0) {
									setReckoningSize(p1);
								} else {
									mNeedConfirm = false;
									mLastProductInfo = null;
								}
							}
							
							
						}
					}
					mClearEditText.dismissDropDown();


					if (mETProductNumbers != null) {
						setFocusOnWidget(mETProductNumbers);
					}
					
				}
				break;
			

			default:
				break;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

		super.onClick(view);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {	
				
		// Only replies with status 200 and a non-null body are handled.
		if ((result != 200) || obj == null)
			return;

		switch (requestCode) {

		case 106: {
			
			FindProductListRes findProductListRes = (FindProductListRes) obj;
			if (findProductListRes != null) {
				List<ProductInfo> onePageSourcList = findProductListRes.getProducts();
				if (onePageSourcList != null && onePageSourcList.size() > 0 ) {
					
					// Server results are added to the context's product list and appended to the
					// current suggestions. One SEARCH_CODE_INPUT message is sent for each product
					// in the page.
					mSNSAssistantContext.addProductsList(onePageSourcList);
					
					for (ProductInfo item : onePageSourcList) {
						
						String productCNName = item.getProductCNName();
						SearchKeyWord searchKeyWord = new SearchKeyWord();
						searchKeyWord.setKeyname(productCNName);
						mInputSearchList.add(searchKeyWord);
						
						mProductsMap.put(searchKeyWord, item);
						
						Message msg2 = new Message();
						msg2.arg1 = SEARCH_CODE_INPUT;
						searchHandler.sendMessageDelayed(msg2, 100);
						
					}
					
				}
				
			}

		}
			break;
			
		}
	}

	public static boolean isNumeric(String str){
	       // The pattern also matches the empty string. For example, "690123" returns true and
	       // "69A" returns false.
	       Pattern pattern = Pattern.compile("[0-9]*");
	       return pattern.matcher(str).matches();
	}
	
	
	private void clearProductName() {
		if (mClearEditText != null) {
			mClearEditText.setText("");
		}

		if (mETProductName != null) {
			mETProductName.setText("");
		}
	}
	
	
	private void clearCurrentRecProductFromUi(){/*将UI上置空，便于进行下一个产品的盘点*/
		
		// Refreshes the counters first, then clears each field. Clearing the barcode box also runs
		// the text listener's empty-text path.
		updateBottomCountView();
		
		if (mClearEditText != null){
			mClearEditText.setText("");
		}
		
		if( mETProductName != null){
			mETProductName.setText("");
		}
		if( mETProductNumbers != null){
			mETProductNumbers.setText("");
			mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint));
		}
		if(time != null){
			// Any time-view text that contains "请" is treated as "no date chosen" by
			// isSameValidation and doSaveReckoning.
			time.setText("请点击选择有效期");
		}
		if (mCountID > 0) {
			findViewById(R.id.to_submit_reckoning).setEnabled(true);
		} else {
			findViewById(R.id.to_submit_reckoning).setEnabled(false);
		}

		mLastProductInfo = null;
	}
	
	/**
	 * 设置View的实例获得焦点
	 * @param view
	 */
	private void setFocusOnWidget(View view) {
		if (view != null) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}
	
	
	/**
	 * Called for SEARCH_CODE_SWEEP messages; it shows the barcode in both its plain and spaced
	 * forms, plus the name.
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
		}

	}
	
	private void toastMessage(String message, int iconResId) {
		Toast toast = T.makeText(message, iconResId);
		// Centres the toast and lifts it 150 pixels above the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, -150);
		toast.show();
	}
	
	/*
	 * message提示
	 */
	@SuppressLint("NewApi")
	private void certainBtnClick(View view){
		// A stored entry with a different expiry date blocks the save and shows a warning. A
		// stored entry with the same date asks first: cancel clears the fields and rescans if
		// auto-next is checked, and OK saves the combined total.
		if (isSameValidation()) {
			if (mNeedConfirm) {
				String msg = getString(R.string.reckoning_msg4);
				/* 提示已存量 */
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				dialog.setOnViewUpdateListener(new OnViewUpdateListener() {

					@Override
					public void onTitleViewUpdate(View v) {
						((TextView) v).getPaint().setFakeBoldText(true);
						((TextView) v).setText(getString(R.string.aready_save)
								+ mTVHasRead + getString(R.string.jian));
					}
				}).setMsg(msg).setRightOk(true)
						.setOnLeftBtn(R.string.cancel, new OnConfirmListener() {

							@Override
							public void OnClick(View v) {
								FlurryAgent.logEvent("StockTemStorage_00_V4.0");
								mNeedConfirm = false;
								mCurrentProductInfo = null;
								mClearEditText.setText("");
								mETProductNumbers.setText("");
								time.setText("请点击选择有效期");
								if(mAutoNext.isChecked()){
									toSweep();
								}
							}
						}).setOnRightBtn(R.string.ok, new OnConfirmListener() {

							@Override
							public void OnClick(View v) {
								FlurryAgent.logEvent("StockTemStorage_01_V4.0");
								doSaveReckoning();
								
								dialog.dismiss();
							}
						}).show();
			} else {
				try {
					// The product counter goes up only when the quantity parses as an integer and
					// a product is chosen. doSaveReckoning parses the quantity again and stops on
					// the same failures.
					Integer.parseInt(mETProductNumbers.getText().toString().trim());
					if (mCurrentProductInfo != null) mCountID ++;
				} catch (NumberFormatException ex) {
					// an empty or non-integer quantity saves nothing
				}
				doSaveReckoning();
			}
		} else {
			/*该产品已有不同有效期商品，请先提交入库*/
			new MsgConfirmDialog(this,
					"提醒", "已有不同有效期商品，无法暂存，请先提交入库").show();
		}
	}


	
	private boolean isSameValidation() {
		// With no stored entry, any date passes. A stored entry without a date passes only if no
		// date is picked now. A stored entry with a date passes only if the picked text equals it
		// exactly.
		if (null != mLastProductInfo) {
			if (null == mLastProductInfo.getExpiredDate()) {
				return time.getText().toString().trim().contains("请");
			} else if (!time.getText().toString().trim().contains("请") && mLastProductInfo.getExpiredDate().equals(time.getText().toString().trim())) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	private void doSaveReckoning() {
		
		// Cleared first, so even a save that stops early drops the pending confirmation.
		mNeedConfirm = false;
		String strReckoningNumbers = mETProductNumbers.getText().toString();
		strReckoningNumbers = strReckoningNumbers.trim();

		if (null == strReckoningNumbers || strReckoningNumbers.isEmpty()) {
			toastMessage(getString(R.string.reckoning_prompt_inputcount), R.drawable.icon_jingshi);
			return;
		}
		int reckoningNumbers;
		try {
			reckoningNumbers = Integer.parseInt(strReckoningNumbers);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return;
		}
		
		// For example, with 5 units already stored and 3 entered, the entry is saved with 8 units,
		// while mSumAmount rises by only 3.
		if (mLastProductInfo != null)
			reckoningNumbers += mLastProductInfo.getActualNum();
		
		if (mCurrentProductInfo != null) {
			
			mCurrentProductInfo.setActualNum(reckoningNumbers);
			  
			if (mSNSAssistantContext != null) {
				if (mCurrentProductInfo != null) {
					mCurrentProductInfo.setTimeStamp(System.currentTimeMillis());
					// The expiry date is written only when a date has actually been picked, so an
					// earlier stored date is not overwritten by the placeholder.
					if (!time.getText().toString().contains("请")) {
						mCurrentProductInfo.setExpiredDate(time.getText().toString());
					}
					mSNSAssistantContext.updateNoOrderInProduct(mCurrentProductInfo);
					FlurryAgent.logEvent("StockTemStorage_0_V4.0");
				}
			} 
			
			mSumAmount += Integer.parseInt(strReckoningNumbers);
			clearCurrentRecProductFromUi();
			
			// 进行二维码扫描
			if (mAutoScanMode) {
				toSweep();
			}
			
		} else {
			toastMessage(getString(R.string.reckoning_prompt_inputbarcode), R.drawable.icon_jingshi);
		}
		
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens the main screen and marks that it was opened from the mode flow.
		Intent intent = new Intent(NewNoOrderInActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	
	
	@SuppressLint("NewApi")
	private boolean beginGetProducts(boolean isDisUse){
		
		try {
			// Opens the "ProductCache" preferences through a context for this package and stores
			// their editor on the application.
			mSharedPreferencesInfo_Products = createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("ProductCache", Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//获取产品
		if (!isDisUse) {
			
			if(AssistantApplication.AccountInfo.getBossID() != null 
					&& AssistantApplication.AccountInfo.getBossID().isEmpty() != true
					&& mApp.PageIndex_products == 0) {
				
				if (AssistantApplication.isConnect(this)) {
					mApp.PageIndex_products ++;
					// The last saved sync time is passed along with the page index when the first
					// page is requested.
					String time = mSharedPreferencesInfo_Products.getString("SyncTime", "");
					mSNSAssistantContext.initDataBase_Products(mApp.PageIndex_products, time);
					startProgressDialog();
				} else {
					T.makeText(getString(R.string.disconectionprompt), R.drawable.icon_jingshi).show();
					return false;
				}
			}
		}
			
		else if(AssistantApplication.AccountInfo.getBossID() != null 
				&& AssistantApplication.AccountInfo.getBossID().isEmpty() != true
				&& mApp.PageIndex_disuseproducts == 0 ) {
			
			if (AssistantApplication.isConnect(this)) {
				mApp.PageIndex_disuseproducts ++;
				String time = mSharedPreferencesInfo_Products.getString("SyncTime_remove", "");
				
				mSNSAssistantContext.initDataBase_DisUseProducts(mApp.PageIndex_disuseproducts, time);
				startProgressDialog();
				
			} else {
				T.makeText(getString(R.string.disconectionprompt), R.drawable.icon_jingshi).show();
				return false;
			}
		}
		
		return true;
	}

	/**
	 * The product ID returned by the most recent scan.
	 */
	int mSweepProductid;

	
	class InputSearchThread extends Thread {

		private String mThreadLock = "";

		public InputSearchThread(String strThreadLock) {
			mThreadLock = strThreadLock;
		}

		@Override
		public void run() {
			// The thread only posts a task: the search itself runs on searchHandler's thread while
			// holding the shared monitor.
			searchHandler.post(new Runnable() {
				@Override
				public void run() {

					synchronized (mThreadLock) {
						if (mSNSAssistantContext != null) {
							List<ProductInfo> ProductInfoList = mSNSAssistantContext
									.getProductsBySearch(mInqueryStr);
							if (ProductInfoList != null
									&& ProductInfoList.size() > 0) {

								// Both lists are rebuilt together, so each suggestion at a given
								// position has its product in the map under the same key object.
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

								for (ProductInfo item : ProductInfoList) {

									String productCNName = item
											.getProductCNName();
									SearchKeyWord searchKeyWord = new SearchKeyWord();
									searchKeyWord.setKeyname(productCNName);
									mInputSearchList.add(searchKeyWord);

									mProductsMap.put(searchKeyWord, item);

								}

								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessageDelayed(msg, 100);

							} else {

								// An empty local result still leaves empty lists and sends the
								// message; searchHandler then asks the server instead.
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

	class SweepSearchThread extends Thread {

		@Override
		public void run() {

			synchronized ("") {
				if (mSNSAssistantContext == null) {
					return;
				}
				List<ProductInfo> ProductInfoList = mSNSAssistantContext
						.getAllProducts();
				if (ProductInfoList != null && ProductInfoList.size() > 0) {

					for (ProductInfo item : ProductInfoList) {

						String str = item.getBarCode();
						if (str != null
								&& str.length() > 0
								&& mSweepBarCode != null
								&& mSweepBarCode.length() > 0
								&& str.equals(mSweepBarCode.toString())) {

							Message msg = new Message();
							msg.arg1 = SEARCH_CODE_SWEEP;
							msg.obj = item;
							searchHandler.sendMessageDelayed(msg, 100);

							break;
						}
					}
				}

			}
			super.run();
		}
	}
	
	/**
	 * Created while the activity is being constructed, so its messages and posted tasks run on
	 * that thread's looper.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.arg1) {
				case SEARCH_CODE_INPUT:

					if (mInputSearchList != null && !mInputSearchList.isEmpty()) {//mInputSearchList下拉框弹出
						
						// Five or more suggestions cap the dropdown at 220 dp; fewer suggestions
						// let it wrap its content.
						if (mInputSearchList.size() >= 5 ) {
							mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(NewNoOrderInActivity.this, 220));
						} else {
							mClearEditText.setDropDownHeight(LayoutParams.WRAP_CONTENT);
						}
						// A new adapter is built on each update, and it is given the activity so
						// its item views can reach the activity's click handling.
						mSearchAdapter = new NewNoOrderInSearchActvAdapter(
								NewNoOrderInActivity.this,
								R.layout.list_item_relative_word,
								mInputSearchList);
						//此方法使对象持有当前的activity（NewNoOrderInSearchActvAdapter）
						mSearchAdapter.setParentActivity(NewNoOrderInActivity.this);
						mClearEditText.setAdapter(mSearchAdapter);
						try {
							List<SearchKeyWord> list = mInputSearchList;
							// The dropdown is shown only when format has not suppressed it, no
							// item has just been picked, and the box does not show the last picked
							// barcode.
							if (!mStopShowdown && !mIsClicked && !mStrSearch.equals(mClearEditText.getText().toString().trim())) {

								mClearEditText.showDropDown();
							}

							mStopShowdown = false;
						} catch (Exception ex) {
							Log.e(TAG, ex.getMessage());
						}
					} 
					
					// When the local search found nothing, the same query is sent to the server;
					// the reply arrives in onRequest with code 106.
					if (mInputSearchList != null && mInputSearchList.size() <= 0 && mInqueryStr != null) {
						mSNSAssistantContext.requestProducts(NewNoOrderInActivity.this, "",mPageSize, mPageIndex, "","","","",mInqueryStr,"",0);
					}
					
					break;
				case SEARCH_CODE_SWEEP: {
					ProductInfo productInfoItem = (ProductInfo) msg.obj;
					if (productInfoItem != null) {
						displayProductInfo(productInfoItem);
					}
				}
					break;
				default:
					break;
				}
			}  catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	};

	@Override
	public void OnSetAllProducts(int opt_succed, String synctime,int pageindex) {
		Log.d("getAllProducts", "reckoningacitivity: "+ opt_succed);
		// On success the product sync time is saved. The disused-product sync then starts from
		// page 0 if it is enabled and nothing else is requesting; if it cannot start, the loading
		// dialog is closed.
		if (opt_succed == 0){
			setProductCacheState(synctime,null);
			if (mSNSAssistantContext.IsRequestingAllProducts == false 
					&& mSNSAssistantContext.IsRemoveProducts) {
				
				mApp.PageIndex_disuseproducts = 0;
				if (beginGetProducts(true) == false) {
					stopProgressDialog(false);
				}
			}
			Log.d("reckoningacitivity", "loadproducts_success***");
			
		} else {
			stopProgressDialog(false);
			Log.d("reckoningacitivity", "loadproducts_failed@@@"+opt_succed);
		}

	}
	
	/**
	 * 延时软键盘的显示
	 */
	private void showSoftInput() {
		// Shows the keyboard for the barcode box after a 200 ms delay so focus can settle first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mClearEditText != null) {
					InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mClearEditText, 0);
				}
			}
		}, 200);
	}
	
	public void startProgressDialog(){

		// Shows the non-cancelable "syncing products" loading dialog.
		initLoading(R.string.now_sync_products,false);
		showLoading();
	}
	
	@Override
	public void onRequestError(int status) {
		// A failed request closes the loading dialog with the failure toast.
		stopProgressDialog(false);
	}
	
	public void stopProgressDialog(boolean isSuccess){
		
		
		try {
			// The toast reports the outcome before the loading dialog closes; any exception is
			// logged as text.
			if (true == isSuccess) {
				T.makeText(getString(R.string.sync_products_complete), R.drawable.icon_chenggong).show();
			} else {
				T.makeText(getString(R.string.sync_products_failed),R.drawable.icon_shibai).show();
			}
			hideLoading();
			
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
			
		}
	}

	@Override
	public void OnFinishOnece(final int i) {
		// Keeps the dialog from hiding automatically and updates its progress text on the main
		// looper. For example, i = 3 displays 600 synced items.
		if (mProgressDialog != null) {
			mAutoHideDialog = false;
			new Handler(getMainLooper()).post (new Runnable() {
				@Override
				public void run() {
					mProgressDialog.setMessage(getString(R.string.now_sync_products)+",已同步"+(i*200)+"条");
				}
			});
		}

		
	}

	@Override
	public boolean OnGetProductsFailed(Exception e) {
		// An expired-staff error is passed to its own handler before the loading dialog closes
		// with the failure toast.
		if (e instanceof ExpiredException) {
			ExpiredException ne = (ExpiredException) e;
			ne.staffExpired(this);
		}
		hideLoading();
		stopProgressDialog(false);
		return false;
	}
		
	@Override
	public void OnRemoveProducts(int opt_succed, String synctime,int pageindex) {
		// The disused-product sync is the last step, so its success shows the success toast and
		// saves its own sync time.
		if (opt_succed == 0){
			stopProgressDialog(true);
			setProductCacheState(null,synctime);
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_success***");
		} else {
			stopProgressDialog(false);			
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_failed@@@"+opt_succed);
		}
		
	}
	
	//保存最新同步时间
	private void setProductCacheState(String synctime, String synctime_remove) {
		
		// A null argument leaves that preference key unchanged; commit writes the changes
		// synchronously.
		try {
			mSharedPreferencesInfo_Products = createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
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
	 * Marks the next save as needing confirmation, switches the quantity hint, and keeps the
	 * stored entry so its quantity is added and its date checked.
	 */
	private void setReckoningSize(ProductInfo p) {
		mNeedConfirm = true;
		mLastProductInfo = p;
		mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint_new));
		mTVHasRead = (long) mLastProductInfo.getActualNum();
		mTVTotal = (long) mLastProductInfo.getActualNum();
	}

}
