package com.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.baassistant.AssistantApplication;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;
import com.engine.res.FindNotificationRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the notices up to date for every screen that shows them. requestNoticeIncrement fetches
 * from the back end the notices newer than the last sync time, page by page, and stores them
 * through the assistant context; when the last page is in, the listeners hear that it finished
 * and how many public and company notices are unread. The mark methods set notices read and tell
 * the read listeners.
 */
public class NoticeManager implements OnRequestListener
{
	public interface OnNoticeListener
	{
		/**
		 * Every answer of the notice request, as it comes.
		 */
		public void onGetNoticeRequest(int result, int requestCode, int requestId, Object obj);

		/**
		 * The notices are stored; the lists can be read again.
		 */
		public void onFinishGetNotice();

		/**
		 * The back end could not be reached.
		 */
		public void onGetNoticeError(int result);

		public void onGetPublicNewNotice(int count);

		public void onGetCompanyNewNotice(int count);
	}

	public interface OnNoticeReadListener
	{
		public void onPublicNoticeRead();

		public void onCompanyNoticeRead();
	}

	/** The preferences file and key that hold the sync time of the last complete fetch. */
	private static final String PREFERENCES_NAME = "NotificationsCache";
	private static final String KEY_SYNC_TIME = "SyncTime";
	private static final int PAGE_SIZE = 200;

	private static NoticeManager mInstance;

	private final Context mContext;
	private final List<OnNoticeListener> mNoticeListeners = new ArrayList<OnNoticeListener>();
	private final List<OnNoticeReadListener> mReadListeners = new ArrayList<OnNoticeReadListener>();

	private boolean mRequesting = false;
	private int mPage;
	private String mSyncTime;

	private NoticeManager(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static synchronized NoticeManager getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new NoticeManager(context);
		}
		return mInstance;
	}

	public void addNoticeListener(OnNoticeListener l)
	{
		if (l != null && !mNoticeListeners.contains(l))
		{
			mNoticeListeners.add(l);
		}
	}

	public void removeNoticeListener(OnNoticeListener l)
	{
		mNoticeListeners.remove(l);
	}

	public void addNoticeReadListener(OnNoticeReadListener l)
	{
		if (l != null && !mReadListeners.contains(l))
		{
			mReadListeners.add(l);
		}
	}

	public void removeNoticeReadListener(OnNoticeReadListener l)
	{
		mReadListeners.remove(l);
	}

	/**
	 * Asks the back end for the notices since the last sync time. A call while a fetch is running
	 * does nothing; that fetch's end is reported to every listener.
	 */
	public void requestNoticeIncrement()
	{
		if (mRequesting)
		{
			return;
		}
		mRequesting = true;
		getApplication().IsUpdateNotification = true;
		mPage = 1;
		mSyncTime = getPreferences().getString(KEY_SYNC_TIME, "");
		getAssistantContext().requestNotification(this, mSyncTime, PAGE_SIZE, mPage);
	}

	@Override
	public void onRequest(int status, int api, int requestCode, Object res)
	{
		FindNotificationRes notices = status == 200 && res instanceof FindNotificationRes ? (FindNotificationRes) res : null;
		int count = 0;
		// The notices are stored before the listeners hear of the answer, so that they count them.
		if (notices != null && notices.getNotification() != null)
		{
			count = notices.getNotification().size();
			getAssistantContext().addNotification(notices.toNotificationModelList());
		}
		for (OnNoticeListener l : new ArrayList<OnNoticeListener>(mNoticeListeners))
		{
			l.onGetNoticeRequest(status, api, requestCode, res);
		}
		if (notices != null)
		{
			// A full page may have more behind it: the next page is asked with the same time.
			if (count >= PAGE_SIZE)
			{
				mPage++;
				getAssistantContext().requestNotification(this, mSyncTime, PAGE_SIZE, mPage);
				return;
			}
			String syncTime = notices.getSyncTime();
			if (syncTime != null && syncTime.length() > 0)
			{
				getPreferences().edit().putString(KEY_SYNC_TIME, syncTime).commit();
			}
		}
		finish();
	}

	@Override
	public void onRequestError(int requestCode)
	{
		mRequesting = false;
		getApplication().IsUpdateNotification = false;
		for (OnNoticeListener l : new ArrayList<OnNoticeListener>(mNoticeListeners))
		{
			l.onGetNoticeError(requestCode);
		}
	}

	private void finish()
	{
		mRequesting = false;
		getApplication().IsUpdateNotification = false;
		int publicCount = getAssistantContext().getNewPublicNotifications();
		int companyCount = getAssistantContext().getNewCompanyNotifications();
		for (OnNoticeListener l : new ArrayList<OnNoticeListener>(mNoticeListeners))
		{
			l.onFinishGetNotice();
			l.onGetPublicNewNotice(publicCount);
			l.onGetCompanyNewNotice(companyCount);
		}
	}

	/**
	 * Sets one notice read and tells the read listeners.
	 */
	public void markNoticeByID(int id)
	{
		NotificationDataModel notice = getAssistantContext().getNotification(id);
		if (notice == null || notice.getNotification() == null)
		{
			return;
		}
		// A notice that its list marked read already is still reported, so the red dots clear.
		notice.setIsNew(0);
		getAssistantContext().updateNotification(notice);
		if (notice.getIsPublic() == 1)
		{
			notifyPublicRead();
		}
		else
		{
			notifyCompanyRead();
		}
	}

	public void markAllCompanyNotice()
	{
		markAll(getAssistantContext().getcompanyNotification());
		notifyCompanyRead();
	}

	public void markAllPublicNotice()
	{
		markAll(getAssistantContext().getPublicNotification());
		notifyPublicRead();
	}

	private void markAll(List<NotificationDataModel> notices)
	{
		if (notices == null)
		{
			return;
		}
		for (NotificationDataModel notice : notices)
		{
			if (notice != null && notice.getNotification() != null && notice.getIsNew() != 0)
			{
				notice.setIsNew(0);
				getAssistantContext().updateNotification(notice);
			}
		}
	}

	private void notifyPublicRead()
	{
		for (OnNoticeReadListener l : new ArrayList<OnNoticeReadListener>(mReadListeners))
		{
			l.onPublicNoticeRead();
		}
	}

	private void notifyCompanyRead()
	{
		for (OnNoticeReadListener l : new ArrayList<OnNoticeReadListener>(mReadListeners))
		{
			l.onCompanyNoticeRead();
		}
	}

	private AssistantApplication getApplication()
	{
		return (AssistantApplication) mContext;
	}

	private SNSAssistantContext getAssistantContext()
	{
		return getApplication().getAssistantContext();
	}

	private SharedPreferences getPreferences()
	{
		return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
