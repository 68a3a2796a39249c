/*
 * Runs the settings screen. On create and resume it starts one version query at a time, and
 * onRequest sends each result to mHandler_request, which keeps the first offered version and shows
 * or hides the update badge. Tapping update opens a confirm dialog; confirming downloads the APK
 * into Common.UPDATE_APK_DIR. Download callbacks go through mHandler, which drives a progress
 * dialog and launches the installer when done. The screen also clears the cache, logs out, and
 * shows the unread public-notice count, using NoticeManager listeners that are registered in
 * onCreate and removed in onDestroy.
 */
package com.arcsoft.baassistant.application.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.download.DownloadUpdatePackage;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.VersionInfo;
import com.engine.manager.NoticeManager;
import com.engine.res.FindVersionsRes;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivity implements OnRequestListener, GestureDetector.OnGestureListener,
		NoticeManager.OnNoticeListener, NoticeManager.OnNoticeReadListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private AssistantApplication mApp;
	/**
	 * Holds the id of the outstanding version query, or 0 when none is pending; mHandler_request
	 * resets it to 0 on every result.
	 */
	private int mRequestId = 0;
	private ImageView circle;
	/**
	 * Guards against starting a second version query. It is cleared when the download dialog is
	 * torn down, when the user declines, when a query fails, or when no version is found on tap.
	 * After a successful query it stays true, so onResume does not query again.
	 */
	private boolean mIsUpdating = false;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Full path of the APK being downloaded, or null when no download is active.
	 */
	private String mUpdatePackagename = null;
	private DownloadUpdatePackage mDownloadUpdatePackage = new DownloadUpdatePackage();
	private ProgressDialog mDownloadingProgressDialog = null;
	private static final int MAX_PROGRESS = 100;
	/**
	 * First VersionInfo from the last successful query; while null, tapping update shows the "not
	 * found" dialog instead.
	 */
	private VersionInfo version = null;
	/**
	 * Minimum rightward travel, in MotionEvent x units, for a fling to close the screen.
	 */
	private int verticalMinDistance = 50;
	private GestureDetector detector;
	private Button logout;

	TextView mTv_Tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NoticeManager.getInstance(this).addNoticeListener(this);
		NoticeManager.getInstance(this).addNoticeReadListener(this);
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		detector = new GestureDetector(this, this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_update).setOnClickListener(this);
		logout = (Button) findViewById(R.id.exit_login_ok);
		logout.setOnClickListener(this);
		circle = (ImageView) findViewById(R.id.setting_update_circle);
		// The field initial values always pass this check in onCreate; because it sets
		// mIsUpdating, the same check in the onResume that follows does not send a duplicate
		// query.
		if (mRequestId == 0 && !mIsUpdating) {
			mIsUpdating = true;
			mRequestId = mSNSAssistantContext.requestVersion(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NoticeManager.getInstance(this).removeNoticeListener(this);
		NoticeManager.getInstance(this).removeNoticeReadListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRequestId == 0 && !mIsUpdating && mSNSAssistantContext != null) {
			mIsUpdating = true;
			mRequestId = mSNSAssistantContext.requestVersion(this);
		}
	}

	/**
	 * Tears down any existing dialog first, which also clears mIsUpdating, then shows a fresh
	 * horizontal bar scaled 0 to MAX_PROGRESS.
	 */
	private void initDownloadingProgressDialog() {
		uninitDownloadingProgressDialog();
		try {
			mDownloadingProgressDialog = new ProgressDialog(this);
			mDownloadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDownloadingProgressDialog.setMessage(getString(R.string.update_downloading_message));
			mDownloadingProgressDialog.setMax(MAX_PROGRESS);
			// The back key cannot dismiss the dialog, so the Cancel button, which calls
			// updateCancel on the downloader, is the only way for the user to stop it.
			mDownloadingProgressDialog.setCancelable(false);
			mDownloadingProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDownloadUpdatePackage.updateCancel();
						}
					});
			mDownloadingProgressDialog.show();
		} catch (Exception e) {
			if (e != null)
				Log.d("dialogerr", String.valueOf(e.getMessage()));
		}
	}

	private void uninitDownloadingProgressDialog() {
		// Every teardown ends an update attempt, so the guard is released here and a later
		// onResume can query again once mRequestId is 0.
		mIsUpdating = false;
		try {
			if (mDownloadingProgressDialog != null) {
				mDownloadingProgressDialog.dismiss();
				mDownloadingProgressDialog.cancel();
				mDownloadingProgressDialog = null;
			}
		} catch (Exception e) {
			if (e != null)
				Log.d("dialogerr", String.valueOf(e.getMessage()));
		}
	}

	private void showUpdateDialog(VersionInfo latestVersionInfo) {
		final String latestVersion = latestVersionInfo.getVersion();
		List<String> s = latestVersionInfo.getDesc();
		// Joins description lines, each ending in a newline; for example ["Fix A", "Fix B"]
		// becomes "Fix A\nFix B\n". A null list gives an empty message.
		String updateinfo = "";
		if (s != null) {
			for (int i = 0; i < s.size(); i++) {
				updateinfo += s.get(i) + "\n";
			}
		}
		String title = getString(R.string.update_dialog_title) + "(" + latestVersion + ")";
		try {
			DialogFactory.getLeftOkDialog(this).setTitle(title).setMsg(updateinfo)
					.setOnLeftBtn(R.string.alert_dialog_yes, new ConfirmDialog.OnConfirmListener() {

						@Override
						public void OnClick(View v) {
							// The file name is the version string plus the apk_suffix resource,
							// placed as a single child of Common.UPDATE_APK_DIR.
							String apkName = latestVersion + getString(R.string.apk_suffix);
							StringBuilder fileName = new StringBuilder(Common.UPDATE_APK_DIR);
							fileName.append(File.separator).append(apkName);
							mUpdatePackagename = fileName.toString();
							File file = new File(mUpdatePackagename);
							File parentFile = file.getParentFile();
							// A version string such as "../x" or "a/b" is rejected, which keeps
							// the file directly inside the update directory; in that case nothing
							// is downloaded.
							if (parentFile == null || !isPlainFileName(apkName)) {
								uninitDownloadingProgressDialog();
								mUpdatePackagename = null;
							} else {
								if (!parentFile.exists()) {
									parentFile.mkdirs();
								}
								// Removes a file left from an earlier attempt so the download
								// starts from empty.
								if (file.exists()) {
									file.delete();
								}

								if (mDownloadingProgressDialog == null) {
									initDownloadingProgressDialog();
								}
								mDownloadUpdatePackage.getUpdatePackage(latestVersionInfo.getUrl(), mUpdatePackagename,
										new DownloadUpdatePackage.OnLoadedListener() {

											@Override
											public void onLoad(int result, int progress) {
												// Puts the result code in what and the progress in
												// arg1, so mHandler updates the dialog on the main
												// looper it was created on.
												Message msg = mHandler.obtainMessage(result);
												msg.arg1 = progress;
												mHandler.sendMessage(msg);
											}
										});
							}
						}
					}).setOnRightBtn(R.string.alert_dialog_no, new ConfirmDialog.OnConfirmListener() {

						@Override
						public void OnClick(View v) {
							mIsUpdating = false;
						}
					}).show();
		} catch (Exception e) {
			if (e != null)
				Log.d("dialogerr", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Returns true only for a single path component. For example, "4.1.apk" passes, but "a/b.apk"
	 * fails because File.getName returns "b.apk". The empty string, ".", "..", and any name
	 * containing a backslash are also rejected.
	 */
	private static boolean isPlainFileName(String name) {
		return !name.isEmpty() && !".".equals(name) && !"..".equals(name) && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName());
	}

	// 更新
	private void update() {
		// Opens the downloaded file with the package-archive MIME type. It needs
		// mUpdatePackagename to be non-null, which is why case 3 calls it before clearing that
		// field.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mUpdatePackagename)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// Download progress: 1 begin, 2 progress, 3 finished, 4 cancelled, 5 failed
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is recreated if it is missing, so a begin or progress callback always
				// has a bar to update.
				if (mDownloadingProgressDialog == null) {
					initDownloadingProgressDialog();
				}
				break;

			case 2:
				if (mDownloadingProgressDialog == null) {
					initDownloadingProgressDialog();
				}
				// arg1 is taken as a value from 0 to MAX_PROGRESS; for example, 40 fills 40% of
				// the bar.
				mDownloadingProgressDialog.setProgress(msg.arg1);
				break;

			case 3:
				update();
				// Once the package is downloaded, the cached HasUpdate flag is turned off.
				setUpdateToPreferences("HasUpdate", "false");
				uninitDownloadingProgressDialog();
				mUpdatePackagename = null;
				break;

			case 4:
				uninitDownloadingProgressDialog();
				mUpdatePackagename = null;
				break;

			case 5:
				uninitDownloadingProgressDialog();
				mUpdatePackagename = null;
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler_request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The id is reset before anything else, so every reply frees the query slot, even
				// if handling it then throws.
				mRequestId = 0;
				switch (msg.what) {
				// version query
				case 208:
					// A result of 200 is treated as success. Any other result releases mIsUpdating
					// so a later resume retries.
					if (msg.arg1 == 200) {
						FindVersionsRes res = (FindVersionsRes) msg.obj;
						if (res != null) {
							res.getCode();
						}
						List<VersionInfo> Versions = res.getVersions();
						// A non-empty list keeps its first entry as the version to offer, caches
						// HasUpdate as true, shows the badge, and tells the application. An empty
						// list hides the badge and leaves version unchanged.
						if (Versions != null && Versions.size() > 0) {
							setUpdateToPreferences("HasUpdate", "true");
							version = Versions.get(0);
							circle.setVisibility(View.VISIBLE);
							mApp.notifyUpdate(Versions.get(0));
						} else {
							circle.setVisibility(View.INVISIBLE);
						}
					} else {
						mIsUpdating = false;
						Log.e(TAG, "Error-----Code:" + "@@@@@@@@@@@@@@");
					}
					break;

				default:
					break;
				}

			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Packs requestCode into what, result into arg1 and the payload into obj, so the result is
		// handled in mHandler_request on the main looper.
		checkExpired(obj);
		Message msg = new Message();
		msg.what = requestCode;
		msg.arg1 = result;
		msg.obj = obj;
		mHandler_request.sendMessage(msg);
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {// 保存信息到cache里
		// Writes are skipped for an empty tag; a null tag would throw here.
		if (tag.compareTo("") != 0) {
			mApp.putString2Cache(tag, info);
		}
	}

	@SuppressLint("NewApi")
	private void setUpdateToPreferences(String tag, String info) {
		if (!tag.isEmpty()) {
			mApp.putString2Cache(tag, info);
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		findViewById(R.id.system_notice).setOnClickListener(this);
		circle = (ImageView) findViewById(R.id.setting_update_circle);
		mTv_Tag = (TextView) findViewById(R.id.information_title_tag);
		// Hides the notice count until the first notice result arrives.
		setTag(0);
	}

	@Override
	protected void initData() {
		// Results come back through onGetNoticeRequest or onGetNoticeError, and both refresh the
		// badge.
		NoticeManager.getInstance(this).requestNoticeIncrement();
	}

	@Override
	protected void initListener() {
	}

	@SuppressLint("HandlerLeak")
	private void clearCache() {
		mApp.CancelTask();// 退出app需要停止正在下载的图片
		mApp.clearAppCache();
		T.makeText(R.string.clear_cache_success).show();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the one triggered by a fling, plays the push-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the detector, and only onFling acts on them.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// For example, a swipe from x=100 to x=160 moves 60, which is more than 50, so the screen
		// closes; leftward swipes and short swipes are ignored.
		if (e2.getX() - e1.getX() > verticalMinDistance) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// 再次到主界面去
		Intent intent = new Intent(this, MainActivity.class);
		// Reopens MainActivity with IsFromMode set to true.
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
	public void onClick(View v) {
		// Repeated taps in quick succession are ignored.
		if (Util.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.setting_about:
			FlurryAgent.logEvent("About_V4.0");
			Intent intentabout = new Intent(this, AboutActivity.class);
			startActivity(intentabout);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.clear_cache:
			FlurryAgent.logEvent("ClearCache_V4.0");
			try {
				DialogFactory.getLeftOkDialog(this).setMsg(R.string.LongClickPrompt)
						.setOnLeftBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
							@Override
							public void OnClick(View v) {
								clearCache();
								// After clearing the cache, all activities are finished and the
								// login screen is opened with auto_login set to true.
								finishAll();
								Intent intent = new Intent(SettingActivity.this, SimpleLoginActivity.class);
								intent.putExtra("auto_login", true);
								startActivity(intent);
							}
						}).setOnRightBtn(R.string.cancel, null).show();
			} catch (Exception e) {
				if (e != null)
					Log.d("dialogerr", String.valueOf(e.getMessage()));
			}

			break;
		case R.id.system_notice:
			FlurryAgent.logEvent("SysNotification_V4.0");
			Intent intentdEXt = new Intent(this, PublicNotifiActivity.class);
			startActivity(intentdEXt);
			break;
		case R.id.setting_update:
			FlurryAgent.logEvent("Update_V4.0");
			// The version comes from the last successful query; without one, mIsUpdating is
			// released and a "not found" notice is shown.
			if (version != null)
				showUpdateDialog(version);
			else {
				mIsUpdating = false;
				DialogFactory.getOKDialog(this, R.string.newer_version_not_found).show();
			}
			break;
		case R.id.exit_login_ok:
			FlurryAgent.logEvent("Quit_V4.0");
			// Logging out turns off auto-login, blanks the stored password, stops pending tasks
			// and empties four product lists, then opens the login screen before finishing all
			// activities.
			setInfoToPreferences("IsAutoLogin", "false");
			setInfoToPreferences("Password", "");
			mApp.CancelTask();// 退出app需要停止正在下载的图片
			mSNSAssistantContext.clearReckoningProducts();
			mSNSAssistantContext.clearNoOrderInProducts();
			mSNSAssistantContext.clearReturnProducts();
			mSNSAssistantContext.clearDispatchProducts();
			Intent intent = new Intent(this, SimpleLoginActivity.class);
			this.startActivity(intent);
			finishAll();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Zero hides the badge; any other count is shown as text, so 3 displays "3".
	 */
	public void setTag(int newindex) {
		if (mTv_Tag != null) {
			if (newindex == 0) {
				mTv_Tag.setVisibility(View.INVISIBLE);
			} else {
				mTv_Tag.setText(Integer.toString(newindex));
				mTv_Tag.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFinishGetNotice() {
	}

	@Override
	public void onGetNoticeRequest(int result, int requestCode, int requestId, Object obj) {
		// Lets the base class handle the reply first, then refreshes the badge from the context's
		// new public-notification count.
		super.onRequest(result, requestCode, requestId, obj);
		int c = mSNSAssistantContext.getNewPublicNotifications();
		setTag(c);
	}

	@Override
	public void onGetNoticeError(int result) {
		// Errors are reported through onRequestError, and the badge is still refreshed from the
		// current count.
		onRequestError(result);
		int c = mSNSAssistantContext.getNewPublicNotifications();
		setTag(c);
	}

	@Override
	public void onGetCompanyNewNotice(int count) {
	}

	@Override
	public void onGetPublicNewNotice(int count) {
	}

	@Override
	public void onPublicNoticeRead() {
		// Reading a public notice changes the unread count, so the badge is recomputed.
		int c = mSNSAssistantContext.getNewPublicNotifications();
		setTag(c);

	}

	@Override
	public void onCompanyNoticeRead() {
	}

}
