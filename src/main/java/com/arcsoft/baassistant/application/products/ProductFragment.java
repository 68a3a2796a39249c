/*
 * Drives the product home screen: a promotion product list under a header of category shortcuts, a
 * search box with a suggestion drop-down, and a shopping-cart count badge. onCreateView wires the
 * views, sends the settings and config requests, and registers for cart and promotion callbacks.
 * Replies come back through onRequest, which switches on the request code to store category
 * conditions, route a product search, fill the promotion list, or attach initials to brands. Typed
 * searches and saved search records both fill mSearchList and reach the drop-down through
 * searchHandler with arg1 set to 11. Category clicks read mConditionInfos and do nothing until the
 * settings reply has filled it.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.application.products.efficiency.EfficiencyActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSouceSubject;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSourceObserver;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.ClickUtils;
import com.arcsoft.baassistant.utils.ClickUtils.NoFastClickListener;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.utils.pinyinhelper.ChineseToPinyinHelper;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.SNSAssistantContext.OnGetPromotionListener;
import com.engine.data.BrandInfo;
import com.engine.data.FindProductInfo;
import com.engine.data.ParaInfo;
import com.engine.data.ProductConditionInfo;
import com.engine.data.ProductInfo;
import com.engine.data.PromotionProductInfo;
import com.engine.data.SearchRecordInfo;
import com.engine.res.FindConfigRes;
import com.engine.res.FindProductsRes;
import com.engine.res.FindPromotionProductRes;
import com.engine.res.GetProductSettingRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ProductFragment extends BaseFragment implements
		OnRequestListener, NoFastClickListener, ShoppingcartSourceObserver,
		OnGetPromotionListener {
	/**
	 * Matches Activity.RESULT_OK. The value is shared with other classes through this public
	 * constant.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult reacts only to the
	 * shopping-cart code and the product-detail code; the others are used only to launch.
	 */
	private static final int Request_CODE_ALL = 9;
	private static final int Request_CODE_STAR = 3;
	private static final int Request_CODE_NEW = 6;
	private static final int Request_CODE_PROMOTION = 4;
	private static final int Request_CODE_EXTEND_PRODUCT = 2;
	private static final int Request_CODE_EFFECT = 5;
	private static final int Request_CODE_BRAND_SEARCH = 10;
	private static final int Request_CODE_SHOPPING_CART = 11;

	private static final int Request_CODE_PRODUCT_DETAIL = 7;

	private static final int Request_CODE_FIND_PRODUCT_LIST = 17;

	// 自动完成文本框
	private ClearAutoCompleteEditText mClearEditText;

	/**
	 * Rebuilt each time searchHandler shows the drop-down, so it always wraps the current
	 * mSearchList.
	 */
	private SearchActvAdapter mSearchAdapter;

	/**
	 * Suggestions for the drop-down. Saved search records and live search results both clear and
	 * refill this list, and it is read by position when a drop-down row is clicked.
	 */
	private List<SearchKeyWord> mSearchList = new ArrayList<SearchKeyWord>();

	/**
	 * The suggestion row last clicked. onRequest reads its barcode when a product search returns
	 * exactly one product.
	 */
	private SearchKeyWord mSearchKeyWord;

	// 自动完成的输入
	private String mInquiryName;
	/**
	 * The trimmed live text of the search box, which DoSearchThread searches for. mInquiryName
	 * instead holds the untrimmed text at the moment of submit or click.
	 */
	private String mInqueryStr;

	/**
	 * Pairs each suggestion with the product it came from; it is cleared and refilled on every
	 * search run that finds products.
	 */
	private LinkedHashMap<SearchKeyWord, ProductInfo> mProductsMap = null;

	private DoSearchThread mDoSearchThread;

	/**
	 * Static, so every instance shares the category conditions from the last settings reply. It is
	 * keyed by function key and stays null until a reply has at least one non-empty key.
	 */
	static public Map<String, ProductConditionInfo> mConditionInfos = null;

	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;

	private View rootView;
	private TextView mTVShoppingcartValue;

	private ShoppingcartSouceSubject mShoppingcartSouceSubject;

	/**
	 * The drop-down is shown only while this is 0; onRequest resets it to 0 whenever the
	 * product-search reply arrives.
	 */
	private int mRequestDetailId = 0;
	private ListView mListView;
	private PromotionListAdapter mAdapter;
	
	/**
	 * Backs mAdapter. It is replaced by each promotion-product reply and handed back to the
	 * adapter when the cart or a detail screen returns.
	 */
	private List<ProductInfo> mProductInfoList = new ArrayList<ProductInfo>();

	/**
	 * 跳转到指定的功能模块
	 * 
	 * @param item
	 */
	private void gotoFunction(ProductConditionInfo item) {
		// A null condition opens the all-products list. Callers pass null from the all button, and
		// also when the map exists but has no entry for the clicked key.
		if (null == item) {
			FlurryAgent.logEvent("ProAll_V4.0");// 分类产品：all
			IntentFromAToB(getActivity(), ProductListActivity.class,
					getResources().getResourceEntryName(
							R.string.classification_product_query_key),
					getResources().getResourceEntryName(
							R.string.all_products), Request_CODE_ALL);
		} else {
			// Each known function key picks its target screen and request code. Star, New and
			// Promotion open the product list with different title resources, Type opens the
			// efficacy screen, and Brand opens the brand list.
			if ("Star".equals(item.getFunctionKey())) {
				FlurryAgent.logEvent("ProStar_V4.0");// 分类产品：Star
				IntentFromAToB(getActivity(), ProductListActivity.class,
						getResources().getResourceEntryName(
								R.string.classification_product_query_key),
						getResources().getResourceEntryName(
								R.string.star_products), Request_CODE_STAR);
			} else if ("New".equals(item.getFunctionKey())) {
				FlurryAgent.logEvent("ProNew_V4.0");// 分类产品：New
				IntentFromAToB(getActivity(), ProductListActivity.class,
						getResources().getResourceEntryName(
								R.string.classification_product_query_key),
						getResources().getResourceEntryName(
								R.string.new_products), Request_CODE_NEW);
			} else if ("Promotion".equals(item.getFunctionKey())) {
				IntentFromAToB(getActivity(), ProductListActivity.class,
						getResources().getResourceEntryName(
								R.string.classification_product_query_key),
						getResources().getResourceEntryName(
								R.string.promotion_products),
						Request_CODE_PROMOTION);
			} else if ("Type".equals(item.getFunctionKey())) {
				FlurryAgent.logEvent("ProClassify_V4.0");// 分类产品：Effect
				IntentFromAToB(getActivity(), EfficiencyActivity.class,
						getResources().getResourceEntryName(
								R.string.classification_product_query_key),
						getResources().getResourceEntryName(
								R.string.effect_products),
						Request_CODE_EFFECT);
			} else if ("Brand".equals(item.getFunctionKey())) {
				FlurryAgent.logEvent("ProtBrand_V4.0");// 分类产品：Brand
				IntentFromAToB(getActivity(), BrandListActivity.class, "where",
						BrandListActivity.FROMPRODUCT, Request_CODE_BRAND_SEARCH);
			} else {
				// Any other key uses the overload that also copies the condition's parameter key,
				// title and first parameter value into the intent.
				IntentFromAToB(getActivity(), ProductListActivity.class, item,
						getResources().getResourceEntryName(
								R.string.classification_product_query_key),
						getResources().getResourceEntryName(
								R.string.extend_products),
						Request_CODE_EXTEND_PRODUCT);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_products, container,
				false);
		// initViews must run before initListener, because initListener attaches to mClearEditText.
		// initData must run before any search, because the search code relies on
		// mSNSAssistantContext.
		initViews();
		initData();
		initListener();
		return rootView;
	}

	private void initViews() {
		TextView topLeft = (TextView) rootView.findViewById(R.id.btn_top_left);
		Drawable typeDrawable = getResources().getDrawable(
				R.drawable.nav_menu);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		typeDrawable.setBounds(0, 0, typeDrawable.getIntrinsicWidth(),
				typeDrawable.getIntrinsicHeight());
		// The drawable goes in the left slot; the other three slots are cleared.
		topLeft.setCompoundDrawables(typeDrawable, null, null, null);

		mTVShoppingcartValue = (TextView) rootView
				.findViewById(R.id.tv_product_detail_unread_in_title);

		mListView = (ListView) rootView.findViewById(R.id.listview);
		// The header takes list position 0, which is why the item click subtracts one to index the
		// adapter.
		mListView
				.addHeaderView(LayoutInflater.from(getActivity()).inflate(
						R.layout.product_list_header, null, false));
		// 热门商品adapter
		mAdapter = new PromotionListAdapter(getActivity(),
				mProductInfoList, 200);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FlurryAgent.logEvent("ProductDetial_2_V4.0");
				// A tap on row 3 reads adapter item 2.
				ProductInfo productInfo = (ProductInfo) mAdapter.getItem(position - 1);
				if (productInfo != null) {
					IntentFromAToB(getActivity(), 
							ProductDetailsActivity.class, "ProductID", 
							productInfo.getProductID(), Request_CODE_PRODUCT_DETAIL);
				}
			}
		});
		
		

		mClearEditText = (ClearAutoCompleteEditText) rootView
				.findViewById(R.id.cet_filterproduct_in_products);
		// setRawInputType changes the input type that the keyboard sees without changing the
		// view's key listener, so a number keyboard is offered while other characters can still be
		// entered.
		mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mClearEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The empty search field offers the products picked before.
				if (hasFocus && mClearEditText.getText().length() == 0) {
					getSearchRecord();
				}
			}
		});

		// Any touch on the blank root area hides the keyboard and takes focus off the search box.
		// Returning true consumes the touch.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try {
					getActivity();
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),
							0);
		
					mClearEditText.clearFocus();
				} catch (Exception e) {
				}
				return true;
			}
		});
	}

	private void initData() {
		mApp = (AssistantApplication) getActivity().getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		// Both requests answer through onRequest: the product-setting reply fills mConditionInfos
		// and the config reply fills the brand list.
		mSNSAssistantContext.requestProductSetting(this);
		mSNSAssistantContext.requestConfig(this);
	

		mShoppingcartSouceSubject = mApp.getShoppingcartDateListModel();
		if (mShoppingcartSouceSubject != null) {
			// Paired with removeObserver in onDestroyView, so the cart model stops calling update
			// once the view is gone.
			mShoppingcartSouceSubject.registerObserver(this);
		}
		
		// After this, OnGetPromotions is called back once the promotion list that initPromotion
		// starts has loaded.
		mSNSAssistantContext.setOnGetPromotionListener(this);
	}

	/**
	 * Callers start the promotion chain here: the list loads, OnGetPromotions asks for the
	 * products, and the reply refreshes the list in onRequest.
	 */
	public void initPromotion() {
		mSNSAssistantContext.initPromotionList();
	}

	private void initListener() {
		// Each button goes through ClickUtils so that onNoFastClick receives the click.
		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.new_product), this);

		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.brand), this);
		
		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.star), this);

		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.quanbu), this);
		
		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.iv_goto_shoppingcart_in_title), this);
		
		ClickUtils.setNoFastClickListener(rootView.findViewById(R.id.scan), this);

		// 添加键盘监听
		if (null != mClearEditText) {
			mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only IME_NULL submits, which covers the Enter key and editors without a
					// custom action. An empty box returns false and nothing is launched.
					if (actionId == EditorInfo.IME_NULL) {
						FlurryAgent.logEvent("ProSearch_0_V4.0");// 产品搜索，点击进入键搜索
						
						if (mClearEditText != null) {
							mInquiryName = mClearEditText.getText().toString();
							if (mInquiryName == null || mInquiryName.isEmpty()) {
								return false;
							}
							
							try {
								Intent intent = new Intent();
								intent.putExtra("classification_product_query_key",
										"find_product_title");
								
								intent.putExtra("inquiryName_key", mInquiryName);

								intent.setClass(getActivity(), ProductListActivity.class);
								// The result of this launch is not handled in onActivityResult.
								startActivityForResult(intent, Request_CODE_FIND_PRODUCT_LIST);

							} catch (Exception e) {
								
							}
						}
					}
					// Always returns false, so the editor also runs its default handling of the
					// action.
					return false;
				}
			});

			// 监听文本框内容变化-每次输入后更新下拉框
			mClearEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Trimming means input made only of spaces counts as empty.
					mInqueryStr = s.toString().trim();
					if (0 == mInqueryStr.length()) {
						// Clearing the box hides the drop-down straight away.
						mClearEditText.dismissDropDown();
					}

					// A search starts only from three trimmed characters. For "ab" nothing
					// happens; for "abc" a new DoSearchThread starts, and each further keystroke
					// starts another one.
					if (mInqueryStr.length() > 2) {
						mDoSearchThread = new DoSearchThread("lock");
						mDoSearchThread.start();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Clears the gate that blocks the drop-down, whatever the search reply contains.
		if (requestCode == 101) {
			mRequestDetailId = 0;
		}
		
		switch (requestCode) {
		case 111:
			try {
				GetProductSettingRes mProductSettingRes = (GetProductSettingRes) obj;
				if (null != mProductSettingRes) {
					// Replaces the shared conditions; a list with no usable keys leaves them null.
					mConditionInfos = filterArray(mProductSettingRes.getList());
				}

			} catch (Exception e) {
			}

			break;

		case 101:
			try {
				FindProductsRes findProductsRes = (FindProductsRes) (obj);
				if (null != findProductsRes) {
					int code = findProductsRes.getCode();
					// Only a 200 code is acted on. A null product list opens the detail screen
					// with a count of 0 and shows a warning toast; one product opens its detail by
					// the clicked suggestion's barcode; more than one opens the search-result
					// list.
					if (code == 200) {
						List<FindProductInfo> productInfos = findProductsRes
								.getProducts();
						if (null == productInfos) {
							IntentFromAToB(getActivity(),
									ProductDetailsActivity.class,
									"ProductsNumbersKey", 0,
									Request_CODE_PRODUCT_DETAIL);
							if (null != getActivity()) {
								com.arcsoft.baassistant.widget.T.makeText(
										getString(R.string.hasnoproduct),
										R.drawable.icon_jingshi).show();
							}
						} else {
							if (1 == productInfos.size()) {
								IntentFromAToB(getActivity(),
										ProductDetailsActivity.class,
										"ProductBarCode",
										mSearchKeyWord.getBarcode(),
										Request_CODE_PRODUCT_DETAIL);
							} else {
								try {
									Intent intent = new Intent();
									intent.putExtra(
											"classification_product_query_key",
											"find_product_title");
									intent.putExtra(
											"inquiryName_key",
											mInquiryName);
									intent.setClass(getActivity(),
											ProductListActivity.class);
									startActivityForResult(intent,
											Request_CODE_FIND_PRODUCT_LIST);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}

			break;
		case 405:
			try {
				FindPromotionProductRes promoRes = (FindPromotionProductRes) obj;
				if (null == promoRes) {
					return;
				} else {
					// The adapter gets the filtered list, and the same list is kept in the field
					// so that onActivityResult can hand it back later.
					mProductInfoList = getPromotionProductList(promoRes.getProducts());
					mAdapter.setAndUpdateDataSource(mProductInfoList);
				}
			} catch (Exception e) {
			}
			break;
		case 702:
			try {
				FindConfigRes mFindConfigRes = (FindConfigRes) obj;
				if (null != mFindConfigRes) {
					// A 1 in the config reply switches on adding products; any other value
					// switches it off.
					mSNSAssistantContext.setIsAddProduct(1 == mFindConfigRes.getAddProduct());
					
					List<BrandInfo> list = mFindConfigRes.getBrand();
					if (null != list && list.size() > 0) {
						// 0x4E00 to 0x9FFF is the CJK Unified Ideographs block, so only Chinese
						// characters are turned into pinyin.
						char top = 0x4e00;
						char buttom = 0x9fff;
						
						// The character set is set before the loop because every hanziToPinyin
						// call depends on it.
						ChineseToPinyinHelper.setLegalCharactSet(Util.getCharSet(getActivity()));
						for (BrandInfo item : list) {
							String bName = item.getBrandName();
							if(!TextUtils.isEmpty(bName)){
								String nameHanzi2Py = "";
								char temp;
								// Builds a mixed string: Chinese characters become pinyin and all
								// other characters are copied as they are. A name with no Chinese
								// characters, such as "ab", becomes "AB" after toUpperCase, and
								// that is what getAlpha receives.
								for (int i = 0; i < bName.length(); i++) {
									temp = bName.charAt(i);	
									if (temp >= top && temp <= buttom) {
										nameHanzi2Py += ChineseToPinyinHelper.hanziToPinyin(String.valueOf(temp));
									} else {
										nameHanzi2Py += temp;
									}
								}
								item.setPY(Util.getAlpha(nameHanzi2Py.toUpperCase()));
							}
						}

						// Names that are empty are passed on without a PY value.
						mSNSAssistantContext.updateBrandList(list);
					}
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提取有效条件
	 * 
	 * @param conditionInfo
	 * @return
	 */
	private Map<String, ProductConditionInfo> filterArray(
			List<ProductConditionInfo> conditionInfo) {
		// Created lazily, so a null or all-blank input returns null rather than an empty map, and
		// callers check for null.
		Map<String, ProductConditionInfo> arr = null;

		if (null != conditionInfo) {
			for (ProductConditionInfo info : conditionInfo) {
				// Entries whose function key is null or empty are skipped.
				if (null != info.getFunctionKey()
						&& !"".equals(info.getFunctionKey())) {
					if (null == arr) {
						arr = new LinkedHashMap<String, ProductConditionInfo>();
					}
					// If the same key appears twice, the later entry replaces the value but keeps
					// the first entry's position in the LinkedHashMap.
					arr.put(info.getFunctionKey(), info);
				}
			}
		}

		return arr;
	}

	/**
	 * Launches cls for a result. The key/value extra is added only when both are non-null, and a
	 * condition with a non-empty condition key also adds ParaKey, Name and the first parameter's
	 * ParaValue.
	 */
	private void IntentFromAToB(Context context, Class<?> cls,
			ProductConditionInfo info, String transmitKey,
			String transmitValue, int requestCode) {
		Intent intent = null;
		try {
			intent = new Intent();
			if (transmitKey != null && transmitValue != null) {
				intent.putExtra(transmitKey, transmitValue);
			}
			if (info != null && !info.getConditionKey().equals("")) {
				intent.putExtra("ParaKey", info.getConditionKey());
				intent.putExtra("Name", info.getFunctionTitle());

				if (null != info.getPara() && info.getPara().size() > 0) {
					intent.putExtra("ParaValue", ((ParaInfo) info.getPara().get(0))
							.getParaValue());
				}
			}

			intent.setClass(context, cls);
			// Any exception while building or starting the intent is printed and otherwise
			// ignored, so a failed launch leaves the screen unchanged.
			startActivityForResult(intent, requestCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the overload above but without a condition; a null key or value launches cls with no
	 * extra.
	 */
	private void IntentFromAToB(Context context, Class<?> cls,
			String transmitKey, String transmitValue, int requestCode) {
		Intent intent = null;
		try {
			intent = new Intent();
			if (transmitKey != null && transmitValue != null) {
				intent.putExtra(transmitKey, transmitValue);
			}
			intent.setClass(context, cls);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The int overload puts an int extra, so the receiver must read it as an int. A value of 0 is
	 * still added.
	 */
	private void IntentFromAToB(Context context, Class<?> cls,
			String transmitKey, int transmitValue, int requestCode) {
		Intent intent = null;
		try {
			intent = new Intent();
			if (transmitKey != null) {
				intent.putExtra(transmitKey, transmitValue);
			}
			intent.setClass(context, cls);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no looper argument, so it runs messages on the looper of the thread that built
	 * the fragment. Both saved records and search results reach the drop-down through here.
	 */
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
			// arg1 11 is the only message handled; an empty or null mSearchList leaves the
			// drop-down untouched.
			if (msg.arg1 == 11 && null != mSearchList && !mSearchList.isEmpty()) {
				// Six or more suggestions cap the drop-down at 260dp; five or fewer let it wrap
				// its rows.
				if (mSearchList.size()>=6) {
					mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(getActivity(), 260.0F));
				}else{
					mClearEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// A detached fragment keeps the previous adapter, and the null check below skips
				// setting one if there never was one.
				if (null != getActivity()) {
					mSearchAdapter = new SearchActvAdapter(getActivity(),
							R.layout.list_item_relative_word, mSearchList);
				}
				if (null != mSearchAdapter) {
					mClearEditText.setAdapter(mSearchAdapter);
				}
				try {
					Log.d("products", "mRequestDetailId = " + mRequestDetailId);
					if (mRequestDetailId == 0) {
						mClearEditText.showDropDown();
					}
				} catch (Exception e) {
				}
				
				// 设置列表项事件监听
				mClearEditText.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FlurryAgent.logEvent("ProSearch_1_V4.0");// 产品搜索，点击列表项搜索

						if (mClearEditText != null) {
							mInquiryName = mClearEditText.getText().toString();
							if (mInquiryName == null || mInquiryName.isEmpty()) {
								return;
							}

							try {
								mSearchKeyWord = mSearchList.get(position);
								if (mSearchKeyWord != null) {
									String inquiryName = mSearchKeyWord.getKeyname();
									// A row leads anywhere only when its name exactly equals the
									// whole box text, so a click that does not first put the row's
									// name into the box does nothing.
									if (null != inquiryName &&inquiryName.equals(mInquiryName)) {

										SearchRecordInfo mRecordInfo = new SearchRecordInfo();
										mRecordInfo.setBarcode(mSearchKeyWord.getBarcode());
										mRecordInfo.setKeyname(mSearchKeyWord.getKeyname());
										mRecordInfo.setContentID(mSearchKeyWord.getProductID());
										// Type 1 is the same type that getSearchRecord reads, so a
										// product picked here shows up among the saved records
										// next time the box is focused while empty.
										mRecordInfo.setType(1);

										mSNSAssistantContext
												.addSearchRecordInfo(mRecordInfo);

										// 隐藏下拉列表
										mClearEditText.dismissDropDown();

										try {
											Intent intent = new Intent();
											intent.putExtra(
													"ProductID",
													mSearchKeyWord.getProductID());
											intent.putExtra(
													"ProductBarCode",
													mSearchKeyWord.getBarcode());
											intent.setClass(
													getActivity(),
													ProductDetailsActivity.class);
											ProductFragment.this.startActivityForResult(intent, Request_CODE_PRODUCT_DETAIL);

										} catch (Exception ex) {
											ex.printStackTrace();
										}

									}

								}
							} catch (Exception ee) {
							}
						}
					}
				});
			}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * 读取搜索记录并显示到下拉列表中
	 */
	private void getSearchRecord() {
		// Loads the saved records of type 1, which the drop-down item click writes.
		List<SearchRecordInfo> SearchRecordInfos = mSNSAssistantContext.getSearchRecordListByType(1);

		// No records leaves mSearchList and the drop-down unchanged.
		if (null != SearchRecordInfos && SearchRecordInfos.size() > 0) {
			if (null == mSearchList) {
				mSearchList = new ArrayList<SearchKeyWord>();
			} else {
				mSearchList.clear();
			}

			SearchRecordInfo info = null;
			for (int i = 0; i < SearchRecordInfos.size(); i++) {
				info = SearchRecordInfos.get(i);
				if (info != null) {
					SearchKeyWord mSearchKeyWord = new SearchKeyWord();
					mSearchKeyWord.setKeyname(info.getKeyname());
					mSearchKeyWord.setBarcode(info.getBarcode());
					// The stored content ID is read back as the product ID.
					mSearchKeyWord.setProductID(info.getContentID());
					mSearchList.add(mSearchKeyWord);
				}
			}

			Message msg = new Message();
			msg.arg1 = 11;
			// The message is queued rather than handled inline, so the drop-down updates on the
			// handler's thread after the focus callback returns.
			searchHandler.sendMessageDelayed(msg, 0);

		}
	}

	/**
	 * Adds three suggestions named "0", "1" and "2" to mSearchList on a background thread and
	 * signals searchHandler with arg1 11.
	 */
	class SearchTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String result = "ERROR";

			try {
				SearchKeyWord mSearchKeyWord;
				for (int i = 0; i < 3; i++) {
					mSearchKeyWord = new SearchKeyWord();
					mSearchKeyWord.setKeyname(Integer.toString(i));
					mSearchList.add(mSearchKeyWord);
				}

				Message msg = new Message();
				msg.arg1 = 11;
				searchHandler.sendMessage(msg);

				result = "OK";
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("doInBackground", "doInBackground: " + "finished!"); // log
			super.onPostExecute(result);
		}

	}

	/**
	 * The thread only posts a Runnable, so the product query and the list rebuild run on
	 * searchHandler's thread, not on this one.
	 */
	class DoSearchThread extends Thread {

		private String mThreadLock;

		public DoSearchThread(String lock) {
			// Callers pass the same string literal, and Java interns literals, so every run locks
			// the same monitor.
			mThreadLock = lock;
		}

		@Override
		public void run() {
			searchHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mThreadLock) {
						if (mSNSAssistantContext != null) {
							// Reads mInqueryStr when the Runnable runs, not when the thread was
							// started, so a quick burst of typing can search the latest text
							// several times.
							List<ProductInfo> productInfoList = mSNSAssistantContext.getProductsBySearch(mInqueryStr);

							// An empty result leaves the previous suggestions and map in place.
							if (null != productInfoList
									&& productInfoList.size() > 0) {
								if (null == mSearchList) {
									mSearchList = new ArrayList<SearchKeyWord>();
								} else {
									mSearchList.clear();
								}

								if (null == mProductsMap) {
									mProductsMap = new LinkedHashMap<SearchKeyWord, ProductInfo>();
								} else {
									mProductsMap.clear();
								}

								for (ProductInfo item : productInfoList) {
									int productID = item.getProductID();
									String barCode = item.getBarCode();
									String productCNName = item.getProductCNName();

									SearchKeyWord mSearchKeyWord = new SearchKeyWord();
									mSearchKeyWord.setKeyname(productCNName);
									mSearchKeyWord.setBarcode(barCode);
									mSearchKeyWord.setProductID(productID);

									mSearchList.add(mSearchKeyWord);
									mProductsMap.put(mSearchKeyWord, item);
								}

								Message msg = new Message();
								msg.arg1 = 11;
								// The 100 ms delay queues the drop-down refresh behind anything
								// already posted to the handler.
								searchHandler.sendMessageDelayed(msg, 100);

							}
						}

					}
				}
			});
		}
	}

    /*********************    SharePrefrences  ********************************/

	/**
	 * 将字符串信息写入应用缓存
	 * 
	 * @param tag
	 * @param info
	 */
	@SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {
		// An empty tag writes nothing.
		if (!tag.isEmpty()) {
			mApp.putString2Cache(tag, info);
		}
	}

	/**
	 * 从应用缓存中读取字符串信息，没有时返回空字符串
	 * 
	 * @param tag
	 */
	@SuppressLint("NewApi")
	private String getInfoFromPreferences(String tag) {
		// Stays "" for an empty tag, and the cache lookup also defaults to "".
		String mInfo = "";
		if (!tag.isEmpty()) {
			mInfo = mApp.getStringFromCache(tag, "");
		}
		return mInfo;
	}

	/**
	 * 隐藏输入法
	 */
	public void hideInputMethod() {
		try {
			if (mClearEditText != null) {
				// Same hiding as the root touch listener. Exceptions are ignored, so calling this
				// while detached does nothing.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				mClearEditText.clearFocus();

			}
		} catch (Exception e) {
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		// The left title button opens the efficacy screen through the Type condition. If the map
		// exists but has no Type entry, gotoFunction gets null and opens all products.
		String key = "Type";

		if (null != mConditionInfos) {
			ProductConditionInfo condition = mConditionInfos.get(key);
			gotoFunction(condition);	
		}
	}

	@Override
	public void onNoFastClick(View v) {
		switch (v.getId()) {
		case R.id.star: {
			String key = "Star";
			// Star, New and Brand follow the same rule: nothing happens before the settings reply,
			// and a missing key falls back to all products.
			if (null != mConditionInfos) {
				ProductConditionInfo condition = mConditionInfos.get(key);
				gotoFunction(condition);
			}
			break;
		}
		
		case R.id.new_product: {
			String key = "New";
			if (null != mConditionInfos) {
				ProductConditionInfo condition = mConditionInfos.get(key);
				gotoFunction(condition);
			}
			break;
		}
		case R.id.brand: {
			String key = "Brand";
			if (null != mConditionInfos) {
				ProductConditionInfo condition = mConditionInfos.get(key);
				gotoFunction(condition);
			}
			break;
		}
		case R.id.quanbu: {
			gotoFunction(null);
			break;
		}
		case R.id.iv_goto_shoppingcart_in_title: {
			FlurryAgent.logEvent("ShopingCart_0_V4.0");//去购物车
			
			Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
			// Launched for a result so that onActivityResult refreshes the promotion list when the
			// cart closes.
			startActivityForResult(intent, Request_CODE_SHOPPING_CART);
			break;
		}
		case R.id.scan:
			FlurryAgent.logEvent("ProSearch_2_V4.0");//产品搜索，点击扫描按钮搜索
			
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			// Started without a request code, so returning from the scanner does not reach
			// onActivityResult.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		// The list passed in is ignored; the count is read again from the application's cart
		// model.
		setShopcartValueFromApp(mApp, mTVShoppingcartValue);
	}

	/**
	 * 从Application中取出当前购物车的内容值，并赋予titleView
	 * 
	 * @param app
	 * @param tvShoppingcartValue
	 */
	private void setShopcartValueFromApp(AssistantApplication app,
			TextView tvShoppingcartValue) {
		if (app == null)
			return;
		if (tvShoppingcartValue == null)
			return;

		ShoppingcartDateListModel shoppingcartDateListModel = app
				.getShoppingcartDateListModel();
		if (shoppingcartDateListModel == null)
			return;

		List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
				.getShoppingCartDateModelList();
		if (shoppingCartDateModelList == null)
			return;

		// Counts cart rows, not quantities: three rows show "3" whatever each row's amount.
		int shoppingcartValue = shoppingCartDateModelList.size();
		setShopcartValueTag(tvShoppingcartValue, shoppingcartValue);
	}

	/**
	 * 将购物车的内容刷新到titleView右上角的文本框中，如果为0，则隐藏文本框
	 * 
	 * @param textView
	 * @param value
	 */
	private void setShopcartValueTag(TextView textView, int value) {
		if (textView == null)
			return;
		// INVISIBLE hides the badge for zero or a negative count but keeps its space in the title
		// layout.
		if (value <= 0) {
			textView.setVisibility(View.INVISIBLE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(Integer.toString(value));
		}
	}

	@Override
	public void OnGetPromotions(boolean isSuccess) {
		// A failed load, or a load with no promotion IDs, sends no product request, so the list
		// keeps its current rows.
		if (true == isSuccess) {
			if (null != mSNSAssistantContext.getPromotionsIdBySales()
					&& !mSNSAssistantContext.getPromotionsIdBySales().isEmpty()) {
				mSNSAssistantContext.requestPromotionProduct(ProductFragment.this,
						mSNSAssistantContext.getPromotionsIdBySales());
			}
		}
	}

	private List<ProductInfo> getPromotionProductList(List<PromotionProductInfo> promoProductList) {
		// Returns null when the lookup gives null; otherwise it keeps only non-null products that
		// have a Chinese name, in their original order.
		List<ProductInfo> productList = mSNSAssistantContext.getProductsByPromotionProducts(promoProductList);
		
		List<ProductInfo> list = null;
		if (productList == null) {
		} else {
			list = new ArrayList<ProductInfo>();
			
			for (int i = 0; i < productList.size(); i ++) {
				ProductInfo p = productList.get(i);
				if (p != null && p.getProductCNName() != null) {
					list.add(p);
				}
			}
		}
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the cart or a detail screen hands the kept list back to the adapter so
		// that it redraws.
		if (requestCode == Request_CODE_SHOPPING_CART || requestCode == Request_CODE_PRODUCT_DETAIL) {
			mAdapter.setAndUpdateDataSource(mProductInfoList);
		}
	}

	@Override
	public void onDestroyView() {
		if (mShoppingcartSouceSubject != null) {
			// Unregistered before super so that no cart update reaches a view that is being torn
			// down.
			mShoppingcartSouceSubject.removeObserver(this);
		}
		super.onDestroyView();
	}

}
