/*
 * Shows one notification, whose id is taken out of the application's shared data under
 * "notice_id". An optional title resource can arrive as an intent extra. If the notification is
 * already cached in the assistant context, it is shown at once and marked read. Otherwise a
 * loading indicator appears and NoticeManager is asked for new notices, and the result arrives
 * either through onFinishGetNotice or through the paged responses handled in onRequest. The
 * activity registers as a notice listener in onCreate and removes itself in onDestroy.
 */
package com.arcsoft.baassistant.application.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;
import com.engine.manager.NoticeManager;
import com.engine.res.FindNotificationRes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationDetailActivity extends BaseActivity implements
		NoticeManager.OnNoticeListener {
	private NoticeManager mNoticeManager;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Page number for the paged requests; it starts at 1 and increases after each full page.
	 */
	int mPage = 1;
	/**
	 * A response with fewer notifications than this is treated as the last page.
	 */
	private int mPageSize = 200;
	private TextView mContent;
	private TextView mTitle;
	private TextView mTime;
	AssistantApplication mApp;
	String mReqTime;
	Integer mNoticeId;

	@Override
	public void onDestroy() {
		NoticeManager.getInstance(this).removeNoticeListener(this);
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = (TextView) this.findViewById(R.id.notification_detail_title);
		mContent = (TextView) this
				.findViewById(R.id.notification_detail_content);
		mTime = (TextView) this.findViewById(R.id.notification_detail_time);

		mNoticeManager = NoticeManager.getInstance(this);
		mNoticeManager.addNoticeListener(this);

		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// Reads and removes the id from the application store. If the id is null, onCreate shows
		// nothing and sends no request.
		mNoticeId = (Integer) mApp.deleteData("notice_id");
		// A value of 0 means no title extra was passed, so the default title is kept.
		int title = getIntent().getIntExtra("notice_title_id", 0);
		if (title != 0) {
			setTitle(title);
		}
		// get data

		if (mNoticeId != null) {
			NotificationDataModel notification = mSNSAssistantContext
					.getNotification(mNoticeId);
			if (notification != null && notification.getNotification() != null) {
				// display
				markNotice(notification);
			} else {
				// request
				initLoading(R.string.loading_hint, true);
				showLoading();
				requestNotification();
			}
		}
	}

	/**
	 * Hides the loading indicator, fills the views, then marks this id as read through
	 * NoticeManager.
	 */
	private void markNotice(NotificationDataModel notification) {
		hideLoading();
		updateView(notification);
		// mark read
		mNoticeManager.markNoticeByID(mNoticeId);
	}

	private void requestNotification() {
		// Skips the request while the application flag says an update is already running. When
		// offline, it shows an OK dialog that closes the activity; if showing the dialog throws,
		// the exception is swallowed and the request is sent anyway.
		if (true != mApp.IsUpdateNotification) {
			if (!AssistantApplication.isConnect(this)) {
				try {
					DialogFactory.getOKDialog(this, R.string.networkerr,
							new ConfirmDialog.OnConfirmListener() {

								@Override
								public void OnClick(View v) {
									finish();
								}
							}).show();
					return;
				} catch (Exception e) {
				}
			}
			NoticeManager.getInstance(this).requestNoticeIncrement();
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Clears the update flag for every response, then lets checkExpired inspect the response
		// before any handling.
		mApp.IsUpdateNotification = false;
		checkExpired(obj);
		hideLoading();
		if (result == 200) {
			FindNotificationRes notifications = (FindNotificationRes) obj;
			// A short page is final: the notifications are cached and the id looked up, and if it
			// is missing the activity shows a toast and closes. A full page caches the
			// notifications and, if the id is still absent, requests page mPage; for example, 200
			// results on page 1 lead to a request for page 2.
			if (notifications
					.getNotification().size() < mPageSize) {
				mSNSAssistantContext
						.addNotification(notifications
								.toNotificationModelList());
				NotificationDataModel notification = mSNSAssistantContext
						.getNotification(mNoticeId);
				if (notification == null
						|| notification.getNotification() == null) {
					// back
					T.makeText(R.string.no_notice_found).show();
					finish();
				} else {
					// display
					markNotice(notification);
				}
			} else {
				mPage++;
				mSNSAssistantContext
						.addNotification(notifications
								.toNotificationModelList());
				NotificationDataModel notification = mSNSAssistantContext
						.getNotification(mNoticeId);
				if (notification != null
						&& notification.getNotification() != null) {
					// display
					markNotice(notification);
				} else {
					// request the next page
					mSNSAssistantContext.requestNotification(this,
							mReqTime, mPageSize, mPage);
				}
			}
		}

	}

	@Override
	public void onRequestError(int result) {
		super.onRequestError(result);
		mApp.IsUpdateNotification = false;
	}

	/**
	 * Uses an empty string for a null title or content. The time is parsed as yyyy-MM-dd HH:mm:ss
	 * and shown as date, space, HH:mm. If parsing fails, the current time is shown instead, and
	 * any other exception leaves the views partly filled.
	 */
	private void updateView(NotificationDataModel notification) {
		try {
			if (notification.getNotification() != null) {
				mTitle.setText((notification.getNotification().getTitle() == null) ? ""
						: notification.getNotification().getTitle());
				mContent.setText((notification.getNotification().getContent() == null) ? ""
						: notification.getNotification().getContent());
			}

			String time;
			String resDate;

			Date d = null;

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (df != null) {
				try {
					d = df.parse(notification.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			Calendar cal = Calendar.getInstance();
			if (d != null) {
				cal.setTime(d);
			}
			df = new SimpleDateFormat("HH:mm");
			time = df.format(cal.getTime());

			df = new SimpleDateFormat("yyyy-MM-dd");
			resDate = df.format(cal.getTime());

			mTime.setText(resDate + " " + time);
		} catch (Exception e) {
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_notification_detail;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	/**
	 * Reopens MainActivity with the IsFromMode extra set to true.
	 */
	@Override
	protected void OnAfterGetCurrentMode() {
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

	@Override
	public void onFinishGetNotice() {
		NotificationDataModel notification = mSNSAssistantContext
				.getNotification(mNoticeId);
		if (notification != null && notification.getNotification() != null) {
			// display
			markNotice(notification);
		} else {
			// back
			T.makeText(R.string.no_notice_found).show();
			finish();
		}

	}

	@Override
	public void onGetNoticeRequest(int result, int requestCode, int requestId,
			Object obj) {

	}

	@Override
	public void onGetNoticeError(int result) {

	}

	@Override
	public void onGetCompanyNewNotice(int count) {

	}

	@Override
	public void onGetPublicNewNotice(int count) {

	}
}
