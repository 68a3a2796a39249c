/*
 * Runs a shopping-cart screen. A list shows the items held in the application's shared cart model,
 * the checked items' count and total appear in the host activity's price label and settlement
 * button, and row buttons change amounts, remove rows or override one row's price. changePrice can
 * also spread a target total across all checked rows. A member picker filters the member list by
 * name, pinyin prefix or mobile digits on a background thread, caches each result by query, and
 * the chosen member feeds promotion pricing in promotionClickHandler. The fragment registers with
 * the cart and members models in initData and drops them in onDestroyView, and cart edits call
 * notifyObservers, which comes back through update. Setup has to run as initViews, initData,
 * initListener, because each later step uses views or adapters made by the earlier one.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.arcsoft.baassistant.application.products.ConfirmOrderActivity;
import com.arcsoft.baassistant.application.salescatalogue.SalesCatalogueActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.CustomEditText;
import com.arcsoft.baassistant.widget.DiscountSelectorDialog;
import com.arcsoft.baassistant.widget.NumberSelectorDialog;
import com.arcsoft.baassistant.widget.PullToRefreshExpandableListView;
import com.arcsoft.baassistant.widget.SideBar;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.data.PromotionInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindDiscountInfoRes;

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

/**
 * onClick and onCheckedChanged dispatch on view ids, and row views read their row index from an
 * Integer tag, so any row widget that uses this fragment as its listener must carry that tag.
 */
@SuppressLint("NewApi")
public class ShoppingCartFragment extends BaseFragment implements OnClickListener,
        OnCheckedChangeListener, ShoppingcartSourceObserver, OnRequestListener,
        MembersObserver {
    /**
     * Application object that owns the shared cart model, the members model, the assistant context
     * and the selected promotions.
     */
    private AssistantApplication mApplication;

    private ListView mListView;

    /**
     * Select-all checkbox. A click copies its state to every row, and the adapter's all-checked
     * callback sets it back when rows change one by one.
     */
    CheckBox mSelectAll;

    public Button mSalesOrders;

    /**
     * Hidden in initViews but still wired to onClick, where it calls changePrice with a fixed
     * target of 200.
     */
    public Button mBtnChangeprice;

    public Button mBtnPrompt;

    /**
     * Found in the host activity's layout, not in rootView. refreshHeadUIData writes the checked
     * product count into its label.
     */
    public Button mBtnSettlement;

    /**
     * List adapter over the cart model. It also keeps per-row display info whose actualprice is
     * written alongside the model's in the price paths.
     */
    private ShoppingCartItemAdapter mAdapter;

    private MembersSubject mMembersSubject;

    /**
     * The same object that getShoppingcartDateListModel returns, held here as a subject so it can
     * be unregistered.
     */
    private ShoppingcartSouceSubject mShoppingcartSouceSubject;

    private RelativeLayout mRLNoProductsTips;

    /**
     * Promotion tip bar. It is hidden by startPromotionScroll and stopPromotionScroll when there
     * are no promotions.
     */
    private RelativeLayout mRLActivityTips;

    /**
     * Lives in the host activity's layout and shows the currency string followed by mTotalPrice
     * with two decimals.
     */
    public TextView mTVTotalPrice;

    /**
     * Thumbnail edge in pixels from calcThumbnailSize(column_count), handed to the cart adapter.
     */
    private int mThumbnailSize;

    /**
     * Turns Chinese names into pinyin for filterDataWithName and filledData.
     */
    private CharacterParser mCharacterParser;

    /**
     * Orders name-filter results, which the side bar then indexes by letter.
     */
    private PinyinComparator mPinyinComparator;

    /**
     * Letter index beside the member list. Touching a letter jumps to that letter's first member.
     */
    private SideBar mSideBar;

    /**
     * Overlay that the side bar uses to show the letter under the finger.
     */
    private TextView mTvDialog;

    /**
     * Member list fed by mSortAdapter with either the full list or the current filter result.
     */
    private ListView mSortListView;

    /**
     * Visible member box. It mirrors the detail box text, and touching it opens the search layout.
     */
    private CustomEditText mCESearchMember;

    /**
     * Box the user types a member query into. Its watcher drives filtering, caching and clearing
     * of the selected member.
     */
    private ClearEditText mCEDetailSearchMember;

    private Button mBtnCancelInDetailSearch;

    private LinearLayout mLLSearchLayout;

    /**
     * Adapter for the member list. It shows mSourceDateList or a filtered list depending on the
     * query.
     */
    private MembersSortAdapter mSortAdapter;

    private View rootView;

    /**
     * Sum of amounts over checked rows, rebuilt by refreshHeadUIData and checked before settlement
     * is allowed.
     */
    int mTotalProducts = 0;

    /**
     * Sum of amount times price over checked rows, where a row's actualprice overrides its list
     * price; rounded to cents after each row.
     */
    float mTotalPrice = 0;

    /**
     * Like mTotalPrice, but rows using a discount price contribute that price instead.
     */
    float mDisTotalPrice = 0;
    
    /**
     * Total set from outside through setDisDisTotalPrice. Setting it clears mIsUseDisTotalPrice.
     */
    float mDisDisTotalPrice = 0;
    
    /**
     * True after promotionClickHandler recomputes prices, false once setDisDisTotalPrice has
     * stored an outside total.
     */
    boolean mIsUseDisTotalPrice = true;

    /**
     * Member chosen in the picker. Typing in the detail box clears it, and promotions with ID -1
     * need it.
     */
    private ConsumerInfo mSelectedMember;
    
    /**
     * Row index saved by the remove and price-edit clicks for use in later callbacks; -1 means
     * none.
     */
    private int mClickedTag = -1;

    /**
     * Used twice in insertSearchRecords: as the record count that triggers pruning and as the key
     * length above which keys are pruned.
     */
    private static final int HISTORY_MAP_MAX_SIZE = 20;

    /**
     * Codes sent in msg.arg1 to updateHandler. The filter thread sends Inquiry_Updata_CODE with
     * its result list.
     */
    private static final int Updata_CODE_No_Members = 121;

    private static final int Updata_CODE_Has_Members = 122;

    private static final int Request_Updata_CODE_Has_Members = 123;

    private static final int Inquiry_Updata_CODE = 124;

    /**
     * Compared against msg.what inside the Request_Updata_CODE_Has_Members branch of
     * updateHandler.
     */
    private static final int FINISHED = 1102;

    /**
     * Request codes that onActivityResult tells apart; each is honoured only together with
     * RESULT_OK.
     */
    private static final int Request_CODE_Submit_Settlement = 11005;

    private static final int Request_CODE_Clear_One_Item = 15803;

    private static final int Request_CODE_Promotions = 14000;

    /**
     * Same value as the platform's Activity.RESULT_OK, so results from started activities compare
     * directly.
     */
    public static final int RESULT_OK = -1;

    /**
     * Columns used for the thumbnail size: screen width divided by 3.
     */
    private int column_count = 3;

    /**
     * First and end-exclusive list positions at the last idle refresh. They start at -1 so the
     * first idle scroll always refreshes.
     */
    private int mStartIndex = -1;

    private int mEndIndex = -1;

    /**
     * Full member list. updateMembers replaces it, and positions in the unfiltered member list
     * index into it.
     */
    private List<ConsumerInfo> mSourceDateList = new ArrayList<ConsumerInfo>();

    /**
     * Result for the current query. While a query is active, member-list positions index into it.
     */
    private List<ConsumerInfo> mFilterDateList;

    /**
     * Scratch list that the filter methods fill on the background thread. updateHandler clears it
     * after copying.
     */
    private List<ConsumerInfo> mFilterDateListTemp;

    /**
     * Maps a consumer type ID to the first character of its name. Built on the first member click
     * from the dictionary.
     */
    private LinkedHashMap<String, String> mConsumerTypeMap = null;

    private TextView mTvMemberlevel;

    /**
     * Latest search text, trimmed. Each filter thread snapshots it when created.
     */
    private String mInqueryStr;

    /**
     * Set just before a member click writes the detail box, so afterTextChanged keeps the selected
     * member and skips a new search for that text.
     */
    private boolean mCEChangedFromItemClick = false;

    /**
     * Search cache keyed by query. MyComparator compares only lengths, so the map holds at most
     * one key per length.
     */
    private Map<String, List<ConsumerInfo>> mSearchRecords = new TreeMap<String, List<ConsumerInfo>>(
            new MyComparator());

    /**
     * Consumer types taken from the dictionary and used to build mConsumerTypeMap.
     */
    private List<ConsumerTypeInfo> mConsumerTypeInfoList;

    /**
     * Expandable list with two fixed group headers and an initially empty child list.
     */
    private PullToRefreshExpandableListView mMyExpandableListView;

    private List<ShopcartGroup> mShopcartGroupList;

    private List<List<ShoppingCartItemDateModel>> mShopcartChildList;

    private NumberSelectorDialog mProductNumberDialog = null;

    /**
     * Price dialog for one row. Its positive button writes getBuyPrice into that row.
     */
    private DiscountSelectorDialog mDiscountDialog = null;

    private ShopcartExpandableListViewAdapter mMyExpandableListViewAdapter;

    private DoInquiryConsumersThread mDoInquiryConsumersThread;

    /**
     * Formats prices to two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    /** 获取折扣活动的接口 */
    public FindDiscountInfoRes mFindDiscountInfoRes;

    /**
     * Snapshot of the context's promotions, skipped while the context reports it is updating them.
     * An empty list hides the tip bar.
     */
    public List<PromotionInfo> mPromotions;

    /**
     * Shared context used for the discount-info request and the consumer-type dictionary.
     */
    private SNSAssistantContext mSNSAssistantContext;

    /**
     * Inflates without attaching to the container. Every later findViewById on rootView depends on
     * this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shoppingcart, container, false);
        mApplication = (AssistantApplication) getActivity().getApplication();
        return rootView;
    }

    /**
     * Views are looked up first, then adapters and observers are set up over them, then listeners
     * are attached, before the superclass call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initViews();
        initData();
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unregistering stops the models from calling update or updateMembers on a fragment whose
     * views are gone.
     */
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

    /**
     * Re-checks the empty-cart tip 300 ms after resuming, posted to the main looper, so edits made
     * on other screens are reflected.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                noProductsTipsDisplayOrNo();
            }
        }, 300);
    }

    /**
     * Finds views in rootView and in the host activity. Views from the activity can be absent,
     * which is why the title button is null-checked.
     */
    private void initViews() {
        mSelectAll = (CheckBox) rootView.findViewById(R.id.select_all_products);
        mSelectAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Walks the adapter's checked map by index and uses the same index into the model
                // list, so both must hold one entry per cart row in the same order.
                List<ShoppingCartItemDateModel> list = mApplication
                        .getShoppingcartDateListModel()
                        .getShoppingCartDateModelList();
                for (int i = 0; i < mAdapter.getCheckedMapCount(); i++) {
                    mAdapter.putCheckItem(i, mSelectAll.isChecked());
                    list.get(i)
                            .setIsReallyBuy(mSelectAll.isChecked());
                }
                mAdapter.notifyDataSetChanged();
                // Recomputes totals and labels, since checking or unchecking rows changes what is
                // counted.
                refreshHeadUIData();
            }
        });
        // Taken from the activity rather than rootView because the settlement bar belongs to the
        // host layout.
        mBtnSettlement = (Button) getActivity().findViewById(
                R.id.btn_settlement_in_shoppingcart);
        mBtnChangeprice = (Button) rootView
                .findViewById(R.id.btn_changeprice_in_shoppingcart);
        mBtnChangeprice.setVisibility(View.GONE);
        // The title bar's right button opens the sales records, as in the supermarket's cart.
        if (getActivity().findViewById(R.id.btn_top_right) != null) {
            getActivity().findViewById(R.id.btn_top_right).setOnClickListener(this);
            ((TextView) getActivity().findViewById(R.id.btn_top_right_tv)).setText("销售记录");
        }
        mRLNoProductsTips = (RelativeLayout) rootView
                .findViewById(R.id.rl_noproducts_tips_in_shoppingcart);
        mRLActivityTips = (RelativeLayout) rootView
                .findViewById(R.id.rl_activity_tips);
        // Returns to the caller with GO_BACK as the result so the caller can go back to picking
        // products.
        rootView.findViewById(R.id.choose_product).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().setResult(Constant.Base.GO_BACK);
                getActivity().finish();
            }
        });
        mTVTotalPrice = (TextView) getActivity().findViewById(
                R.id.tv_totalprice_in_shoppingcart);
        mListView = (ListView) rootView
                .findViewById(R.id.lv_shoppingcart_list);
        mLLSearchLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_search_layout_in_shoppingcart);
        mSortListView = (ListView) rootView
                .findViewById(R.id.mlv_members_in_shoppingcart);
        // Fast scroll lets the long member list be dragged by its thumb, alongside the letter side
        // bar.
        mSortListView.setFastScrollEnabled(true);
        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();

        mPinyinComparator = new PinyinComparator();

        mTvDialog = (TextView) rootView
                .findViewById(R.id.dialog_in_shoppingcart);
        mSideBar = (SideBar) rootView.findViewById(R.id.sidrbar_in_shoppingcart);

        mMyExpandableListView = (PullToRefreshExpandableListView) rootView
                .findViewById(R.id.elv_group_shoppingcart_list);
    }

    /**
     * Registers as observer of both models, builds the cart adapter, starts the discount-info
     * request, and sets up the member and expandable-list adapters.
     */
    private void initData() {
        mApplication = (AssistantApplication) getActivity().getApplication();
        mSNSAssistantContext = mApplication.getAssistantContext();
        mShoppingcartSouceSubject = mApplication.getShoppingcartDateListModel();
        if (mShoppingcartSouceSubject != null) {
            // From here on, notifyObservers on the cart model calls update on this fragment.
            mShoppingcartSouceSubject.registerObserver(this);
        }
        mMembersSubject = mApplication.getMembersListModel();
        if (mMembersSubject != null) {
            mMembersSubject.registerObserver(this);
        }
        if (mListView != null && mApplication != null) {
            final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                    .getShoppingcartDateListModel();
            if (shoppingcartDateListModel != null) {
                // Shows or hides the empty-cart tip before the adapter exists, from the model's
                // current size.
                noProductsTipsDisplayOrNo();
                mThumbnailSize = calcThumbnailSize(column_count);
                try {
                    // Adapter construction and wiring sit in a try; any exception leaves mAdapter
                    // null, and later code checks it before use.
                    mAdapter = new ShoppingCartItemAdapter(getActivity(),
                            shoppingcartDateListModel, mThumbnailSize);
                    mAdapter.setOnAllCheckListener(new ShoppingCartItemAdapter.AllCheckedListener() {
                        
                        @Override
                        public void allChecked(boolean isChecked) {
                            // Keeps the select-all box in step when the adapter reports that every
                            // row, or not every row, is checked.
                            mSelectAll.setChecked(isChecked);
                        }
                    });
                    mAdapter.setOnProductCountListener(new ShoppingCartItemAdapter.onProductCountListener() {
                        
                        @Override
                        public void onProductCountChange(int position, int count) {
                            // Amounts below 1 are raised to 1, so typing 0 stores an amount of 1.
                            if (count < 1) {
                                count = 1;
                            }
                            shoppingcartDateListModel
                                    .getShoppingCartDateModelList()
                                    .get(position).setProductAmount(count);
                            refreshHeadUIData();
                        }
                    });
                    // Gives the adapter this fragment and the model so its rows can call back into
                    // onClick, changePrice and the totals.
                    mAdapter.setParentFragment(this);
                    mAdapter.setShoppingcartSouceSubject(shoppingcartDateListModel);
                    mAdapter.update(shoppingcartDateListModel
                            .getShoppingCartDateModelList());
                    if (mListView != null) {
                        mListView.setAdapter(mAdapter);
                    }
                } catch (Exception e) {

                }
            }
        }
        // Any failure in reading promotions or sending the request is swallowed, and the fragment
        // goes on without discount info.
        try {
            if (!mSNSAssistantContext.IsUpdatingPromotionList) {
                mPromotions = mSNSAssistantContext.getPromotions();
            }
            // 发起请求（折扣活动数据表）
            mSNSAssistantContext.requestDiscountInfo(this);
        } catch (Exception e) {

        }
        if (getActivity() != null) {
            // The member adapter starts on the current mSourceDateList. updateMembers later pushes
            // newer lists to it.
            mSortAdapter = new MembersSortAdapter(getActivity(), mSourceDateList);
            mSortAdapter.setParentFragment(this);
            mSortListView.setAdapter(mSortAdapter);
        }
        mMyExpandableListView.setGroupIndicator(null);
        if (getActivity() != null) {
            mMyExpandableListViewAdapter = new ShopcartExpandableListViewAdapter(
                    getActivity(), mMyExpandableListView);
        }
        // Two fixed group headers are created here with preset titles; the child list starts
        // empty.
        mShopcartGroupList = new ArrayList<ShopcartGroup>();
        ShopcartGroup item = new ShopcartGroup();
        item.setTitle("\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\ufffd");
        mShopcartGroupList.add(item);
        item = new ShopcartGroup();
        item.setTitle("\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mShopcartGroupList.add(item);
        mShopcartChildList = new ArrayList<List<ShoppingCartItemDateModel>>();
        if (mMyExpandableListViewAdapter != null) {
            mMyExpandableListViewAdapter.setDataSource(mShopcartGroupList,
                    mShopcartChildList);
            mMyExpandableListView.setAdapter(mMyExpandableListViewAdapter);
        }
        int count = mMyExpandableListView.getCount();
        for (int i = 0; i < count; i++) {
        }
    }

    /**
     * Listeners for the members' search box are attached only when those views are present, so
     * each block is null-guarded.
     */
    public void initListener() {
        if (mBtnSettlement != null) {
            mBtnSettlement.setOnClickListener(this);
        }
        if (mBtnChangeprice != null) {
            mBtnChangeprice.setOnClickListener(this);
        }
        if (mSalesOrders != null) {
            mSalesOrders.setOnClickListener(this);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent,
                        final View view, final int position, long id) {
                }
            });
            // Refreshes row views only when scrolling stops on a range that differs from the last
            // refresh. For example, first 5 with 8 visible records 5 to 13; if the last refresh
            // covered 0 to 8, rows rebind and 5 and 13 are stored.
            mListView.setOnScrollListener(new OnScrollListener() {
                int firstVisible = 0;

                int lastVisible = 0;

                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState) {
                    if (mAdapter == null) {
                        return;
                    }
                    switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (firstVisible != mStartIndex
                                || lastVisible != mEndIndex) {
                            mAdapter.notifyDataSetChanged();
                            mStartIndex = firstVisible;
                            mEndIndex = lastVisible;
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    firstVisible = firstVisibleItem;
                    // End-exclusive: first visible position plus the number of visible rows.
                    lastVisible = firstVisibleItem + visibleItemCount;
                }
            });
        }
        if (mCEDetailSearchMember != null) {
            mCEDetailSearchMember.addTextChangedListener(new TextWatcher() {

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
                    // Text the user typed, rather than text written by a member click, drops the
                    // selected member and the all-member discount prices.
                    if (!mCEChangedFromItemClick) {
                        mSelectedMember = null;
                        if (mAdapter != null) {
                            mAdapter.notUseSourceOfAllDiscountPrice(true);
                        }
                    }
                    mInqueryStr = s.toString();
                    if (mCESearchMember != null) {
                        // Mirrors the query into the visible box. The level badge stays only when
                        // the text came from picking a member.
                        mCESearchMember.setText(mInqueryStr);
                        if (mCEChangedFromItemClick) {
                            mTvMemberlevel.setVisibility(View.VISIBLE);
                        } else {
                            mTvMemberlevel.setVisibility(View.GONE);
                        }
                    }
                    mInqueryStr = mInqueryStr.trim();
                    // An empty query shows the full member list again without touching the cache.
                    if (mInqueryStr == null || mInqueryStr.isEmpty()) {
                        mSortAdapter.updateListView(mSourceDateList);
                    } else {
                        if (!mCEChangedFromItemClick) {
                            // Tries the cache first. Only a miss starts a background filter, whose
                            // result comes back through updateHandler.
                            List<ConsumerInfo> historyMemberList = findSearchRecord(mInqueryStr);
                            if (historyMemberList != null
                                    && historyMemberList.size() > 0) {
                                mFilterDateList = historyMemberList;
                                mSortAdapter.updateListView(mFilterDateList);
                            } else {
                                if (!mCEChangedFromItemClick) {
                                    mDoInquiryConsumersThread = new DoInquiryConsumersThread();
                                    mDoInquiryConsumersThread.start();
                                }
                            }
                        }
                        // Cleared after each non-empty change, so the next typed edit is treated
                        // as user input again.
                        mCEChangedFromItemClick = false;
                    }
                }
            });
        }
        if (mCESearchMember != null) {
            // Moves focus to the detail box and shows the search layout. The keyboard is asked for
            // 250 ms later so the box is laid out, and false lets the touch continue to normal
            // handling.
            mCESearchMember.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    setFocusOnWidget(mCEDetailSearchMember);
                    setSearchLayoutVisibleOrNot(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mCEDetailSearchMember
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mCEDetailSearchMember,
                                    0);
                        }
                    }, 250);
                    setRLCountVisible(View.GONE);
                    return false;
                }
            });
        }
        if (mBtnCancelInDetailSearch != null) {
            mBtnCancelInDetailSearch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailMemSearchOnClick(view);
                }
            });
        }
        if (mSortListView != null) {
            mSortListView.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View view,
                        int position, long id) {
                    // Builds the type map on the first click. Each type name must be non-empty
                    // because its first character becomes the badge text.
                    if (mConsumerTypeInfoList == null
                            && mSNSAssistantContext != null) {
                        FindDictionaryRes findDictionaryRes = mSNSAssistantContext
                                .getDictionary();
                        if (findDictionaryRes != null) {
                            mConsumerTypeInfoList = findDictionaryRes
                                    .getConsumerType();
                            mConsumerTypeMap = new LinkedHashMap<String, String>();
                            if (mConsumerTypeInfoList != null) {
                                for (ConsumerTypeInfo item : mConsumerTypeInfoList) {
                                    mConsumerTypeMap.put(item.getID(),
                                            item.getName().substring(0, 1));
                                }
                            }
                        }
                    }
                    if (mCEDetailSearchMember != null) {
                        String searchStr = mCEDetailSearchMember
                                .getText()
                                .toString();
                        // With no query, or no filter result yet, the clicked position indexes the
                        // full list; otherwise it indexes mFilterDateList.
                        if (searchStr == null || searchStr.isEmpty()
                                || mFilterDateList == null) {
                            if (mCESearchMember != null) {
                                mSelectedMember = mSourceDateList
                                        .get(position);
                                mCESearchMember
                                        .setText(mSelectedMember
                                                .getName());
                            }
                            if (mCEDetailSearchMember != null) {
                                // Set before setText, so the watcher keeps mSelectedMember and
                                // does not search for the member's name.
                                mCEChangedFromItemClick = true;
                                mSelectedMember = mSourceDateList
                                        .get(position);
                                mCEDetailSearchMember
                                        .setText(mSelectedMember
                                                .getName());
                            }
                            setMemberLevelInClearEditText(position,
                                    mSourceDateList);
                        } else {
                            if (mCESearchMember != null) {
                                mSelectedMember = mFilterDateList
                                        .get(position);
                                mCESearchMember
                                        .setText(mSelectedMember
                                                .getName());
                            }
                            if (mCEDetailSearchMember != null) {
                                mCEChangedFromItemClick = true;
                            }
                            setMemberLevelInClearEditText(position,
                                    mFilterDateList);
                        }
                    }
                    // Closes the search layout and hides the keyboard using the cancel button's
                    // window token.
                    detailMemSearchOnClick(mBtnCancelInDetailSearch);
                }
            });
        }
        if (mSideBar != null) {
            // The side bar shows its current letter in mTvDialog.
            mSideBar.setTextView(mTvDialog);
            mSideBar
                    .setOnTouchingLetterChangedListener(
                    new SideBar.OnTouchingLetterChangedListener() {

                        @Override
                        public void onTouchingLetterChanged(String s) {
                            if (mAdapter != null) {
                                // Looks up the first row for the touched letter; -1 means no
                                // member starts with it, so the list does not move.
                                int position = mSortAdapter.getPositionForSection(s
                                        .charAt(0));
                                if (position != -1) {
                                    mSortListView.setSelection(position);
                                }
                            }

                        }
                    });
        }
        // The prompt button also goes to onClick, which has no case for it.
        if (mBtnPrompt != null) {
            mBtnPrompt.setOnClickListener(this);
        }
    }

    /**
     * 数据请求回调
     */
    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        // Only request codes 206 and 303 are forwarded. Each becomes a message carrying the result
        // in arg1 and the response in obj, so handling runs on the main thread.
        if (requestCode == 206
                || requestCode == 303) {
            Message newMsg = new Message();
            newMsg.arg1 = result;
            newMsg.what = requestCode;
            newMsg.obj = obj;
            myHandler.sendMessage(newMsg);
        }
    }

    /**
     * Keeps the response to code 303 as mFindDiscountInfoRes only when the result is 200. Every
     * other message, including 206, is dropped.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 303:
                if (200 == msg.arg1) {
                    mFindDiscountInfoRes = (FindDiscountInfoRes) msg.obj;
                }
                break;
            }
        }
    };

    /**
     * Hides the tip bar only when promotions were loaded and the list is empty. A null list leaves
     * it as it is.
     */
    public void startPromotionScroll() {
        if (mPromotions != null && mPromotions.size() == 0
                && mRLActivityTips != null) {
            mRLActivityTips.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike startPromotionScroll, this also hides the tip bar when promotions were never loaded.
     */
    public void stopPromotionScroll() {
        if (mPromotions == null
                || (mPromotions != null && mPromotions.size() == 0)) {
            if (mRLActivityTips != null) {
                mRLActivityTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies mInqueryStr when the thread object is created, so typing after start does not change
     * the query this run filters.
     */
    class DoInquiryConsumersThread extends Thread {
        private final String mQuery = mInqueryStr;
        @Override
        public void run() {
            // Locks on the interned empty-string literal, the same object updateHandler locks
            // before clearing mFilterDateListTemp.
            synchronized ("") {
                try {
                    String query = mQuery;
                    // A query of digits only filters by mobile number; anything else is lowercased
                    // and matched against names. For example "138" searches mobiles and "Li"
                    // searches for "li".
                    if (!isNumber(query)) {
                        query = query.toLowerCase();
                        filterDataWithName(query);
                    } else {
                        filterDataWithNumber(query);
                    }
                    Message msg = new Message();
                    msg.arg1 = Inquiry_Updata_CODE;
                    // Sends a copy of the scratch list, together with the query actually used,
                    // which becomes the cache key.
                    msg.obj = new ArrayList<ConsumerInfo>(mFilterDateListTemp);
                    Bundle data = new Bundle();
                    data.putString("query", query);
                    msg.setData(data);
                    updateHandler.sendMessageDelayed(msg, 0);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Runs on the main thread, so member-list updates from the filter thread are applied here.
     */
    private Handler updateHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                switch (msg.arg1) {
                // No members: the letter side bar is hidden.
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
                    // The filter thread copied its result before mFilterDateListTemp is cleared
                    // right after and reused by the next filter run.
                    mFilterDateList = (List<ConsumerInfo>) msg.obj;
                    // The query in the bundle is the filtered form, lowercased for name searches.
                    insertSearchRecords(msg.getData().getString("query"), mFilterDateList);
                    mSortAdapter.updateListView(mFilterDateList);
                    // Takes the same literal lock as the filter thread so the scratch list is not
                    // cleared while a filter is filling it.
                    synchronized ("") {
                        mFilterDateListTemp.clear();
                    }
                    break;
                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * Called by the cart model on every notifyObservers; only the empty-cart tip and settlement
     * clickability follow the change.
     */
    @Override
    public void update(List<ShoppingCartItemDateModel> sourceDateList) {
        noProductsTipsDisplayOrNo();
    }

    /**
     * Row buttons carry their row index as an Integer tag, and any exception in a branch is
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.btn_to_recyclebin_in_shopcart_item:
                // Removes the tagged row from the model and notifies observers, which updates the
                // empty tip; the tag is then reset to -1.
                mClickedTag = (Integer) v.getTag();
                if (mClickedTag != -1) {
                    if (mApplication != null) {
                        final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                                .getShoppingcartDateListModel();
                        List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                                .getShoppingCartDateModelList();
                        if (shoppingCartItemDateModelList != null) {
                            ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                    .get(mClickedTag);
                            if (shoppingCartItemDateModel != null) {
                                shoppingCartItemDateModelList
                                        .remove(mClickedTag);
                                shoppingcartDateListModel.notifyObservers();
                            }
                        }
                    }
                    mClickedTag = -1;
                }
                break;
            case R.id.btn_add_in_shopcart_item:
                // Raises the tagged row's amount, redraws the rows, then notifies the model's
                // observers.
                int addTag = (Integer) v.getTag();
                if (mApplication != null) {
                    final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                            .getShoppingcartDateListModel();
                    List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                            .getShoppingCartDateModelList();
                    if (shoppingCartItemDateModelList != null) {
                        ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                .get(addTag);
                        if (shoppingCartItemDateModel != null) {
                            shoppingCartItemDateModel
                                    .addOrSubtractProductAmountBigThanOne(true);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            shoppingcartDateListModel.notifyObservers();
                        }
                    }
                }
                break;
            case R.id.btn_subtract_in_shopcart_item:
                // Lowers the tagged row's amount through the same model method with false.
                int subtractTag = (Integer) v.getTag();
                if (mApplication != null) {
                    final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                            .getShoppingcartDateListModel();
                    List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                            .getShoppingCartDateModelList();
                    if (shoppingCartItemDateModelList != null) {
                        ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                .get(subtractTag);
                        if (shoppingCartItemDateModel != null) {
                            shoppingCartItemDateModel
                                    .addOrSubtractProductAmountBigThanOne(false);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            shoppingcartDateListModel.notifyObservers();
                        }
                    }
                }
                break;
            case R.id.btn_changeprice_in_shoppingcart:
                // Spreads a fixed target total of 200 across the checked rows.
                changePrice(200f);
                break;
            case R.id.btn_top_right:
                startActivity(new Intent(getActivity(), SalesCatalogueActivity.class));
                break;
            case R.id.btn_settlement_in_shoppingcart:
                // Settlement needs a network connection and at least one checked product, counted
                // by the last refreshHeadUIData; otherwise a warning toast is shown.
                if (AssistantApplication.isConnect(getActivity())) {
                    if (mTotalProducts > 0) {
                        Intent i = new Intent(getActivity(),
                                ConfirmOrderActivity.class);
                        startActivity(i);
                    } else {
                        T.makeText(getString(R.string.no_submit_products),
                                R.drawable.icon_jingshi).show();
                    }
                } else {
                    T.makeText(getString(R.string.networkerr),
                            R.drawable.icon_shibai).show();
                }
                break;
            case R.id.tv_product_member_price_in_shopcart_item:
                // Opens the price dialog with the list price and the current actual price. A blank
                // actual price falls back to the list price.
                mClickedTag = (Integer) v.getTag();
                if (mClickedTag != -1) {
                    ShoppingCartItemAdapter.ShoppingCartItemInfo itemInfo = mAdapter
                            .getItem(mClickedTag);
                    Float price = Float.valueOf(itemInfo.price);
                    Float actualprice;
                    if (itemInfo.actualprice == null
                            || itemInfo.actualprice.equals("")) {
                        actualprice = price;
                    } else {
                        actualprice = Float.valueOf(itemInfo.actualprice);
                    }
                    mDiscountDialog = new DiscountSelectorDialog(rootView,
                            getActivity(), price, actualprice, -1);
                    mDiscountDialog.setNegativeButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDiscountDialog.dismiss();
                        }
                    });
                    mDiscountDialog.setPositiveButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads mClickedTag when the button is pressed, so it must still hold
                            // the row chosen when the dialog opened; the price is written to both
                            // the adapter row and the model.
                            mAdapter.getItem(mClickedTag).actualprice = mDecimalFormat
                                    .format(mDiscountDialog.getBuyPrice());
                            mDiscountDialog.dismiss();
                            if (mApplication != null) {
                                final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                                        .getShoppingcartDateListModel();
                                List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                                        .getShoppingCartDateModelList();
                                if (shoppingCartItemDateModelList != null) {
                                    ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                            .get(mClickedTag);
                                    if (shoppingCartItemDateModel != null) {
                                        shoppingCartItemDateModel.actualprice = mDecimalFormat
                                                .format(mDiscountDialog
                                                        .getBuyPrice());
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        shoppingcartDateListModel
                                                .notifyObservers();
                                    }
                                }
                            }
                        }
                    });
                    mDiscountDialog.show();
                }
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets actual prices on the checked rows so they add up to actualPrice. The checked total at
     * list price sets the ratio. Example: 100 x1 and 50 x2 with target 180 gives a total of 200
     * and a ratio of 0.90; the first row becomes 90.00 and the last (180 - 90) / 2 = 45.00.
     */
    public void changePrice(Float actualPrice) {
        Float discount;
        Float totleprice = 0.0f;
        if (mApplication != null) {
            final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                    .getShoppingcartDateListModel();
            if (shoppingcartDateListModel != null) {
                List<ShoppingCartItemDateModel> list = shoppingcartDateListModel
                        .getShoppingCartDateModelList();
                if (list != null) {
                    for (ShoppingCartItemDateModel item : list) {
                        if (item.getIsReallyBuy()) {
                            float price;
                            int number;
                            try {
                                price = Float.valueOf(item.getPrice());
                                number = item.getProductAmount();
                            } catch (Exception e) {
                                continue;
                            }
                            // Rounds the running sum to cents after each row, for example 3 x
                            // 19.99 gives round(5997) / 100 = 59.97.
                            totleprice = (float) Math
                                    .round((totleprice + number * price) * 100) / 100;
                        }
                    }
                }
            }
        }
        discount = actualPrice / totleprice;
        // The ratio is rounded half-up to two places, for example 0.8765 becomes 0.88.
        discount = new BigDecimal(discount).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
        if (mApplication != null) {
            final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                    .getShoppingcartDateListModel();
            List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                    .getShoppingCartDateModelList();
            Float disprice;
            Float acountprice = 0.0f;
            // Walks the checked items only. Every checked row but the last gets discount times its
            // price. The last checked row instead gets the target price minus what was already
            // assigned, over its amount.
            int lastIndex = -1;
            // Finds the last checked row, which absorbs the rounding remainder below.
            for (int j = 0; j < shoppingCartItemDateModelList.size(); j++) {
                if (shoppingCartItemDateModelList.get(j) != null && shoppingCartItemDateModelList.get(j).getIsReallyBuy()) {
                    lastIndex = j;
                }
            }
            for (int i = 0; i < shoppingCartItemDateModelList.size(); i++) {
                if (shoppingCartItemDateModelList.get(i) == null || !shoppingCartItemDateModelList.get(i).getIsReallyBuy()) {
                    continue;
                }
                if (i != lastIndex) {
                    ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                            .get(i);
                    if (shoppingCartItemDateModel != null) {
                        disprice = discount
                                * Float.valueOf(shoppingCartItemDateModel
                                        .getPrice());
                        // Accumulates what the earlier rows now cost, so the last row gets exactly
                        // the rest of the target.
                        acountprice = acountprice + disprice * shoppingCartItemDateModel.getProductAmount();
                        shoppingCartItemDateModel.actualprice = mDecimalFormat
                                .format(disprice);
                        mAdapter.getItem(i).actualprice = shoppingCartItemDateModel.actualprice;
                        shoppingcartDateListModel.notifyObservers();
                    }
                } else {
                    ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                            .get(i);
                    if (shoppingCartItemDateModel != null) {
                        disprice = (actualPrice - acountprice) / shoppingCartItemDateModel.getProductAmount();
                        shoppingCartItemDateModel.actualprice = mDecimalFormat
                                .format(disprice);
                        mAdapter.getItem(i).actualprice = shoppingCartItemDateModel.actualprice;
                        shoppingcartDateListModel.notifyObservers();
                    }
                }
            }
            // One redraw after all rows are priced; notifyObservers already ran for each row.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a row checkbox: the Integer tag gives the row, whose checked state goes into both
     * the adapter map and the model before the totals are recomputed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
            case R.id.iv_checked_in_shoppingcart:
                int index = (Integer) buttonView.getTag();
                CheckBox checkBox = (CheckBox) buttonView;
                if (checkBox != null) {
                    final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                            .getShoppingcartDateListModel();
                    List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                            .getShoppingCartDateModelList();
                    if (shoppingCartItemDateModelList != null) {
                        ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                .get(index);
                        if (shoppingCartItemDateModel != null) {
                            if (checkBox.isChecked()) {
                                mAdapter.putCheckItem(index, true);
                                shoppingCartItemDateModel
                                        .setIsReallyBuy(true);
                            } else {
                                shoppingCartItemDateModel
                                        .setIsReallyBuy(false);
                                mAdapter.putCheckItem(index, false);
                            }
                            refreshHeadUIData();
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles results from started activities. Each branch needs RESULT_OK and a "Yes" string
     * extra under its own key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == Request_CODE_Submit_Settlement) {
            String getStr = data.getExtras().getString("Sucess");
            if (getStr != null && getStr.equals("Yes")) {// Confirm
                // Empties the whole cart after a confirmed settlement.
                clearShoppingcartItems();
            }
        } else if (resultCode == RESULT_OK
                && requestCode == Request_CODE_Clear_One_Item) {
            String getStr = data.getExtras().getString("Clear_One_Clicked");
            if (getStr != null && getStr.equals("Yes")) {// Confirm
                // Removes the row saved in mClickedTag before the confirmation was started, then
                // resets it.
                if (mClickedTag != -1) {
                    if (mApplication != null) {
                        final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                                .getShoppingcartDateListModel();
                        List<ShoppingCartItemDateModel> shoppingCartItemDateModelList = shoppingcartDateListModel
                                .getShoppingCartDateModelList();
                        if (shoppingCartItemDateModelList != null) {
                            ShoppingCartItemDateModel shoppingCartItemDateModel = shoppingCartItemDateModelList
                                    .get(mClickedTag);
                            if (shoppingCartItemDateModel != null) {
                                shoppingCartItemDateModelList
                                        .remove(mClickedTag);
                                shoppingcartDateListModel.notifyObservers();
                            }
                        }
                    }
                    mClickedTag = -1;
                }
            }
        } else if (resultCode == RESULT_OK
                && requestCode == Request_CODE_Promotions) {
            // Re-applies the selected promotions, notifies observers, and prompts for a member if
            // a member promotion needs one.
            promotionClickHandler(true, true);
        }
    }

    /**
     * Replaces the full list by reference and redraws the member list. The cache and
     * mFilterDateList are left as they are.
     */
    @Override
    public void updateMembers(List<ConsumerInfo> sourceDateList) {
        mSourceDateList = sourceDateList;
            if (mSortAdapter != null) {
                mSortAdapter.updateListView(sourceDateList);
                mSortAdapter.notifyDataSetChanged();
            }
    }

    /**
     * Delegates to the model, which owns clearing the cart list.
     */
    private void clearShoppingcartItems() {
        if (mApplication != null) {
            final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                    .getShoppingcartDateListModel();
            if (shoppingcartDateListModel != null) {
                shoppingcartDateListModel.ClearAllInShoppingCartDateModelList();
            }
        }
    }

    /**
     * Lets the first refresh that meets an unchecked row uncheck select-all once.
     */
    boolean mFirstIn = true;

    /**
     * Rebuilds the counts and totals from checked rows and writes the labels. Example: 2 rows at
     * actual 45.00 and 1 at list 30 give 3 products and 120.00. Rows whose prices or amounts fail
     * to parse are skipped.
     */
    @SuppressLint("DefaultLocale")
    public void refreshHeadUIData() {
        try {
            mTotalProducts = 0;
            mTotalPrice = 0;
            mDisTotalPrice = 0;
            if (mApplication != null) {
                final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                        .getShoppingcartDateListModel();
                if (shoppingcartDateListModel != null) {
                    List<ShoppingCartItemDateModel> list = shoppingcartDateListModel
                            .getShoppingCartDateModelList();
                    if (list != null) {
                        for (ShoppingCartItemDateModel item : list) {
                            if (item.getIsReallyBuy()) {
                                float price;
                                float disPrice = 0.0f;
                                int number;
                                try {
                                    if (item.actualprice == null
                                            || item.actualprice.equals("")) {
                                        // Uses the list price unless a price override has been
                                        // stored in actualprice.
                                        price = Float.valueOf(item.getPrice());
                                    } else {
                                        price = Float
                                                .valueOf(item.actualprice);
                                    }
                                    if (item.getIsUseDiscountPrice()) {
                                        disPrice = Float.valueOf(item.getDiscountPrice());
                                    }
                                    number = item.getProductAmount();
                                } catch (Exception e) {
                                    continue;
                                }
                                mTotalProducts += number;
                                mTotalPrice = mTotalPrice
                                        + (number * price);
                                if (item.getIsUseDiscountPrice()) {
                                    mDisTotalPrice = mDisTotalPrice
                                            + (number * disPrice);
                                } else {
                                    mDisTotalPrice = mDisTotalPrice
                                            + (number
                                                    * price);
                                }
                                // Both totals are rounded to cents after every row, not only at
                                // the end.
                                mTotalPrice = (float) Math
                                        .round(mTotalPrice * 100) / 100;
                                mDisTotalPrice = (float) Math
                                        .round(mDisTotalPrice * 100) / 100;
                            } else {
                                if (mFirstIn) {
                                    mSelectAll.setChecked(false);
                                    mFirstIn = false;
                                }
                            }
                        }
                    }
                    // An empty cart hides the count bar. Otherwise the bar shows mTotalPrice,
                    // while mDisTotalPrice is not shown here.
                    if (list != null && list.size() == 0) {
                        setRLCountVisible(View.GONE);
                    } else {
                        setRLCountVisible(View.VISIBLE);
                        if (mTVTotalPrice != null) {
                            DecimalFormat decimalFormat = new DecimalFormat(
                                    "0.00");
                            String price = decimalFormat.format(mTotalPrice);
                            String strTotalPrice = getString(R.string.RMB)
                                    + price;
                            
                            mTVTotalPrice.setText(strTotalPrice);
                            // The settlement label ends with the product count in brackets, for
                            // example "(3)".
                            mBtnSettlement.setText(getString(R.string.submit_order)
                                    + "(" + mTotalProducts + ")");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no rows, the tip is shown and settlement is not clickable; with rows, the reverse.
     */
    @SuppressLint("DefaultLocale")
    public void noProductsTipsDisplayOrNo() {
        if (mApplication != null) {
            final ShoppingcartDateListModel shoppingcartDateListModel = mApplication
                    .getShoppingcartDateListModel();
            if (shoppingcartDateListModel != null) {
                if (shoppingcartDateListModel.getShoppingCartDateModelList()
                        .size() <= 0) {
                    if (mRLNoProductsTips != null) {
                        mRLNoProductsTips.setVisibility(View.VISIBLE);
                    }
                    if (mBtnSettlement != null) {
                        mBtnSettlement.setClickable(false);
                    }
                } else {
                    if (mRLNoProductsTips != null) {
                        mRLNoProductsTips.setVisibility(View.GONE);
                    }
                    if (mBtnSettlement != null) {
                        mBtnSettlement.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Uses col on API level 11 and later, otherwise 0, and then raises anything below 2 to 2.
     * Width is divided by the columns with a floor of 20 px; for example 1080 px over 3 gives 360.
     */
    public int calcThumbnailSize(int col) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int column;
        if (Build.VERSION.SDK_INT >= 11) {
            column = col;
        } else {
            column = 0;
        }
        if (column < 2) {
            column = 2;
        }
        int posterWidth = metrics.widthPixels;
        int size = posterWidth / column;
        final int thumbnailSize = (size < 20) ? 20 : size;
        return thumbnailSize;
    }

    public void setSearchLayoutVisibleOrNot(int visibleOrNot) {
        if (mLLSearchLayout != null) {
            mLLSearchLayout.setVisibility(visibleOrNot);
        }
    }

    /**
     * Shows or hides the count bar inside rootView; the view must exist in the layout.
     */
    private void setRLCountVisible(int visible) {
        rootView.findViewById(R.id.rl_count_in_main).setVisibility(
                visible);
    }

    /**
     * Makes the widget focusable in touch mode before asking for focus, so a box touched elsewhere
     * can take the cursor.
     */
    private void setFocusOnWidget(View widget) {
        if (widget != null) {
            widget.setFocusable(true);
            widget.setFocusableInTouchMode(true);
            widget.requestFocus();
        }
    }

    private void setSideBarVisible(int visible) {
        if (mSideBar != null) {
            mSideBar.setVisibility(visible);
        }
    }

    /**
     * Builds members from parallel arrays. The sort letter is the uppercase first pinyin letter,
     * or "#" when that is not A to Z, for example a name that starts with a digit. mobiles and
     * levels must be at least as long as names.
     */
    @SuppressWarnings("unused")
    @SuppressLint("DefaultLocale")
    private List<ConsumerInfo> filledData(String[] names, String[] mobiles,
            String[] levels) {
        List<ConsumerInfo> mSortList = new ArrayList<ConsumerInfo>();

        for (int i = 0; i < names.length; i++) {
            ConsumerInfo sortModel = new ConsumerInfo();
            sortModel.setName(names[i]);
            String pinyin = mCharacterParser.getSelling(names[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        for (int i = 0; i < names.length; i++) {
            mSortList.get(i).setMobile(mobiles[i]);
            mSortList.get(i).setMemberLevel(levels[i]);
        }
        return mSortList;

    }

    @SuppressLint("DefaultLocale")
    private void filterDataWithName(String filterStr) {
        if (mSourceDateList != null) {
            if (mFilterDateListTemp != null) {
                mFilterDateListTemp.clear();
            } else {
                mFilterDateListTemp = new ArrayList<ConsumerInfo>();
            }
            if (TextUtils.isEmpty(filterStr)) {
                mFilterDateListTemp = new ArrayList<ConsumerInfo>(
                        mSourceDateList);
            } else {
                mFilterDateListTemp.clear();
                for (ConsumerInfo sortModel : mSourceDateList) {
                    String name = sortModel.getName();
                    if (name.indexOf(filterStr.toString()) != -1
                            || mCharacterParser.getSelling(name).startsWith(
                                    filterStr.toString())) {
                        mFilterDateListTemp.add(sortModel);
                    }
                }
            }
            // 根据a-z进行排序
            Collections.sort(mFilterDateListTemp, mPinyinComparator);
        }
    }

    /**
     * Keeps members whose mobile contains the digits anywhere, in source order without sorting;
     * each member needs a non-null mobile.
     */
    private void filterDataWithNumber(String filterStr) {
        if (mSourceDateList != null) {
            if (mFilterDateListTemp != null) {
                mFilterDateListTemp.clear();
            } else {
                mFilterDateListTemp = new ArrayList<ConsumerInfo>();
            }
            if (TextUtils.isEmpty(filterStr)) {
                mFilterDateListTemp = new ArrayList<ConsumerInfo>(
                        mSourceDateList);
            } else {
                mFilterDateListTemp.clear();
                for (ConsumerInfo sortModel : mSourceDateList) {
                    String number = sortModel.getMobile();
                    if (number.indexOf(filterStr.toString()) != -1) {
                        mFilterDateListTemp.add(sortModel);
                    }
                }
            }
        }
    }

    /**
     * True only for one or more ASCII digits filling the whole string: "138" is true, while "" and
     * "12a" are false.
     */
    public static boolean isNumber(String str) {
        String reg = "[0-9]+";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(str);
        return mat.matches();
    }

    /**
     * Hides the search layout. The keyboard is hidden with the given view's window token, so a
     * null view leaves the keyboard as it is.
     */
    private void detailMemSearchOnClick(View view) {
        setSearchLayoutVisibleOrNot(View.GONE);
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the level badge for the member at position. The text comes from the type map and the
     * background from the numeric level: 1, 2 and 3 have their own icons, and anything else,
     * including a non-numeric level parsed as 0, gets the normal icon.
     */
    @SuppressLint("UseValueOf")
    private void setMemberLevelInClearEditText(int position,
            List<ConsumerInfo> filterDateList) {
        if (filterDateList != null && mConsumerTypeMap != null
                && mTvMemberlevel != null) {
            mTvMemberlevel.setVisibility(View.VISIBLE);
            String memberLevel = filterDateList
                    .get(position).getMemberLevel();
            int iMemberLevel = 0;
            try {
                iMemberLevel = Integer.parseInt(memberLevel);
            } catch (Exception e) {
            }
            if (mConsumerTypeMap.containsKey(memberLevel)) {
                String strKey = mConsumerTypeMap.get(memberLevel);
                mTvMemberlevel.setText(strKey);
                if ((new Integer(1).equals(iMemberLevel))) {// 高级
                    mTvMemberlevel
                            .setBackgroundResource(R.drawable.icon_senior_member);
                } else if ((new Integer(2).equals(iMemberLevel))) {// VIP
                    mTvMemberlevel
                            .setBackgroundResource(R.drawable.icon_vip);
                } else if ((new Integer(3).equals(iMemberLevel))) {// 铜
                    mTvMemberlevel
                            .setBackgroundResource(R.drawable.icon_copper_member);
                } else {
                    mTvMemberlevel
                            .setBackgroundResource(R.drawable.icon_normal_member);
                }
            }
        }
    }

    /**
     * Once 20 or more records exist, keys longer than 20 characters are pruned. Any key of the
     * same length as the new query is then removed so the put adds a fresh key. For example, with
     * "li" and "wan" cached, inserting "zh" removes "li".
     */
    private void insertSearchRecords(String inqueryStr,
            List<ConsumerInfo> filterDateList) {
        try {
            int strLength = inqueryStr.length();
            Iterator<String> iterator = mSearchRecords.keySet().iterator();
            if (mSearchRecords != null) {
                if (mSearchRecords.size() >= HISTORY_MAP_MAX_SIZE) {
                    while (iterator.hasNext()) {
                        String item = iterator.next();
                        if (item.length() > HISTORY_MAP_MAX_SIZE) {
                            iterator.remove();
                        }
                    }
                }
                iterator = mSearchRecords.keySet().iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (item.length() == strLength) {
                        iterator.remove();
                    }
                }
                mSearchRecords.put(inqueryStr, filterDateList);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the list stored under a key equal to the query, or null on a miss or any exception.
     */
    private List<ConsumerInfo> findSearchRecord(String inqueryStr) {
        List<ConsumerInfo> historyFilterDataList = null;
        try {
            if (mSearchRecords != null) {
                Iterator<String> iterator = mSearchRecords.keySet().iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (inqueryStr.equals(item)) {
                        historyFilterDataList = mSearchRecords.get(inqueryStr);
                        return historyFilterDataList;
                    }
                }
            }
            return historyFilterDataList;
        } catch (Exception e) {
        }
        return historyFilterDataList;
    }

    /**
     * Keeps the order of the selected promotions but moves activity types 50 and 100 to the end,
     * for example [50, 35, 100, 70] becomes [35, 70, 50, 100]. Returns null for a null or empty
     * input.
     */
    private List<PromotionInfo> sortSelectedPromotions(
            List<PromotionInfo> selectedPromotions) {
        List<PromotionInfo> fullOrderLastList = null;
        if (selectedPromotions != null && selectedPromotions.size() > 0) {
            fullOrderLastList = new ArrayList<PromotionInfo>();
            List<PromotionInfo> fullList = null;
            for (int i = 0; i < selectedPromotions.size(); i++) {
                PromotionInfo promotionInfo = selectedPromotions.get(i);
                if (promotionInfo.getActivityType() == 50
                        || promotionInfo.getActivityType() == 100) {
                    if (fullList == null) {
                        fullList = new ArrayList<PromotionInfo>();
                    }
                    fullList.add(promotionInfo);
                } else {
                    fullOrderLastList.add(promotionInfo);
                }
            }
            if (fullList != null) {
                fullOrderLastList.addAll(fullList);
            }
        }
        return fullOrderLastList;
    }

    /**
     * Resets all discount prices, then applies each selected promotion in sorted order and
     * refreshes the totals. A promotion with ID -1 needs a member: without one the method returns
     * early, skipping later promotions and the refresh, after showing a prompt when
     * isTellAddMember is true.
     */
    public void promotionClickHandler(boolean notifyObservers,
            boolean isTellAddMember) {
        mIsUseDisTotalPrice = true;
        if (mAdapter != null) {
            mAdapter.notUseSourceOfAllDiscountPrice(notifyObservers);
        }
        List<PromotionInfo> selectedPromotions = sortSelectedPromotions(mApplication.mSelectedPromotions);
        if (selectedPromotions != null && selectedPromotions.size() > 0) {
            for (PromotionInfo promotionInfo : selectedPromotions) {
                if (promotionInfo.getID() == -1) {
                    if (mSelectedMember == null) {
                        if (!isTellAddMember) {
                            return;
                        }
                        try {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(
                                            getString(R.string.please_input_member))
                                    .setPositiveButton(
                                            getString(R.string.ok), null)
                                    .show();
                            return;
                        } catch (Exception e) {
                            // If the prompt cannot be shown, the error is logged and member prices
                            // are applied with no member selected.
                            if (e != null) {
                                Log.d("dialogerr", String.valueOf(e.getMessage()));
                            }
                        }
                    }
                    if (mAdapter != null && mFindDiscountInfoRes != null) {
                        mAdapter.updateSourceOfAllMemberPrice(
                                mFindDiscountInfoRes, mSelectedMember,
                                notifyObservers);
                    }
                } else {
                    // Other promotions go by activity type: 35 whole-order discount, 50
                    // full-amount reduction, 100 per-step reduction, 70 brand discount; any other
                    // type is ignored.
                    if (promotionInfo.getActivityType() == 35) {
                        theWholeDiscountHandle(mSelectedMember, promotionInfo,
                                notifyObservers);
                    } else if (promotionInfo.getActivityType() == 50) {
                        theFullAndMinusHandle(mSelectedMember, promotionInfo,
                                notifyObservers);
                    } else if (promotionInfo.getActivityType() == 100) {
                        theEveryFullAndMinusHandle(mSelectedMember,
                                promotionInfo, notifyObservers);
                    } else if (promotionInfo.getActivityType() == 70) {
                        theBrandDiscountHandle(mSelectedMember, promotionInfo,
                                notifyObservers);
                    }
                }
            }
        }
        refreshHeadUIData();
    }

    /**
     * 全场折扣
     * 
     * @param selectedMember
     * @param promotionInfo
     * @param notifyObservers
     */
    private void theWholeDiscountHandle(ConsumerInfo selectedMember,
            PromotionInfo promotionInfo, boolean notifyObservers) {
        // Does nothing until the cart adapter exists.
        if (mAdapter != null) {
            mAdapter.theWholeDiscountHandle(selectedMember, promotionInfo,
                    notifyObservers);
        }
    }

    /**
     * 满额减
     * 
     * @param selectedMember
     * @param promotionInfo
     * @param notifyObservers
     */
    private void theFullAndMinusHandle(ConsumerInfo selectedMember,
            PromotionInfo promotionInfo, boolean notifyObservers) {
        if (mAdapter != null) {
            mAdapter.theFullAndMinusHandle(selectedMember, promotionInfo,
                    notifyObservers);
        }
    }

    /**
     * Value from the last refreshHeadUIData, unless setDisTotalPrice has overwritten it since.
     */
    public float getDisTotalPrice() {
        return mDisTotalPrice;
    }

    public void setDisTotalPrice(float mDisTotalPrice) {
        this.mDisTotalPrice = mDisTotalPrice;
    }

    public float getDisDisTotalPrice() {
        return mDisDisTotalPrice;
    }

    /**
     * Storing an outside total also marks the recomputed total as not in use, until
     * promotionClickHandler sets it back.
     */
    public void setDisDisTotalPrice(float mDisDisTotalPrice) {
        this.mIsUseDisTotalPrice = false;
        this.mDisDisTotalPrice = mDisDisTotalPrice;
    }
    
    /**
     * 每满额减
     * 
     * @param selectedMember
     * @param promotionInfo
     * @param notifyObservers
     */
    private void theEveryFullAndMinusHandle(ConsumerInfo selectedMember,
            PromotionInfo promotionInfo, boolean notifyObservers) {
        if (mAdapter != null) {
            mAdapter.theEveryFullAndMinusHandle(selectedMember, promotionInfo,
                    notifyObservers);
        }
    }

    /**
     * 品牌折扣
     * 
     * @param selectedMember
     * @param promotionInfo
     * @param notifyObservers
     */
    private void theBrandDiscountHandle(ConsumerInfo selectedMember,
            PromotionInfo promotionInfo, boolean notifyObservers) {
        if (mAdapter != null) {
            mAdapter.theBrandDiscountHandle(selectedMember, promotionInfo,
                    notifyObservers);
        }
    }

    /**
     * Gives the base fragment the inflated root, which is null before onCreateView.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Compares only lengths, so "ab" and "cd" count as the same key in mSearchRecords. Lengths are
     * never negative, so the subtraction cannot overflow.
     */
    private class MyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return o1.length() - o2.length();
        }
    }

}
