/*
 * A stock-counting screen where the user finds a product by typing or scanning a barcode, enters a
 * quantity, and saves that count into the engine's reckoning store, with running totals shown at
 * the bottom. Typed text starts an InputSearchThread, which posts a local search to searchHandler.
 * That handler fills mInputSearchList and mProductsMap and shows them as suggestions, and falls
 * back to a server search answered in onRequest. Choosing a suggestion or a scan result sets
 * mCurrentProductInfo. Confirming then runs certainBtnClick and doSaveReckoning. The activity also
 * starts a product sync when the engine flags call for it, and follows its progress through the
 * OnSetAllProductListener callbacks.
 */
package com.arcsoft.baassistant.reckoning.start;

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
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.reckoning.look.LookingActivity;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText.OnTextChangeListener;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog.OnConfirmListener;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog.OnViewUpdateListener;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.SNSAssistantContext.OnSetAllProductListener;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.res.FindProductListRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class ReckoningActivity extends BaseActivity implements OnRequestListener,
		OnClickListener, OnSetAllProductListener {

	private static final String TAG = ReckoningActivity.class.getSimpleName();
	/**
	 * Request codes for the scanner and the upload review screen; onActivityResult uses them to
	 * tell the two results apart.
	 */
	private static final int Request_CODE_SWEEP = 65;
	private static final int Request_CODE_LOOK = 66;
	/** 输入搜索 */
	private static final int SEARCH_CODE_INPUT = 11;
	/** 扫描搜索 */
	private static final int SEARCH_CODE_SWEEP = 12;
	/**
	 * Set in initData and used by nearly every handler, so initData has to run before initListener
	 * registers anything that reads it.
	 */
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private ClearAutoCompleteEditText mClearEditText;// 智能搜索栏
	private Button mBtnConfirm;
	/**
	 * Suggestion keywords in drop-down order. A position from the drop-down indexes this list, and
	 * each element is the key for its product in mProductsMap.
	 */
	private List<SearchKeyWord> mInputSearchList;
	/**
	 * Rebuilt on every non-empty text change and set to null when a suggestion is picked.
	 */
	private List<SearchKeyWord> mInputSearchList_copy;
	private SearchActvAdapter mSearchAdapter;
	/**
	 * Trimmed search text that InputSearchThread searches locally and that the empty-result
	 * fallback sends to the server.
	 */
	private String mInqueryStr;
	private String mInquiryName;
	private EditText mETProductName;
	private EditText mETProductNumbers;
	/**
	 * Lock shared by every InputSearchThread. new String gives an object distinct from the
	 * interned "lock" literal.
	 */
	private String mLock;
	/**
	 * Number of products counted and total quantity entered. Both are loaded by initProductsCount
	 * and shown by updateBottomCountView.
	 */
	int mCountID;
	int mSumAmount;
	TextView mCountIDView;
	TextView mSumAmountView;

	/** 搜索关键字与产品信息对应列表 */
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap_copy = null;
	/**
	 * Set to true by a scan result and false when the user taps the search box; while true, a
	 * successful save reopens the scanner.
	 */
	private boolean mAutoScanMode = false;
	/**
	 * These three flags are true by default. Code sets one to false just before it writes a
	 * barcode into the search box, so the text watcher skips the search for that single change and
	 * then resets all three.
	 */
	private boolean mNotFromSweepBarcode = true;
	private boolean mNotFromClickItem = true;
	private boolean mNotFromCertainClick = true;
	/**
	 * Set when a suggestion is picked. It blocks new searches and the drop-down until the search
	 * text drops to two characters or fewer.
	 */
	private boolean mIsClicked = false;
	/**
	 * Product that the next save applies to. When it is null, a save only shows the "input
	 * barcode" prompt.
	 */
	private ProductInfo mCurrentProductInfo = null;
	/**
	 * Stored reckoning record for the current product, set by setReckoningSize. Its actual count
	 * is added to the entered quantity on save, so a stored 5 plus an entered 3 saves 8.
	 */
	private ProductInfo mLastProductInfo = null;
	private SharedPreferences mSharedPreferencesInfo_Products;
	public CustomProgressDialog progressDialog = null;
	int mSweepProductid;
	View mProduct_name_ll;
	View mNumber_ll;
	View mCheckbox_ll;
	private String mSweepBarCode;
	CheckBox mAutoNext;
	private int uploadlimit = 2999;
	/**
	 * Page size and page index for the server product search sent from searchHandler.
	 */
	private int mPageSize = 200;
	public int mPageIndex = 1;
	/**
	 * Set by setReckoningSize when the product already has a stored record; it makes
	 * certainBtnClick ask for confirmation before saving.
	 */
	Boolean mNeedConfirm = false;
	/**
	 * Both take the stored actual count; mTVHasRead is shown in the confirm dialog title.
	 */
	Long mTVTotal;
	Long mTVHasRead;
	// 标识为 第一次进入库存界面
	protected boolean mFirstIn = true;

	/**
	 * A touch on the activity hides the keyboard and cancels any pending automatic save, so
	 * touching during the 1-second delay after a scan stops that save.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		hideInputMethod();
		if(reckoning_Handler != null){
			reckoning_Handler.removeCallbacks(auto_Reckoning_CallBackRunnable);
		}
		return super.onTouchEvent(event);
	};

	Handler reckoning_Handler = new Handler();

	/**
	 * Posted 1000 ms after a scan when auto-next is checked. It raises mCountID only when no
	 * stored record exists, because a product already in the store was counted earlier. Then it
	 * saves the prefilled quantity.
	 */
	Runnable auto_Reckoning_CallBackRunnable = new Runnable() {

		@Override
		public void run() {
			if (mLastProductInfo == null) {
				mCountID++;
			}
			doSaveReckoning();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Unregisters the sync listener registered in initListener and drops the pending auto-save so
	 * it cannot run after the activity is destroyed.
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

	@Override
	protected void onPause() {

		// Closing the suggestion drop-down here keeps it from staying attached while the activity
		// is paused.
		super.onPause();
		if (mClearEditText != null) {
			mClearEditText.dismissDropDown();
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.reckoning_start;
	}

	/**
	 * Shows or hides the name and quantity rows; the product-name text watcher in initView drives
	 * both methods.
	 */
	public void showContentView() {
		mProduct_name_ll.setVisibility(View.VISIBLE);
		mNumber_ll.setVisibility(View.VISIBLE);
	}

	public void hideContentView() {

		mProduct_name_ll.setVisibility(View.INVISIBLE);
		mNumber_ll.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds the views and moves initial focus to the prompts layout.
	 */
	@Override
	protected void initView() {

		mProduct_name_ll = this.findViewById(R.id.ll_numbers_in_reckoning);
		mNumber_ll = this.findViewById(R.id.ll_numbers_in_reckoning1);
		mCheckbox_ll = this.findViewById(R.id.ll_checkbox);
		super.findViewById(R.id.to_submit_reckoning).setOnClickListener(this);
		findViewById(R.id.ll_prompts_in_reckoning).requestFocus();
		mCountIDView = (TextView) super.findViewById(R.id.msg_2);
		mSumAmountView = (TextView) super.findViewById(R.id.msg_4);
		mAutoNext = (CheckBox) super.findViewById(R.id.auto_next);
		findViewById(R.id.auto_next1).setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_certain_in_reckoning);
		mClearEditText = (ClearAutoCompleteEditText) this
				.findViewById(R.id.cet_search_barcode_in_reckoning);
		// Tapping the search box ends auto-scan mode, so a later save does not reopen the scanner.
		// It also clears mFirstIn, which controls one analytics event in onTitleRightBtnClick.
		mClearEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFirstIn){
					mFirstIn = false;
				}
				
				mAutoScanMode = false;
			}
		});

		// setRawInputType requests a numeric keyboard without restricting which characters the
		// field accepts.
		mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		mETProductName = (EditText) this
				.findViewById(R.id.et_product_name_in_reckoning);
		mETProductNumbers = (EditText) this
				.findViewById(R.id.et_ll_numbers_in_reckoning);
		// An empty name hides the name and quantity rows; filling the name by selection or scan
		// shows them.
		mETProductName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					hideContentView();
				} else
					showContentView();

			}
		});
	}

	/**
	 * Starts a product sync only when none is running and the engine's IsGetAllProducts and
	 * IsRemoveProducts flags are both set. The page index is reset to 0 first because
	 * beginGetProducts starts only from page 0.
	 */
	@Override
	protected void initData() {

		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		if (!mSNSAssistantContext.IsRequestingAllProducts
				&& mSNSAssistantContext.IsGetAllProducts
				&& mSNSAssistantContext.IsRemoveProducts) {
			mApp.PageIndex_products = 0;
			beginGetProducts(false);
		}
		// The lock must exist before the first text change starts an InputSearchThread.
		mLock = new String("lock");
		initProductsCount();
	}

	/**
	 * Reads the counters under the keys "pcid" and "psa" and unboxes them to ints, so a returned
	 * map is expected to hold both keys.
	 */
	private void initProductsCount() {

		HashMap<String, Integer> map = mSNSAssistantContext.getReckoningProductsCount();
		if (map != null) {
			mCountID = (Integer) map.get("pcid");
			mSumAmount = (Integer) map.get("psa");
			updateBottomCountView();
		}
	}

	private void updateBottomCountView() {

		mCountIDView.setText(mCountID + "");
		mSumAmountView.setText(mSumAmount + "");
	}

	/**
	 * Registers the confirm button, the sync listener (removed in onDestroy) and the search and
	 * quantity listeners.
	 */
	@Override
	protected void initListener() {

		if (mBtnConfirm != null) {
			mBtnConfirm.setOnClickListener(this);
		}
		mSNSAssistantContext.setOnSetAllProductListener(this);
		Log.d("productlistener", "setOnSetAllProductListener+reckoningactivity");
		if (mClearEditText != null) {

			// 设置点击搜索按钮的事件处理 //还未处理
			mClearEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@SuppressLint("NewApi")
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Reads the search text on the IME action and returns true, which
							// marks the action as handled.
							if (actionId == EditorInfo.IME_NULL
									&& mClearEditText != null) {

								mInquiryName = mClearEditText.getText()
										.toString();

								if (mInquiryName != null
										&& mInquiryName.isEmpty()) {
								}
							}
							return true;
						}
					});

			// 设置搜索的关键字变化的事件处理
			mClearEditText.setTextChangeListener(new OnTextChangeListener() {

				// For non-empty text, snapshots the suggestions, stores the query, and searches
				// only when all three flags are true and the text is not from a picked suggestion.
				// The trim also means text made only of spaces takes the empty branch.
				public void afterTextChanged(Editable s) {
					String strTemp = s.toString();
					strTemp = strTemp.trim();
					if (strTemp != null && !strTemp.isEmpty()) {

						// A copy taken before the background search replaces mInputSearchList.
						if (mInputSearchList != null) {
							mInputSearchList_copy = new ArrayList<SearchKeyWord>();
							for (int i = 0; i < mInputSearchList.size(); i++) {
								if (mInputSearchList.get(i) != null) {
									mInputSearchList_copy
											.add(mInputSearchList.get(i));
								}
							}
						}
						if (mProductsMap != null) {
							mProductsMap_copy = new LinkedHashMap<SearchKeyWord, ProductInfo>();
							for (int i = 0; i < mProductsMap.size(); i++) {
								if (mProductsMap.get(i) != null
										&& mInputSearchList.get(i) != null) {
									mProductsMap_copy.put(
											mInputSearchList_copy.get(i),
											mProductsMap.get(i));
								}
							}
						}

						mInqueryStr = strTemp;
						if (mNotFromSweepBarcode && mNotFromClickItem&& mNotFromCertainClick) {
							// Searches need at least 3 characters: "69" only clears mIsClicked,
							// while "690" starts a thread unless a suggestion was just picked.
							if (strTemp.length() > 2) {
								if(!mIsClicked)
									(new InputSearchThread(mLock)).start(); 
							} else {
								mIsClicked = false;
							}
						}
						// Resetting all three flags means only the one programmatic change is
						// skipped.
						mNotFromSweepBarcode = true;
						mNotFromClickItem = true;
						mNotFromCertainClick = true;

					} else {
						// strTemp为空

						if (mETProductName != null) {
							// An empty search box clears the name, which hides the rows, and
							// restores the quantity hint. It also drops the stored record and
							// forgets mStrSearch, so the same product can be selected again.
							mETProductName.setText("");
						}

						if (mETProductNumbers != null) {
							mETProductNumbers
									.setHint(getString(R.string.reckoning_edittext_hint));

						}
						mLastProductInfo = null;
						mStrSearch = "";

					}
				}
			});

			// 设置点击返回结果项的事件处理
			mClearEditText.setOnItemClickListener(new OnItemClickListener() {
				// Maps the clicked position through mInputSearchList to a keyword, and the keyword
				// through mProductsMap to the product, then fills the search box, the name and the
				// quantity hint.
				@SuppressLint("NewApi")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FlurryAgent.logEvent("StockProductSearch_V4.0");
					if (mClearEditText != null) {
						mIsClicked = true;
						mInquiryName = mClearEditText.getText().toString();

						if (mInquiryName != null && !mInquiryName.isEmpty()) {
							SearchKeyWord keyword = null;
							
							List<SearchKeyWord> searchList = mInputSearchList;
							if(searchList != null) {
								// An out-of-range position leaves keyword null, so only the focus
								// change and the drop-down dismissal below run.
								try {
									keyword = searchList.get(position);
								} catch (Exception ex) {
									Log.e(TAG,ex.getMessage());
								}
							}
							// Dropped after one use.
							mInputSearchList_copy = null;
							if (keyword != null) {
								Log.d("reckoning", "getkeyword = "
										+ keyword.getKeyname());
								mCurrentProductInfo = mProductsMap
										.get(keyword);
								mProductsMap_copy = null;

								if (mCurrentProductInfo != null) {
									// 产品对象不为空
									String productBarCode = mCurrentProductInfo
											.getBarCode();
									// Set before setText so the text watcher does not start a
									// search for the barcode written here.
									mNotFromClickItem = false;
									// If this barcode is already the selected one, nothing is
									// refilled and only the drop-down is closed.
									if (mStrSearch.equals(productBarCode)) {
										mClearEditText.dismissDropDown();
										return;
									}
									// The raw barcode goes through setText, reaching the watcher
									// with mNotFromClickItem false; the box then shows the
									// format() result.
									mClearEditText.setText(productBarCode);
									mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
									// Remembered so searchHandler does not reopen the drop-down
									// while the box still holds this barcode, and so the early
									// return above can detect a repeat pick.
									mStrSearch = productBarCode;
									String productName = mCurrentProductInfo
											.getProductCNName();
									if (mETProductName != null) {
										Log.d("reckoning", "productname = "
												+ productName);

										mETProductName.setText(productName);
									}
									// A stored record with a positive product ID marks this
									// product as counted before and switches on confirmation.
									if (mSNSAssistantContext != null) {
										ProductInfo info = mSNSAssistantContext
												.getReckoningProduct(mCurrentProductInfo
														.getProductID());
										if (info != null
												&& info.getProductID() > 0) {
											// 设置数量栏的提示
											setReckoningSize(info);
										}
									}

								}
							}

							// 将数量的输入框置为选中状态
							if (mETProductNumbers != null) {
								setFocusOnWidget(mETProductNumbers);
							}

							// 关闭自动提示列表
							mClearEditText.dismissDropDown();
						}

					}
				}
			});

			// 库存数量输入框内容变化的事件处理
			mETProductNumbers.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// 判断输入框是否为空，用于设置确认按钮的状态
					if (s.length() == 0) {
						mBtnConfirm.setEnabled(false);
					} else {
						mBtnConfirm.setEnabled(true);
					}

				}
			});

			// 添加数量输入框回车键的事件处理
			mETProductNumbers
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// IME_NULL, sent for the Enter key, confirms directly without the
							// stored-record refresh that the button path in onClick does.
							// Returning false leaves default handling in place.
							if (actionId == EditorInfo.IME_NULL) {// 监控的键值
								certainBtnClick(null);
							}
							return false;
						}
					});

		}
	}

	/**
	 * A 13-character barcode is split 1-6-6 with spaces, so "6901234567892" becomes "6 901234
	 * 567892". Any other length comes back unchanged and sets mStopShowdown, which suppresses the
	 * next drop-down in searchHandler.
	 */
	protected String format(String productBarCode) {
		String res = "";
		if (productBarCode.length() == 13) {
			res = res + productBarCode.substring(0, 1) + " ";
			res = res + productBarCode.substring(1, 7) + " ";
			res = res + productBarCode.substring(7);
			productBarCode = res;
		}
		else
		{
			mStopShowdown = true;
		}
		return productBarCode;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// From the review screen, RESULT_OK with Where equal to "Upload_Sucess_Popup" reloads the
		// counters and drops the current product. Any other result code only reloads the counters.
		if(requestCode ==  Request_CODE_LOOK){
		if (resultCode == RESULT_OK)	{
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String getStr = bundle.getString("Where");
					if (getStr != null) {
						if (getStr.equals("Upload_Sucess_Popup"))
						{
							initProductsCount();	
							mCurrentProductInfo = null;
						}
					}
				}
			}
		} 
		else{
			initProductsCount();	
		}
		}
		
		// Scanner result: fills the search box and name from the barcode, then either lists
		// several matches or prepares a single product for counting.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_SWEEP) {

			mAutoScanMode = true;
			clearProductName();
			// Set after clearProductName, so the empty text written there takes the watcher's
			// empty branch, and this flag suppresses the search for the barcode written next.
			mNotFromSweepBarcode = false;
			mSweepBarCode = data.getExtras().getString("result_barcode");
			String productName = data.getExtras().getString("result_product_name");
			int productId = data.getExtras().getInt("result_product_id", 0);
			mSweepProductid = productId;
			mCurrentProductInfo = null;
			// Local lookup by barcode; the first match is copied into a new ProductInfo, but only
			// when the barcode is all digits.
			List<FindProductInfo> products = mSNSAssistantContext
					.getProductDetailbyBarCode(mSweepBarCode);
			ProductInfo productInfo = new ProductInfo();
			// isNumeric accepts an empty string, so an empty barcode is excluded here first.
			if (!mSweepBarCode.isEmpty()) {
				if (products != null && products.size() > 0) {
					try {
						if (isNumeric(mSweepBarCode)) {
							if (mClearEditText != null) {

								mClearEditText.setText(mSweepBarCode);
								mClearEditText.setTextWithoutTextChangeActtion(format(mSweepBarCode));
							}
							if (mApp != null) {
								FindProductInfo findProductInfo = products
										.get(0);
								if (findProductInfo != null) {
									productInfo.setAmount(findProductInfo
											.getAmount());
									productInfo.setBarCode(findProductInfo
											.getBarCode());
									productInfo.setPrice(findProductInfo
											.getPrice());
									productInfo
											.setProductCNName(findProductInfo
													.getProductCNName());
									productInfo.setProductID(findProductInfo
											.getProductID());
									productInfo.setThumbUrl(findProductInfo
											.getPicUrl());
									mCurrentProductInfo = productInfo;
								}

							}

						} 
					} catch (Exception ex) {
						Log.e(TAG,ex.getMessage());
						return;
					}

				} else if(productId != 0){
					productInfo
							.setProductCNName(productName);
					productInfo.setProductID(productId);
					mCurrentProductInfo = productInfo;
				}
			}

			if (productName != null) {
				if(mETProductName != null)
					mETProductName.setText(productName);
			}
			// With several matches or a scanner-supplied ID, the flags are reset before setText,
			// so this change goes through the normal search path and offers suggestions.
			if ((products != null && products.size() > 1) || (productId != 0)) {
				mNotFromSweepBarcode = true;
				mNotFromClickItem = true;
				mNotFromCertainClick = true;
				mIsClicked = false;
				if (mClearEditText != null) {
					mClearEditText.setText(mSweepBarCode);
					mClearEditText.setTextWithoutTextChangeActtion(format(mSweepBarCode));
				}
			} else {
				// A single or absent match loads any stored record so the hint and confirmation
				// reflect it.
				if (mSNSAssistantContext != null && mCurrentProductInfo != null) {
					ProductInfo info = mSNSAssistantContext
							.getReckoningProduct(mCurrentProductInfo
									.getProductID());
					if (info != null && info.getProductID() > 0) {
						setReckoningSize(info);
					}
				}
				// With a known product and auto-next checked, the quantity is prefilled with 1 and
				// saved after 1000 ms. Otherwise the quantity field gets focus and the keyboard.
				if (productInfo != null && productInfo.getProductID() != 0) {
					if(mAutoNext.isChecked()) {					
						if(mETProductNumbers != null)
							mETProductNumbers.setText("1");
						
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
	 * Focuses the quantity field and then requests the soft keyboard 250 ms later.
	 */
	private void showNumberEdit() {
		setFocusOnWidget(mETProductNumbers);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mETProductNumbers
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETProductNumbers, 0);
			}
		}, 250);
	}
	
	/**
	 * Hides the keyboard for the search box window and clears its focus; any exception is ignored.
	 */
	public void hideInputMethod() {
		try {
			if (mClearEditText != null) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				mClearEditText.clearFocus();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The title's right button opens the scanner. The begin event is logged only while mFirstIn is
	 * still true, that is, before the search box has been tapped.
	 */
	@Override
	protected void onTitleRightBtnClick(View v) {
		if(mFirstIn)
			FlurryAgent.logEvent("StockProductBegin_1_V4.0");
		FlurryAgent.logEvent("StockProductRef_V4.0");
		toSweep();
	}

	/**
	 * The "where" extra names this screen as the caller; the result comes back in onActivityResult
	 * under Request_CODE_SWEEP.
	 */
	private void toSweep() {
		Intent intentToSweep = new Intent(this, CaptureActivity.class);
		intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
		startActivityForResult(intentToSweep, Request_CODE_SWEEP);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// Any exception in the handlers is logged, and super.onClick runs after the switch in
		// every case.
		try {
			switch (view.getId()) {

			case R.id.auto_next1:
				
				// The row toggles the checkbox, which controls automatic saving after a scan and
				// reopening the scanner after a cancelled confirmation.
				mAutoNext.setChecked(!mAutoNext.isChecked());
				if(mAutoNext.isChecked()){
					FlurryAgent.logEvent("StockDirectRef_V4.0");
				}
				break;
			case R.id.to_submit_reckoning:
				FlurryAgent.logEvent("StockUpload_0_V4.0");
				Intent intentToLook = new Intent(this, LookingActivity.class);
				startActivityForResult(intentToLook, Request_CODE_LOOK);
				break;
			case R.id.btn_certain_in_reckoning:
				// Reloads the stored record so the confirmation flag and the added count match the
				// store before the save.
				ProductInfo p = mCurrentProductInfo == null ? null : mSNSAssistantContext
						.getReckoningProduct(mCurrentProductInfo.getProductID());
				if (p != null && p.getActualNum() != 0) {
					setReckoningSize(p);
				}
				certainBtnClick(view);
				break;
			// Click from a suggestion row whose tag holds its Integer position. It runs the same
			// lookup as the item listener, but has no repeat check and does not update mStrSearch.
			case R.id.relative_word:
				mNotFromClickItem = false;
				int position = (Integer) view.getTag();

				if (mClearEditText != null) {
					mInquiryName = mClearEditText.getText().toString();

					if (mInquiryName != null && !mInquiryName.isEmpty()) {
						SearchKeyWord keyword = null;
						try {
							keyword = mInputSearchList.get(position);
						} catch (Exception ex) {
							Log.e(TAG,ex.getMessage());
						}
						if (keyword != null) {
							Log.d("reckoning", "getkeyword = "
									+ keyword.getKeyname());
							mCurrentProductInfo = mProductsMap.get(keyword);

							if (mCurrentProductInfo != null) {
								String productBarCode = mCurrentProductInfo
										.getBarCode();
								mNotFromClickItem = false;
								mClearEditText.setText(productBarCode);
								mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
								String productName = mCurrentProductInfo
										.getProductCNName();
								if (mETProductName != null) {
									Log.d("reckoning", "productname = "
											+ productName);

									mETProductName.setText(productName);
								}
								if (mSNSAssistantContext != null) {
									ProductInfo info = mSNSAssistantContext
											.getReckoningProduct(mCurrentProductInfo
													.getProductID());
									if (info != null
											&& info.getProductID() > 0) {
										// 设置数量栏的提示
										setReckoningSize(info);
									}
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

			}
		} catch (Exception ex) {
			Log.e(TAG,ex.getMessage());
		}
		super.onClick(view);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Only a 200 result with a non-null body is handled; any other result is ignored here.
		if (result == 200 && obj != null) {
			switch (requestCode) {

			// This request is sent only after a local search came back empty, so mInputSearchList
			// already exists. Each product of the page is added to the engine store and to the
			// suggestions, and each one queues its own SEARCH_CODE_INPUT message.
			case 106:
				FindProductListRes findProductListRes = (FindProductListRes) obj;
				if (findProductListRes != null) {
					List<ProductInfo> onePageSourcList = findProductListRes
							.getProducts();
					if (onePageSourcList != null && onePageSourcList.size() > 0) {
						mSNSAssistantContext.addProductsList(onePageSourcList);
						for (ProductInfo item : onePageSourcList) {
							// 获得产品中文名
							String productCNName = item.getProductCNName();
							SearchKeyWord searchKeyWord = new SearchKeyWord();
							// 将产品名加入到结果数组中
							searchKeyWord.setKeyname(productCNName);
							mInputSearchList.add(searchKeyWord);
							// 将产品名和产品信息加入到映射表中
							mProductsMap.put(searchKeyWord, item);
							Message msg2 = new Message();
							msg2.arg1 = SEARCH_CODE_INPUT;
							searchHandler.sendMessageDelayed(msg2, 100);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * The pattern must match the whole string, so "0123" is true, "69a" is false and "" is true.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	// 智能搜索结果处理器
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.arg1) {
				case SEARCH_CODE_INPUT:
					// 判断智能搜索结果列表是否为空
					if (mInputSearchList != null
							&& !mInputSearchList.isEmpty()) {

						// 若智能搜索结果不少于5行，下拉区域高度固定为220dp，否则为自动适配
						if (mInputSearchList.size() >= 5) {
							mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(
									ReckoningActivity.this, 220f));
						} else {
							mClearEditText
									.setDropDownHeight(LayoutParams.WRAP_CONTENT);
						}

						mSearchAdapter = new SearchActvAdapter(
								ReckoningActivity.this,
								R.layout.list_item_relative_word,
								mInputSearchList);
						mSearchAdapter
								.setParentActivity(ReckoningActivity.this);
						mClearEditText.setAdapter(mSearchAdapter);
						try {
							List<SearchKeyWord> list = mInputSearchList;
							// The drop-down opens unless format() flagged a barcode that is not 13
							// characters long, a suggestion was just picked, or the box still
							// shows the selected barcode.
							if (!mStopShowdown && !mIsClicked
									&& !mStrSearch.equals(mClearEditText
											.getText().toString().trim())) {
								mClearEditText.showDropDown();
							}
							mStopShowdown = false;
						} catch (Exception ex) {
							Log.e(TAG,ex.getMessage());
						}
					}

					// An empty local result sends the same text to the server, with results
					// arriving in onRequest.
					if (mInputSearchList != null
							&& mInputSearchList.size() <= 0
							&& mInqueryStr != null) {

						mSNSAssistantContext.requestProducts(
								ReckoningActivity.this, "", mPageSize,
								mPageIndex, "", "", "", "", mInqueryStr, "", 0);
					}
					break;
				case SEARCH_CODE_SWEEP:
					// Sent by SweepSearchThread with the product whose barcode matched.
					ProductInfo productInfoItem = (ProductInfo) msg.obj;
					if (productInfoItem != null) {
						displayProductInfo(productInfoItem);
					}

					break;
				}
			} catch(Exception ex) {
				Log.e(TAG,ex.getMessage());
			}
		}

	};
	/**
	 * Barcode last placed by selecting a suggestion; reset to "" when the search box empties.
	 */
	private String mStrSearch = "";
	/**
	 * Set by format() for a barcode that is not 13 characters long and cleared after each
	 * SEARCH_CODE_INPUT message.
	 */
	public boolean mStopShowdown = false;

	private void clearProductName() {

		if (mClearEditText != null)
			mClearEditText.setText("");
		if (mETProductName != null)
			mETProductName.setText("");
	}

	/**
	 * Called after a successful save: it refreshes the counters and clears all three fields.
	 * Clearing the search box also runs the watcher's empty branch.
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
		mLastProductInfo = null;
	}

	/**
	 * Makes the view focusable, including in touch mode, before requesting focus, so the request
	 * takes effect.
	 */
	private void setFocusOnWidget(View view) {

		if (view != null) {

			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();

		}
	}

	/**
	 * description:处理扫描搜索的关键字相关产品，马上显示在搜索框
	 * 
	 */
	class SweepSearchThread extends Thread {

		/**
		 * Walks every locally stored product for an exact match to mSweepBarCode and posts the
		 * first match to searchHandler, then stops.
		 */
		@Override
		public void run() {

			synchronized ("") {
				if (mSNSAssistantContext == null) {
					return;
				}
				// 取出本地数据库的全部产品并进行搜索
				List<ProductInfo> ProductInfoList = mSNSAssistantContext
						.getAllProducts();
				if (ProductInfoList != null && ProductInfoList.size() > 0) {
					for (ProductInfo item : ProductInfoList) {
						String barCode = item.getBarCode();
						if (barCode != null && barCode.length() > 0
								&& mSweepBarCode != null
								&& mSweepBarCode.length() > 0) {
							if (barCode.equals(mSweepBarCode.toString())) {
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_SWEEP;
								msg.obj = item;
								searchHandler.sendMessageDelayed(msg, 100);
								return;
							}
						}
					}
				}
			}
			super.run();
		}

	}

	/**
	 * description: 实时处理搜索关键字的相关产品，传递到自动提示下拉列表
	 * 
	 */
	class InputSearchThread extends Thread {

		private String mThreadLock;

		/**
		 * Takes the activity-wide lock, so two searches never rebuild the list and map at the same
		 * time.
		 */
		public InputSearchThread(String lock) {

			mThreadLock = lock;
		}

		@Override
		public void run() {
			// run only posts the work to searchHandler, so the search itself runs on the main
			// thread under the lock.
			searchHandler.post(new Runnable() {
				@Override
				public void run() {

					synchronized (mThreadLock) {
						if (mSNSAssistantContext != null) {
							// 商品信息列表，查询到的
							List<ProductInfo> ProductInfoList = mSNSAssistantContext
									.getProductsBySearch(mInqueryStr);

							if (ProductInfoList != null
									&& ProductInfoList.size() > 0) {
								// 查询到结果后清空数据
								if (mInputSearchList == null) {
									mInputSearchList = new ArrayList<SearchKeyWord>();
								}
								else {
									// Lists are cleared in place, not replaced, so the adapter
									// built from mInputSearchList sees the new contents.
									mInputSearchList.clear();
								}
								if (mProductsMap == null) {
									mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
								}
								else {
									mProductsMap.clear();
								}
								for (ProductInfo item : ProductInfoList) {
									// 获得产品中文名
									String productCNName = item
											.getProductCNName();
									SearchKeyWord searchKeyWord = new SearchKeyWord();
									// 将产品名加入到结果数组中
									searchKeyWord.setKeyname(productCNName);
									mInputSearchList.add(searchKeyWord);

									// 将产品名和产品信息加入到映射表中
									mProductsMap.put(searchKeyWord, item);

								}
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessageDelayed(msg, 100);
							} 
							else {
								// An empty result still clears the suggestions and sends
								// SEARCH_CODE_INPUT, which then asks the server instead.
								if (mInputSearchList == null) {
									mInputSearchList = new ArrayList<SearchKeyWord>();
								}
								else {
									mInputSearchList.clear();
								}
								if (mProductsMap == null) {
									mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
								}
								else {
									mProductsMap.clear();
								}
								Message msg2 = new Message();
								msg2.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessageDelayed(msg2, 100);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * description:在搜索框显示商品条码，并显示商品名称
	 * 
	 * @param productInfo
	 *            商品对象
	 * 
	 */
	private void displayProductInfo(ProductInfo productInfo) {

		// Writes the barcode through setText and then shows its format() form, then fills the
		// product name.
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
	
	private void toastMessage(String message, int iconId) {
		Toast toast = T.makeText(message, iconId);
		// Centered on screen and moved 150 px upward.
		toast.setGravity(Gravity.CENTER, 0, -150);
		toast.show();
	}

	@SuppressLint("NewApi")
	private void certainBtnClick(View view) {
		// For a product with a stored record, a dialog shows the already-saved count in its title.
		// Cancel drops the product, clears the fields and reopens the scanner when auto-next is
		// checked; OK saves.
		if (mNeedConfirm) {
			String msg = getString(R.string.reckoning_msg4);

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
							if (mAutoNext.isChecked()) {
								toSweep();
								;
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
				// A new product adds one to mCountID only when the quantity parses as an integer
				// and a product is selected, so "3" counts while "" or "3a" does not.
				Integer.parseInt(mETProductNumbers.getText().toString().trim());
				if (mCurrentProductInfo != null) mCountID++;
			} catch (NumberFormatException ex) {
				// an empty or non-integer quantity saves nothing
			}
			doSaveReckoning();
		}
	}

	/**
	 * Adds the entered quantity to any stored count, stamps the current time and writes the
	 * record. Example: stored 5 and entered 3 gives a record of 8 while mSumAmount grows by 3.
	 */
	private void doSaveReckoning() {

		mNeedConfirm = false;
		// 获取盘点数量输入框的值
		String strReckoningNumbers = mETProductNumbers.getText().toString();
		strReckoningNumbers = strReckoningNumbers.trim();

		// 判断输入的盘点数量是否有效
		if (strReckoningNumbers != null && !strReckoningNumbers.isEmpty()) {
			int reckoningNumbers = 0;
			try {
				reckoningNumbers = Integer.parseInt(strReckoningNumbers);
			} catch (Exception ex) {
				Log.e(TAG,ex.getMessage());
				// An unparsable quantity ends the save with only a log entry and no toast.
				return;
			}
			
			// mLastProductInfo is set only by setReckoningSize, so a product seen for the first
			// time saves just the entered number.
			if (mLastProductInfo != null) {
				reckoningNumbers += mLastProductInfo.getActualNum();
			}
			if (mCurrentProductInfo != null) {
				mCurrentProductInfo.setActualNum(reckoningNumbers);
				if (mSNSAssistantContext != null && mCurrentProductInfo != null) {
					mCurrentProductInfo.setTimeStamp(System.currentTimeMillis());
					mSNSAssistantContext.updateReckoningProduct(mCurrentProductInfo);
					
					FlurryAgent.logEvent("StockTemStorage_0_V4.0");
					
				}
				mSumAmount += Integer.parseInt(strReckoningNumbers);
				clearCurrentRecProductFromUi();

				if (mAutoScanMode) {
					toSweep();
				}

			} else {
				toastMessage(getString(R.string.reckoning_prompt_inputbarcode), R.drawable.icon_jingshi);
			}

		} else {
			toastMessage(getString(R.string.reckoning_prompt_inputcount), R.drawable.icon_jingshi);
		}
		
	};

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens the main screen with IsFromMode set to true.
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
	 * Opens the ProductCache preferences and starts either the product sync or the
	 * discarded-product sync, selected by isDisUse. A sync starts only with a non-empty boss ID
	 * and a page index of 0; when offline it shows a toast and returns false. It returns true even
	 * when nothing was started.
	 */
	@SuppressLint("NewApi")
	private boolean beginGetProducts(boolean isDisUse) {

		try {
			mSharedPreferencesInfo_Products = this.createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);

			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final boolean dis = isDisUse;
		if (!dis) {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID().isEmpty()
					&& (mApp.PageIndex_products == 0)) {
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.disconectionprompt),
							R.drawable.icon_jingshi).show();
					return false;
				} else {
					mApp.PageIndex_products++;
					String time = mSharedPreferencesInfo_Products.getString(
							"SyncTime", "");
					// Page 1 is requested with the last stored sync time, so only changes since
					// then are fetched.
					mSNSAssistantContext.initDataBase_Products(mApp.PageIndex_products, time);
					startProgressDialog();
				}
			}
		} else {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID().isEmpty()
					&& (mApp.PageIndex_disuseproducts == 0)) {
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.disconectionprompt),
							R.drawable.icon_jingshi).show();
					return false;
				} else {
					mApp.PageIndex_disuseproducts++;
					String time = mSharedPreferencesInfo_Products.getString(
							"SyncTime_remove", "");
					mSNSAssistantContext.initDataBase_DisUseProducts(mApp.PageIndex_disuseproducts, time);
					startProgressDialog();
				}

			}
		}
		
		return true;
	}

	/**
	 * Writes only the non-null times, so passing null for one leaves its stored value unchanged.
	 */
	private void setProductCacheState(String synctime, String synctime_remove) {

		try {
			mSharedPreferencesInfo_Products = this.createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);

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
				mApp.mEditor_Products.putString("SyncTime_remove",
						synctime_remove);
			}
			mApp.mEditor_Products.commit();
		}
	}

	@Override
	public void OnRemoveProducts(int state, String synctime, int pageindex) {
		// End of the discarded-product sync: on success the removal sync time is stored and the
		// dialog closes with a success toast.
		if (state == 0) {
			stopProgressDialog(true);
			setProductCacheState(null, synctime);
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_success***");
		} else {
			stopProgressDialog(false);

			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_failed@@@" + state);
		}
	}

	@Override
	public void OnSetAllProducts(int state, String synctime, int pageindex) {
		Log.d("getAllProducts", "reckoningacitivity: "+state);
		// On success the product sync time is stored, then the discarded-product sync is chained
		// in when the engine flags allow it; if that cannot start, the dialog closes with a
		// failure toast.
		if (state == 0) {
			setProductCacheState(synctime, null);
			if (!mSNSAssistantContext.IsRequestingAllProducts
					&& mSNSAssistantContext.IsRemoveProducts) {
				mApp.PageIndex_disuseproducts = 0;
				if (!beginGetProducts(true)) {
					stopProgressDialog(false);
				}
			}
			Log.d("reckoningacitivity", "loadproducts_success***");
		} else {
			stopProgressDialog(false);

			Log.d("reckoningacitivity", "loadproducts_failed@@@" + state);
		}
	}

	/**
	 * Requests the keyboard for the search box 200 ms later.
	 */
	private void showSoftInput() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mClearEditText != null) {
					InputMethodManager inputManager = (InputMethodManager) mClearEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mClearEditText, 0);
				}
			}
		}, 200);
	}

	/**
	 * Shows the non-cancelable sync progress dialog.
	 */
	public void startProgressDialog() {
		initLoading(R.string.now_sync_products, false);
		showLoading();
	}

	@Override
	public void onRequestError(int result) {
		stopProgressDialog(false);
	}

	/**
	 * Shows a success or failure toast, then hides the loading dialog; exceptions are only logged.
	 */
	public void stopProgressDialog(boolean isSuccess) {
		try {
			if (true == isSuccess) {
				T.makeText(getString(R.string.sync_products_complete),
						R.drawable.icon_chenggong).show();
			} else {
				T.makeText(getString(R.string.sync_products_failed),
						R.drawable.icon_shibai).show();
			}
			hideLoading();
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	public void OnFinishOnece(final int count) {
		if (mProgressDialog != null) {
			mAutoHideDialog = false;
			// Posted to the main looper so the dialog text changes on the UI thread. The count is
			// scaled by 200 per finished round, so 3 rounds show 600 items.
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.setMessage(getString(R.string.now_sync_products) + ",已同步" + count * 200 + "条");
				}
			});
		}
	}

	@Override
	public boolean OnGetProductsFailed(Exception e) {
		// An expired account is handed to staffExpired before the dialog is hidden and a failure
		// toast shown.
		if (e instanceof ExpiredException) { // 帐号过期
			ExpiredException ne = (ExpiredException) e;
			ne.staffExpired(this);
		}
		hideLoading();
		stopProgressDialog(false);
		return false;
	}

	/**
	 * Records the stored entry, switches the hint, and requires confirmation. mTVHasRead and
	 * mTVTotal both take its actual count, so a stored 5 shows 5 in the dialog title and adds 5 on
	 * save.
	 */
	private void setReckoningSize(ProductInfo info) {
		mNeedConfirm = true;
		// 设置数量栏的提示
		mLastProductInfo = info;
		mETProductNumbers
				.setHint(getString(R.string.reckoning_edittext_hint_new));

		mTVHasRead = (long) mLastProductInfo.getActualNum();
		mTVTotal = (long) mLastProductInfo.getActualNum();
	}
}
