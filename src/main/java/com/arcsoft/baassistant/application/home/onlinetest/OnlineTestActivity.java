/*
 * Shows the exam list in a pull-to-refresh list and keeps it in step with the server through
 * SNSAssistantContext. initData shows the locally cached exams. When online, it also sends
 * requestExam with the last sync time saved in the "OnlineTestsCache" preferences. onRequest
 * handles the reply (code 507): it stores the new exams and the sync time, then rebuilds the rows
 * through setAdapterInfo. mRequestId is non-zero while a request is pending, which blocks
 * duplicates from initData and onRefresh; onRequest and onRequestError reset it and end the
 * refresh spinner. Tapping a row opens ExamActivity, and a changed status coming back from it is
 * written to the store before the list reloads.
 */
package com.arcsoft.baassistant.application.home.onlinetest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ExamInfo;
import com.engine.res.FindExamRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Online tests
 * 
 */
public class OnlineTestActivity extends BaseActivity implements OnRequestListener, PullToRefreshBase.OnRefreshListener{
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * 0 means no exam request is pending; otherwise it holds the id returned by requestExam.
	 */
	private int mRequestId = 0;
	private Button mBtnBack;
	/**
	 * Row maps, cleared and refilled in place by setAdapterInfo. Their positions line up with
	 * mExams, and the click handler relies on that.
	 */
	private ArrayList<HashMap<String, String>> mOnlineTestAdapter = null;
	private OnlineTestAdapter mListAdapter_Exams;
	private SharedPreferences mSharedPreferencesInfo;
	/**
	 * Preference key under which the server's last sync time is kept and then sent with the next
	 * request.
	 */
	private final String mSharedTag = "SyncTime";
	private List<ExamInfo> mExams = null;

	private PullToRefreshListView mListView = null;

	@Override
	protected int getResouceId() {
		return R.layout.activity_online_test;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData and the request callbacks use mSNSAssistantContext, so it is set before
		// super.onCreate runs.
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.onlinetest_list);
		// divider
		mListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		// The divider is transparent, so rows are separated by an empty 18 dp gap, converted to
		// pixels for this screen.
		mListView.getRefreshableView().setDividerHeight(Util.dip2px(OnlineTestActivity.this, 18));
		EmptyFactory.getInstance(OnlineTestActivity.this).setListEmptyView(mListView, R.drawable.img_nolist, R.string.no_test_content);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		// Cached exams are shown at once whether or not the device is online; a later server reply
		// replaces them.
		mExams = mSNSAssistantContext.getExams();
		mOnlineTestAdapter = new ArrayList<HashMap<String, String>>();
		// Check network
		if(!AssistantApplication.isConnect(OnlineTestActivity.this)){
			try {
				// A failure to show the toast is ignored, and the cached list is still filled in
				// below.
				T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
			} catch (Exception e) {
			}
		}else{
			// Read local data
			mSharedPreferencesInfo = getSharedPreferences("OnlineTestsCache", Context.MODE_PRIVATE);
			// setInfoToPreferences writes through this editor on the application object, so it is
			// created before any request can be answered.
			mApp.mEditor_OnlineTests = mSharedPreferencesInfo.edit();
			// SyncTime
			String SyncTime = getInfoFromPreferences(mSharedTag);
			// request, unless one is already pending
			if (mRequestId == 0) {
				mRequestId = mSNSAssistantContext.requestExam(OnlineTestActivity.this, SyncTime);
			}
		}
		
		// Runs whether or not a request was sent. If mExams is null, setAdapterInfo does nothing
		// and no adapter is set.
		setAdapterInfo(mExams, mOnlineTestAdapter);
	}

	@Override
	protected void initListener() {
		mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// With no rows the tap is ignored; otherwise position indexes mExams directly,
				// which needs the row order to match.
				if ((mOnlineTestAdapter.size()>0)) {
					Intent intent = new Intent();
					if (mExams.get(position) != null && mOnlineTestAdapter.get(position) != null) {
						intent.putExtra("ExamId", mExams.get(position).getID());
						intent.putExtra("ExamUrl", mExams.get(position).getUrl());
						intent.putExtra("ExamStatus", mExams.get(position).getStatus());
						intent.putExtra("ExamRemark", mExams.get(position).getRemark());
						intent.setClass(OnlineTestActivity.this, ExamActivity.class);
						// Request code 0; onActivityResult does not check the request code.
						startActivityForResult(intent, 0);
					}
				}
			}
		});
			
		if (null != mBtnBack) {
			mBtnBack.setOnClickListener(this);
		}
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true in its extras.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	@Override
	public void onRequest(int if_success, int code, int requestId, Object Obj) {
		// 507: exam list request
		if (code == 507) {
			// The pending id is reset before the reply is parsed, so a bad or failed reply still
			// allows the next pull or initData to send a request.
			mRequestId = 0;
			mListView.onRefreshComplete();
		}
		switch (code) {
		case 507:
			try{
				FindExamRes res = (FindExamRes) Obj;
				// Only a 200 reply with a non-empty list changes anything. An empty list leaves
				// the stored exams, the sync time and the rows unchanged.
				if (res.getCode() == 200) {
					if (res != null && res.getExamList() != null && res.getExamList().size() > 0) {
						boolean issuccess = mSNSAssistantContext.updateExams(res.getExamList());
						mExams = mSNSAssistantContext.getExams();
						// update SyncTime
                        if(true == issuccess){
                        	// The sync time only moves forward when the store update succeeded, so
                        	// a failed save is asked for again from the old time.
                        	setInfoToPreferences(mSharedTag, res.getSyncTime());
                        }
						setAdapterInfo(mExams, mOnlineTestAdapter);
					}
				}
			}catch(Exception e) {
				// Other exceptions, including a failed cast of Obj, are dropped; an expired staff
				// session is handed to staffExpired.
				if (e instanceof ExpiredException) {
					ExpiredException ee = (ExpiredException) e;	
					ee.staffExpired(this);
				}
			}
			break;
		}
	}

	// Set the exam list views
	private synchronized void setAdapterInfo(final List<ExamInfo> info, ArrayList<HashMap<String, String>> adapter) {
		// The row list is refilled as the same object, and a new OnlineTestAdapter is set each
		// time. The method is synchronized on the activity.
		if (info != null && adapter != null) {
			adapter.clear();
			for (int i = 0; i < info.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("ItemTitle",info.get(i).getRemark());
				// Status is stored as text; OnlineTestAdapter shows the tested icon when it parses
				// to 1.
				map.put("ItemTested",Integer.toString(info.get(i).getStatus()));
				map.put("ItemId", Integer.toString(info.get(i).getID()));
				map.put("ItemUrl", info.get(i).getUrl());
				
				adapter.add(i, map);
			}
			
			// Only ItemTitle is bound by SimpleAdapter; the icon is handled in
			// OnlineTestAdapter.getView.
			mListAdapter_Exams = new OnlineTestAdapter(this, adapter,R.layout.onlinetest_item, new String[] { "ItemTitle" },
					new int[] { R.id.onlinetest_listitem_title });
			// synchronized setAdapter
			mListView.getRefreshableView().setAdapter(mListAdapter_Exams);
		}
	}

	public void onRequestError(int code) {
		// Same reset as in onRequest, so a failed request does not leave refresh blocked or the
		// spinner running.
		mRequestId = 0;
		mListView.onRefreshComplete();
		super.onRequestError(code);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}


	// Read from Preferences
	@SuppressLint("NewApi")
	private String getInfoFromPreferences(final String Tag) {
		String temp = "";
		if (!Tag.isEmpty()) {
			// When nothing has been saved yet, the empty default is what gets sent as the sync
			// time.
			temp = mSharedPreferencesInfo.getString(Tag, "");
		}
		return temp;
	}

	// Write to Preferences
	@SuppressLint("NewApi")
	private void setInfoToPreferences(final String Tag, final String Info) {
		// Null or empty values are not written, so a reply without a sync time keeps the old one.
		if (Tag != null && Info != null && (!Tag.isEmpty()) && (!Info.isEmpty())) {
			mApp.mEditor_OnlineTests.putString(Tag, Info);
			// commit writes to storage synchronously on the calling thread.
			mApp.mEditor_OnlineTests.commit();
		}
	}

	@Override
	public void onRefresh() {
		// check network
		if(!AssistantApplication.isConnect(OnlineTestActivity.this)){
			// The return sits inside the try, so it is only reached if the toast is shown without
			// throwing; otherwise execution falls through to the request below.
			try {
				T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
				mListView.onRefreshComplete();
				return;
			} catch (Exception e) {
			}
		}
		
		// If a request is already pending, the pull sends nothing; the spinner stops when that
		// request's reply or error arrives.
		if(mRequestId == 0){
			//read from SharedPreference
			mSharedPreferencesInfo = getSharedPreferences("OnlineTestsCache", Context.MODE_PRIVATE);
			mApp.mEditor_OnlineTests = mSharedPreferencesInfo.edit();
			// SyncTime
			String SyncTime = getInfoFromPreferences(mSharedTag);
			// request
			mRequestId = mSNSAssistantContext.requestExam(OnlineTestActivity.this, SyncTime);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK = -1
		if (RESULT_OK == resultCode && data != null) {
			Bundle bunde = data.getExtras();
			// ExamActivity returns the status as a boolean, while the stored exam uses the int 1
			// for done.
			boolean Status = bunde.getBoolean("ExamStatus");
			int id = bunde.getInt("ExamId");
			// update data from DB
			ExamInfo TempExamInfo = mSNSAssistantContext.getExamById(id);
			if (null != TempExamInfo) {
				boolean oldstatus;
				if(TempExamInfo.getStatus() == 1){
					oldstatus = true;
				}else{
					oldstatus = false;
				}
				// if changed,then update
				if(oldstatus != Status){
					// Example: stored status 0 and a returned true gives 1. The exam is saved, and
					// initData reloads the rows and, if online with nothing pending, sends a fresh
					// request.
					TempExamInfo.setStatus(true==Status?1:0);
					// update DB
					mSNSAssistantContext.updateExam(TempExamInfo);
					initData();
				}
			}
		}
	}

}
