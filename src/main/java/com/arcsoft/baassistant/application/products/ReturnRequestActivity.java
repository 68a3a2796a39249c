/*
 * Runs the product return request screen: the user picks a product by typing part of its barcode
 * or name, by choosing from an autocomplete list, or by scanning. They then enter a quantity,
 * which is stored in the return list kept by SNSAssistantContext. Typing starts a search whose
 * results go into mInputSearchList and mProductsMap; the searchHandler shows them, and a click on
 * an entry reads them back to set mCurrentProductInfo. tryToSave, certainBtnClick and
 * doSaveReckoning then merge the quantity with any entry already saved and update the bottom
 * counters. When the context flags ask for it, entering the screen also syncs the product cache:
 * all products first, then removed products. The three mNotFrom flags stop text that the code sets
 * itself from starting a new search.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.reckoning.start.SearchKeyWord;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.res.FindProductListRes;
import com.engine.res.NumReturnRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Screen that collects return quantities per product; it also receives product sync progress and
 * results from SNSAssistantContext and server responses through onRequest.
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class ReturnRequestActivity extends BaseActivity implements
		OnRequestListener, View.OnClickListener,
		SNSAssistantContext.OnSetAllProductListener {

	private int uploadlimit = 2999;
	private TextView selfNum;
	private TextView otherNum;
	private static final String TAG = ReturnRequestActivity.class
			.getSimpleName();

	View mCheckbox_ll;
	View mProduct_name_ll;
	View mNumber_ll;
	CheckBox mAutoNext;
	// Request codes for the scanner (SWEEP) and for the submit screen (LOOK); onActivityResult
	// branches on them.
	private static final int Request_CODE_SWEEP = 65;
	private static final int Request_CODE_LOOK = 66;
	int mCountID;
	TextView mCountIDView;
	int mSumAmount;
	TextView mSumAmountView;

	private List<SearchKeyWord> mInputSearchList;
	private List<SearchKeyWord> mInputSearchList_copy;
	private ReturnRequestSearchActvAdapter mSearchAdapter;
	// Values for Message.arg1 that choose the branch in searchHandler: refresh the suggestion
	// list, or show a scanned product.
	private static final int SEARCH_CODE_INPUT = 11;
	private static final int SEARCH_CODE_SWEEP = 12;

	// Search results keyed by the same SearchKeyWord objects that fill mInputSearchList, so a list
	// position leads to its ProductInfo.
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap_copy = null;

	private ClearAutoCompleteEditText mClearEditText;
	private EditText mETProductName;
	private EditText mETProductNumbers;
	private Button mBtnConfirm;
	private String mInquiryName;
	private String mInqueryStr;
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;

	private String mSweepBarCode;
	int mSweepProductid;

	// True after a successful scan, so that a completed save reopens the scanner; a click on the
	// search box clears it.
	private boolean mAutoScanMode = false;
	// Each of these is set false just before the code writes into the search box, so the next text
	// change skips the search; the listener then sets all three back to true.
	private boolean mNotFromSweepBarcode = true;
	private boolean mNotFromClickItem = true;
	private boolean mNotFromCertainClick = true;
	private boolean mIsClicked = false;
	// mCurrentProductInfo is the product being entered; mLastProductInfo is the entry already in
	// the return list for that product, whose quantity a save adds to.
	private ProductInfo mCurrentProductInfo = null;
	private ProductInfo mLastProductInfo = null;
	public CustomProgressDialog progressDialog = null;
	private SharedPreferences mSharedPreferencesInfo_Products;

	// 翻页使用页数
	private int mPageSize = 200;
	public int mPageIndex = 1;

	// True when the current product already has a stored quantity, so saving asks for confirmation
	// first.
	Boolean mNeedConfirm = false;

	Handler reckoning_Handler = new Handler();
	// Delayed auto-save used in auto-next mode after a scan; onTouchEvent and onDestroy cancel it.
	Runnable auto_Reckoning_CallBackRunnable = new Runnable() {

		@Override
		public void run() {
			tryToSave();
		}
	};

	private LinearLayout both_num_layout;

	// Any touch on the screen hides the keyboard and cancels a pending auto-save, so the user can
	// change the quantity of 1 that was filled in automatically.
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

	// Monitor shared by every InputSearchThread, so only one search rebuilds the result list and
	// map at a time.
	private String mLock;
	protected boolean mFirstIn = true;

	// Stops sync events and the delayed auto-save from reaching this activity after it is gone.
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

	// Closes the suggestion dropdown so it is not left open over a paused window.
	@Override
	protected void onPause() {
		super.onPause();
		if (mClearEditText != null) {
			mClearEditText.dismissDropDown();
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.return_request;
	}

	// The name row, the quantity row and the stock figures are shown only while a product name is
	// present; the name watcher in initView switches them.
	public void showContentView() {
		mProduct_name_ll.setVisibility(View.VISIBLE);
		mNumber_ll.setVisibility(View.VISIBLE);
		both_num_layout.setVisibility(View.VISIBLE);
	}

	public void hideContentView() {
		mProduct_name_ll.setVisibility(View.INVISIBLE);
		mNumber_ll.setVisibility(View.INVISIBLE);
		both_num_layout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() { // 找界面控件
		mProduct_name_ll = findViewById(R.id.ll_numbers_in_reckoning);
		mNumber_ll = findViewById(R.id.ll_numbers_in_reckoning1);
		mCheckbox_ll = findViewById(R.id.ll_checkbox);
		findViewById(R.id.to_submit_reckoning).setOnClickListener(this);
		findViewById(R.id.ll_prompts_in_reckoning).requestFocus();
		mCountIDView = ((TextView) findViewById(R.id.msg_2));
		mSumAmountView = ((TextView) findViewById(R.id.msg_4));
		selfNum = (TextView) findViewById(R.id.self_num);
		otherNum = (TextView) findViewById(R.id.other_num);
		mAutoNext = (CheckBox) findViewById(R.id.auto_next);
		both_num_layout = (LinearLayout) findViewById(R.id.both_num_layout);
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(this);
		findViewById(R.id.auto_next1).setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_certain_in_reckoning);

		mClearEditText = (ClearAutoCompleteEditText) findViewById(R.id.cet_search_barcode_in_reckoning);
		// Tapping the search box marks the screen as used and leaves scan mode, so a manual entry
		// does not reopen the scanner after saving.
		mClearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFirstIn) {
					mFirstIn = false;
				}
				mAutoScanMode = false;
			}
		});
		// Brings up a numeric keypad for barcode entry without restricting what the field may
		// hold.
		mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mETProductName = (EditText) findViewById(R.id.et_product_name_in_reckoning);
		mETProductNumbers = (EditText) findViewById(R.id.et_ll_numbers_in_reckoning);
		// An empty name means no product is selected, so the rows for name, quantity and stock are
		// hidden.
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

		// The product sync starts only when no sync is already running, the full product list is
		// wanted and the removal flag is set; PageIndex_products is reset to 0 so beginGetProducts
		// will start from the first page.
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		if (!mSNSAssistantContext.IsRequestingAllProducts
				&& mSNSAssistantContext.IsGetAllProducts
				&& mSNSAssistantContext.IsRemoveProducts) {
			mApp.PageIndex_products = 0;
			beginGetProducts(false);
		}
		// A new String object is used so the lock is an instance of its own rather than a shared
		// interned literal.
		mLock = new String("lock");

		initProductsCount();
	}

	// Restores the bottom counters from the stored return list: "pcid" gives the number of
	// products and "psa" the total quantity. If the map is null, the counters keep their values.
	private void initProductsCount() {
		HashMap<String, Integer> map = mSNSAssistantContext
				.getReturnProductsCount();
		if (map != null) {
			mCountID = map.get("pcid");
			mSumAmount = map.get("psa");
			updateBottomCountView();
		}
	}

	// Shows both counters and enables the submit button only when at least one product has been
	// saved.
	private void updateBottomCountView() {
		mCountIDView.setText(mCountID + "");
		mSumAmountView.setText(mSumAmount + "");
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

		// Registers for sync results (OnSetAllProducts, OnRemoveProducts, OnFinishOnece,
		// OnGetProductsFailed); onDestroy removes the registration.
		mSNSAssistantContext.setOnSetAllProductListener(this);// 获取全部商品信息完毕通知
		Log.d("productlistener", "setOnSetAllProductListener+reckoningactivity");

		if (mClearEditText != null) {
			mClearEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@SuppressLint("NewApi")
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Reads the search text when the IME sends IME_NULL but takes no
							// further action; returning true consumes the action.
							if (actionId == EditorInfo.IME_NULL) {
								if (mClearEditText != null) {
									mInquiryName = mClearEditText.getText()
											.toString();

									if (mInquiryName != null
											&& !mInquiryName.isEmpty()) {

									}
								}
							}
							return true;
						}
					});

			mClearEditText
					.setTextChangeListener(new ClearAutoCompleteEditText.OnTextChangeListener() {
						@Override
						public void afterTextChanged(Editable s) {
							// Trimmed text drives the search, so surrounding spaces never count
							// toward the length limit.
							String strTemp = s.toString();
							strTemp = strTemp.trim();

							if (strTemp != null && !strTemp.isEmpty()) {

								// A copy taken before the background search replaces
								// mInputSearchList.
								if (mInputSearchList != null) {
									// Copies the current suggestions before a new search clears
									// and refills mInputSearchList; null entries are left out.
									mInputSearchList_copy = new ArrayList<SearchKeyWord>();

									for (int i = 0; i < mInputSearchList.size(); i++) {
										if (mInputSearchList.get(i) != null) {
											mInputSearchList_copy
													.add(mInputSearchList
															.get(i));
										}
									}
								}

								if (mProductsMap != null) {
									mProductsMap_copy = new LinkedHashMap<SearchKeyWord, ProductInfo>();

									for (int i = 0; i < mProductsMap.size(); i++) {
										if (mProductsMap.get(i) != null
												&& mInputSearchList.get(i) != null) {
											mProductsMap_copy.put(
													mInputSearchList_copy
															.get(i),
													mProductsMap.get(i));
										}
									}
								}

								// mInqueryStr is read later by the search runnable and by the
								// server request in searchHandler.
								mInqueryStr = strTemp;
								// A search starts only for text typed by the user, longer than two
								// characters, and only when no list item has just been clicked.
								// For example, "690" starts a search but "69" does not, and "69"
								// also clears mIsClicked so the next longer input can search
								// again.
								if (mNotFromSweepBarcode && mNotFromClickItem
										&& mNotFromCertainClick) {
									if (strTemp.length() > 2) {
										if (!mIsClicked) {
											new InputSearchThread(mLock)
													.start();
										}
									} else {
										mIsClicked = false;
									}
								}

								// Resetting the flags here means each programmatic setText skips
								// exactly one search.
								mNotFromSweepBarcode = true;
								mNotFromClickItem = true;
								mNotFromCertainClick = true;
							} else {
								// An empty search box drops the selection: the name is cleared
								// (which hides the detail rows through its watcher), the hint is
								// restored and the previous stored entry is forgotten.
								if (mETProductName != null) {
									mETProductName.setText("");
								}

								if (mETProductNumbers != null) {
									mETProductNumbers
											.setHint(getString(R.string.reckoning_edittext_hint));
								}
								mLastProductInfo = null;
							}
						}
					});
			// Picking a suggestion selects that product: the box shows its barcode, the name is
			// filled in and focus moves to the quantity field.
			mClearEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FlurryAgent.logEvent("StockProductSearch_V4.0");
					if (mClearEditText != null) {
						// Marks the click so the text change that follows does not open the
						// dropdown or start another search.
						mIsClicked = true;
						mInquiryName = mClearEditText.getText().toString();

						if (mInquiryName != null && !mInquiryName.isEmpty()) {
							SearchKeyWord keyword = null;
							List<SearchKeyWord> searchList = mInputSearchList;
							if (searchList != null) {
								try {
									// A position outside the list is logged and leaves keyword
									// null, so nothing is selected.
									keyword = searchList.get(position);
								} catch (Exception ex) {
									Log.e(TAG, ex.getMessage());
								}
							}
							// Suggestion copies are discarded once a choice is made.
							mInputSearchList_copy = null;

							if (keyword != null) {
								Log.d("reckoning", "getkeyword = "
										+ keyword.getKeyname());
								mCurrentProductInfo = mProductsMap
										.get(keyword);
								mProductsMap_copy = null;

								if (mCurrentProductInfo != null) {
									String productBarCode = mCurrentProductInfo
											.getBarCode();

									mNotFromClickItem = false;

									// Choosing the product that is already selected only closes
									// the dropdown and keeps the fields as they are.
									if (mStrSearch.equals(productBarCode)) {
										mClearEditText.dismissDropDown();
										return;
									}

									// The plain barcode is set first with mNotFromClickItem false,
									// so no search runs; the formatted version then replaces the
									// display text without firing the change listener.
									mClearEditText.setText(productBarCode);
									mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));
									mStrSearch = productBarCode;
									String productName = mCurrentProductInfo
											.getProductCNName();

									if (mETProductName != null) {
										Log.d("reckoning", "productname = "
												+ productName);

										mETProductName.setText(productName);
									}

									if (mSNSAssistantContext != null) {
										ProductInfo info = mSNSAssistantContext
												.getReturnProduct(mCurrentProductInfo
														.getProductID());
										// A positive product ID in the return list means a
										// quantity was already saved, so setReckoningSize switches
										// to confirm-and-add mode; otherwise a new entry is
										// assumed.
										if (info != null
												&& info.getProductID() > 0) {
											setReckoningSize(info);
										} else {
											mNeedConfirm = false;
											mLastProductInfo = null;
										}
										// Asks the context about the selected product ID with a
										// value of 0; the response with request code 1203 fills
										// the two stock labels in onRequest.
										mSNSAssistantContext.storeNum(ReturnRequestActivity.this,
												String.valueOf(mCurrentProductInfo.getProductID()), 0);
									}
								}
							}

							if (mETProductNumbers != null) {
								setFocusOnWidget(mETProductNumbers);
							}
							mClearEditText.dismissDropDown();
						}
					}
				}
			});

			// The confirm button is enabled only while a quantity has been typed.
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
					{
						if (s.length() == 0) {
							mBtnConfirm.setEnabled(false);
						} else {
							mBtnConfirm.setEnabled(true);
						}
					}
				}
			});

			// IME_NULL from the quantity field saves in the same way as the confirm button;
			// returning false lets default handling continue.
			mETProductNumbers
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_NULL) {
								tryToSave();

							}
							return false;
						}
					});
		}
	}

	// Spaces a 13-character barcode as 1, 6 and 6 characters: "6901234567892" becomes "6 901234
	// 567892". Any other length is returned unchanged and sets mStopShowdown, so the next
	// suggestion refresh does not open the dropdown.
	protected String format(String productBarCode) {
		String res = "";
		if (productBarCode.length() == 13) {
			res += productBarCode.substring(0, 1) + " ";
			res += productBarCode.substring(1, 7) + " ";
			res += productBarCode.substring(7);
			return res;
		} else {
			mStopShowdown = true;
		}
		return productBarCode;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The submit screen returning RESULT_OK means the request was sent, so this screen passes
		// the result on and closes; any other result reloads the counters, which may have changed
		// there.
		if (requestCode == Request_CODE_LOOK) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				initProductsCount();
			}
		} else if (resultCode == RESULT_OK && requestCode == Request_CODE_SWEEP) {

			// A scan switches to scan mode, clears both fields and marks the next text change as
			// coming from the scanner so it starts no search.
			mAutoScanMode = true;
			clearProductName();
			mNotFromSweepBarcode = false;
			mSweepBarCode = data.getExtras().getString("result_barcode");
			String productName = data.getExtras()
					.getString("result_product_name");
			int productId = data.getExtras().getInt("result_product_id", 0);
			mSweepProductid = productId;
			mCurrentProductInfo = null;

			// The scanned barcode is looked up locally; the first match, copied into a new
			// ProductInfo, becomes the current product only when the barcode is all digits.
			List<FindProductInfo> products = mSNSAssistantContext
					.getProductDetailbyBarCode(mSweepBarCode);
			ProductInfo productInfo = new ProductInfo();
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
									productInfo
											.setBarCode(findProductInfo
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
						Log.e(TAG, ex.getMessage());
						return;
					}
				} else if (productId != 0) {
					// With no local match, the name and ID returned by the scanner make a partial
					// product with no barcode or price.
					productInfo.setProductCNName(productName);
					productInfo.setProductID(productId);
					mCurrentProductInfo = productInfo;
				}
			}

			if (productName != null) {
				if (mETProductName != null) {
					mETProductName.setText(productName);
				}
			}
			// Needs mCurrentProductInfo to be set above.
			if (mCurrentProductInfo != null) {
				mSNSAssistantContext.storeNum(ReturnRequestActivity.this,
						String.valueOf(mCurrentProductInfo.getProductID()), 0);
			}

			// Several local matches, or an ID supplied by the scanner, put the barcode back into
			// the box with every flag cleared, so the text change runs a search and the user picks
			// from the list.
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
				// A single match takes the direct path: it checks for an existing stored quantity,
				// as a list click does.
				if (mSNSAssistantContext != null && mCurrentProductInfo != null) {
					ProductInfo info = mSNSAssistantContext
							.getReturnProduct(mCurrentProductInfo
									.getProductID());
					if (info != null && info.getProductID() > 0) {
						setReckoningSize(info);
					} else {
						mNeedConfirm = false;
						mLastProductInfo = null;
					}
				}

				// productInfo is never null here; a product ID of 0 means nothing was filled in
				// from the lookup, so the user is sent to type a quantity.
				if (productInfo != null && productInfo.getProductID() != 0) {
					if (mAutoNext.isChecked()) {
						if (mETProductNumbers != null) {
							mETProductNumbers.setText("1");
						}
						// With auto-next checked, the quantity 1 is filled in and saved one second
						// later unless a touch cancels it.
						reckoning_Handler.postDelayed(auto_Reckoning_CallBackRunnable, 1000);
						return;
					}
				} else {
					if (mETProductNumbers != null) {
						showNumberEdit();
					}
				}
			}
		}
	}

	// Focuses the quantity field, then waits 250 ms before asking for the keyboard so the focus
	// change has been processed first.
	private void showNumberEdit() {
		setFocusOnWidget(mETProductNumbers);// 获取焦点
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mETProductNumbers
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETProductNumbers, 0);
			}
		}, 250);
	}

	// Hides the keyboard for the search box and clears its focus; any exception from the input
	// method service is ignored.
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

	@Override
	protected void onTitleRightBtnClick(View v) {

		if (mFirstIn) {
			FlurryAgent.logEvent("StockProductBegin_1_V4.0");
		}
		FlurryAgent.logEvent("StockProductRef_V4.0");
		toSweep();
	}

	// Opens the scanner marked as launched from this kind of screen; the result comes back to
	// onActivityResult under Request_CODE_SWEEP.
	private void toSweep() {
		Intent intentToSweep = new Intent(ReturnRequestActivity.this, CaptureActivity.class);
		intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
		startActivityForResult(intentToSweep, Request_CODE_SWEEP);
	}


	private TextView time;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The confirm button saves the entered quantity for the current product.
			case R.id.btn_certain_in_reckoning: {
				tryToSave();
			}
				break;
			case R.id.to_submit_reckoning:
				startActivityForResult(new Intent(ReturnRequestActivity.this, ReturnSubmitActivity.class), Request_CODE_LOOK);
				break;
			// The row next to the auto-next checkbox toggles it, so the whole row works as a
			// larger tap target.
			case R.id.auto_next1:
				mAutoNext.setChecked(!mAutoNext.isChecked());
				if (mAutoNext.isChecked()) {
					FlurryAgent.logEvent("StockDirectRef_V4.0");
				}
				break;
			// A tap on a suggestion row built by ReturnRequestSearchActvAdapter; the row's tag
			// holds its list position. This repeats the list click selection, but without the
			// same-product check.
			case R.id.relative_word: {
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
								String productBarCode = mCurrentProductInfo
										.getBarCode();
								mNotFromClickItem = false;
								mClearEditText.setText(productBarCode);

								mClearEditText.setTextWithoutTextChangeActtion(format(productBarCode));

								String productName = mCurrentProductInfo
										.getProductCNName();

								if (mETProductName != null) {
									Log.d("reckoning", "productname = " + productName);
									mETProductName.setText(productName);
								}

								if (mSNSAssistantContext != null) {
									ProductInfo info = mSNSAssistantContext
											.getReturnProduct(mCurrentProductInfo
													.getProductID());
									if (info != null && info.getProductID() > 0) {
										setReckoningSize(info);
									} else {
										mNeedConfirm = false;
										mLastProductInfo = null;
									}

									mSNSAssistantContext.storeNum(ReturnRequestActivity.this,
											String.valueOf(mCurrentProductInfo
													.getProductID()), 0);
								}
							}
						}
						mClearEditText.dismissDropDown();

						if (mETProductNumbers != null) {
							setFocusOnWidget(mETProductNumbers);
						}
						// After a selection this leaves the switch; with an empty search box the
						// method returns instead and skips super.onClick.
						break;
					}
					return;
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		// Reached after any handled case, and also after an exception, which the catch only logs.
		super.onClick(v);
	}

	// Starts a search for mInqueryStr. The thread only posts the work, so the search body runs on
	// searchHandler's looper while holding the shared lock.
	class InputSearchThread extends Thread {
		private String mThreadLock;

		public InputSearchThread(String lock) {
			mThreadLock = lock;
		}

		public void run() {
			searchHandler.post(new Runnable() {
				@Override
				public void run() {
					// The list and the map are cleared and refilled together, so each suggestion
					// keeps the same index in the list as its key in the map.
					synchronized (mThreadLock) {
						if (mSNSAssistantContext != null) {
							List<ProductInfo> ProductInfoList = mSNSAssistantContext
									.getProductsBySearch(mInqueryStr);

							if (ProductInfoList != null
									&& ProductInfoList.size() > 0) {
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

								// The refresh message is sent after 100 ms whether or not anything
								// matched; with no matches, the handler asks the server instead.
								Message msg = new Message();
								msg.arg1 = SEARCH_CODE_INPUT;
								searchHandler.sendMessageDelayed(msg, 100);
							} else {
								// No local match leaves both collections empty, not null, which
								// the handler checks for before asking the server.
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

	// Only results with status 200 are used; other status values are ignored here.
	@Override
	public void onRequest(int result, int requestCode, int requestId,
			Object obj) {
		if (result == 200) {
			// Response 106 is a page of server search results. It is added to the context's
			// product cache and to the suggestion list and map, and each added item schedules a
			// refresh of the dropdown.
			if (obj != null && requestCode == 106) {
				FindProductListRes findProductListRes = (FindProductListRes) obj;
				if (findProductListRes != null) {
					List<ProductInfo> onePageSourcList = findProductListRes
							.getProducts();
					if (onePageSourcList != null && onePageSourcList.size() > 0) {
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

			else if (obj != null
					&& requestCode == 1203) {
				// Response 1203 fills the two stock labels shown under the product details.
				NumReturnRes res = (NumReturnRes) obj;
				if (res != null) {
					selfNum.setText(String.format("申请方库存：%s", res.getStoreAmount()));
					otherNum.setText(String.format("确认方库存：%s",
							res.getOtherStoreAmount()));
				}
			}

		}
	}

	// Clears the search box and the product name, and through the name watcher hides the detail
	// rows.
	private void clearProductName() {
			if (mClearEditText != null) {
				mClearEditText.setText("");
			}
			if (mETProductName != null) {
				mETProductName.setText("");
			}
		}

	// Resets the entry fields after a save and refreshes the bottom counters. Clearing mStrSearch
	// lets the same product be picked again from the list.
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
		mStrSearch = "";

	}

	// Makes the view focusable, including in touch mode, before requesting focus, so that the
	// request works.
	private void setFocusOnWidget(View view) {
		if (view != null) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	// Shows a product handed over by a SEARCH_CODE_SWEEP message and asks for its stock figures in
	// the same way a list selection does.
	private void displayProductInfo(ProductInfo productInfo) {
			if (productInfo != null) {
				if (mClearEditText != null) {
					mClearEditText.setText(productInfo.getBarCode());
					mClearEditText.setTextWithoutTextChangeActtion(format(productInfo.getBarCode()));
				}
				if (mETProductName != null) {
					mETProductName.setText(productInfo.getProductCNName());
				}

				mSNSAssistantContext.storeNum(ReturnRequestActivity.this, String.valueOf(productInfo.getProductID()), 0);
			}
	}

	// Toast with an icon, centered and raised 150 pixels above the middle.
	private void toastMessage(String message, int iconId) {
		Toast mToast = T.makeText(message, iconId);
		mToast.setGravity(Gravity.CENTER, 0, -150);
		mToast.show();
	}

	// Entry point for every save (button, IME action, auto-save). It needs a current product, and
	// a product whose first detail record has category 35 is refused with a toast.
	@SuppressLint("InflateParams")
	private void tryToSave() {
		if (mCurrentProductInfo == null) {
			toastMessage(getString(R.string.reckoning_prompt_inputbarcode), R.drawable.icon_jingshi);
			return;
		}
		ArrayList<FindProductInfo> infos = mSNSAssistantContext
				.getProductDetailbyId(mCurrentProductInfo.getProductID());
		if (infos != null && infos.size() > 0) {
			if (infos.get(0).getProductCategory() == 35) {
				T.makeText("该商品已淘汰，不能暂存！").show();
				return;
			}
		}

		// Looks up the stored entry again just before saving; a stored quantity other than 0 makes
		// this save add to it after confirmation. Otherwise the save starts a new entry.
		ProductInfo p = mSNSAssistantContext
				.getReturnProduct(mCurrentProductInfo.getProductID());
		if (p != null && p.getActualNum() != 0) {
			setReckoningSize(p);
		} else {
			mLastProductInfo = null;
			mNeedConfirm = false;
		}
		certainBtnClick();
	}

	Long mTVHasRead;
	Long mTVTotal;

	@SuppressLint("NewApi")
	private void certainBtnClick() {
		// For an entry that already exists, the dialog title shows the quantity saved so far
		// (mTVHasRead). OK adds the new amount; Cancel drops the selection, clears the fields and
		// reopens the scanner if auto-next is on.
		if (mNeedConfirm) { // 确认修改的数字
			String msg = getString(R.string.reckoning_msg4);
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setOnViewUpdateListener(new ConfirmDialog.OnViewUpdateListener() {
				@Override
				public void onTitleViewUpdate(View v) {
					((TextView) v).getPaint().setFakeBoldText(true);
					((TextView) v).setText(getString(R.string.aready_save)
							+ mTVHasRead + getString(R.string.jian));
				}
			}).setMsg(msg).setRightOk(true)
					.setOnLeftBtn(R.string.cancel, new ConfirmDialog.OnConfirmListener() {
						@Override
						public void OnClick(View v) {
							FlurryAgent.logEvent("StockTemStorage_00_V4.0");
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
			// For a new product, the product counter rises only when the quantity parses as an
			// integer, before the save itself runs.
			try {
				Integer.parseInt(mETProductNumbers.getText().toString().trim());
				mCountID++;
			} catch (NumberFormatException ex) {
				// an empty or non-integer quantity saves nothing
			}
			doSaveReckoning();
		}
	}

	// Parses the typed quantity and adds the stored amount of an existing entry. For example, 3
	// stored plus 2 typed saves 5, while mSumAmount grows only by the typed 2. A blank or
	// unparsable quantity returns without saving.
	private void doSaveReckoning() {
		mNeedConfirm = false;
		int reckoningNumbers;
		String strReckoningNumbers = mETProductNumbers.getText().toString();
		strReckoningNumbers = strReckoningNumbers.trim();

		if (strReckoningNumbers == null || strReckoningNumbers.isEmpty()) {
			toastMessage(getString(R.string.reckoning_prompt_inputcount),
					R.drawable.icon_jingshi);
			return;
		}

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
				// The timestamp is set on every save before the entry is written back with
				// updatReturnProduct.
				mCurrentProductInfo.setTimeStamp(System.currentTimeMillis());

				mSNSAssistantContext.updatReturnProduct(mCurrentProductInfo);
				FlurryAgent.logEvent("StockTemStorage_0_V4.0");
			}

			mSumAmount += Integer.parseInt(strReckoningNumbers);
			clearCurrentRecProductFromUi();

			// In scan mode the scanner reopens right after a save, so items can be scanned one
			// after another.
			if (mAutoScanMode) {
				toSweep();
			}
		} else {
			toastMessage(getString(R.string.reckoning_prompt_inputbarcode),
					R.drawable.icon_jingshi);
		}
	}

	// Opens MainActivity with IsFromMode set to true.
	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(ReturnRequestActivity.this
				, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	// Opens the "ProductCache" preferences and starts the first page of a sync. isDisUse chooses
	// between the full product list (SyncTime) and removed products (SyncTime_remove). A sync
	// starts only with a non-empty boss ID and a page index of 0; it returns false only when there
	// is no network connection.
	private boolean beginGetProducts(boolean isDisUse) {
		// Get the shared settings
		try {
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant",
					Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isDisUse) {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID().isEmpty()) {
				if (mApp.PageIndex_products == 0) {
					if (!AssistantApplication.isConnect(ReturnRequestActivity.this)) {
						T.makeText(getString(R.string.disconectionprompt),
								R.drawable.icon_jingshi).show();
						return false;
					}

					// Moving the page index to 1 before the request stops a second call from
					// starting the same sync twice.
					mApp.PageIndex_products++;

					String time = mSharedPreferencesInfo_Products.getString(
							"SyncTime", "");
					mSNSAssistantContext.initDataBase_Products(
							mApp.PageIndex_products, time);
					startProgressDialog();
				}
			}
		} else {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID().isEmpty()) {
				if (mApp.PageIndex_disuseproducts == 0) {

					if (!AssistantApplication.isConnect(ReturnRequestActivity.this)) {
						T.makeText(getString(R.string.disconectionprompt),
								R.drawable.icon_jingshi).show();
						return false;
					}

					mApp.PageIndex_disuseproducts++;
					String time = mSharedPreferencesInfo_Products.getString(
							"SyncTime_remove", "");
					mSNSAssistantContext.initDataBase_DisUseProducts(
							mApp.PageIndex_disuseproducts, time);
					startProgressDialog();
				}
			}
		}
		return true;
	}

	// Saves the sync times returned by a finished sync; a null argument leaves that key unchanged.
	// The next beginGetProducts reads these times back.
	private void setProductCacheState(String synctime, String synctime_remove) {
		// Get the shared settings
		try {
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant",
					Context.CONTEXT_IGNORE_SECURITY)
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

	// Final step of the sync chain: on state 0 it shows the success toast, closes the loading
	// dialog and stores the removal sync time; on any other state it reports failure.
	@Override
	public void OnRemoveProducts(final int state, final String synctime,
			final int pageindex) {
		if (state == 0) {
		
			stopProgressDialog(true);
			setProductCacheState(null, synctime);

			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_success***");
		} else {
			stopProgressDialog(false);
			Log.d("productlistener", "remove: reckoningacitivity,loadproducts_failed@@@" + state);
		}
	}

	// When the product sync succeeds, its time is stored and, if removals are wanted, the
	// removed-products sync starts. That sync's result closes the dialog, unless it cannot start
	// at all. A failed product sync closes the dialog at once.
	@Override
	public void OnSetAllProducts(final int state, final String synctime,
			final int pageindex) {
		Log.d("getAllProducts", "reckoningacitivity: " + state);

		if (state == 0) {
			
			setProductCacheState(synctime, null);

			if (!mSNSAssistantContext.IsRequestingAllProducts
					&& mSNSAssistantContext.IsRemoveProducts) {
				mApp.PageIndex_disuseproducts = 0;
				if(!beginGetProducts(true)){
					stopProgressDialog(false);
				}
			}
			Log.d("reckoningacitivity", "loadproducts_success***");

		} else {
			stopProgressDialog(false);
			Log.d("reckoningacitivity", "loadproducts_failed@@@" + state);
		}
	}

	// Barcode of the product last chosen from the list; an entry matching it is not reselected and
	// its dropdown is not reopened. A save clears it.
	private String mStrSearch = "";
	// One-shot flag: set by format for barcodes that are not 13 characters, read and cleared by
	// the next suggestion refresh.
	public boolean mStopShowdown = false;

	// Runs on the looper of the thread that created the activity. It refreshes the suggestion
	// dropdown and shows scanned products, and logs any exception.
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.arg1) {
				case SEARCH_CODE_INPUT:
					if (mInputSearchList != null && !mInputSearchList.isEmpty()) {
						// Five or more suggestions cap the dropdown at 220 dp; fewer let it take
						// the height it needs.
						if (mInputSearchList.size() >= 5) {
							mClearEditText
									.setDropDownHeight(CommonUtils.Dp2Px(
											ReturnRequestActivity.this,
											220.0F));
						} else {
							mClearEditText
									.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						}

						mSearchAdapter = new ReturnRequestSearchActvAdapter(
								ReturnRequestActivity.this, R.layout.list_item_relative_word,
								mInputSearchList);

						mSearchAdapter
								.setParentActivity(ReturnRequestActivity.this);
						mClearEditText.setAdapter(mSearchAdapter);
						try {
							List<SearchKeyWord> list = mInputSearchList;
							// The dropdown opens only when format did not suppress it, no item was
							// just clicked and the box does not already hold the selected barcode.
							if (!mStopShowdown && !mIsClicked
									&& !mStrSearch.equals(mClearEditText.getText().toString().trim())) {
								mClearEditText.showDropDown();
							}
							mStopShowdown = false;

						} catch (Exception ex) {
							Log.e(TAG, ex.getMessage());
						}
					}
					// An empty local result asks the server for matching products with the page
					// size and index above; the reply comes back as request code 106.
					if (mInputSearchList != null
							&& mInputSearchList.size() <= 0
							&& mInqueryStr != null) {
						mSNSAssistantContext.requestProducts(ReturnRequestActivity.this,
								"", mPageSize, mPageIndex, "", "", "", "",
								mInqueryStr, "", 0);
					}
					break;

				case SEARCH_CODE_SWEEP:
					ProductInfo productInfoItem = (ProductInfo) msg.obj;
					if (productInfoItem != null) {
						{
							displayProductInfo(productInfoItem);
						}
					}

					break;
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	};
	private Calendar calendar = Calendar.getInstance();

	// True when the string has only ASCII digits; because the pattern uses "*", an empty string
	// also matches.
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	// Shows a loading dialog with the sync message, using false as the second setting of
	// initLoading.
	public void startProgressDialog() {
		initLoading(R.string.now_sync_products, false);
		showLoading();
	}

	// Any request error is reported as a failed sync and closes the loading dialog.
	@Override
	public void onRequestError(int result) {
		stopProgressDialog(false);
	}

	// Shows a success or failure toast, then hides the loading dialog; an exception from either
	// step is only logged.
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

	// Shows the keyboard for the search box 200 ms later, once it can take input.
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

	// Updates the dialog after each synced page, counting 200 products per page: page 3 shows 600.
	// The update is posted to the main looper, so the dialog is changed on that thread.
	@Override
	public void OnFinishOnece(final int pageIndex) {
		if (mProgressDialog != null) {
			mAutoHideDialog = false;
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.setMessage(getString(R.string.now_sync_products) + ",已同步"
							+ (pageIndex * 200) + "条");
				}
			});
		}
	}

	/**
	 * @Title: OnGetProductsFailed
	 * @Description: 同步商品发生异常的情况
	 */
	@Override
	public boolean OnGetProductsFailed(Exception e) {
		// An expired session is passed to staffExpired; in every case the loading dialog closes
		// with a failure toast and false is returned.
		if (e instanceof ExpiredException) {
			ExpiredException ne = (ExpiredException) e;
			ne.staffExpired(this);
		}
		hideLoading();
		stopProgressDialog(false);
		return false;
	}

	// Switches saving to add-to-existing mode: it keeps the stored entry, changes the quantity
	// hint and records the saved amount that the confirm dialog shows.
	private void setReckoningSize(ProductInfo info) {
		mNeedConfirm = true;
		mLastProductInfo = info;
		mETProductNumbers.setHint(getString(R.string.reckoning_edittext_hint_new));
		mTVHasRead = (long) mLastProductInfo.getActualNum();
		mTVTotal = (long) mLastProductInfo.getActualNum();
	}
}
