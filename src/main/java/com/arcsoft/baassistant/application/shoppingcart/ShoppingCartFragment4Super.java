/*
 * Shows the supermarket shopping cart kept in the application's ShoppingcartDateListModel as a
 * checkable list with per-row quantity, delete and price-edit buttons, a select-all box, running
 * totals, a whole-order price change dialog and a member search panel. initData registers the
 * fragment as observer of the cart model and the members model, and onDestroyView removes both.
 * Row handlers find their row from the view's tag, change the shared cart list and call
 * notifyObservers, which comes back through update. Member search filters mSourceDateList on a
 * worker thread, posts the copied result to updateHandler and caches it by query. The settlement
 * button packs the checked items into SuperMarketSaveRecordLogInfo records for SettlementActivity,
 * and a successful result clears the cart.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.members.CharacterParser;
import com.arcsoft.baassistant.application.members.MembersObserver;
import com.arcsoft.baassistant.application.members.MembersSubject;
import com.arcsoft.baassistant.application.members.PinyinComparator;
import com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super.SalesCatalogueforSuperActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.CustomEditText;
import com.arcsoft.baassistant.widget.DiscountSelectorDialog;
import com.arcsoft.baassistant.widget.PullToRefreshExpandableListView;
import com.arcsoft.baassistant.widget.SideBar;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.data.PromotionInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindDiscountInfoRes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ShoppingCartFragment4Super extends BaseFragment implements 
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ShoppingcartSourceObserver, OnRequestListener, MembersObserver {
	
	private static final String TAG = ShoppingCartFragment.class
			.getSimpleName();
	/**
	 * Same value as Activity.RESULT_OK, so results from started activities can be compared against
	 * it directly.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Request codes compared in onActivityResult to choose which result branch runs.
	 */
	private static final int Request_CODE_Promotions = 14000;
	private static final int Request_CODE_Settlement = 14001;
	private static final int Request_CODE_Submit_Settlement = 11005;
	private static final int Request_CODE_Clear_One_Item = 15803;
	/**
	 * Values carried in Message.arg1, not Message.what, and dispatched by updateHandler; only
	 * Inquiry_Updata_CODE is posted, by DoInquiryConsumersThread.
	 */
	private static final int Updata_CODE_No_Members = 121;
	private static final int Updata_CODE_Has_Members = 122;
	private static final int Request_Updata_CODE_Has_Members = 123;
	private static final int Inquiry_Updata_CODE = 124;
	private static final int FINISHED = 1102;
	/**
	 * Used twice in insertSearchRecords: once the cache holds this many entries, keys longer than
	 * this many characters are dropped.
	 */
	private static final int HISTORY_MAP_MAX_SIZE = 20;
	
	private LinearLayout mLLSearchLayout;
	private View rootView;
	private AssistantApplication mApplication = null;
	private ListView mListView= null;
	private ShoppingCartItemAdapter4Super mAdapter = null;
	public Button mBtnSettlement = null;
	private Button mBtnCancelInDetailSearch = null;
	public TextView mTVTotalPrice = null;
	private RelativeLayout mRLNoProductsTips = null;
	private RelativeLayout mRLActivityTips = null;
	private PullToRefreshExpandableListView mMyExpandableListView =null;
	private ShopcartExpandableListViewAdapter mMyExpandableListViewAdapter=null;
	private List<ShopcartGroup> mShopcartGroupList;
	private List<List<ShoppingCartItemDateModel>> mShopcartChildList;
	private ShoppingcartSouceSubject	mShoppingcartSouceSubject = null;
	private MembersSubject				mMembersSubject = null; 	
	private CharacterParser 			mCharacterParser = null;
	private PinyinComparator 			mPinyinComparator = null;
	private ListView 					mSortListView = null;
	private SideBar 					mSideBar = null;
	private TextView 					mTvDialog = null;
	private TextView 					mTvMemberlevel;
	private MembersSortAdapter4Super			mSortAdapter = null;
	private SNSAssistantContext			mSNSAssistantContext = null;
	/**
	 * Recomputed from scratch by refreshHeadUIData on every call and passed to SettlementActivity
	 * as "ProductCount" and "ProductPrice".
	 */
	int									mTotalProducts = 0;
	float								mTotalPrice = 0;
	float 								mDisTotalPrice = 0; 	//优惠后的总价
	float								mDisDisTotalPrice = 0;	//实际支付时候的现价		
	/**
	 * Set back to true by promotionClickHandler and cleared by setDisDisTotalPrice.
	 */
	boolean								mIsUseDisTotalPrice = true;
	/**
	 * Lets refreshHeadUIData uncheck the select-all box once, at the first unchecked item it
	 * meets, and never again.
	 */
	boolean								mFirstIn = true;
	CheckBox	mSelectAll = null;
	/**
	 * Cart position taken from a row button's tag; -1 means no row. The edit dialog's OK handler
	 * reads this field when pressed, not when the dialog was opened.
	 */
	private int 						mClickedTag = -1;
	private int 						column_count = 3;
	private List<ConsumerTypeInfo> mConsumerTypeInfoList;
	private DoInquiryConsumersThread	mDoInquiryConsumersThread	= null;
	/**
	 * Visible range at the last adapter refresh; the scroll listener skips a refresh when the
	 * range at idle is unchanged.
	 */
	private int							mStartIndex = -1;
	private int							mEndIndex = -1;
	/**
	 * mFilterDateList is the search result on screen; mFilterDateListTemp is the scratch list the
	 * worker thread fills and updateHandler clears.
	 */
	private List<ConsumerInfo>			mFilterDateList				= null;
	private List<ConsumerInfo>			mFilterDateListTemp			= null;	
	private List<ConsumerInfo>			mSourceDateList				= new ArrayList<ConsumerInfo>();
	private CustomEditText				mCESearchMember				= null;
	private ClearEditText				mCEDetailSearchMember		= null;
	private LinkedHashMap<String,String>mConsumerTypeMap			= null;
	/**
	 * Set when a member is picked from the list, so the text watcher does not treat the name it
	 * writes as a new search or drop the selection.
	 */
	private boolean mCEChangedFromItemClick = false;
	private ConsumerInfo mSelectedMember = null;	
	/**
	 * Cache of search results per query. The TreeMap orders keys by length only, so two queries of
	 * equal length count as one key.
	 */
	private Map<String,List<ConsumerInfo>>	mSearchRecords = new TreeMap<String, List<ConsumerInfo>>(new MyComparator());
	private DiscountSelectorDialog		mDiscountDialog = null;
	private String						mInqueryStr;
	public Button mSalesOrders;
	private View mBtnCheckRecord;
	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
	public Button mBtnChangeprice;
	public Button mBtnPrompt;
	/**
	 * Filled by myHandler when discount info request 303 returns code 200; promotionClickHandler
	 * needs it for member prices.
	 */
	public FindDiscountInfoRes mFindDiscountInfoRes = null;
	private EditText mEditPrice;
	/**
	 * Target total typed in the price change dialog; refreshHeadUIData shows it once in place of
	 * the computed total and then resets it to 0.
	 */
	private float tempPrice;
	public List<PromotionInfo> mPromotions = null;
	/**
	 * Created on the fragment's thread, so the results that onRequest forwards here run on that
	 * thread; only message 303 with arg1 200 is acted on.
	 */
	private Handler myHandler = new Handler(){ //返回结果   
		public void handleMessage(Message msg) {   
			switch(msg.what) {
				case 303:
					if (200 == msg.arg1){
						 mFindDiscountInfoRes = (FindDiscountInfoRes)msg.obj;
					}
				break;
			}  
		}
	};
	
	private int							mThumbnailSize;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.shoppingcart, container, false);
		mApplication = (AssistantApplication)getActivity().getApplication();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run first: initData and initListener use the views it looks up.
		initViews();
		initData();
		initListener();
		super.onActivityCreated(savedInstanceState);
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		
		Handler mHandler=new Handler();
		// Checks the empty-cart tip again 300 ms after resume rather than at once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 没有商品时显示
				noProductsTipsDisplayOrNo();
			}
		},300);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registrations in initData.
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.removeObserver(this);
		}
		if (mMembersSubject != null) {
			mMembersSubject.removeObserver(this);
		}
	}
	
	private void initViews(){
		mSelectAll = (CheckBox)rootView.findViewById(R.id.select_all_products);
		// Copies the box state to each adapter checked-map entry and to the cart item at the same
		// index, so both lists are assumed to be aligned; totals are then recomputed.
		mSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ShoppingCartItemDateModel> list= mApplication.getShoppingcartDateListModel().getShoppingCartDateModelList();
	
				for (int i = 0; i < mAdapter.getCheckedMapCount(); i++) {
					mAdapter.putCheckItem(i, mSelectAll.isChecked());
					list.get(i).setIsReallyBuy(mSelectAll.isChecked());
				}
				mAdapter.notifyDataSetChanged();
				refreshHeadUIData();
			}
		});
		
		// Looked up in the host activity rather than rootView; onClick opens
		// SalesCatalogueforSuperActivity for it.
		mBtnCheckRecord = getActivity().findViewById(R.id.btn_top_right);
		if (mBtnCheckRecord!=null){
			mBtnCheckRecord.setVisibility(View.VISIBLE);
		}
		mBtnSettlement = (Button)rootView.findViewById(R.id.btn_settlement_in_shoppingcart);
		mBtnSettlement.setText(R.string.guadan_supper);
		mBtnChangeprice = (Button)rootView.findViewById(R.id.btn_changeprice_in_shoppingcart);
		mRLNoProductsTips= (RelativeLayout)rootView.findViewById(R.id.rl_noproducts_tips_in_shoppingcart);
		mRLActivityTips = (RelativeLayout)rootView.findViewById(R.id.rl_activity_tips);
		
		// Finishes the host activity with result Constant.Base.GO_BACK.
		rootView.findViewById(R.id.choose_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().setResult(Constant.Base.GO_BACK);
				getActivity().finish();
				
			}
		});
		// Found in the host activity's layout, not in this fragment's view.
		mTVTotalPrice = (TextView)getActivity().findViewById(R.id.tv_totalprice_in_shoppingcart);
		mListView = (ListView) rootView.findViewById(R.id.lv_shoppingcart_list);
		mLLSearchLayout = (LinearLayout)rootView.findViewById(R.id.ll_search_layout_in_shoppingcart);
		
		mSortListView = (ListView)rootView.findViewById(R.id.mlv_members_in_shoppingcart);
		mSortListView.setFastScrollEnabled(true);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		mTvDialog = (TextView)rootView.findViewById(R.id.dialog_in_shoppingcart);
		mSideBar = (SideBar)rootView.findViewById(R.id.sidrbar_in_shoppingcart);
		mMyExpandableListView = (PullToRefreshExpandableListView)rootView.findViewById(R.id.elv_group_shoppingcart_list);
		
	}
	
	private void initData(){
		mApplication = (AssistantApplication)getActivity().getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		// Both registrations are undone in onDestroyView; cart changes then arrive through update
		// and member changes through updateMembers.
		mShoppingcartSouceSubject = mApplication.getShoppingcartDateListModel();
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.registerObserver(this);
		}
		mMembersSubject = mApplication.getMembersListModel();
		if (mMembersSubject != null) {
			mMembersSubject.registerObserver(this);
		}
		if (mListView != null) {
			// 初始化数据
			if (mApplication != null) {
				ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
				if (dateListModel != null) {
					// 没有商品时显示
					noProductsTipsDisplayOrNo();
					mThumbnailSize = calcThumbnailSize(column_count);
					// Any failure here is swallowed and leaves mAdapter null; the later handlers
					// test mAdapter before using it.
					try {
						mAdapter = new ShoppingCartItemAdapter4Super(getActivity(), dateListModel, mThumbnailSize);
						// The adapter reports whether every row is checked so the select-all box
						// can follow row clicks.
						mAdapter.setOnAllCheckListener(new ShoppingCartItemAdapter.AllCheckedListener() {
							
							@Override
							public void allChecked(boolean allCheck) {
								mSelectAll.setChecked(allCheck);
							}
						});				
						mAdapter.setParentFragment(this);
						mAdapter.setShoppingcartSouceSubject(dateListModel);
						mAdapter.update(dateListModel.getShoppingCartDateModelList());
						if (mListView != null) {
							mListView.setAdapter(mAdapter);
						}
					} catch (Exception e1) {
					}
				}
			}
		}
		
		try {
			// Promotions are copied only while the context is not updating them; the discount info
			// answer comes back through onRequest as message 303.
			if (!mSNSAssistantContext.IsUpdatingPromotionList) {
				mPromotions = mSNSAssistantContext.getPromotions();
			}
			mSNSAssistantContext.requestDiscountInfo(this);	
		} catch (Exception e1) {
		}
		if (getActivity() != null) {
			mSortAdapter = new MembersSortAdapter4Super(getActivity(), mSourceDateList);
			mSortAdapter.setParentFragment(this);
			mSortListView.setAdapter(mSortAdapter);
		}
		
		// Two groups with fixed titles and an empty child list are handed to the expandable list
		// adapter.
		mMyExpandableListView.setGroupIndicator(null);
		if (getActivity() != null) {
			mMyExpandableListViewAdapter = new ShopcartExpandableListViewAdapter(getActivity(),mMyExpandableListView);
		}
		
		mShopcartGroupList = new ArrayList<ShopcartGroup>();
		ShopcartGroup aGroup = new ShopcartGroup();
		aGroup.setTitle("\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\ufffd");
		mShopcartGroupList.add(aGroup);
		
		ShopcartGroup aGroup2 = new ShopcartGroup();
		aGroup2.setTitle("\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		mShopcartGroupList.add(aGroup2);
		
		mShopcartChildList = new ArrayList<List<ShoppingCartItemDateModel>>();

		if (mMyExpandableListViewAdapter != null){
			mMyExpandableListViewAdapter.setDataSource(mShopcartGroupList, mShopcartChildList);
			mMyExpandableListView.setAdapter(mMyExpandableListViewAdapter);
		}
		

		int groupCount = mMyExpandableListView.getCount();  
		for (int i=0; i<groupCount; i++ )  
		{  
        }  
         
	}
	
	/**
	 * Each listener is attached only when its view field is non-null.
	 */
	public void initListener(){
		if (mBtnSettlement!=null){
			mBtnSettlement.setOnClickListener(this);
		}
		if (mBtnChangeprice!=null){
			mBtnChangeprice.setOnClickListener(this);
		}
		if (mSalesOrders!=null){
			mSalesOrders.setOnClickListener(this);
		}
		if (mBtnCheckRecord!=null){
			mBtnCheckRecord.setOnClickListener(this);
		}
		
		if (mListView != null) {
			// 子项点击时间
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						
				}
			});
			
			// onScroll records the visible range, with lastVisible one past the last row; at idle
			// the adapter refreshes only if the range moved. Example: rows 0 to 9 shown, scroll to
			// first 5 with 9 visible gives 5 and 14, which differs from the stored 0 and 9, so it
			// refreshes and stores 5 and 14.
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				int firstVisible = 0;
				int lastVisible = 0;
				
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					if (null == mAdapter)
						return;
					switch(scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (firstVisible == mStartIndex && lastVisible == mEndIndex) {
							break;
						}
						
						mAdapter.notifyDataSetChanged();
						mStartIndex = firstVisible;
						mEndIndex = lastVisible;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					default:
						break;
					}
		
				}
		
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					firstVisible = firstVisibleItem;
					lastVisible = firstVisibleItem + visibleItemCount;
				}
		
			});
		}
		
		if (mCEDetailSearchMember != null) {
			mCEDetailSearchMember.addTextChangedListener(new TextWatcher() {
				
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
					// Typing, as opposed to a list pick, drops the chosen member and resets member
					// discount prices in the adapter.
					if (!mCEChangedFromItemClick) {
						mSelectedMember = null;
						if (mAdapter!= null) {
							mAdapter.notUseSourceOfAllDiscountPrice(true);
						}
					}
						
						
					mInqueryStr = s.toString();
					// Mirrors the text into the compact field; the member level badge shows only
					// when the text came from a list pick.
					if (mCESearchMember != null) {
						mCESearchMember.setText(mInqueryStr);
						if (mCEChangedFromItemClick) {
							mTvMemberlevel.setVisibility(View.VISIBLE);
						}
						else {
							mTvMemberlevel.setVisibility(View.GONE);
						}
					}
					mInqueryStr = mInqueryStr.trim();
					// An empty query shows the full member list and starts no search.
					if (mInqueryStr == null || mInqueryStr.isEmpty()) {
						mSortAdapter.updateListView(mSourceDateList);
						return;
					}
					
					// Text written by a list pick uses up the flag and starts no search.
					if (mCEChangedFromItemClick) {
						mCEChangedFromItemClick = false;
						return; 
					}
					// An earlier result cached under the exact same query is shown without
					// starting a thread.
					List<ConsumerInfo> historyMemberList = findSearchRecord(mInqueryStr);
					if (historyMemberList != null && historyMemberList.size() > 0) {
						mFilterDateList = historyMemberList;
						mSortAdapter.updateListView(mFilterDateList);
						return;
					}
					
					if (!mCEChangedFromItemClick) {
						// The thread reads mInqueryStr when constructed, so later typing does not
						// change its query.
						mDoInquiryConsumersThread = new DoInquiryConsumersThread();
						mDoInquiryConsumersThread.start();
					}
					mCEChangedFromItemClick = false;
			
				}
			}); 
		}
		
		if (mCESearchMember != null) {
			// Returns false so the touch still reaches the field's own handling after the search
			// panel opens.
			mCESearchMember.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					setFocusOnWidget(mCEDetailSearchMember);
					setSearchLayoutVisibleOrNot(View.VISIBLE);
					
					// 弹出软键盘
					Handler mHandler = new Handler();
					// The keyboard is requested 250 ms later, after the panel has been made
					// visible and focused.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager)mCEDetailSearchMember.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
							inputManager.showSoftInput(mCEDetailSearchMember, 0);
						}
					}, 250);
					setRLCountVisible(View.GONE);
					return false;
				}
				
			});
		}
		
		if (mBtnCancelInDetailSearch != null) {
			mBtnCancelInDetailSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailMemSearchOnClick(v);
				} 
				
			});
		}
		
		if (mSortListView != null) {
			mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Builds the consumer type map once, mapping each type ID to the first
					// character of its name for the level badge.
					if (mConsumerTypeInfoList == null && mSNSAssistantContext != null) {
						FindDictionaryRes findDictionaryRes = mSNSAssistantContext.getDictionary();
						if (findDictionaryRes != null) {
							mConsumerTypeInfoList = findDictionaryRes.getConsumerType();
							mConsumerTypeMap = new LinkedHashMap<String,String>();
							if (mConsumerTypeInfoList != null) {
								for (ConsumerTypeInfo item: mConsumerTypeInfoList) {
									mConsumerTypeMap.put(item.getID(), item.getName().substring(0, 1));
								}
							}
						}
					}
					
					 
					if (mCEDetailSearchMember != null) {
						String searchStr = mCEDetailSearchMember.getText().toString();
						// With no query or no filtered result the position refers to
						// mSourceDateList, otherwise to mFilterDateList, matching what the sort
						// adapter was last given.
						if (searchStr == null || searchStr.isEmpty() || mFilterDateList == null) {
							if (mCESearchMember != null) {
								mSelectedMember = mSourceDateList.get(position);
								mCESearchMember.setText(mSelectedMember.getName());
							}
							if (mCEDetailSearchMember != null) {
								mCEChangedFromItemClick = true;
								mSelectedMember = mSourceDateList.get(position);
								mCEDetailSearchMember.setText(mSelectedMember.getName());
							}
							
							setMemberLevelInClearEditText(position, mSourceDateList);
						}
						else {
							if (mCESearchMember != null) {
								mSelectedMember = mFilterDateList.get(position);
								mCESearchMember.setText(mSelectedMember.getName());
							}
							if (mCEDetailSearchMember != null) {
								mCEChangedFromItemClick = true;
							}
							setMemberLevelInClearEditText(position, mFilterDateList);
						}
					}
					// Closes the search panel and hides the keyboard after each pick.
					detailMemSearchOnClick(mBtnCancelInDetailSearch); 
				}
			});
		}
		
		if (mSideBar != null) {
			mSideBar.setTextView(mTvDialog);
			mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					if (mAdapter != null) {
						//该字母首次出现的位置
						int position = mSortAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mSortListView.setSelection(position);
						}
					}
					
				}
			});
		}
		
		if (mBtnPrompt!=null){
			mBtnPrompt.setOnClickListener(this);
		}

	}
	
	@Override
	public void onRequest(int code, int msgId, int tag, Object obj) {
		// Only the results for 206 and 303 are forwarded; the status code goes in arg1 and the
		// response in obj.
		if (msgId == 206 || msgId == 303) {
			Message msg = new Message();   
			msg.arg1 =code;   
			msg.what = msgId;
			msg.obj = obj;
			myHandler.sendMessage(msg); 
			
		}
		
	}
	
	public void startPromotionScroll() {
		// Hides the promotion tip only when the list is known and empty; stopPromotionScroll also
		// hides it when the list is null.
		if (mPromotions != null && mPromotions.size() == 0 && mRLActivityTips != null) {
			mRLActivityTips.setVisibility(View.GONE);
		}
	}
	
	public void stopPromotionScroll() {
		if (mPromotions == null || (mPromotions != null && mPromotions.size() == 0)) {
			if (mRLActivityTips != null) {
				mRLActivityTips.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		// 更新 数据
		noProductsTipsDisplayOrNo();
	}
	
	@Override
	public void onClick(View v) {
		// Any exception in a handler is swallowed, so a failed click changes nothing further.
		try{
			ShoppingcartDateListModel dateListModel = null;
			List<ShoppingCartItemDateModel> shoppingCartItemList = null;
			ShoppingCartItemDateModel shoppingCartItemDateModel = null;
			switch (v.getId()) { 
			case R.id.btn_top_right:
				Intent intent = new Intent(getActivity(),SalesCatalogueforSuperActivity.class);         
	            startActivity(intent);	
				break;
			case R.id.btn_settlement_in_shoppingcart:
				// Without a network the toast is shown and no settlement starts.
				if (!AssistantApplication.isConnect(getActivity())){
					com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),
							R.drawable.icon_shibai).show();
					break;
				}
				// 结算
				Intent settlementintent = new Intent();
				List<SuperMarketSaveRecordLogInfo> saleRecordLog = new ArrayList<SuperMarketSaveRecordLogInfo>();
				SuperMarketSaveRecordLogInfo saleRecordLogInfo;
				if (mApplication != null) {
					ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
					if (shoppingcartDateListModel != null) {
						List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
						if (shoppingCartDateModelList != null) {
							for (ShoppingCartItemDateModel dateModel : shoppingCartDateModelList) {
									if (dateModel.getIsReallyBuy()) {
									saleRecordLogInfo = new SuperMarketSaveRecordLogInfo();
									
									// Line total picks the typed actual price first, then the
									// discount price when in use, then the list price, times the
									// amount. Example: actualprice "8.50" and amount 2 gives 17.0.
									if (dateModel.actualprice != null && !dateModel.actualprice.equals("")) {
										saleRecordLogInfo.setActualPrice(Float.valueOf(dateModel.actualprice) * dateModel.getProductAmount());
									}
									else if (dateModel.getIsUseDiscountPrice()) { //价格处理
										saleRecordLogInfo.setActualPrice(Float.valueOf(dateModel.getDiscountPrice()) * dateModel.getProductAmount());
									}
									else { 
										saleRecordLogInfo.setActualPrice(Float.valueOf(dateModel.getPrice()) * dateModel.getProductAmount());
									}
									
									saleRecordLogInfo.setProductID(dateModel.getProductID());
									saleRecordLogInfo.setBuyNum(dateModel.getProductAmount());//购买数量
									saleRecordLogInfo.setProductName(dateModel.getProductCNName());
									// Discount is discount price over list price, rounded half up
									// to two places, and only when the discount price is in use; a
									// zero list price or a parse failure leaves 0. Example: 66.6
									// over 99 is 0.6727, stored as 0.67.
									float discount = 0;
									try {
										float price = Float.valueOf(dateModel.getPrice());
										if (dateModel.getIsUseDiscountPrice()) {
											float disPrice = Float.valueOf(dateModel.getDiscountPrice());
											if (price == 0) { 
												discount = 0;
											}
											else {
												discount = disPrice / price;
											}
											BigDecimal bd = new BigDecimal(discount);  
											discount = bd.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
										}
									} catch (Exception e) {
									}
									saleRecordLogInfo.setDiscount(discount);
									saleRecordLog.add(saleRecordLogInfo);
								}
							}
						}
					}
				}
				// The result comes back to onActivityResult under Request_CODE_Settlement, which
				// clears the cart on "Sucess" equal to "Yes".
				Bundle bundle = new Bundle();
				bundle.putSerializable("SaleRecordLog", (Serializable) saleRecordLog);
				settlementintent.putExtras(bundle);
				settlementintent.putExtra("ProductCount", mTotalProducts);
				settlementintent.putExtra("ProductPrice", mTotalPrice);
				settlementintent.setClass(getActivity(), SettlementActivity.class);
				startActivityForResult(settlementintent, Request_CODE_Settlement);
				break;
			case R.id.btn_changeprice_in_shoppingcart:
				// 改价
				changePriceView();
				break;
			case R.id.btn_to_recyclebin_in_shopcart_item:
				// The row's position is stored as an Integer tag on the button.
				mClickedTag = (Integer) v.getTag();
				if (mClickedTag != -1) {
					//通过点击的按钮所在的View的 Tag 获取到所要操作的 位置值。
					//点击删除按钮移除商品
					if (mApplication!= null) {
						dateListModel = mApplication.getShoppingcartDateListModel();
						
						shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
						if (shoppingCartItemList != null) {
							shoppingCartItemDateModel = shoppingCartItemList.get(mClickedTag);
							if (shoppingCartItemDateModel != null) {
								shoppingCartItemList.remove(mClickedTag);
								// Notifying observers calls update here, which shows the
								// empty-cart tip once the last item is gone.
								dateListModel.notifyObservers();
							}
						}
					}
				}
				mClickedTag = -1;
				break;
			case R.id.btn_subtract_in_shopcart_item:
				// 减少商品数量
				int subTag = (Integer) v.getTag();
				if (mApplication!= null) {
					dateListModel = mApplication.getShoppingcartDateListModel();
					shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
					if (shoppingCartItemList != null) {
						shoppingCartItemDateModel = shoppingCartItemList.get(subTag);
						if (shoppingCartItemDateModel != null) {
							// The model changes the amount; the adapter refresh and observer
							// notice then redraw the row and the tip.
							shoppingCartItemDateModel.addOrSubtractProductAmount(false);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							dateListModel.notifyObservers();
						}
					}
				}
				break;
			case R.id.btn_add_in_shopcart_item:
				// 添加商品数量
				int addTag = (Integer) v.getTag();
				if (mApplication!= null) {
					dateListModel = mApplication.getShoppingcartDateListModel();
					shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
					if (shoppingCartItemList != null) {
						shoppingCartItemDateModel = shoppingCartItemList.get(addTag);
						if (shoppingCartItemDateModel != null) {
							shoppingCartItemDateModel.addOrSubtractProductAmount(true);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							dateListModel.notifyObservers();
						}
					}
				}
				break;
			case R.id.btn_edit:
				mClickedTag = (Integer) v.getTag();
				if(mClickedTag!=-1){
					ShoppingCartItemAdapter4Super.ShoppingCartItemInfo info = mAdapter.getItem(mClickedTag);
					Float price = Float.valueOf(info.price);
					Float actualprice;
					// A blank actual price falls back to the list price, so the dialog always
					// opens with a number.
					if(info.actualprice==null||info.actualprice.equals("")){
						actualprice=price;
					}
					else{
						actualprice = Float.valueOf(info.actualprice);
					}
					int amount = mAdapter.getItem(mClickedTag).productAmount;
					mDiscountDialog = new DiscountSelectorDialog(rootView, getActivity(),price,actualprice,amount);
					mDiscountDialog.setNegativeButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDiscountDialog.dismiss();	
						}

					});
					mDiscountDialog.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen price is written to both the adapter row and the cart
							// item, as "0.00" text, and becomes the discount price too.
							mAdapter.getItem(mClickedTag).actualprice=mDecimalFormat.format(mDiscountDialog.getBuyPrice());
							mDiscountDialog.dismiss();
							
							if(mApplication!=null){
								ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
								List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
								if (shoppingCartItemList != null) {
									ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(mClickedTag);
									if (shoppingCartItemDateModel != null) {
										shoppingCartItemDateModel.actualprice = mDecimalFormat.format(mDiscountDialog.getBuyPrice());
										shoppingCartItemDateModel.setDiscountPrice(shoppingCartItemDateModel.actualprice);
										
										// Marks the discount price as in use only when it differs
										// from the formatted list price. Example: list "10"
										// formats to "10.00" and a chosen 9 gives "9.00", so the
										// flag is set; when equal, the flag keeps its old value.
										if(!mDecimalFormat.format(Float.valueOf(shoppingCartItemDateModel.getPrice())).equals(shoppingCartItemDateModel.getDiscountPrice())){
											shoppingCartItemDateModel.setIsUseDiscountPrice(true);
										}
										
										shoppingCartItemDateModel.setProductAmount(mDiscountDialog.getProductCount());
										if (mAdapter != null) {
											mAdapter.notifyDataSetChanged();
										}
										dateListModel.notifyObservers();
									}
								}
							}
						}

					});
					mDiscountDialog.show();
				}
				break;
			}
		} catch (Exception ex) {}
		
	}
	
	private boolean changePriceView() {
		// mTotalPrice before the dialog opens; both buttons put it back.
		float actualprice = mTotalPrice;
		try{			
			ConfirmDialog dialog = new ConfirmDialog(getActivity());
			dialog.addContentLayout(R.layout.shoppingcart_changeprice)
			.setRightOk(false)
			.setTitle(getString(R.string.shoppingcart_changeprice))
			.setOnRightBtn(R.string.cancel, new ConfirmDialog.OnConfirmListener() {
				@Override
				public void OnClick(View v) {
					mTotalPrice = actualprice;	
				}
			}).setOnLeftBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
				@Override
				public void OnClick(View v) {
					float price = 0;
					try{
						// Empty or non-numeric input leaves price at 0.
						price = Float.parseFloat(mEditPrice.getText().toString());
					}
					catch(NumberFormatException e){
						e.printStackTrace();
					}
					mTotalPrice = actualprice;
					// A zero or negative entry spreads the unchanged original total again instead
					// of a new one.
					if(price<=0){
						tempPrice = actualprice;
						changePrice(actualprice);
					}
					else{
						tempPrice = price;
						changePrice(price);
					}
					
					
				}
			})
			.show();
			// Shows the undiscounted total, while the input hint shows the current total.
			TextView priceview = (TextView)dialog.getContentLayout().findViewById(R.id.shoppingcart_changeprice_totalprice);
			if(priceview!=null){
				priceview.setText(new DecimalFormat("0.00").format(this.getOriginalTotalPrice()));
			}		
			mEditPrice = (EditText)dialog.getContentLayout().findViewById(R.id.shoppingcart_changeprice_totalprice_edit);
			mEditPrice.setHint(new DecimalFormat("0.00").format(mTotalPrice));
		}	
		catch(Exception e){
			if (e != null){
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
		return true;
	}
	
	/*获取原本总价*/
	private Float getOriginalTotalPrice(){
		float price = 0;
		int number = 0;
		Float totalPrice = 0.0f;
		if (mApplication != null) {
			ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
			if (shoppingcartDateListModel != null) {
				List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
				if (shoppingCartDateModelList != null) {
					for (ShoppingCartItemDateModel dateModel : shoppingCartDateModelList) {
						if (dateModel.getIsReallyBuy()) {// 获取被选中的商品						
							try {
								price = Float.valueOf(dateModel.getPrice());
								if(dateModel.getDiscountPrice()!=null&&dateModel.getDiscountPrice().compareTo("")!=0){
									price = Float.valueOf(dateModel.getDiscountPrice());
								}
								number = dateModel.getProductAmount();
							} catch (Exception e) {
								continue;
							}
							totalPrice = Math.round((totalPrice + number * price) * 100) / 100f;		
						}			
					}
				}
			}
		}	
		return totalPrice;
	}
	/*改价公式*/
	public void changePrice(Float actualPrice){
		float disPrice = 0;
		Float totleprice= getOriginalTotalPrice();
		// A zero base total gives no ratio; tempPrice is cleared and no price changes.
		if (totleprice == 0) {
			tempPrice = 0;
			return;
		}
		Float discount = actualPrice/totleprice; //原价等于0 会出错
		if (mApplication != null) {
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			Float acountprice = 0f;
			// Index of the last checked item, which takes the rounding remainder.
			int lastIndex = -1;
			for (int j = 0; j < shoppingCartItemList.size(); j++) {
				if (shoppingCartItemList.get(j) != null && shoppingCartItemList.get(j).getIsReallyBuy()) {
					lastIndex = j;
				}
			}
			for(int i =0;i<shoppingCartItemList.size();i++)
			{
				if (shoppingCartItemList.get(i) == null || !shoppingCartItemList.get(i).getIsReallyBuy()) {
					continue;
				}
				if(i!=lastIndex){
					ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(i);
					if (shoppingCartItemDateModel != null) {
						Float price = Float.valueOf(shoppingCartItemDateModel.getPrice());
						if(shoppingCartItemDateModel.getDiscountPrice()!=null&&shoppingCartItemDateModel.getDiscountPrice().compareTo("")!=0){
							price = Float.valueOf(shoppingCartItemDateModel.getDiscountPrice());
						}
						// Each earlier item gets its base price times the ratio, rounded to cents,
						// and its line total is added to acountprice. Example: items of 10 and 20,
						// one each, target 27 gives ratio 0.9, so the first becomes 9.00.
						disPrice = price*discount;
						disPrice = Math.round(disPrice*100);
						shoppingCartItemDateModel.actualprice = mDecimalFormat.format(disPrice/100);
						mAdapter.getItem(i).actualprice=shoppingCartItemDateModel.actualprice;
						acountprice+=(disPrice/100) * shoppingCartItemDateModel.getProductAmount();
						
						dateListModel.notifyObservers();
					}	
				}
				else{//最后一个用总价减去前面的总价除以最后一个商家商品的数量得到最后一个商品的实际价格
					ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(i);
					if (shoppingCartItemDateModel != null) {
						if(shoppingCartItemDateModel.getProductAmount()!=0){
							// The last item gets what is left of the target divided by its amount.
							// Continuing the example: (27 minus 9) over 1 gives 18.00, so the
							// lines add up to 27. An amount of 0 leaves the price unchanged.
							disPrice=(actualPrice-acountprice)/(shoppingCartItemDateModel.getProductAmount());
							disPrice = Math.round(disPrice*100);
							shoppingCartItemDateModel.actualprice=mDecimalFormat.format(disPrice/100);
							mAdapter.getItem(i).actualprice=shoppingCartItemDateModel.actualprice;
						}
						dateListModel.notifyObservers();
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			ShoppingcartDateListModel dateListModel = null;
			List<ShoppingCartItemDateModel> shoppingCartItemList = null;
			ShoppingCartItemDateModel shoppingCartItemDateModel = null;
			switch (buttonView.getId()) {
			case R.id.iv_checked_in_shoppingcart:
				// The row check box carries its cart position as tag; the adapter's checked map
				// and the item's buy flag are set together so both stay aligned.
				int checkedTag = (Integer) buttonView.getTag();
				CheckBox mCheck = (CheckBox) buttonView;
				if (mCheck != null) {
					dateListModel = mApplication.getShoppingcartDateListModel();
					shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
					if (shoppingCartItemList != null) {
						shoppingCartItemDateModel = shoppingCartItemList.get(checkedTag);
						if (shoppingCartItemDateModel != null) {
							if (mCheck.isChecked()) {
								mAdapter.checkedMap.put(checkedTag,true);
								shoppingCartItemDateModel.setIsReallyBuy(true);
							} else {
								shoppingCartItemDateModel.setIsReallyBuy(false);
								mAdapter.checkedMap.put(checkedTag,false);
							}
							
							refreshHeadUIData();
						}
					}
				}
				break;
			}
		}catch (Exception ex) {
			
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == Request_CODE_Submit_Settlement) {
			String getStr = data.getExtras().getString("Sucess");
			// Only a "Sucess" extra equal to "Yes" clears the cart.
			if (getStr != null && getStr.equals("Yes")) {
				clearShoppingcartItems();
			}
		}
		else if (resultCode == RESULT_OK && requestCode == Request_CODE_Clear_One_Item) {
			String getStr = data.getExtras().getString("Clear_One_Clicked");
			// Removes the row stored in mClickedTag when a clear-one-item result confirms it.
			if (getStr != null && getStr.equals("Yes") && mClickedTag != -1) {
				//通过点击的按钮所在的View的 Tag 获取到所要操作的 位置值。
				//点击删除按钮移除商品
				if (mApplication!= null) {
					ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
					List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
					if (shoppingCartItemList != null) {
						ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemList.get(mClickedTag);
						if (shoppingCartItemDateModel != null) {
							shoppingCartItemList.remove(mClickedTag);
							dateListModel.notifyObservers();
						}
					}
				}
				mClickedTag = -1;
			}
		} 
		else if (resultCode == RESULT_OK && requestCode == Request_CODE_Promotions) {
			// Applies the selected promotions again, notifying observers and asking for a member
			// when one is needed.
			promotionClickHandler(true, true);
		} 
		else if (resultCode == RESULT_OK && requestCode == Request_CODE_Settlement) {
			String getStr = data.getExtras().getString("Sucess");
			if ((getStr == null) || !getStr.equals("Yes")) {
				return;
			}
			clearShoppingcartItems();
		}
	}
	
	@Override
	public void updateMembers(List<ConsumerInfo> sourceDateList) {

		// Keeps the model's list reference; the unfiltered member list and the sort adapter both
		// use it.
		mSourceDateList = sourceDateList;
		if (mSortAdapter != null) {
			mSortAdapter.updateListView(sourceDateList);
			mSortAdapter.notifyDataSetChanged();
		}
	}
	
	private void clearShoppingcartItems() {
		if (mApplication != null) {
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			if (dateListModel != null) {
				dateListModel.ClearAllInShoppingCartDateModelList();
			}
		}
	}
	
	/**
	 * @description 重新计算选中商品的数量和总价，并刷新结算按钮和总价显示
	 */
	@SuppressLint("DefaultLocale")
	public void refreshHeadUIData() {
		try {
			mTotalProducts = 0;
			mTotalPrice = 0;
			mDisTotalPrice = 0;
			float price = 0;
			float disPrice = 0;
			int number = 0;
			if (mApplication != null) {
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
				if (shoppingcartDateListModel != null) {
					List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
					if (shoppingCartDateModelList != null) {
						for (ShoppingCartItemDateModel dateModel : shoppingCartDateModelList) {
							if (dateModel.getIsReallyBuy()) {// 获取被选中的商品
								try {
									
									// Unit price is the typed actual price when present, otherwise
									// the list price; the discount total uses the discount price
									// when it is in use.
									if(dateModel.actualprice==null||dateModel.actualprice.equals("")){
										price = Float.valueOf(dateModel.getPrice());
									}
									else{
										price = Float.valueOf(dateModel.actualprice);
									}
									if (dateModel.getIsUseDiscountPrice()) {
										disPrice = Float.valueOf(dateModel.getDiscountPrice());
									}
									
									number = dateModel.getProductAmount();
								} catch (Exception e) {
									continue;
								}
								
								mTotalProducts += number;
								mTotalPrice += price * number;
								if (dateModel.getIsUseDiscountPrice()) { //进行优惠价格运算
									mDisTotalPrice += disPrice * number;
								}
								else {
									mDisTotalPrice += price * number;
								}
								// Totals are rounded to cents after each item. Example: 2 of
								// "12.50" checked and one unchecked gives count 2 and total 25.00.
								mTotalPrice = ((float)Math.round(mTotalPrice*100))/100;
								mDisTotalPrice = ((float)Math.round(mDisTotalPrice*100))/100;
							} 
							else {
								if (mFirstIn) {
									mSelectAll.setChecked(false);
									mFirstIn = false;
								}
							}
						} 
					}    
					if (shoppingCartDateModelList.size() == 0) {
						setRLCountVisible(View.GONE);
					}
					else {
						setRLCountVisible(View.VISIBLE);
						mBtnSettlement.setText(getString(R.string.guadan_supper) + "(" + mTotalProducts + ")");
						// With items in the cart but none checked, the button shows a count of 0
						// and is disabled.
						if (mTotalProducts > 0) { 
							mBtnSettlement.setEnabled(true);
						} else {
							mBtnSettlement.setEnabled(false);
						}
						
						if (mTVTotalPrice != null) {

							// A price set through the change dialog is shown once in place of the
							// computed total.
							if(tempPrice == 0){
								String priceText = new DecimalFormat("0.00").format(mTotalPrice);
								mTVTotalPrice.setText(getString(R.string.RMB) + priceText);
							}
							else{
								mTVTotalPrice.setText(getString(R.string.RMB) +String.valueOf(tempPrice));
								tempPrice = 0;
							}
						    
						}
						
					}
				}
			}
		} catch (Exception ex) {
		}
	
	}
	
	private void setRLCountVisible(int visible) {
		View rlCount = rootView.findViewById(R.id.rl_count_in_main);
		rlCount.setVisibility(visible);
	}
	
	/**
	 * @description 根据是否有商品显示或者隐藏无商品提示框和结算按钮
	 */
	@SuppressLint("DefaultLocale")
	public void noProductsTipsDisplayOrNo() {
		// Uses setClickable, separate from the enabled state refreshHeadUIData sets on the
		// settlement button.
		if (mApplication != null) {
			ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
			if (shoppingcartDateListModel != null) {
				if (shoppingcartDateListModel.getShoppingCartDateModelList().size() <= 0) {
					if (mRLNoProductsTips != null) {
						mRLNoProductsTips.setVisibility(View.VISIBLE);
					}
					if (mBtnSettlement != null) {
						mBtnSettlement.setClickable(false);
					}
					if (mBtnChangeprice != null) {
						mBtnChangeprice.setClickable(false);
					}
				} else {
					if (mRLNoProductsTips != null) {
						mRLNoProductsTips.setVisibility(View.GONE);
					}
					if (mBtnSettlement != null) {
						mBtnSettlement.setClickable(true);
					}
					if (mBtnChangeprice != null) {
						mBtnChangeprice.setClickable(true);
					}
				}
			}
		}
	}
	
	/**
	 * @param column_count
	 * @return 每列的宽度
	 * @description 计算 GridView 的每列的宽度
	 */
	@SuppressWarnings("deprecation")
	public int calcThumbnailSize(int column_count) {
		int thumbnailSize = 0;
		
		DisplayMetrics  dm = getResources().getDisplayMetrics();
		// Below API 11 two columns are used; at least two columns avoid dividing by a small
		// number. Example: 1080 px wide with 3 columns gives 360; the result is never below 20.
		int each_cloumns = Build.VERSION.SDK_INT >= 11 ? column_count : 2;
		if (each_cloumns < 2)// 避免除 0，至少为 2
			each_cloumns = 2;
		thumbnailSize = dm.widthPixels / each_cloumns;
		if (thumbnailSize < 20)
			thumbnailSize = 20;
		return thumbnailSize;
	}

	class DoInquiryConsumersThread extends Thread {
		/**
		 * Field initializer runs when the thread object is created, fixing the query before run
		 * starts.
		 */
		private final String mQuery = mInqueryStr;
		@Override
		public void run() {
			// The string literal is interned, so this block and the clear in updateHandler lock
			// the same object and cannot overlap.
			synchronized ("") {
				try {
					String query = mQuery;
					// A digits-only query matches mobile numbers; anything else is lowercased and
					// matched against names.
					if (!isNumber(query)) {
						query = query.toLowerCase();
						filterDataWithName(query);
					}
					else {
						filterDataWithNumber(query);
					}
					
					Message msg = new Message();
					msg.arg1 = Inquiry_Updata_CODE;
					// A copy is posted because the handler clears mFilterDateListTemp after taking
					// the result.
					msg.obj = new ArrayList<ConsumerInfo>(mFilterDateListTemp);
					Bundle data = new Bundle();
					data.putString("query", query);
					msg.setData(data);
					updateHandler.sendMessageDelayed(msg, 0);
				} catch (Exception e) {} 
			}
		}
	}
	
	int mEditProduct = 0;
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				
				// Dispatches on arg1; what is only checked against FINISHED.
				switch (msg.arg1) {
				case Updata_CODE_No_Members:
					setSideBarVisible(View.GONE);
					break;
				case Updata_CODE_Has_Members:
					setSideBarVisible(View.VISIBLE);
					mSortAdapter.updateListView(mSourceDateList);
					break;
				case Request_Updata_CODE_Has_Members:
					setSideBarVisible(View.VISIBLE);
					mSortAdapter.updateListView(mFilterDateList);
					if (msg.what == FINISHED) {
						
					}
					break;
				case Inquiry_Updata_CODE:
					// The filter thread copied the result before the temp list is cleared below.
					// The cache and the adapter keep this copy.
					mFilterDateList = (List<ConsumerInfo>) msg.obj;
					insertSearchRecords(msg.getData().getString("query"), mFilterDateList);
					mSortAdapter.updateListView(mFilterDateList);
					synchronized ("") {
						mFilterDateListTemp.clear();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {}
		}

	};
	@SuppressLint("DefaultLocale")
	private List<ConsumerInfo> filledData(String[] date, String[] number, String[] level) {
		List<ConsumerInfo> memberList = new ArrayList<ConsumerInfo>();
		for (int i=0; i < date.length; i++) {
			
			ConsumerInfo sortModel = new ConsumerInfo();
			sortModel.setName(date[i]);
			//汉字转换成拼音
			String pinyin = mCharacterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			memberList.add(sortModel);
		}
		
		for (int i=0; i < date.length; i++) {
			memberList.get(i).setMobile(number[i]);
			memberList.get(i).setMemberLevel(level[i]);
		}
		
		return memberList;
	}
	
	/**
	 * Keeps members whose name contains the query or whose pinyin starts with it, sorted by
	 * PinyinComparator; an empty query keeps everyone, and a null source returns without touching
	 * the temp list.
	 */
	private void filterDataWithName(String filterStr){
		// 按name过滤
		if (mSourceDateList == null){
			return;
		}
		if (mFilterDateListTemp != null) {
			mFilterDateListTemp.clear();
		}
		else {
			mFilterDateListTemp = new ArrayList<ConsumerInfo>();
		}
		if(TextUtils.isEmpty(filterStr)){
			mFilterDateListTemp = new ArrayList<ConsumerInfo>(mSourceDateList);
		}else{
			mFilterDateListTemp.clear();
			for(ConsumerInfo sortModel : mSourceDateList){
				String name = sortModel.getName();
				if(name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSelling(name).startsWith(filterStr.toString())){
					mFilterDateListTemp.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(mFilterDateListTemp, mPinyinComparator);
	}
	
	/**
	 * Keeps members whose mobile contains the digits anywhere, in source order without sorting.
	 */
	private void filterDataWithNumber(String filterStr){
		// 按number过滤
		if (mSourceDateList == null){
			return;
		}
		if (mFilterDateListTemp != null) {
			mFilterDateListTemp.clear();
		}
		else {
			mFilterDateListTemp = new ArrayList<ConsumerInfo>();
		}
		if(TextUtils.isEmpty(filterStr)){
			mFilterDateListTemp = new ArrayList<ConsumerInfo>(mSourceDateList);
		}else{
			mFilterDateListTemp.clear();
			for(ConsumerInfo sortModel : mSourceDateList){
				String number = sortModel.getMobile();
				if(number.indexOf(filterStr.toString()) != -1){
					mFilterDateListTemp.add(sortModel);
				}
			}
		}
	}
	
	/**
	 * True only when the whole string is one or more ASCII digits; "" and "138a" give false.
	 */
	public static boolean isNumber(String number) {
		String regPattern = "[0-9]+";
		Pattern p = Pattern.compile(regPattern);
		Matcher m = p.matcher(number);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setSearchLayoutVisibleOrNot(int visibleOrNo){
		if (mLLSearchLayout != null) {
			mLLSearchLayout.setVisibility(visibleOrNo);
		}
	}
	
	private void setFocusOnWidget (View view) {
		if (view != null) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}
	
	private void setSideBarVisible(int visible) {
		if (mSideBar != null) {
			mSideBar.setVisibility(visible);
		}
	}
	
	
	/**
	 * The view supplies the window token used to hide the keyboard.
	 */
	private void detailMemSearchOnClick(View v) {
		setSearchLayoutVisibleOrNot(View.GONE);
		if (v != null) {
			if (getActivity() != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		setRLCountVisible(View.VISIBLE);
	}
	
	private void setMemberLevelInClearEditText(int position, List<ConsumerInfo> dateList) {
		if (dateList != null) { 
			if (mConsumerTypeMap != null && mTvMemberlevel != null) {
				mTvMemberlevel.setVisibility(View.VISIBLE);
				// A level that is not a number parses to 0 and gets the normal member icon; the
				// badge text changes only when the level is a key of the type map.
				String memberLevel = dateList.get(position).getMemberLevel();
				int iMemberLevel = 0;
				try {
					iMemberLevel = Integer.parseInt(memberLevel);
				} catch (Exception e) {}
				
				if (mConsumerTypeMap.containsKey(memberLevel)) {
					String strKey = mConsumerTypeMap.get(memberLevel);
					mTvMemberlevel.setText(strKey);
					if (1 == iMemberLevel) {
						
						mTvMemberlevel.setBackgroundResource(R.drawable.icon_senior_member);
					}
					else if (2 == iMemberLevel) {
						mTvMemberlevel.setBackgroundResource(R.drawable.icon_vip);
					}
					else if (3 == iMemberLevel) {
						mTvMemberlevel.setBackgroundResource(R.drawable.icon_copper_member);
					}
					else {
						mTvMemberlevel.setBackgroundResource(R.drawable.icon_normal_member);
					}
				}
			}
		}
	}
	
	/**
	 * Once the cache holds 20 entries, keys longer than 20 characters are dropped; any key as long
	 * as the new query is then removed before the put, leaving one entry per length. Example: "13"
	 * cached, then "ab" stored, removes "13".
	 */
	private void insertSearchRecords(String inqueryStr, List<ConsumerInfo> filterDateList) {
		try {
			int strLength = inqueryStr.length();
			Iterator<String> listItems = mSearchRecords.keySet().iterator();
			if (mSearchRecords != null) {
				if (mSearchRecords.size() >= HISTORY_MAP_MAX_SIZE) {
					while (listItems.hasNext()) {
						String item = listItems.next();
						if (item.length() > HISTORY_MAP_MAX_SIZE) {
							listItems.remove();
						}
					}
				}
					
				listItems = mSearchRecords.keySet().iterator();
				while(listItems.hasNext()){
					String item = listItems.next();
					if (item.length() == strLength) {
						listItems.remove();
					}
				}
				mSearchRecords.put(inqueryStr, filterDateList);
			}
		} catch(Exception e) {}
	}
	
	private List<ConsumerInfo> findSearchRecord(String inqueryStr) {
		List<ConsumerInfo> list = null;
		try {
			if (mSearchRecords != null) {
				if (mSearchRecords.containsKey(inqueryStr)) {
					int i = 0;
					i++;
				}
				// Compares with equals, so a different key of the same length does not count as a
				// hit.
				Iterator<String> listItems = mSearchRecords.keySet().iterator();
				while(listItems.hasNext()){
					String item = listItems.next();
					if (inqueryStr.equals(item)) {
						return mSearchRecords.get(inqueryStr);
					}
				}
			}
		} catch(Exception e) {}
		
		return null;
	}
	
	private class MyComparator implements Comparator<String>{

		@Override
		public int compare(String o1, String o2) {
			// Equal-length strings compare as 0, which is why the search cache keeps one key per
			// length.
			return o1.length() - o2.length();
		}
		
	}
	
	/**
	 * Moves types 50 and 100 to the end, keeping their order; [50, 35, 100, 70] gives [35, 70, 50,
	 * 100]. An empty or null list gives null.
	 */
	private List<PromotionInfo> sortSelectedPromotions(List<PromotionInfo> selectedPromotions) {
		if (selectedPromotions != null && selectedPromotions.size() > 0) {
			List<PromotionInfo> list = new ArrayList<PromotionInfo>();
			List<PromotionInfo> specialList = null;
			for (int i = 0; i < selectedPromotions.size(); i++) {
				PromotionInfo item = selectedPromotions.get(i);
				if (item.getActivityType() == 50 || item.getActivityType() == 100) {
					if (specialList == null) {
						specialList = new ArrayList<PromotionInfo>();
					}
					specialList.add(item);
				}
				else {
					list.add(item);
				}
			}
			if (specialList != null) {
				list.addAll(specialList);
			}
			return list;
		}
		return null;
	}
	
	public void promotionClickHandler(boolean isNotifyObservers, boolean isTellAddMember) {
		// Prices are reset first, then the promotions are applied in sorted order, so types 50 and
		// 100 act on the results of the others.
		mIsUseDisTotalPrice = true;
		if (mAdapter != null) {
			mAdapter.notUseSourceOfAllDiscountPrice(isNotifyObservers);
		}
		List<PromotionInfo> selectedPromotions = sortSelectedPromotions(mApplication.mSelectedPromotions);
		if (selectedPromotions != null && selectedPromotions.size() > 0) { 
			for (PromotionInfo promotionInfo: selectedPromotions) {
				// ID -1 applies member prices, which needs a chosen member and discount info from
				// message 303. Without a member it returns, or first shows a prompt when
				// isTellAddMember is true; these returns skip the final total refresh.
				if(promotionInfo.getID()==-1)
				{
					if(mSelectedMember == null){
						if (!isTellAddMember) {
							return;
						}
						try {   
				            new AlertDialog.Builder(getActivity())
				            .setMessage(getString(R.string.please_input_member))
				            .setPositiveButton(getString(R.string.ok), null)
				            
				            .show();
				            return;
				        } catch (Exception e) {   
				            if (e != null){
								Log.d("dialogerr", String.valueOf(e.getMessage()));
							}
				        } 
					}
					if (mAdapter != null && mFindDiscountInfoRes != null) {
						mAdapter.updateSourceOfAllMemberPrice(mFindDiscountInfoRes, mSelectedMember, isNotifyObservers);
					}
					
				}
				else if (promotionInfo.getActivityType() == 35) {  //全场一个扣点
					theWholeDiscountHandle(mSelectedMember, promotionInfo, isNotifyObservers);
				}
				else if(promotionInfo.getActivityType() == 50){ //单品满减  
					theFullAndMinusHandle(mSelectedMember, promotionInfo, isNotifyObservers);
				}
				else if(promotionInfo.getActivityType() == 100){ //每满减  
					theEveryFullAndMinusHandle(mSelectedMember, promotionInfo, isNotifyObservers);
				}
				else if (promotionInfo.getActivityType() == 70) {	//品牌折扣
					theBrandDiscountHandle(mSelectedMember, promotionInfo, isNotifyObservers);
				}
			}
		}
		refreshHeadUIData();
	}
	
	/**
	 * Each promotion handler here forwards to the adapter, which owns the price changes, and does
	 * nothing when no adapter was created.
	 */
	private void theWholeDiscountHandle(ConsumerInfo selectedMember,
			PromotionInfo promotionInfo, boolean isNotifyObservers) {
		if (mAdapter != null) {
			mAdapter.theWholeDiscountHandle(selectedMember, promotionInfo, isNotifyObservers);
		}
	}
	
	private void theFullAndMinusHandle(ConsumerInfo selectedMember,
			PromotionInfo promotionInfo, boolean isNotifyObservers) {
		if (mAdapter != null) {
			mAdapter.theFullAndMinusHandle(selectedMember, promotionInfo, isNotifyObservers);
		}
	}

	
	public float getDisTotalPrice() {
		return mDisTotalPrice;
	}

	public void setDisTotalPrice(float disTotalPrice) {
		this.mDisTotalPrice = disTotalPrice;
	}

	public float getDisDisTotalPrice() {
		return mDisDisTotalPrice;
	}

	public void setDisDisTotalPrice(float disDisTotalPrice) {
		// Marks the paid total as set by hand until promotionClickHandler runs again.
		mIsUseDisTotalPrice = false;
		this.mDisDisTotalPrice = disDisTotalPrice;
	}

	private void theEveryFullAndMinusHandle(ConsumerInfo selectedMember,
			PromotionInfo promotionInfo, boolean isNotifyObservers) {
		if (mAdapter != null) {
			 mAdapter.theEveryFullAndMinusHandle(selectedMember, promotionInfo, isNotifyObservers);
		}
	}
	
	private void theBrandDiscountHandle(ConsumerInfo selectedMember,
			PromotionInfo promotionInfo, boolean isNotifyObservers) {
		if (mAdapter != null) {
			mAdapter.theBrandDiscountHandle(selectedMember, promotionInfo, isNotifyObservers);
		}
	}
	
	
	@Override
	public View getRootView() {
		return rootView;
	}
}
