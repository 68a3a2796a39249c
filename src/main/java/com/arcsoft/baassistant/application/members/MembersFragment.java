/*
 * Shows a store's members in two views: a letter-indexed, searchable list of all members, and
 * expandable groups for today's birthdays and pending callbacks, with today's invitations added
 * when there are any. Data arrives in two stages. DownloadTask and the refresh methods request
 * consumers, callback consumers and interactive orders through SNSAssistantContext, and onRequest
 * receives each page. The get*Task classes then flush the buffered pages to local storage, request
 * the next page, and save page index and sync time in SharedPreferences so a restart resumes where
 * it stopped. downloadHandler starts AsyncTasks that read local data, build display models and
 * post codes to updateHandler, which updates the adapters on the main thread. Search filters the
 * local list on a worker thread and caches each result by its query text.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.members.addmember.AddMemberActivity;
import com.arcsoft.baassistant.application.members.visit.StartVisitActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.PullToRefreshExpandableListView;
import com.arcsoft.baassistant.widget.SideBar;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.InteractiveOrderInfo;
import com.engine.data.MessageRecordInfo;
import com.engine.res.CommonRes;
import com.engine.res.FindConsumerTagsRes;
import com.engine.res.FindConsumersRes;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindInteractiveOrdersRes;
import com.engine.res.FindMessageRecordRes;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as listener for server responses, for the call and SMS buttons in group rows, and for
 * pull-to-refresh on both the member list and the group list. onCreate restores the order paging
 * state, onCreateView builds the views, and initMembers starts the first download.
 */
@SuppressLint({ "NewApi", "DefaultLocale", "SimpleDateFormat", "HandlerLeak" })
public class MembersFragment extends BaseFragment implements OnRequestListener,
		View.OnClickListener, PullToRefreshExpandableListView.OnExpandListRefreshListener,
		ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener {
	private TextView dialog;
	private SideBar sideBar;
	private SortAdapter mAdapter;
	private ClearEditText mClearEditText;
	private PinyinComparator mPinyinComparator;
	private PullToRefreshListView mSortListView;
	private PullToRefreshExpandableListView mMyExpandableListView;
	private MyExpandableListViewAdapter mMyExpandableListViewAdapter;
	// Full member list shown while the search box is empty; the sort task replaces it with freshly
	// built models, and addEmptyItem keeps the placeholder rows at its head.
	private List<ConsumerInfo> mSourceDateList = new ArrayList<ConsumerInfo>();
	// Rows shown while searching; in search mode, item clicks index this list directly by row
	// position.
	private List<ConsumerInfo> mFilterDateList;
	private FrameLayout mNoMemberLayout;
	// Scratch result of the name or number filter, written by DoInquiryConsumersThread and copied
	// out by updateHandler, both while holding the fragment's lock.
	private List<ConsumerInfo> mFilterDateListTemp;
	private List<MemberGroup> mMembersGroupList;
	private List<List<ConsumerInfo>> mMembersChildList;
	// Each of these flags is set inside its task's doInBackground and cleared in onPostExecute;
	// the do*Task methods do not start a new task while it is true.
	private boolean mIsDoingSortConsumersTask = false;
	private boolean mIsDoingRequestSortConsumersTask = false;
	private boolean mIsDoingCallbackConsumersTask = false;
	private boolean mIsDoingInviteConsumersTask = false;
	private List<ConsumerInfo> mBirthdayMemberList;
	private List<ConsumerInfo> mCallbackMemberList;
	private List<ConsumerInfo> mInviteMemberList;
	private List<ConsumerInfo> mRequestConsumerInfoList;
	private List<MessageRecordInfo> mMessageRecordList;
	private View rootView;
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	// Cache of search results keyed by query text, filled on the main thread in updateHandler case
	// Inquiry_Updata_CODE.
	private Map<String, List<ConsumerInfo>> mSearchRecords = Collections
			.synchronizedMap(new TreeMap<String, List<ConsumerInfo>>(
					new MyComparator()));
	private DoInquiryConsumersThread mDoInquiryConsumersThread;
	// Last query text, used both for the search cache lookup and for the server search on the
	// enter key.
	private String mInqueryStr;
	// Entry count at which insertSearchRecords starts dropping long keys from the search cache.
	private static final int HISTORY_MAP_MAX_SIZE = 20;
	// Page size for full-list and callback-consumer requests; a response with at least this many
	// entries means another page is requested.
	private int mPageSize = 200;
	private SharedPreferences mSharedPreferencesInfo;
	private SharedPreferences mSharedPreferencesInfo_InteractiveOrders;
	// Static, so these task references are shared by every instance of the fragment; each one is
	// replaced by a new task when the next step starts.
	private static DownloadTask mDTask;
	private static getCallBackConsumersTask mCBCTask;
	private static getConsumersTask mCTask;
	private static getInteractiveOrdersTask mIOTask;
	// Gate for the full consumer download: true when a new request may be sent, cleared when one
	// is sent, and set again when the last page is stored or a request fails.
	private boolean isRequestConsumer = false;
	// Chooses updateConsumersToDB over addConsumersToDB when getConsumersTask flushes a batch.
	private boolean isRefreshConsumer = false;
	// 1-based page index of the callback-consumer download, reset to 1 before each new run.
	private int PageIndex_callbackconsumer = 1;
	// Request id of the callback download in flight; 0 means none is running.
	// refreshCallBackConsumers requires 0 before starting another. onRequest uses the id to tell
	// callback pages from full-list pages, since both arrive as code 105.
	private static int mRequestId_callbackconsumers;
	// Last request date of interactive orders, kept in the InteractiveOrdersCache preferences and
	// sent as the starting point of the next order download.
	private String mUpdateTime_orders;
	// Sync time of the consumer download, read from MembersCache and replaced by the server's sync
	// time when a short, last page arrives.
	public static String updateTime_Consumer = null;
	public CustomProgressDialog progressDialog = null;
	// Orders per page; a response with fewer orders ends the order download.
	private int mPageSize_orders = 100;
	// 1-based page of the order download, restored from Order_PageIndex in onCreate.
	private int mPageIndex_orders = 0;
	// Gate for the order download, following the same pattern as isRequestConsumer.
	private boolean isRequestOrders = false;
	// msg.what codes for downloadHandler. updateHandler dispatches on arg1 codes instead.
	private static final int GET_ALLCONSUMER = 1;
	private static final int GET_CONSUMER_FAILED = 2;
	private static final int UPDATE_ALLCONSUMER = 3;
	private static final int UPDATE_ALLCALLBACKCONSUMER = 4;
	private static final int UPDATE_INVITECONSUMER = 5;
	private RequestDictionaryTask mRequestDictionaryTask;
	// True while the first download runs. setUserVisibleHint shows the progress dialog if the page
	// becomes visible in this state, and stopProgressDialog clears it.
	public boolean mbProcessing = false;
	// Tag of the last tapped call or SMS button, kept so onActivityResult can pass that member to
	// StartVisitActivity after the call.
	private TelephoneTag mTelephoneTag = null;
	private int REQUEST_CALL = 201;
	// Time base, in milliseconds, for the 30-second throttle in refreshConsumers.
	long mLastgetCallBackConsumer;		
	
    @Override
	public void onDestroy()
	{				
		super.onDestroy();
	}
    
	@Override 
	public void onResume() {
		super.onResume();
	}

	// Restores the interactive-order paging state from the InteractiveOrdersCache preferences,
	// reached through the application's package context, and shares the editor on the application
	// object. A stored Order_PageIndex such as "7" resumes at page 7; an empty value moves the
	// field from 0 to 1. If the package context cannot be created, the error is printed and
	// isRequestOrders stays false, so no order download starts from here.
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		try {
			mApp=(AssistantApplication)getActivity().getApplication();
			mSNSAssistantContext=mApp.getAssistantContext();
			
			mSharedPreferencesInfo_InteractiveOrders = getActivity().createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("InteractiveOrdersCache", 
					Context.MODE_PRIVATE);
			mApp.mEditor_InteractiveOrders= mSharedPreferencesInfo_InteractiveOrders.edit();
			String s = getInfoFromPreferences_interactiveorders("Order_PageIndex");
			if(s.compareTo("") != 0)
				mPageIndex_orders = Integer.parseInt(s);
			else
				mPageIndex_orders++;
			Log.d("mainactivity", "*PageIndex_order = " + mPageIndex_orders);
		    mUpdateTime_orders = getInfoFromPreferences_interactiveorders("LastRequestDate");
		    Log.d("mainactivity", "mUpdateTime_orders = " + mUpdateTime_orders);
		    isRequestOrders = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	// initViews must run before initlData and initListener, because both use the views it looks
	// up. The list adapter is created last, over mSourceDateList, which starts empty until the
	// sort task fills it.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_members, container, false);
		initViews();
		initlData();
		initListener();
		mAdapter= new SortAdapter(getActivity(),mSourceDateList);			
		mAdapter.setParentFragment(this);
		mSortListView.getRefreshableView().setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);	
	}



	/**
	 * 初始化联系人列表中的view实例
	 */
	private void initViews() 
	{
		// Looks up the list, side bar, search box, group list and empty-state layout from
		// rootView, and wires both pull-to-refresh views to this fragment.
		mPinyinComparator = new PinyinComparator();
		dialog = (TextView) rootView.findViewById(R.id.dialog);
		sideBar =(SideBar) rootView.findViewById(R.id.sidrbar);	
		mSortListView = (PullToRefreshListView) rootView.findViewById(R.id.country_lvcountry);
		// A cache colour hint of 0 keeps the list background transparent while it scrolls.
		mSortListView.getRefreshableView().setCacheColorHint(0);
		mSortListView.getRefreshableView().setDivider(null);
		mSortListView.setOnRefreshListener(this);	
		mSortListView.getRefreshableView().setFastScrollEnabled(true);
		mClearEditText = (ClearEditText) rootView.findViewById(R.id.filter_edit);
		mMyExpandableListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.itv_group_members_layout);
		mMyExpandableListView.setonRefreshListener(this);
		mNoMemberLayout = (FrameLayout) rootView.findViewById(R.id.no_member_layout);
		mNoMemberLayout.addView(EmptyFactory.getInstance(getActivity()).getEmptyView(R.drawable.icon_huiyuan, R.string.no_members));	
	}
	
	// Any failed request stops the progress dialog and ends pull-to-refresh on both lists, so
	// neither spinner is left running.
	@Override
	public void onRequestError(int result){
		stopProgressDialog();		
		mSortListView.onRefreshComplete();
		mMyExpandableListView.onRefreshComplete();
	}

	// Sets up the group list with two groups, today's birthdays and waiting callbacks, whose child
	// lists are filled later by updateGroupMemberSource. It also requests all consumer tags, with
	// this fragment as the listener.
	private void initlData()
	{
		mMyExpandableListView.setGroupIndicator(null);
		mMyExpandableListViewAdapter = new MyExpandableListViewAdapter(getActivity(),mMyExpandableListView);
		mMyExpandableListViewAdapter.setParentFragment(this);
		mSNSAssistantContext.requestAllConsumerTags(this);
		mMembersGroupList=new ArrayList<MemberGroup>();
		MemberGroup item=new MemberGroup();
		item.setTitle(getString(R.string.todaybirth));	
		mMembersGroupList.add(item);
		item=new MemberGroup();
		item.setTitle(getString(R.string.waitcallback));
		mMembersGroupList.add(item);
		// The child lists are still null at this point; the adapter receives real ones on the
		// first updateGroupMemberSource call.
		mMyExpandableListViewAdapter.setDataSource(mMembersGroupList, mMembersChildList);
		mMyExpandableListView.setAdapter(mMyExpandableListViewAdapter);
		// Expands every group so its children are visible without a tap.
		int count = mMyExpandableListView.getCount();
		for (int i = 0; i < count; i++)
			mMyExpandableListView.expandGroup(i);
	}

	/**
	 * 为ListView填充数据
	 * @param members 会员姓名
	 * @param numbers 会员手机号
	 * @param levels 会员等级
	 */
	@SuppressLint("DefaultLocale")
	private List<ConsumerInfo> filledData(String [] members, String [] numbers,String [] levels)
	{
		// Builds plain models from three parallel arrays matched by index. numbers and levels need
		// at least as many entries as members; for example, three names with two numbers throws at
		// index 2.
		List<ConsumerInfo> memberList=new ArrayList<ConsumerInfo>();
		int i;
		for(i=0;i<members.length;i++){
			ConsumerInfo sortModel=new ConsumerInfo();
			sortModel.setName(members[i]);
			memberList.add(sortModel);
		}	
		for(i=0;i<members.length;i++){
			memberList.get(i).setMobile(numbers[i]);
			memberList.get(i).setMemberLevel(levels[i]);
		}
		return memberList;
	}

	/**
	 * 为ListView填充数据，同时找出今天生日的会员
	 * @param consumerInfoList
	 */
	@SuppressLint("DefaultLocale")
	private SortReturnModel filledData(List<ConsumerInfo> consumerInfoList) 
	{
		// Copies each server consumer into a new display model and collects those whose birthday
		// is today into a second list; both lists go into one SortReturnModel. A null input yields
		// null, and an empty one yields a model with two empty lists. Name, mobile and birthday
		// are copied only when they are non-null.
		SortReturnModel returnModel;
		if(consumerInfoList!=null && consumerInfoList.size()>=0){
				returnModel = new SortReturnModel();
				List<ConsumerInfo> memberList=new ArrayList<ConsumerInfo>();
				List<ConsumerInfo> todayBirthdayMembers = new ArrayList<ConsumerInfo>();
				for(int i=0;i<consumerInfoList.size();i++){
						ConsumerInfo sortModel=new ConsumerInfo();
						sortModel.setMemberID(consumerInfoList.get(i).getMemberID());
						if(consumerInfoList.get(i).getName()!=null)
							sortModel.setName(consumerInfoList.get(i).getName());
						// The pinyin value becomes the section letter only when it is exactly one
						// character from A to Z, so "B" gives "B" while "b" or "BA" gives "#". A
						// null pinyin leaves the letter unset.
						if(consumerInfoList.get(i).getPY()!=null){
							String sortString = consumerInfoList.get(i).getPY();
						    // 正則表達式，判斷首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
						}
						if(consumerInfoList.get(i).getMobile()!=null)
							sortModel.setMobile(consumerInfoList.get(i).getMobile());
						// The numeric category is stored as the member-level text; for example,
						// category 3 becomes "3".
						sortModel.setMemberLevel(Integer.toString(consumerInfoList.get(i).getCategory()));
						if(consumerInfoList.get(i).getBirthday()!=null)
							sortModel.setBirthday(consumerInfoList.get(i).getBirthday());
						sortModel.setSex(consumerInfoList.get(i).getSex());
						memberList.add(sortModel);
						// Compares only month and day with today; see isBirthdayToday.
						if(isBirthdayToday(sortModel))
							todayBirthdayMembers.add(sortModel);
				}
				returnModel.setSortDateList(memberList);
				returnModel.setMembersBirthdayList(todayBirthdayMembers);
		}else{
			returnModel = null;
		}
		return returnModel;
	}

	/**
	 * 为待回呼列表填充数据
	 * @param consumerInfoList
	 */
	private List<ConsumerInfo> filledCallbackData(List<ConsumerInfo> consumerInfoList) 
	{
		// Copies each consumer's callback fields, including callback content, callback time and
		// the no-connect flag, into new models. A null input, or any exception while copying,
		// yields null instead of a partial list.
		List<ConsumerInfo> memberList = null;
		try {
			if(consumerInfoList!=null && consumerInfoList.size()>=0){
					memberList=new ArrayList<ConsumerInfo>();
					for(int i=0;i<consumerInfoList.size();i++){
							ConsumerInfo sortModel=new ConsumerInfo();
							sortModel.setMemberID(consumerInfoList.get(i).getMemberID());
							sortModel.setName(consumerInfoList.get(i).getName());
							sortModel.setMobile(consumerInfoList.get(i).getMobile());
							sortModel.setMemberLevel(Integer.toString(consumerInfoList.get(i).getCategory()));
							sortModel.setBirthday(consumerInfoList.get(i).getBirthday());
							sortModel.setSex(consumerInfoList.get(i).getSex());
							sortModel.setSetCallBackContent(consumerInfoList.get(i).getSetCallBackContent());
							sortModel.setSetCallBackTime(consumerInfoList.get(i).getSetCallBackTime());
							sortModel.setNoConnect(consumerInfoList.get(i).getNoConnect());
							memberList.add(sortModel);
					}
			}else{
				memberList = null;
			}
		} catch (Exception e) {
			memberList = null;
		}
		return memberList;
	}

	/**
	 * 从邀约消息中取出今天的邀约会员
	 * @param consumerInfoList
	 */
	private List<ConsumerInfo> filledInviteData(List<InteractiveOrderInfo> consumerInfoList) 
	{
		// Turns interactive orders into display models, keeping only orders with status 5 whose
		// reserve date falls on today's month and day. Returns null for a null input and an empty
		// list when nothing matches.
		List<ConsumerInfo> todayInviteMembers;
		if(consumerInfoList!=null && consumerInfoList.size()>=0){
				todayInviteMembers= new ArrayList<ConsumerInfo>();
				for(int i=0;i<consumerInfoList.size();i++){
					if(consumerInfoList.get(i).getStatus() == 5){
						ConsumerInfo sortModel=new ConsumerInfo();
						sortModel.setName(consumerInfoList.get(i).getUserName());
						sortModel.setMobile(consumerInfoList.get(i).getMobile());
						sortModel.setReserveDate(consumerInfoList.get(i).getReserveDate());
						sortModel.setReserveTime(consumerInfoList.get(i).getReserveTime());
						sortModel.setTitle(consumerInfoList.get(i).getTitle());
						if(isInviteToday(sortModel)) 
							todayInviteMembers.add(sortModel);
					}
				}
		}else{
			todayInviteMembers = null;
		}
		return todayInviteMembers;
	}
	/**********-----使用姓名匹配-----**********/
	/**
	 * 姓名匹配，根据输入的值为ListView中的数据进行过滤
	 * @param filterStr
	 */
	private void filterDataWithName(String filterStr)
	{

		// Fills mFilterDateListTemp with members whose name contains the query (case-sensitive),
		// then sorts by pinyin. An empty query puts a copy of the whole source list in place
		// instead. For example, "" keeps every member, while "An" keeps only names containing
		// "An". Members without a name are skipped. Nothing happens when the source list is null.
		if(mSourceDateList!=null){
			if(mFilterDateListTemp!=null){
				mFilterDateListTemp.clear();
			}else{
				mFilterDateListTemp=new ArrayList<ConsumerInfo>();
			}
			if(TextUtils.isEmpty(filterStr))
					mFilterDateListTemp=new ArrayList<ConsumerInfo>(mSourceDateList);	
			else{					
					mFilterDateListTemp.clear();
					for(ConsumerInfo sortModel:mSourceDateList){
						String name = sortModel.getName();
						if(name != null){
							if(name.indexOf(filterStr.toString())!=-1)
								mFilterDateListTemp.add(sortModel);
						}
					}				
			}
			
			// 根據a-z進行排序
			Collections.sort(mFilterDateListTemp,mPinyinComparator);
		}
	}
	/**********-----END 使用姓名匹配-----**********/
	
	/**********-----使用手機號匹配-----**********/
	/**
	 * 手機號匹配，根據輸入的值為ListView中的數據進行過濾，僅保留輸入值對應的Item
	 * @param filterStr 用於搜索的號碼
	 */
	private void filterDataWithNumber(String filterStr)
	{
		// Works like the name filter but matches the query as a substring of the mobile number, so
		// "138" keeps "13812345678". The result stays in source order without sorting.
		if(mSourceDateList!=null){
			if(mFilterDateListTemp!=null){
				mFilterDateListTemp.clear();
			}else{
				mFilterDateListTemp=new ArrayList<ConsumerInfo>();
			}
			if(TextUtils.isEmpty(filterStr))
					mFilterDateListTemp=new ArrayList<ConsumerInfo>(mSourceDateList);	
			else{					
					mFilterDateListTemp.clear();
					for(ConsumerInfo sortModel:mSourceDateList){
						String number = sortModel.getMobile();
						if(number != null && number.indexOf(filterStr.toString()) != -1)
							mFilterDateListTemp.add(sortModel);
					}				
			}
		}
	}
	/**
	 * 判斷是否是數字字符串
	 * @param number
	 */
	public  static boolean isNumber(String number) {
		// True only for one or more ASCII digits, so "138" is true while "" and "13a" are false.
		// The search thread uses it to choose number matching over name matching.
		String regPattern = "[0-9]+";  
		Pattern p = Pattern.compile(regPattern);
		Matcher m = p.matcher(number);
		return m.matches();
	}
	/**********-----END 使用手機號匹配-----**********/
	
    @Override
	public void onRequest(int result,int requestCode, int requestId, Object obj){
		// Every non-null response is first checked for an expired staff session, which calls
		// staffExpired on the host activity; processing of the response continues afterwards.
		if(obj!=null)
			try {
				((CommonRes)obj).checkExpired();
			} catch (ExpiredException e) {
				e.staffExpired(this.getActivity());
			} 	
		// Only responses with result 200 and a body are dispatched by request code; all others go
		// to the failure branch at the end.
		if(result==200&&obj!=null)
			switch (requestCode) {
			case 105:		
				FindConsumersRes res = null;
				List<ConsumerInfo> consumers;			
				// Code 105 answers both consumer downloads. A request id equal to the stored
				// callback id marks a callback-consumer page, and any other id marks a page of the
				// full list.
				if(mRequestId_callbackconsumers == requestId)
				{
					res = (FindConsumersRes)obj;	
					if(res!=null){
						consumers = res.getConsumers();
						// An empty callback page ends pull-to-refresh on the member list at once.
						if(consumers.size() == 0)
								getConsumerNull();
						mSNSAssistantContext.addCallBackConsumers(consumers);
						Log.d("mainactivity", "cakkbackconsumersize = " + consumers.size());
						// A full page means more may follow. The dialog shows how many have been
						// fetched (page 1 shows 200), and the next page is requested for today,
						// replacing the stored id. For example, 450 callbacks arrive as 200, 200
						// and 50, and the third page starts getCallBackConsumersTask.
						if(consumers.size()>=mPageSize){
							if(progressDialog!=null)
								progressDialog.setMessage(this.getString(R.string.now_cache_members) + "(" + PageIndex_callbackconsumer*mPageSize + ")");
							PageIndex_callbackconsumer++;
							String currentTime = this.getTime();		
							mRequestId_callbackconsumers=mSNSAssistantContext.requestConsumers(this,"",mPageSize,PageIndex_callbackconsumer,"",currentTime,AssistantApplication.AccountInfo.getStoreID());
						}else{
							mCBCTask = new getCallBackConsumersTask();
							mCBCTask.execute(consumers);
						}
					}
					Log.d("mainactivity", "callbackconsumer_index = " + PageIndex_callbackconsumer);
				}else
				{
					res = (FindConsumersRes)obj;
					if(res!=null){
						consumers = res.getConsumers();		
						// Full-list pages are buffered in memory through addConsumers;
						// getConsumersTask decides when that buffer is written to the database.
						mSNSAssistantContext.addConsumers(consumers);
						Log.d("mainactivity", "consumersize = " + consumers.size());
						// A short page is the last one, so its sync time is saved and becomes the
						// starting point of the next download.
						if(consumers.size()<mPageSize){
							setInfoToPreferences_members("SyncTime",res.getSyncTime());	
							updateTime_Consumer = res.getSyncTime();
						}
						// The page's size is passed on so the task can tell a last page from a
						// full one.
						mCTask = new getConsumersTask();
						mCTask.execute(consumers.size());
					}
					Log.d("mainactivity", "consumer_index = " + mApp.PageIndex_consumer);
				}				
				break;
			case 510:		
				FindConsumerTagsRes tagres = null;
				tagres = (FindConsumerTagsRes)obj;
				if(tagres != null && tagres.getTags() != null)
				{
					mSNSAssistantContext.updateConsumerTagInfos(tagres.getTags());	
					Log.d("membersfragment", "getconsumertags");
				}
				break;
			// Order pages follow the same scheme: buffer each page, save the last request date on
			// a short page, and let getInteractiveOrdersTask flush and request the next page. A
			// response without an order list reopens the order gate and still rebuilds today's
			// invitations from local data.
			case 604:
				FindInteractiveOrdersRes orderres = null;
				List<InteractiveOrderInfo> orders;			
				orderres = (FindInteractiveOrdersRes)obj;
				if(orderres != null && orderres.getOrderList() != null)
				{
					orders = orderres.getOrderList();			
					mSNSAssistantContext.addInteractiveOrders(orders);
					Log.d("mainactivity", "interactiveordersize = " + orders.size());
					if(orders.size() < mPageSize_orders)
					{
						setInfoToPreferences_interactiveorders("LastRequestDate",orderres.getLastRequestDate());		
						mUpdateTime_orders = orderres.getLastRequestDate();
					}
					mIOTask = new getInteractiveOrdersTask();
					mIOTask.execute(orders.size());
				}else{
					isRequestOrders = true;
					Message msg = new Message();					
					msg.what = UPDATE_INVITECONSUMER;			
					downloadHandler.sendMessage(msg);
				}
				Log.d("mainactivity", "interactiveorders_pageindex = " + mPageIndex_orders);
				break;	
			// Server search results replace the search rows; an empty result only shows a toast
			// and keeps the current rows.
			case 309:
				FindConsumersRes consumer = (FindConsumersRes)obj;
				List<ConsumerInfo> searchMemberList = consumer.getConsumers();	
				if(searchMemberList != null && searchMemberList.size() > 0)
				{
					mFilterDateList = searchMemberList;	
					mAdapter.updateListView(mFilterDateList, true);
				}else{
	                com.arcsoft.baassistant.widget.T.makeText(R.string.notsuitresult,R.drawable.icon_jingshi).show(); 
				}
				break;
			// Dictionary responses go to the assistant context, checked for null first.
			case 104:
				FindDictionaryRes findDictionaryRes = (FindDictionaryRes) obj;
				if (mSNSAssistantContext != null)
				{
					mSNSAssistantContext.updateDictionary(findDictionaryRes);
				}
				break;
			
			// Message records mark today's birthday members who already received an SMS, and those
			// members then move to the end of the birthday group.
			case 501:
				FindMessageRecordRes record = (FindMessageRecordRes) obj;
				mMessageRecordList = record.getMessageList();	
				if (mMessageRecordList != null && mMessageRecordList.size() > 0)
				{
					for (MessageRecordInfo recordInfo : mMessageRecordList) {
						// Assumes mBirthdayMemberList is set. This request is sent from
						// updateHandler only after SortConsumersTask has filled it.
						// Members are matched by int ID.
						for (ConsumerInfo birthdayMember : mBirthdayMemberList) {
							if (birthdayMember.getMemberID() == recordInfo.getMemberID()) {
								birthdayMember.setHasSMSed(true);
							}
						}
					}

					// 根据发送状态再为生日会员重新排序
					List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
					// Unsent members come first and sent ones after, each keeping its old order;
					// for example, A (sent), B, C (sent) becomes B, A, C.
					for (ConsumerInfo birth : mBirthdayMemberList) {
						if (!birth.getHasSMSed()) {
							today_tmp.add(birth);
						}
					}
					for (ConsumerInfo birth : mBirthdayMemberList) {
						if (birth.getHasSMSed()) {
							today_tmp.add(birth);
						}
					}
					mBirthdayMemberList = today_tmp;
					updateGroupMemberSource();
				}
				break;
			}
		else
		{
			// A failed code 105 request posts GET_CONSUMER_FAILED and resets isRefreshConsumer, so
			// the next flush adds rather than updates.
			if(105 == requestCode){
				isRefreshConsumer = false;
				Message msg = new Message();
				msg.what = GET_CONSUMER_FAILED;
				downloadHandler.sendMessage(msg);
			}
			// Clearing the stored callback id lets refreshCallBackConsumers start a new callback
			// download, and reopening both gates lets the next refresh request again.
			if(mRequestId_callbackconsumers == requestId)
				mRequestId_callbackconsumers = 0;
			isRequestConsumer = true;
			isRequestOrders = true;
		}
	}

	// Pull-to-refresh on the member list. While a search is shown, it only ends the refresh. While
	// the sort task runs, it returns before refreshing the groups as well. Otherwise it resets the
	// adapter to the full list, asks refreshConsumers for a download, and refreshes the groups.
	@Override
	public void onRefresh()
	{
		if(mClearEditText!=null){
			String strSearch=mClearEditText.getText().toString();
			if(strSearch!=null&&!strSearch.isEmpty()){
				mSortListView.onRefreshComplete();
				return;
			}
		}
		if(mSortListView!=null){
				if(true==mIsDoingSortConsumersTask)
					return;
				mAdapter.updateListView(mSourceDateList, false);
				// refreshConsumers returns false only when the device is offline; the refresh then
				// ends and the current rows stay.
				if(!refreshConsumers()){
					mSortListView.onRefreshComplete();
				}else{
					// Shows whatever the context holds for now. The full rebuild follows when the
					// download finishes and UPDATE_ALLCONSUMER starts the sort task.
					mSourceDateList = mSNSAssistantContext.getConsumers();
					if(mAdapter!=null){	
						mSortListView.onRefreshComplete();
						notifyDataSetChanged();						
					}
				}
		}
		RefreshExpandList();	
	}

	// Pull-to-refresh on the group list reloads only the groups.
	@Override
	public void onExpandListRefresh() {
		RefreshExpandList();
	}

	// Starts the callback and order downloads, each behind its own gate, and rebuilds the callback
	// group from data already stored, so the groups update before those downloads finish.
	private void RefreshExpandList()
	{
		refreshCallBackConsumers();
		refreshInteractiveOrders();
		doCallbackConsumersTask();
	}
	// ---------事件监听 --------------
	private void initListener() {
		// 設置右側[A-Z]快速導航欄滑動監聽器
		if (sideBar != null){
			// The side bar shows the touched letter in the dialog view and jumps to the first row
			// of that section. A position of -1 means no row has that letter, so the list stays
			// where it is.
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
						if(mAdapter != null){
							int position = mAdapter.getPositionForSection(s.charAt(0));	
							if (position != -1) {
								mSortListView.getRefreshableView().setSelection(position);
							}
						}
			      }			      
			});
		}
		if (mSortListView != null){
			mSortListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override		
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Rows are the adapter's (a sort may have replaced mSourceDateList before the
					// adapter gets it), whose first entries are the placeholders. sortType 0, 1
					// and 2 open the birthday, callback and invite pages, and any other value
					// opens member details.
					if (mSourceDateList == null || mSourceDateList.size() > 0) {
						switch(((ConsumerInfo) mAdapter.getItem(position)).getSortType()){
						case 0:{
							try {
								// In search mode, row positions index mFilterDateList, so a tapped
								// row opens that member's details instead of the group page.
								String strSearch=mClearEditText.getText().toString();
								if(strSearch!=null&&!strSearch.isEmpty()){
									String transmitKey = "MemberID_In_MembersFragment";				
									if(mClearEditText!=null){
										String searchStr = mClearEditText.getText().toString();
										String transmitValue;
										if(searchStr!=null&&!searchStr.isEmpty()){
											transmitValue =  Integer.toString(mFilterDateList.get(position).getMemberID());
										}else{
											transmitValue = Integer.toString(((ConsumerInfo) mAdapter.getItem(position)).getMemberID());
										}					
										IntentFromAToB(getActivity(),MemberDetailsActivity.class, transmitKey, transmitValue);
									}			
								}else{									
									// Logs an analytics event, then opens today's birthday page
									// for a result, so returning refreshes the list.
									FlurryAgent.logEvent("Birthday_V4.0");

									IntentFromAToB(getActivity(),TodayBirthdayActivity.class, null, null, Constant.Member.Intent_Start_Birthday_Today);
								}
							} catch (Exception ex) {
							}
						}break;
						case 1:{
							try {
								String strSearch=mClearEditText.getText().toString();
								if(strSearch!=null&&!strSearch.isEmpty()){
									String transmitKey = "MemberID_In_MembersFragment";				
									if(mClearEditText!=null){
										String searchStr = mClearEditText.getText().toString();
										String transmitValue;
										if(searchStr!=null&&!searchStr.isEmpty()){
											transmitValue =  Integer.toString(mFilterDateList.get(position).getMemberID());
										}else{
											transmitValue = Integer.toString(((ConsumerInfo) mAdapter.getItem(position)).getMemberID());
										}					
										IntentFromAToB(getActivity(),MemberDetailsActivity.class, transmitKey, transmitValue);
									}			
								}else{									
									FlurryAgent.logEvent("Visit_V4.0");

									IntentFromAToB(getActivity(),WaitCallbackActivity.class, null, null, Constant.Member.Intent_Start_Unvisited);
								}
							} catch (Exception ex) {
							}
						}break;
						case 2:{
							try {
								String strSearch=mClearEditText.getText().toString();
								if(strSearch!=null&&!strSearch.isEmpty()){
									String transmitKey = "MemberID_In_MembersFragment";				
									if(mClearEditText!=null){
										String searchStr = mClearEditText.getText().toString();
										String transmitValue;
										if(searchStr!=null&&!searchStr.isEmpty()){
											transmitValue =  Integer.toString(mFilterDateList.get(position).getMemberID());
										}else{
											transmitValue = Integer.toString(((ConsumerInfo) mAdapter.getItem(position)).getMemberID());
										}					
										IntentFromAToB(getActivity(),MemberDetailsActivity.class, transmitKey, transmitValue);
									}			
								}else{									
									FlurryAgent.logEvent("Appointment_V4.0");

									// The invite page uses the same request code as the callback
									// page, so returning from either one refreshes the groups.
									IntentFromAToB(getActivity(),TodayInviteActivity.class, Constant.Member.TO_WHICH_PAGE, Constant.Member.UN_VISIT, Constant.Member.Intent_Start_Unvisited);
								}
							} catch (Exception ex) {
							}
						}break;
						// Member rows open details with the group-list request code, so
						// onActivityResult can refresh when the details page sets
						// mApp.mIsNeedToForceRefreshGroup.
						default:{
							String transmitKey = "MemberID_In_MembersFragment";				
							if(mClearEditText!=null){
								String searchStr = mClearEditText.getText().toString();
								String transmitValue;
								if(searchStr!=null&&!searchStr.isEmpty()){
									FlurryAgent.logEvent("MemberSearch_V4.0");

									transmitValue =  Integer.toString(mFilterDateList.get(position).getMemberID());
								}else{
									transmitValue = Integer.toString(((ConsumerInfo) mAdapter.getItem(position)).getMemberID());
								}					
								IntentFromAToB(getActivity(),MemberDetailsActivity.class, transmitKey, transmitValue, Constant.Member.Intent_Member_Detail_From_GroupList);
							}
						}break;
						}
					}
				}
			});
		}			
		if (mClearEditText != null){

			/**********-----1）输入框开启软键盘搜索键进入事件-----**********/
			mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// IME_NULL is reported for the enter key. It runs a server search for up to 20
					// members on page 1, then hides the keyboard and drops focus.
					if (actionId == EditorInfo.IME_NULL) { 
						FlurryAgent.logEvent("MemberSearch_V4.0");

						if(mClearEditText!=null){
							mInqueryStr =mClearEditText.getText().toString();	
							if(mInqueryStr!=null && !mInqueryStr.isEmpty()){
								try {
									mSNSAssistantContext.requestConsumers(MembersFragment.this, null, 20, 1, mInqueryStr, "", 0);
									InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
									mClearEditText.clearFocus();
								} catch (Exception ex) {
								}
							}	
						}
					}
					// Returning false leaves the event to the editor's default handling as well.
					return false;
				}
				
			});
			/**********-----END 输入框开启软键盘搜索键进入事件-----**********/
			/**********-----2）编辑框EdiText内容被更改时实时更新ListView内容-----**********/
			mClearEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				/**
				 * @Method: afterTextChanged 
				 * @Description: 随着编辑框的值变化更改ListView的展示
				 * @param s 编辑框的值变化
				 */
				@SuppressLint("DefaultLocale")
				@Override
				public void afterTextChanged(Editable s) {
					String strTemp=s.toString();
					// The lowered text is used only to test for emptiness; the query keeps its
					// case after trimming, so " Li " searches for "Li".
					strTemp=strTemp.trim().toLowerCase();
					if(strTemp!=null&&!strTemp.isEmpty()){
						strTemp = s.toString().trim();
						mInqueryStr = strTemp;
						// A cached result for exactly this query is shown at once; otherwise a
						// worker thread filters the local list and posts the result back to
						// updateHandler.
						List<ConsumerInfo> historyMemberList = findSearchRecord(mInqueryStr);
						if (historyMemberList != null && historyMemberList.size() > 0) {
							mFilterDateList = historyMemberList;
							mAdapter.updateListView(mFilterDateList, true);
							}else{
							mDoInquiryConsumersThread = new DoInquiryConsumersThread();
							mDoInquiryConsumersThread.setSearchStr(mInqueryStr);
							mDoInquiryConsumersThread.start();
						}	
					}else{
						// An empty box restores the full list.
						mAdapter.updateListView(mSourceDateList, false);
					}
				}
			});
		}
		
		// Child clicks in the groups open member details; see onChildClick.
		mMyExpandableListView.setOnChildClickListener(this);
	}

    // Starts the sort task and swallows any exception. downloadHandler calls it when an earlier
    // download had already completed; updateData does the same after the last page is stored.
    public void initlMembers(){
		try{    	
			doSortConsumersTask();
		}catch(Exception ex){
		}
	}

	public void updateData(){
		try{    	
			doSortConsumersTask();
		}catch(Exception ex){
		}
	}
	
	// These two wrappers start the callback and invite rebuild tasks for downloadHandler,
	// swallowing any exception.
	public void initCallbackMembers(){
		try{    	
			doCallbackConsumersTask();
		}catch(Exception ex){
		}
	}
	
	public void initInviteMembers() {
		try {
			doInviteConsumersTask();
		} catch (Exception ex) {
		}

	}

	// Call and SMS buttons in group rows carry a TelephoneTag. Index 0 opens the SMS app with a
	// message built from two string resources around the store's company name, and index 1 places
	// a call.
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			// 短信->电话
			case R.id.iv_telephone_in_members_group_item:
				// 获取其中设置在view中的电话
				mTelephoneTag = (TelephoneTag) view.getTag();
				if (mTelephoneTag != null) {
					String telephone = mTelephoneTag.telephone;
					// 短信
					if (mTelephoneTag.index == 0) {									
						String pushTel = "smsto:" + telephone;
						Uri smsToUri = Uri.parse(pushTel);
						Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);	
						String storeName = AssistantApplication.AccountInfo.getCompany();
						String Messge = getResources().getString(R.string.message_content1) + storeName + 
								        getResources().getString(R.string.message_content2);
						mIntent.putExtra("sms_body", Messge);
						startActivity(mIntent);
					}
					// 电话
					else if (1 == mTelephoneTag.index) {
						Intent data = null;
						// 手机拨打电话
						data = new Intent();
						Uri uri = Uri.parse("tel:" + telephone);
						// ACTION_CALL dials directly. It is started for a result so that returning
						// from the call opens the visit page in onActivityResult.
						Intent intent = new Intent("android.intent.action.CALL",uri);
						// 跳转到拨打电话页面
						startActivityForResult(intent, REQUEST_CALL);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
	// Routes returns from the pages this fragment opened, by request code.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拨打电话完毕后，跳转到呼出页面
		if (REQUEST_CALL == requestCode) {
			// Every return from the call opens the visit page with the tapped member's ID, phone
			// and name; without a tag, the page opens with no extras.
			Intent intent = new Intent(getActivity(), StartVisitActivity.class);
			if (mTelephoneTag != null) {
				intent.putExtra("MemberID", mTelephoneTag.memberId);
				intent.putExtra("MemberTelephone", mTelephoneTag.telephone);
				intent.putExtra("MemberName", mTelephoneTag.member);
			}
			startActivityForResult(intent, Constant.Member.Intent_Start_Visit_From_GroupList);
		}
		// 从TodayBirthday页面返回后刷新页面数据
		else if(Constant.Member.Intent_Start_Birthday_Today == requestCode) {
			notifyDataSetChanged();
		}
		// 从TodayInvite或WaitCallback页面返回后刷新页面数据
		else if(Constant.Member.Intent_Start_Unvisited == requestCode) {
			RefreshExpandList();
			notifyDataSetChanged();
		}
		// 从MemberDetail页面点击返回键返回MembersFragment的情况
		else if (Constant.Member.Intent_Member_Detail_From_GroupList == requestCode) {
			// Details and visit pages set mApp.mIsNeedToForceRefreshGroup when data changed. The
			// flag is cleared before refreshing, so one change causes one refresh.
			if(true == mApp.mIsNeedToForceRefreshGroup) {
				mApp.mIsNeedToForceRefreshGroup = false;
				onRefresh();
			}
		}
		// 从StartVisit页面点击返回键返回MembersFragment的情况
		else if (Constant.Member.Intent_Start_Visit_From_GroupList == requestCode) {
			if(true == mApp.mIsNeedToForceRefreshGroup) {
				mApp.mIsNeedToForceRefreshGroup = false;
				RefreshExpandList();
			}
		}
		// 从AddMember页面点击返回键返回MembersFragment的情况
		else if (Constant.Member.Request_CODE_NEW_MEMBER == requestCode) {
			// A new member's ID opens its details with "AddNew"="Yes"; returning from there
			// refreshes.
			if(data!=null){
				String getStr = data.getExtras().getString("MemberID_In_MembersFragment");
				if(getStr!=null&&!getStr.equals("")){
					IntentFromAToB(getActivity(), MemberDetailsActivity.class, "MemberID_In_MembersFragment", getStr, "AddNew", "Yes", Constant.Member.Intent_Member_Detail_From_NEW_MEMBER);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		// 从新增会员的详情页面返回后刷新
		else if(Constant.Member.Intent_Member_Detail_From_NEW_MEMBER == requestCode) {
			onRefresh();
		}
	}
	
	// Opens details for the tapped group member, looked up in mMembersChildList by group and child
	// position; any exception, such as a stale position, is swallowed. Returns false so the list's
	// own click handling also runs.
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		try {
			//传回的MemberID
			String transmitKey = "MemberID_In_MembersFragment";		
			
			if(mClearEditText!=null){
				String transmitValue = Integer.toString(mMembersChildList.get(groupPosition).get(childPosition).getMemberID());
				Intent intent = new Intent();
				// 设置传回的数据
				if (transmitKey != null && transmitValue != null)
					intent.putExtra(transmitKey, transmitValue);
				//从MembersFragment跳转到MemberDetailsActivity并存储RequestCode
				intent.setClass(getActivity(),MemberDetailsActivity.class);
				startActivityForResult(intent, Constant.Member.Intent_Member_Detail_From_GroupList);
			}
		}catch (Exception ex) {
		}
		
		return false;
	}


	// ---------事件监听 end--------------

	/**
	 * 從本地數據分批加載會員列表
	 */
	class SortConsumersTask extends AsyncTask<Integer, Integer, String>
	{	
		/**
		 * Batch size: the list is converted in steps so the first members appear before a large
		 * list is fully built.
		 */
		private int bindMaxSize = 1000;

		@Override
		protected String doInBackground(Integer... params) 
		{
			String result = "ERROR";
			try {
				mIsDoingSortConsumersTask=true;
				List<ConsumerInfo> consumerInfoList = mSNSAssistantContext.getConsumers();
				// Null or empty local data hides the letter side bar.
				if(consumerInfoList!=null&&(consumerInfoList==null||consumerInfoList.size()>0)) {
						Log.d("doInBackground", "doInBackground:consumerInfoList size"+consumerInfoList.size());
					    if(consumerInfoList!=null){
					    	int size = consumerInfoList.size();
							// For example, 2500 members give 3 passes: the first two convert
							// growing prefixes of the local list and the last converts all 2500,
							// while 999 members give a single pass. Each pass replaces
							// mSourceDateList and mBirthdayMemberList with its output.
							int callFrequency = (size / bindMaxSize  + 1);
							for(int i = 0;i<callFrequency;i++){
								    SortReturnModel sortReturnModel = null;
								    if(i==callFrequency-1){
								    	sortReturnModel = filledData(consumerInfoList); 
								    	mSourceDateList = sortReturnModel.getSortDateList();
								    	mBirthdayMemberList = sortReturnModel.getMembersBirthdayList();
								    }else{
								    	List<ConsumerInfo> pushList = consumerInfoList.subList(0,bindMaxSize*i+bindMaxSize-1);
								    	sortReturnModel = filledData(pushList);
								    	mSourceDateList = sortReturnModel.getSortDateList();
								    	mBirthdayMemberList = sortReturnModel.getMembersBirthdayList();
								    }
									
								    // Each pass posts Updata_CODE_Has_Members, so updateHandler
								    // shows the rows built so far.
								    Message msg = new Message();
									msg.arg1 = Constant.Member.Updata_CODE_Has_Members;
									if(i==callFrequency-1){
										// Only the final batch carries FINISHED, which makes the
										// handler request today's message records.
										msg.what = Constant.Member.FINISHED;
									}
									updateHandler.sendMessage(msg);
							    	Log.d("doInBackground", "doInBackground:"+i);
							}
					    }
					    result = "OK";
				}else{
					Message msg = new Message();
					msg.arg1 = Constant.Member.Updata_CODE_No_Members;
					updateHandler.sendMessage(msg);
					result = "OK";
				}
			} catch (Exception e) {
			}			
			return result;
		}

		/**
		 * Clearing the flag on the main thread lets the next doSortConsumersTask start a new run.
		 */
		@Override
		protected void onPostExecute(String result) {
			Log.d("doInBackground", "doInBackground: finished!");
			mIsDoingSortConsumersTask = false;
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 加載待回呼會員列表
	 */
	class CallbackConsumersTask extends AsyncTask<Integer, Integer, String>
	{	
		/**
		 * Rebuilds mCallbackMemberList from the callback consumers the context holds, then tells
		 * updateHandler to rebuild the groups.
		 */
		@Override
		protected String doInBackground(Integer... params) 
		{
			String result = "ERROR";
			try {
				mIsDoingCallbackConsumersTask=true;
				List<ConsumerInfo> consumerInfoList = mSNSAssistantContext.getCallBackConsumers();
				if(consumerInfoList!=null&&(consumerInfoList==null||consumerInfoList.size()>0)) {
					    if(consumerInfoList!=null){
					    	mCallbackMemberList = filledCallbackData(consumerInfoList);
							// The has-members code is sent only for a non-empty list. Null or empty input clears
							// the list and sends the no-members code, and both rebuild the groups.
							if(mCallbackMemberList!=null&&mCallbackMemberList.size()>0){
								Message msg = new Message();
								msg.arg1 = Constant.Member.Updata_CODE_Has_Callback_Members;
								updateHandler.sendMessage(msg);
							}

					    }
					    result = "OK";
				}else{
					mCallbackMemberList = null;
					Message msg = new Message();
					msg.arg1 = Constant.Member.Updata_CODE_No_Callback_Members;
					updateHandler.sendMessage(msg);
					result = "OK";
				}
			} catch (Exception e) {
			}			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsDoingCallbackConsumersTask = false;
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 加載今天的邀約會員列表
	 */
	class InviteConsumersTask extends AsyncTask<Integer, Integer, String>
	{	
		/**
		 * Loads the stored orders for today's date and keeps today's status-5 orders as invitation
		 * models.
		 */
		@Override
		protected String doInBackground(Integer... params) 
		{
			String result = "ERROR";
			try {
				mIsDoingInviteConsumersTask=true;
				Date date2 = new Date(System.currentTimeMillis());
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
				String cur_date = dateFormat2.format(date2);
				// 查找个别日期的邀约消息并刷新界面逻辑
				List<InteractiveOrderInfo> consumerInfoList = mSNSAssistantContext.getInteractiveOrdersByDate(cur_date);
				if(consumerInfoList!=null&&(consumerInfoList==null||consumerInfoList.size()>0)) {
					    if(consumerInfoList!=null){
							mInviteMemberList = filledInviteData(consumerInfoList);
							// A non-null but empty result still posts the has-invite code;
							// updateGroupMemberSource then leaves out the invite group.
							if(mInviteMemberList != null){
								Message msg = new Message();
								msg.arg1 = Constant.Member.Updata_CODE_Has_Invite_Members;
								updateHandler.sendMessage(msg);
							}
					    }
					    result = "OK";
				}else{
					mInviteMemberList = null;
					Message msg = new Message();
					msg.arg1 = Constant.Member.Updata_CODE_No_Invite_Members;
					updateHandler.sendMessage(msg);
					result = "OK";
				}
			} catch (Exception e) {
			}			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsDoingInviteConsumersTask = false;
			super.onPostExecute(result);
		}
		
	}
	
	// Uses the same batching as SortConsumersTask but builds search rows from
	// mRequestConsumerInfoList, sorts each batch by pinyin and posts
	// Request_Updata_CODE_Has_Members. Nothing is posted when that list is null.
	class SortRequestConsumersTask extends AsyncTask<Integer, Integer, String>
	{
		private int bindMaxSize = 1000;

		@Override
		protected String doInBackground(Integer... params) 
		{
			String result = "ERROR";
			try {
				mIsDoingRequestSortConsumersTask=true;
				if(mRequestConsumerInfoList!=null) {
							int size = mRequestConsumerInfoList.size();
					    	int callFrequency = (size / bindMaxSize + 1);
					    	for(int i = 0;i<callFrequency;i++){
					    			SortReturnModel sortReturnModel = null;
					    			if(i==callFrequency-1){
								    	sortReturnModel = filledData(mRequestConsumerInfoList);
								    	mFilterDateList = sortReturnModel.getSortDateList();
								    	mBirthdayMemberList = sortReturnModel.getMembersBirthdayList();
								    }else{
								    	List<ConsumerInfo> pushList = mRequestConsumerInfoList.subList(0,bindMaxSize*i+bindMaxSize-1);
								    	sortReturnModel = filledData(pushList);
								    	mFilterDateList = sortReturnModel.getSortDateList();
								    	mBirthdayMemberList = sortReturnModel.getMembersBirthdayList();
								    }
								    Collections.sort(mFilterDateList, mPinyinComparator);
								    
									Message msg = new Message();
									msg.arg1 = Constant.Member.Request_Updata_CODE_Has_Members;
									if(i==callFrequency-1){
										msg.what = Constant.Member.FINISHED;
									}
									updateHandler.sendMessage(msg);
					    	}
				}
				result = "OK";
			} catch (Exception e) {
			}			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsDoingRequestSortConsumersTask = false;
			super.onPostExecute(result);
		}
		
	}
		
	// Runs on the main thread and applies results posted by the tasks and the search thread; any
	// exception is swallowed.
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler()
	{
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg)
		{
			try{
					// Today's date is needed only for the message-record request.
					Date date2 = new Date(System.currentTimeMillis());
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
					String cur_date = dateFormat2.format(date2);
					// arg1 carries the update code, while what marks the final sort batch with
					// FINISHED.
					switch (msg.arg1)
					{
						case Constant.Member.Updata_CODE_No_Members:
							{
								setSideBarVisible(View.GONE);
								break;
							}
							
						case Constant.Member.Updata_CODE_Has_Members:
							{			
								setSideBarVisible(View.VISIBLE);
								// Placeholder rows are added before the list is handed to the
								// adapter, so the group entries stay at its head.
								addEmptyItem();
								mAdapter.updateListView(mSourceDateList, false);								
								mSortListView.onRefreshComplete();
                                if(mApp!=null){
                                	// The list is also published on the application's members
                                	// model.
                                	MembersListModel membersListModel = mApp.getMembersListModel();
                                	if(membersListModel!=null){
                                		membersListModel.setMembersList(mSourceDateList);
                                	}
                                }
								// 最后一批加载完成后请求今天的短信记录
								if(msg.what == Constant.Member.FINISHED){
									mSNSAssistantContext.requestMessageRecord(MembersFragment.this, cur_date, 5);	
								}
								break;
							}
						// Search-batch rows replace the list. Birthday members are reordered with
						// unsent ones first and written into the first group slot on the
						// application object.
						case Constant.Member.Request_Updata_CODE_Has_Members:
						{			
							setSideBarVisible(View.VISIBLE);
							addEmptyItem();
							mAdapter.updateListView(mFilterDateList, true);						      
							mSortListView.onRefreshComplete();
							if(msg.what == Constant.Member.FINISHED){
							}
							// 根据发送状态再为生日会员重新排序
							List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
							for (ConsumerInfo birth : mBirthdayMemberList) {
								if (!birth.getHasSMSed()) {
									today_tmp.add(birth);
								}
							}
							for (ConsumerInfo birth : mBirthdayMemberList) {
								if (birth.getHasSMSed()) {
									today_tmp.add(birth);
								}
							}
							mBirthdayMemberList = today_tmp;
							mApp.mMembersChildList.set(0, mBirthdayMemberList);
							break;
						}
						case Constant.Member.Inquiry_Updata_CODE:
						{
							synchronized (MembersFragment.this) {
							// Copies the results under the same lock the search thread holds while
							// filling mFilterDateListTemp, so the temp list can be cleared for the
							// next query.
							mFilterDateList = new ArrayList<ConsumerInfo>(mFilterDateListTemp);
							String searchStr = (String) msg.obj;
							// The copy is cached under its query, so typing the same text again is
							// served by findSearchRecord.
							insertSearchRecords(searchStr, mFilterDateList);
							// 更新界面
							mAdapter.updateListView(mFilterDateList, true); 
							mFilterDateListTemp.clear();
							}
							break;
						}
						// All four callback and invite codes rebuild the groups from the current
						// lists and end the group list's refresh.
						case Constant.Member.Updata_CODE_Has_Callback_Members:{
							updateGroupMemberSource();
							mMyExpandableListView.onRefreshComplete();
							break;
						}
						case Constant.Member.Updata_CODE_No_Callback_Members:{
							updateGroupMemberSource();
							mMyExpandableListView.onRefreshComplete();
							break;
						}
						case Constant.Member.Updata_CODE_Has_Invite_Members:{
							updateGroupMemberSource();
							mMyExpandableListView.onRefreshComplete();
							break;
						}
						case Constant.Member.Updata_CODE_No_Invite_Members:{
							updateGroupMemberSource();
							mMyExpandableListView.onRefreshComplete();
							break;
						}
					}
			}catch (Exception e) {
			}	
		}

	};
	
	// Shows the progress dialog when the page becomes visible while the first download is still
	// running.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(mbProcessing){
			  startProgressDialog();
			}
		}
	}
			
	// True for a null or empty list. Placeholder rows count as entries, so once addEmptyItem has
	// run this returns false.
	public boolean isDataSourceNull(){
		if(mSourceDateList==null)
			return true;
		else if(mSourceDateList!=null&&mSourceDateList.size()<=0)
			return true;
		else
			return false;
	}
	
	public boolean ismCallbackMemberListNull(){
		if(mCallbackMemberList == null)
			return true;
		else if(mCallbackMemberList!=null && mCallbackMemberList.size()<=0)
			return true;
		else
			return false;	
	}
	
	// Starts targetClass with one string extra, added only when both key and value are non-null;
	// failures are printed, not thrown.
	private void IntentFromAToB(Context context, Class<?> targetClass, String transmitKey, String transmitValue){
		try
		{
		    Intent intent = new Intent();
		    if (transmitKey != null && transmitValue != null)
		    	intent.putExtra(transmitKey, transmitValue);
			intent.setClass(context, targetClass);
			startActivity(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// The same as above, but started for a result with the given request code.
	private void IntentFromAToB(Context context, Class<?> targetClass, String transmitKey, String transmitValue, int requestCode)
	{
		try
		{
			Intent intent = new Intent();
			if (transmitKey != null && transmitValue != null)
				intent.putExtra(transmitKey, transmitValue);			
			intent.setClass(context, targetClass);
			startActivityForResult(intent, requestCode);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// 实现IntentFromAToB的重载，从A向B传递两组键值
	private void IntentFromAToB(Context context, Class<?> targetClass, String transmitKey, String transmitValue, String transmitKey1, String transmitValue1, int requestCode)
	{
		// Adds two extras, each pair only when both of its parts are non-null.
		try
		{
			Intent intent = new Intent();
			if (transmitKey != null && transmitValue != null)
				intent.putExtra(transmitKey, transmitValue);	
			if (transmitKey1 != null && transmitValue1 != null)
				intent.putExtra(transmitKey1, transmitValue1);	
			intent.setClass(context, targetClass);
			startActivityForResult(intent, requestCode);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void setSideBarVisible(int visible) {
		if (sideBar != null)
			sideBar.setVisibility(visible);

	}
	
	// Makes the full list start with the birthday and callback placeholder rows (sortType 0 and
	// 1). An entry counts as a placeholder when its sortType is not -1; if either of the first two
	// is one, nothing is added. A list with fewer than two entries always gets both, so an empty
	// list becomes [0, 1].
	private void addEmptyItem(){
		boolean isHasAdd = false;
		if(mSourceDateList.size()>=2){
			for(int i = 0; i < 2; i++){
				ConsumerInfo item = mSourceDateList.get(i);
				if(item.getSortType() != -1)
					isHasAdd = true;
			}
		}
		if(!isHasAdd){
			for(int j = 0; j < 2; j++){
				ConsumerInfo item = new ConsumerInfo();
				if(j==0){
					item.setSortType(0);
					mSourceDateList.add(0, item);
				}else if(j==1){
					item.setSortType(1);
					mSourceDateList.add(1, item);
				}else if(j==2){
					item.setSortType(2);
					mSourceDateList.add(2, item);
				}
			}
		}
	}

	private void doSortConsumersTask(){
		// Ends any pull-to-refresh first so the spinner does not wait for the task.
		mSortListView.onRefreshComplete();
		if(!mIsDoingSortConsumersTask){
			SortConsumersTask task = new SortConsumersTask();
			task.execute(10);
		}
	}

	private void doCallbackConsumersTask(){
		if(!mIsDoingCallbackConsumersTask){
			CallbackConsumersTask task = new CallbackConsumersTask();
			task.execute(10);
		}
	}

	private void doInviteConsumersTask(){
		if(!mIsDoingInviteConsumersTask){
			InviteConsumersTask task = new InviteConsumersTask();
			task.execute(10);
		}
	}

	private void doRequestSortConsumersTask(){
		if(!mIsDoingRequestSortConsumersTask){
			SortRequestConsumersTask task = new SortRequestConsumersTask();
			task.execute(10);
		}
	}
	
	// 重写BaseFragment中的方法，响应右侧标题按钮点击
	@Override
	protected void onTitleRightBtnClick(View v)
	{			
		// Opens the add-member page; its result comes back as Request_CODE_NEW_MEMBER.
		FlurryAgent.logEvent("MemberAdd_V4.0");

		IntentFromAToB(getActivity(), AddMemberActivity.class, null, null, Constant.Member.Request_CODE_NEW_MEMBER);
	}
	
	@Override
	public View getRootView(){
		return rootView;
	}
	
	// Runs after the last callback page. In the background it calls updateCallBackConsumers. On
	// the main thread it resets the request id so a new callback download may start, clears the
	// buffer, and posts UPDATE_ALLCALLBACKCONSUMER to rebuild the callback group.
	class getCallBackConsumersTask extends AsyncTask<List<ConsumerInfo>, Integer, String>{

		@Override
		protected String doInBackground(List<ConsumerInfo>... params) {
			String result = "\u05b4\ufffd\ufffd\ufffd\ufffd\ufffd";
			mSNSAssistantContext.updateCallBackConsumers();
			List<ConsumerInfo> consumerList = mSNSAssistantContext.getCallBackConsumers();
			if(consumerList!=null){
				Log.d("MainActivity", "refreshcallback_success!  "+mSNSAssistantContext.getCallBackConsumers().size());	
			}
			return result;
		}	
		
		@Override
		protected void onPostExecute(String result) {
			mRequestId_callbackconsumers = 0;
			mSNSAssistantContext.clearCallBackConsumers();
			Message msg = new Message();
			msg.what = UPDATE_ALLCALLBACKCONSUMER;
			downloadHandler.sendMessage(msg);
			super.onPostExecute(result);
		}
	}
	
	// 实现onRefresh()中的获取callbackconsumers动作
	 public void refreshCallBackConsumers(){
		 // Starts a callback-consumer download from page 1 for today's date, but only when no
		 // callback download is in flight.
		 if(mRequestId_callbackconsumers == 0){
			 PageIndex_callbackconsumer = 1;
			 String currentTime = this.getTime();
			 mRequestId_callbackconsumers=mSNSAssistantContext.requestConsumers(this,"",mPageSize,PageIndex_callbackconsumer,"",currentTime,AssistantApplication.AccountInfo.getStoreID());
			 Log.d("mainactivity", "requestConsumers__refreshcallbackconsumers PageIndex_consumer = " + mApp.PageIndex_consumer);
		 }
	 }
	 
	// 实现onRefresh()中的获取consumers动作
	 public boolean refreshConsumers(){
			// Sends a consumer request only when the gate is open, the device is online and more
			// than 30000 ms have passed since mLastgetCallBackConsumer. Before sending, it blanks
			// the saved page index so the download restarts at page 1, and marks the run as a
			// refresh so stored members are updated. Returns false only when offline.
			if(isRequestConsumer){
				if(!AssistantApplication.isConnect(getActivity())) {
					com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
					return false;
				}
				else{
					if((System.currentTimeMillis() - mLastgetCallBackConsumer) > 30000){
						isRefreshConsumer = true;
						clearMembersPreferences();
							
						mSNSAssistantContext.requestConsumers(this, updateTime_Consumer, mPageSize, mApp.PageIndex_consumer, "", "",AssistantApplication.AccountInfo.getStoreID());
						isRequestConsumer = false;
						Log.d("mainactivity", "requestConsumers__refreshconsumers");
						Log.d("mainactivity", "updateTime_Consumer = " + updateTime_Consumer);
						return true;
					}else{
						// Inside the 30-second window no request is sent, but the gate is still
						// closed.
						isRequestConsumer = false;
						return true;
					}
				}
			}
			return true;
	}
	 
	// 实现onRefresh()中的获取interactiveorders动作
	 public void refreshInteractiveOrders(){
		 // With the gate open and the device online, it resets the order page to 1 and requests
		 // orders from mUpdateTime_orders on. Offline, it shows a toast and leaves the gate open.
		 if(isRequestOrders)
		 {
			 if(!AssistantApplication.isConnect(getActivity()))
					com.arcsoft.baassistant.widget.T.makeText(getString(R.string.networkerr),R.drawable.icon_shibai).show();
				else{
					clearInteractiveOrdersPreferences();
					mSNSAssistantContext.requestInteractiveOrders(this,mUpdateTime_orders, mPageSize_orders, mPageIndex_orders);
					isRequestOrders = false;
					Log.d("mainactivity", "requestorders__refreshorders");
					Log.d("mainactivity", "mUpdateTime_orders = " + mUpdateTime_orders);
				}
		 }
	 }
	 
	 // Called when a callback page is empty.
	 public void getConsumerNull(){
		 if(mSortListView!=null)
			 mSortListView.onRefreshComplete();
	 }
    
	 // Blanks Order_PageIndex in the cache, so the next onCreate starts from page 1, and sets the
	 // in-memory page to 1.
	 private void clearInteractiveOrdersPreferences(){
		 try {
			mSharedPreferencesInfo_InteractiveOrders = getActivity().createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("InteractiveOrdersCache", 
			Context.MODE_PRIVATE);
			mApp.mEditor_InteractiveOrders = mSharedPreferencesInfo_InteractiveOrders.edit();
			mApp.mEditor_InteractiveOrders.putString("Order_PageIndex","");
			mApp.mEditor_InteractiveOrders.commit();
			mPageIndex_orders = 1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	 
	 // Blanks Consumer_PageIndex in the cache and sets the application's page index to 1.
	 private void clearMembersPreferences(){
		 try {
			mSharedPreferencesInfo = getActivity().createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("MembersCache", 
			Context.MODE_PRIVATE);
			mApp.mEditor_Members= mSharedPreferencesInfo.edit();
			mApp.mEditor_Members.putString("Consumer_PageIndex","");
			mApp.mEditor_Members.commit();
			mApp.PageIndex_consumer = 1;
	     } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	    }
	}
	 
	class DownloadTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPostExecute(String result)
		{			
			// A stored sync time means an earlier download completed, so local members can be
			// shown right away.
			if(getInfoFromPreferences_members("SyncTime").compareTo("") != 0){
			Message msg = new Message();
			msg.what = GET_ALLCONSUMER;			
			downloadHandler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Integer... params)
		{
			// Calendar.MONTH is zero-based, so the context receives the month as 1 to 12.
			mSNSAssistantContext.initDataCache(Calendar.getInstance().get(Calendar.MONTH)+1);
			String currentTime = getTime();
			// With the consumer gate open, it requests the full list (resumed at the saved page,
			// from the saved sync time) and the callback list for today. The gate is closed
			// afterwards whether or not a request went out.
			if(isRequestConsumer){
				mSNSAssistantContext.requestConsumers(MembersFragment.this,updateTime_Consumer,mPageSize,mApp.PageIndex_consumer,"","",AssistantApplication.AccountInfo.getStoreID());
				Log.d("mainactivity", "requestConsumers__doInBackground_isRequestConsumer = false");
				mRequestId_callbackconsumers= mSNSAssistantContext.requestConsumers(MembersFragment.this,"",mPageSize,PageIndex_callbackconsumer,"",currentTime,AssistantApplication.AccountInfo.getStoreID());
			}	
			isRequestConsumer = false;
			// Orders are handled the same way behind their own gate.
			if(true==isRequestOrders)
			{
				mSNSAssistantContext.requestInteractiveOrders(MembersFragment.this, mUpdateTime_orders, mPageSize_orders, mPageIndex_orders);
			}
			isRequestOrders = false;
			return "ok";
		}
	}
	
	// Starts the first download. It restores paging from MembersCache, opens the consumer gate and
	// marks processing for the progress dialog, then runs DownloadTask and the dictionary task. A
	// stored Consumer_PageIndex such as "4" resumes at page 4; an empty value increments the
	// application's page index.
	public void initMembers()
	{
	 try {			
			mSharedPreferencesInfo = getActivity().createPackageContext("com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("MembersCache", 
			Context.MODE_PRIVATE);
			mApp.mEditor_Members= mSharedPreferencesInfo.edit();
			String s = getInfoFromPreferences_members("Consumer_PageIndex");
			if(s.compareTo("") != 0)
				mApp.PageIndex_consumer = Integer.parseInt(s);
			else
				mApp.PageIndex_consumer++;
			Log.d("mainactivity", "*PageIndex_consumer = " + mApp.PageIndex_consumer);
		    updateTime_Consumer = getInfoFromPreferences_members("SyncTime");
		    Log.d("mainactivity", "updateTime_Consumer = " + updateTime_Consumer);
		    isRequestConsumer = true;
		    mbProcessing = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The callback download restarts from page 1 on each call.
		PageIndex_callbackconsumer = 1;
		mDTask = new DownloadTask();
		mDTask.execute(10);
		mRequestDictionaryTask = new RequestDictionaryTask();
		mRequestDictionaryTask.execute(5);
	}
	
	@SuppressLint("NewApi") 
    private void setInfoToPreferences_members(String tag, String info) {
		// Null or empty tags and values are not written, so an empty sync time does not overwrite
		// a stored one; commit writes synchronously.
		if (tag != null && info != null && !tag.isEmpty() && !info.isEmpty())
		{
			mApp.mEditor_Members.putString(tag, info);
			mApp.mEditor_Members.commit();
		}
	}
	
	@SuppressLint("NewApi") 
    private String getInfoFromPreferences_members(String tag) {
		// Returns "" when the key is absent or the preferences were not loaded.
		String result = "";
		if (!tag.isEmpty() && mSharedPreferencesInfo != null)
			result = mSharedPreferencesInfo.getString(tag, "");
		return result;
	}

	// Follows the same rules as the members versions, applied to the order cache.
	@SuppressLint("NewApi") 
    private void setInfoToPreferences_interactiveorders(String tag, String info) {
		if (tag != null && info != null && !tag.isEmpty() && !info.isEmpty())
		{
			mApp.mEditor_InteractiveOrders.putString(tag, info);
			mApp.mEditor_InteractiveOrders.commit();
		}
	}
	
	@SuppressLint("NewApi") 
    private String getInfoFromPreferences_interactiveorders(String tag) {
		String result = "";
		if (!tag.isEmpty() && mSharedPreferencesInfo_InteractiveOrders != null)
			result = mSharedPreferencesInfo_InteractiveOrders.getString(tag, "");
		return result;
	}
	
	// After each full-list page, decides whether to flush the buffer and whether to fetch the next
	// page, and encodes the outcome in the sign of the result.
	class getConsumersTask extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected void onPostExecute(Integer result){
			// A positive result means the last page was flushed: the dialog closes, the gate
			// reopens, sync time and page index are saved, and UPDATE_ALLCONSUMER rebuilds the
			// list. A negative result only saves the page index so a restart resumes there, and
			// zero saves nothing.
			boolean hasDone = (result>0);
			if(true==hasDone){
				stopProgressDialog();
				isRequestConsumer = true;
				isRefreshConsumer =true;	
				setInfoToPreferences_members("SyncTime",updateTime_Consumer);
				setInfoToPreferences_members("Consumer_PageIndex",Integer.toString(mApp.PageIndex_consumer));
				Message msg = new Message();
				msg.what = UPDATE_ALLCONSUMER;			
				downloadHandler.sendMessage(msg);
			}else if(result!=0) 
				setInfoToPreferences_members("Consumer_PageIndex",Integer.toString(mApp.PageIndex_consumer));
			
			super.onPostExecute(result);
		}
		@Override
		protected Integer doInBackground(Integer... params)
		{
			Log.d("mainactivity", "consumers add to db begin");
			int result = 0;
			int count = params[0];
			// The buffer is written every tenth page or on the last, short page, for example after
			// pages 10 and 20 and the final one. A refresh updates stored members, while a first
			// download adds them.
			if(mApp.PageIndex_consumer%10 == 0 || count < mPageSize)
			{
				if(true!=isRefreshConsumer)
					mSNSAssistantContext.addConsumersToDB();	
				else
					mSNSAssistantContext.updateConsumersToDB();	
				mSNSAssistantContext.clearConsumers();
				result = mPageIndex_orders;
			}
			Log.d("mainactivity", "consumers add to db end");
			// A full page requests the next one, sending an empty sync time when none is stored,
			// and negates the result to show that more pages follow.
			if(count >= mPageSize)
			{
				mApp.PageIndex_consumer++;
				if(updateTime_Consumer.compareTo("") == 0)
					mSNSAssistantContext.requestConsumers(MembersFragment.this,"",mPageSize,mApp.PageIndex_consumer,"","",AssistantApplication.AccountInfo.getStoreID());
				else
					mSNSAssistantContext.requestConsumers(MembersFragment.this,updateTime_Consumer,mPageSize,mApp.PageIndex_consumer,"","",AssistantApplication.AccountInfo.getStoreID());
				Log.d("mainactivity", "requestConsumers__onrequest");
				result = result * (-1);
			}
			return result;
		}
	}
	
	// Applies the same scheme to orders, flushing every twentieth page or on the last one.
	class getInteractiveOrdersTask extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected void onPostExecute(Integer result){
			boolean hasDone = (result>0);
			if(true==hasDone){
				isRequestOrders = true;
				// The stored index is the flushed page, taken from the result's absolute value in
				// the negative case.
				setInfoToPreferences_interactiveorders("Order_PageIndex",Integer.toString(result));
				Message msg = new Message();
				msg.what = UPDATE_INVITECONSUMER;			
				downloadHandler.sendMessage(msg);
			}else if(result!=0)
				setInfoToPreferences_interactiveorders("Order_PageIndex",Integer.toString(result*(-1)));
			super.onPostExecute(result);
			
			
		}
		@Override
		protected Integer doInBackground(Integer... params)
		{
			Log.d("mainactivity", "orders add to db begin");
			int result = 0;
			int count = params[0];
			// For example, with 100 orders per page, a response of 40 is the last page and is
			// flushed at once.
			if(mPageIndex_orders%20 == 0 || count < mPageSize_orders)
			{
				mSNSAssistantContext.addInteractiveOrdersToDB();
				mSNSAssistantContext.clearInteractiveOrders();
				result = mPageIndex_orders;
			}
			Log.d("mainactivity", "orders add to db end");
			if(count >= mPageSize_orders)
			{
				mPageIndex_orders++;
				mSNSAssistantContext.requestInteractiveOrders(MembersFragment.this, mUpdateTime_orders, mPageSize_orders, mPageIndex_orders);
				Log.d("mainactivity", "requestinteractiveorders__onrequest");
				result = result*(-1);
			}
			return result;
		}
	}
	
	class RequestDictionaryTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Integer... params)
		{	
			// Sends the dictionary request off the main thread.
			mSNSAssistantContext.requestDictionary(MembersFragment.this);
			return "ok";
		}
	}
	
	// Main-thread dispatcher for download milestones, posted as msg.what codes; each case starts
	// the matching local rebuild.
	private Handler downloadHandler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
		   switch(msg.what)
		   {
			   case GET_ALLCONSUMER:				   
				   initlMembers();
				   break;
			   // After a failed consumer request, the dialog closes and the context reloads its
			   // consumer cache.
			   case GET_CONSUMER_FAILED:
				   stopProgressDialog();
				   mSNSAssistantContext.initConsumersCache();
				   break;
			   case UPDATE_ALLCONSUMER:
				   updateData();	
				   break;  
			   case UPDATE_ALLCALLBACKCONSUMER:
				   initCallbackMembers();
				   break;
			   case UPDATE_INVITECONSUMER:
				   initInviteMembers();
				   break;
		   }
		  }
	};
	    
	public void startProgressDialog(){
	 try {
      	// The dialog is created once and reused, and it cannot be cancelled, so it stays until
      	// stopProgressDialog. Exceptions are only logged.
      	if (progressDialog == null){
      		progressDialog = CustomProgressDialog.createDialog(getActivity());
      		progressDialog.setMessage(getString(R.string.now_cache_members));
      		progressDialog.setCancelable(false);
	    	 }
	     progressDialog.show();
         Log.d("startProgressDialog", "now_cache_members");     
	   }catch(Exception ex){
		   if(ex!=null)
			   Log.d("dialogerr", String.valueOf(ex.getMessage()));
	   }
    }
	    
	public void stopProgressDialog(){
	  try {
		// Clears mbProcessing first so a later visibility change does not reopen the dialog, and
		// nulls the dialog so the next start builds a new one.
		mbProcessing = false;
		if (progressDialog != null){
		progressDialog.dismiss();
		progressDialog = null;
		Log.d("stopProgressDialog", "cache_members_complete");
		}
	   }catch(Exception ex){
		   if(ex!=null)
		     Log.d("dialogerr", String.valueOf(ex.getMessage()));
	    }
    }
	
	// Orders search keys by length only, so the TreeMap treats two queries of equal length as the
	// same key; "ab" and "cd" compare as 0. The cache therefore holds at most one entry per query
	// length.
	private class MyComparator implements Comparator<String> {
		public int compare(String o1, String o2) {
			return o1.length() - o2.length();
		}
	}
	
	// Stores a search result under its query. Once the cache holds 20 or more entries, keys longer
	// than 20 characters are dropped. Any key with the same length as the new query is then
	// removed before the put, since the comparator treats such keys as equal. Exceptions are
	// swallowed.
	private void insertSearchRecords(final String inqueryStr,
			final List<ConsumerInfo> filterDateList) {
		try {
			int strLength = inqueryStr.length();
			Iterator<String> iterator = mSearchRecords.keySet().iterator();
			if (mSearchRecords != null) {
				if (mSearchRecords.size() >= HISTORY_MAP_MAX_SIZE) {
					while (iterator.hasNext()) {
						String item = iterator.next();
						if (item.length() > HISTORY_MAP_MAX_SIZE)
							iterator.remove();
					}
				}
				iterator = mSearchRecords.keySet().iterator();
				while (iterator.hasNext()) {
					String item = iterator.next();
					if (item.length() == strLength)
						iterator.remove();
				}
				mSearchRecords.put(inqueryStr, filterDateList);
			}
		} catch (Exception ex) {
		}
	}

	// Returns the cached list only when a key equals the query exactly, so an equal-length key
	// with other text is a miss; returns null on a miss.
	private List<ConsumerInfo> findSearchRecord(final String inqueryStr) {
		List<ConsumerInfo> result = null;
		try {
			if (mSearchRecords != null) {
				Iterator<String> iterator = mSearchRecords.keySet().iterator();
				while (iterator.hasNext()) {
					String keyItem = iterator.next();
					if (inqueryStr.equals(keyItem)) {
						return mSearchRecords.get(inqueryStr);
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	// One-shot worker started per edit; it filters the local list for searchStr while holding the
	// fragment's lock.
	class DoInquiryConsumersThread extends Thread{
		
		private String searchStr;
		
		public void setSearchStr(String searchStr) {
			this.searchStr = searchStr;
		}

		@Override
		public void run() {
			synchronized (MembersFragment.this) {
				try {
					// Digit-only queries such as "138" match phone numbers; anything else, such as
					// "Li1", matches names.
					if(!isNumber(searchStr))
					{						
						filterDataWithName(searchStr);
					}else{
						// 手機號搜索			
						filterDataWithNumber(searchStr);
					}	
					Message msg = new Message();
					msg.arg1 = Constant.Member.Inquiry_Updata_CODE;
					msg.obj = searchStr;
					// Results come back through updateHandler case Inquiry_Updata_CODE.
					updateHandler.sendMessageDelayed(msg, 50);
						
				} catch (Exception e) {
				}
							
			}			
		}
	}
	
	// True when the birthday, parsed as yyyy-MM-dd, has today's month and day. The year is
	// ignored, so a birthday of 1990-05-17 matches every May 17. Null, empty or unparsable
	// birthdays give false.
	private boolean isBirthdayToday(ConsumerInfo memberModel) {
		boolean result = false;
		try {
			if (memberModel == null
					|| memberModel != null
					&& (memberModel.getBirthday() == null || memberModel
							.getBirthday().compareTo("") == 0))
				return result;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date birthDate = null;
			try {
				birthDate = dateFormat.parse(memberModel.getBirthday());
			} catch (ParseException e) {
				e.printStackTrace();
				return result;
			}
			Calendar cal = Calendar.getInstance();
			int nowMonth = 0;
			int nowDate = 0;
			nowMonth = cal.get(Calendar.MONTH) + 1;
			nowDate = cal.get(Calendar.DATE);
			int birthMonth = 0;
			int birthDate2 = 0;
			cal.setTime(birthDate);
			birthMonth = cal.get(Calendar.MONTH) + 1;
			birthDate2 = cal.get(Calendar.DATE);
			if (nowMonth == birthMonth && nowDate == birthDate2) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	// Applies the same month-and-day test to the reserve date, so a reservation on this month and
	// day in another year also counts as today.
	private boolean isInviteToday(ConsumerInfo memberModel) {
		boolean result = false;
		try {
			if (memberModel == null
					|| memberModel != null
					&& (memberModel.getReserveDate() == null || memberModel
							.getReserveDate().compareTo("") == 0))
				return result;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date reserveDate = null;
			try {
				reserveDate = dateFormat.parse(memberModel.getReserveDate());
			} catch (ParseException e) {
				e.printStackTrace();
				return result;
			}
			Calendar cal = Calendar.getInstance();
			int nowMonth = 0;
			int nowDate = 0;
			nowMonth = cal.get(Calendar.MONTH) + 1;
			nowDate = cal.get(Calendar.DATE);
			int birthMonth = 0;
			int birthDate2 = 0;
			cal.setTime(reserveDate);
			birthMonth = cal.get(Calendar.MONTH) + 1;
			birthDate2 = cal.get(Calendar.DATE);
			if (nowMonth == birthMonth && nowDate == birthDate2) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	// Today's date as yyyy-MM-dd in the device's default time zone, sent as the date of
	// callback-consumer requests.
	@SuppressLint("SimpleDateFormat")
	public String getTime(){
		Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();     
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    String time = format.format(date);
	    return time;
	}
	
	// Rebuilds the group child lists. Slot 0 holds today's birthdays, falling back to the previous
	// slot 0; slot 1 holds the callbacks or an empty list; slot 2 holds the invitations, added
	// only when there are any. The result goes to the group adapter and to mApp.mMembersChildList,
	// then the member list is refreshed. Exceptions are swallowed.
	private void updateGroupMemberSource(){
		try {
			// The first call starts from two empty slots, so the fallback read of slot 0 finds a
			// list.
			if(mMembersChildList == null){
				mMembersChildList = new ArrayList<List<ConsumerInfo>>();
				for(int i = 0; i < 2; i++){
					List<ConsumerInfo> item = new ArrayList<ConsumerInfo>();
					mMembersChildList.add(item);
				}
			}
				// Placeholders are ensured first, so the invite check below finds them at indices
				// 0 and 1.
				addEmptyItem();
			List<List<ConsumerInfo>> tempMembersChildList = new ArrayList<List<ConsumerInfo>>();
			if(mBirthdayMemberList!=null&&mBirthdayMemberList.size()>0){
				// 说明有今天生日的会员显示
				tempMembersChildList.add(mBirthdayMemberList);
			}else{
				List<ConsumerInfo> birthdayMemberList = mMembersChildList.get(0);
				tempMembersChildList.add(birthdayMemberList);
			}
			if(mCallbackMemberList!=null&&mCallbackMemberList.size()>0){
				// 说明有待回呼会员显示
				tempMembersChildList.add(mCallbackMemberList);
			}else{
				List<ConsumerInfo> callbackMemberList = new ArrayList<ConsumerInfo>();
				tempMembersChildList.add(callbackMemberList);
			}
			if(mInviteMemberList!=null&&mInviteMemberList.size()>0){
				// 说明有今天邀约的会员显示
				tempMembersChildList.add(mInviteMemberList);
				boolean HasNoInvite = false;
				// With invitations present, an invite placeholder (sortType 2) is inserted at
				// index 2 unless one is already there; a list with fewer than three entries gets
				// none. For example, [0, 1, member] becomes [0, 1, 2, member].
				if(mSourceDateList.size()>=3){
					ConsumerInfo item = mSourceDateList.get(2);				
					if(item.getSortType() != 2)
						HasNoInvite = true;
				}
				if(HasNoInvite){
					ConsumerInfo item = new ConsumerInfo();
					item.setSortType(2);
					mSourceDateList.add(2, item);
				}
			}	
			mMembersChildList = tempMembersChildList;
			mMyExpandableListViewAdapter.setDataSource(mMembersGroupList, mMembersChildList);
			mMyExpandableListViewAdapter.notifyDataSetChanged();
			if(mApp!=null){
				mApp.mMembersChildList = mMembersChildList;
				notifyDataSetChanged();				
			}
		} catch (Exception e) {
		}
	}
	
	// Toggles the empty-state view, then notifies the list adapter. The threshold of two rows
	// matches the two placeholders that addEmptyItem inserts, so 2 rows shows the image and 3
	// hides it.
	private void notifyDataSetChanged() {
		// 如果ListView Adapter中的Item列表数据量小于等于2，显示无会员图片信息
		if (mAdapter.getCount() <= 2)
			mNoMemberLayout.setVisibility(View.VISIBLE);
		else
			mNoMemberLayout.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}
}
