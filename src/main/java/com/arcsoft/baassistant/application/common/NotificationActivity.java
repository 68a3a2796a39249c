package com.arcsoft.baassistant.application.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.mine.NotificationDetailActivity;
import com.arcsoft.baassistant.application.mine.NotificationListAdapter;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;
import com.engine.manager.NoticeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class NotificationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,NoticeManager.OnNoticeListener
{
	public static final String ACTION_NOTIFICATION_RECEIVED = "com.arcsoft.baassistant.application.ACTION_NOTIFICATION_RECEIVED";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	private static int mRequestId = 0;
	
	public SharedPreferences.Editor mEditor_Login;

	private AssistantApplication mApp;


	private SNSAssistantContext mSNSAssistantContext;

	private NoticeManager mNoticeManager;

	private ArrayList<HashMap<String, String>> mNotificationAdapter = null;
	private List<NotificationDataModel> mNotifications = null;
	private List<NotificationDataModel> mAllNotifications = null;
	private PullToRefreshListView mListView;
	private NotificationListAdapter mListAdapter;
	private String mSharedTag = "SyncTime";
	private Calendar mCalendar;
	private SharedPreferences mSharedPreferencesInfo;
	private int mPageSize = 200;
	private int mNew = 0;
	
	private MessageReceiver mMessageReceiver;
	public int mPage = 1;
	int mMaxPage;

	
	public void onGetNoticeRequest(int request, int status, int result,
			Object data) {
		onRequest(request, status, result, data);		
	}
	
	@Override
	public void onFinishGetNotice() {
		// Resetting to page 1 lets initUserData rebuild the list from scratch; any other page
		// value would make that call do nothing.
		mPage = 1;
		mMaxPage = getMaxPage();
		initUserData();
		mListView.onRefreshComplete();
	}
	
	@Override
	public void onGetPublicNewNotice(int count) {
		
	}
	
	@Override
	public void onGetCompanyNewNotice(int count) {
		
	}
	
	public SNSAssistantContext getAssistantContext()
	{
		return mSNSAssistantContext;
	}
	
	public AssistantApplication getApp() {
		return mApp;
	}

	public NoticeManager getNoticeManager()
	{
		return mNoticeManager;
	}
	
	@Override
	public void onDestroy()
	{
		// The listener is removed before the activity is torn down, so no notice callback reaches
		// its views afterwards.
		mNoticeManager.removeNoticeListener(this);
		super.onDestroy();
	}
	
	/**
	 * The notice listener, application fields and preferences editor are set before
	 * super.onCreate, so they are ready before the first load below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mNoticeManager = NoticeManager.getInstance(this);
		mNoticeManager.addNoticeListener(this);
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		mCalendar = Calendar.getInstance();
		
		mSharedPreferencesInfo = getSharedPreferences(
				"NotificationsCache",
				Context.MODE_PRIVATE);
		mApp.mEditor_Notifications = mSharedPreferencesInfo.edit();
		
		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		boolean IsRefresh = false;
		if (bunde != null) {
			IsRefresh = bunde.getBoolean("IsRefresh");
		}
		
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate because both paths touch mListView. With "IsRefresh" the
		// list is fetched from the server first; otherwise it is built from what getNotifications
		// returns.
		if (IsRefresh)
			onRefresh();
		else
			initUserData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!mApp.IsUpdateNotification)
			initUserData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!mApp.IsUpdateNotification)
			initUserData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initListView() {

		mListView.getRefreshableView().setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int position = arg2;

				// The same position is used in both mNotificationAdapter and mAllNotifications,
				// which only works while those two stay the same length.
				if (mNotificationAdapter.size() > 0) {
							
						Intent intent = new Intent();
						onNoticeClick(mAllNotifications.get(position));
						if (mAllNotifications.get(position) != null && mNotificationAdapter.get(position) != null) {
							if (mAllNotifications.get(position).getIsNew() == 1) {
								mAllNotifications.get(position).setIsNew(0);
								mNotificationAdapter.get(position).put(
										"ItemNew",
										"0");
								mSNSAssistantContext.updateNotification((NotificationDataModel)mAllNotifications.get(position));
								mListAdapter.notifyDataSetChanged();
								// This keeps the unread count in step with the item just marked
								// read. That count is what the back action returns.
								mNew--;
							}
							mApp.putData("notice_id", mAllNotifications.get(position).getNotification().getID());
							intent.putExtra("notice_title_id", getDetailTitleID());
							intent.setClass(NotificationActivity.this,NotificationDetailActivity.class);
							startActivity(intent);
						}
				}
			}
		});		
	}
	
	/*
	 * 填充listview数据（仅在第一页时加载）
	 */
	public void initUserData() {
		
		// Only page 1 is loaded here. Once it has loaded, mPage is 2 and later calls from onResume
		// or onRestart do nothing until onFinishGetNotice sets it back to 1.
		if (mPage == 1)
		{
			mNotificationAdapter = new ArrayList<HashMap<String, String>>();
			mNotifications = getNotifications(mSNSAssistantContext, mPage);
			mPage++;
			// mNew is cleared because setAdapterInfo counts the unread items again while it fills
			// the list.
			mNew = 0;

			if (mNotifications == null)
				mNotifications = new ArrayList<NotificationDataModel>();
			setAdapterInfo(mNotifications, mNotificationAdapter);
		}
	}
	/**
	 * 设置广播中的时间
	 * 
	 * @param s
	 * @return time string
	 */
	private String setTime(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		s = "";
		s = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		String time = new SimpleDateFormat("HH:mm").format(cal.getTime());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar
				.getTime());
		// mCalendar is moved back one day, then another day, then forward two, so it ends where it
		// started. "today" is the moment mCalendar was captured in onCreate, not the time of this
		// call.
		mCalendar.add(mCalendar.DATE, -1);

		String yesterday = new SimpleDateFormat("yyyy-MM-dd")
				.format(mCalendar.getTime());

		mCalendar.add(mCalendar.DATE, -1);
		String daybeforeyesterday = new SimpleDateFormat("yyyy-MM-dd")
				.format(mCalendar.getTime());

		mCalendar.add(mCalendar.DATE, 2);
		// For an item from today, an hour from 0 to 11 gets the morning prefix and any other hour
		// the afternoon one, followed by HH:mm. For example, 14:05 becomes the afternoon prefix
		// plus "14:05".
		if (s.compareTo(today) == 0) {
			int hour = cal.get(cal.HOUR_OF_DAY);
			if (hour >= 0 && hour < 12)
				s = getResources().getString(R.string.morning);
			else
				s = getResources().getString(R.string.afternoon);
			s += time;
		} else if (s.compareTo(yesterday) == 0) {
			s = getResources().getString(R.string.yesterday_notify);
		} else if (s.compareTo(daybeforeyesterday) == 0) {
			s = getResources().getString(R.string.daybeforeyesterday);
		} else {
			s = new SimpleDateFormat("MM"
					+ getResources().getString(R.string.moon) + "dd"
					+ getResources().getString(R.string.day)).format(cal
					.getTime());
		}
		return s;
	}
	/**
	 * 扩展
	 * 
	 * @param info
	 * @param adapter
	 */
	private void adapterAddNotice(List<NotificationDataModel> info, final ArrayList<HashMap<String, String>> adapter)
	{
		if (info != null && adapter != null)
		{
			for (int i = 0; i < info.size(); i++) {
				
				final HashMap<String, String> map = new HashMap<String,String>();
				map.put("ItemTitle", info.get(i).getNotification().getTitle());
				map.put("ItemContent", info.get(i).getNotification().getContent());
				map.put("ItemTime", setTime(info.get(i).getTime()));
				map.put("ItemNew", Integer.toString(info.get(i).getIsNew()));
				if (info.get(i).getIsNew() > 0)
					mNew++;
				adapter.add(map);
				// The adapter rows and mAllNotifications grow together, so a clicked list position
				// indexes both.
				mAllNotifications.add(info.get(i));
			}
		}
	}
	/**
	 * 将数据填充到显示的adapter中
	 * @param info
	 * @param adapter
	 */
	private void setAdapterInfo(List<NotificationDataModel> info, final ArrayList<HashMap<String, String>> adapter)
	{
		if (info != null && adapter != null)
		{
			for (int i = 0; i < info.size(); i++) {
				
				final HashMap<String, String> map = new HashMap<String,String>();
				map.put("ItemTitle", info.get(i).getNotification().getTitle());
				map.put("ItemContent", info.get(i).getNotification().getContent());
				map.put("ItemTime", setTime(info.get(i).getTime()));
				map.put("ItemNew", Integer.toString(info.get(i).getIsNew()));
				// mNew is only added to here. Callers must reset it beforehand if they want a
				// count for this list alone.
				if (info.get(i).getIsNew() > 0)
					mNew++;
				adapter.add(map);
			}				
			// This replaces the click-lookup list with the freshly loaded page, which keeps it in
			// step with the rebuilt adapter.
			mAllNotifications = info;
			
			mListAdapter = new NotificationListAdapter(this, adapter,
					R.layout.notification_listitem, new String[] { "ItemTitle",
							"ItemContent", "ItemTime" }, new int[] {
							R.id.notification_listitem_title,
							R.id.notification_listitem_content,
							R.id.notification_listitem_time });
			mListView.getRefreshableView().setAdapter(mListAdapter);
		}
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {
		// A null or empty tag or value is ignored. commit writes the change synchronously.
		if (tag != null && info != null && tag.compareTo("") != 0
				&& info.compareTo("") != 0) {
			mApp.mEditor_Notifications.putString(tag, info);
			mApp.mEditor_Notifications.commit();
		}
	}

	
	@SuppressLint("NewApi")
	private String getInfoFromPreferences(String tag) {
		String value = "";

		// tag must not be null. A missing key or an empty tag yields "".
		if (tag.compareTo("") != 0) {
			value = mSharedPreferencesInfo.getString(tag, "");
		}
		return value;
	}

	@Override
	public void onRefresh() {
		
		// When offline, a toast is shown and the pull-to-refresh spinner is closed, and no request
		// is sent.
		if (!AssistantApplication.isConnect(this)) {
		    try {
			        T.makeText(
			          getString(R.string.networkerr),
					                  R.drawable.icon_shibai).show();
			        mListView.onRefreshComplete();
			        return;
			   } catch (Exception e) {

			   }
		}
		if (mNotificationAdapter != null)
			mNotificationAdapter.clear();
		// The list is rebuilt later, in onFinishGetNotice, once the request has finished.
		requestNotification();
	}

	private void requestNotification() {
		mNoticeManager.requestNoticeIncrement();
	}


	public void btngoback_Clicked(View view) {
		Intent intent = new Intent();
		// The unread count is returned to the caller as a string under "NotificationIndex".
		intent.putExtra("NotificationIndex", Integer.toString(mNew));
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret;
		// Back goes through the same path as the back button, so the unread count is always
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btngoback_Clicked(null);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/*
	 * 注册自定义消息接受广播
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver asks for a new notice increment whenever ACTION_NOTIFICATION_RECEIVED
		// arrives.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(ACTION_NOTIFICATION_RECEIVED);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) 
			{
				requestNotification();
			}

		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.notification;
	}
	
	long mClick;
	@Override
	protected void onTitleRightBtnClick(View v) {
		// Clicks less than 1000 ms apart are ignored. mClick starts at 0, so the first click
		// always passes.
		if (System.currentTimeMillis() - mClick > 1000)
		{
			mClick = System.currentTimeMillis();
			// Marking all as read and reloading happen only when something is unread.
			if (mNew > 0)
			{
				markAllRead();
				mNotifications = getNotifications(mSNSAssistantContext, 1);
				mPage = 2;
				mNotificationAdapter.clear();
				mNew = 0;
				setAdapterInfo(mNotifications, mNotificationAdapter);
			}
		}
	}

	@Override
	protected void initView() {
		if (getTitleId() != null)
			setTitle(getTitleId().intValue());
		mListView = (PullToRefreshListView)findViewById(R.id.notification_listView);
		EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_noticenone, R.string.no_notification);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// More pages load while mPage <= mMaxPage. For example, with mMaxPage 3, pages 2
				// and 3 load and then loading stops.
				if (mPage <= mMaxPage)
					onGetMore();
			}
		});
		
		mMaxPage = getMaxPage();
		
		initListView();
	}

	protected void onGetMore() {
		List<NotificationDataModel> notifications = getNotifications(mSNSAssistantContext, mPage);
		// mPage is advanced even when the page comes back empty or null, so the same page is not
		// requested again.
		mPage++;			
		adapterAddNotice(notifications,mNotificationAdapter);
		((NotificationListAdapter) mListAdapter).notifyDataSetChanged();
	}
	
	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onGetNoticeError(int result) {
		onRequestError(result);
	}
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	protected abstract List<NotificationDataModel> getNotifications(
			SNSAssistantContext mSNSAssistantContext, int page);

	public abstract Integer getTitleId();
	protected abstract int getDetailTitleID();
	public abstract void markAllRead();
	protected abstract void onNoticeClick(NotificationDataModel notificationDataModel);
	protected abstract Integer getNoDataMsgId();
	public abstract int getMaxPage();
}
