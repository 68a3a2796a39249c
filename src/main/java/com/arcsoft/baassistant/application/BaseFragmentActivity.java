/*
 * Provides the same loading dialog, app-mode prompt and request callbacks as the plain activity
 * base, for screens built on support fragments. onCreate registers with the application, sets the
 * layout and makes the btn_top_left view finish the screen. Unlike the plain base, it runs no
 * initView, initData or initListener hooks and creates no progress dialog itself. Subclasses must
 * call an initLoading overload before showLoading, which otherwise does nothing. The mode listener
 * is held only while resumed, and a mode query is sent on return from a pause.
 */
package com.arcsoft.baassistant.application;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.ErrorEnum;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.CommonRes;
import com.engine.res.FindAppModeRes;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		ChangeMode.OnGetCurrentModeListener, OnRequestListener {
	protected AssistantApplication mApp;

	/**
	 * Layout passed to setContentView in onCreate.
	 */
	protected abstract int getResouceId();

	private AlertDialog mDialog;
	
	protected boolean mbPaused = false;

	/**
	 * Stays null until a subclass calls initLoading.
	 */
	protected CustomProgressDialog mProgressDialog = null;

	protected abstract boolean OnBeforeGetCurrentMode();

	protected abstract void OnAfterGetCurrentMode();

	public CustomProgressDialog initLoading(int strid, boolean canCancel) {
		if (this.mProgressDialog == null) {

			this.mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		this.mProgressDialog.setMessage(getString(strid));
		this.mProgressDialog.setCancelable(canCancel);
		return this.mProgressDialog;
	}

	public CustomProgressDialog initLoading(String str, boolean canCancel) {
		if (this.mProgressDialog == null) {

			this.mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		this.mProgressDialog.setMessage(str);
		this.mProgressDialog.setCancelable(canCancel);
		return this.mProgressDialog;
	}

	public CustomProgressDialog initLoading(boolean canCancel) {
		if (this.mProgressDialog == null) {

			this.mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		this.mProgressDialog.setMessage(getString(R.string.loading_hint));
		this.mProgressDialog.setCancelable(canCancel);
		return this.mProgressDialog;
	}

	protected boolean mAutoHideDialog = true;

	private int mLoadingSeq = 0;

	/**
	 * Each real show gets a new sequence number, and the 20000 ms timer acts only if its number is
	 * still current. Example: seq 3 is shown and hidden, then seq 4 is shown; timer 3 returns at
	 * once and leaves seq 4 alone.
	 */
	public void showLoading() {
		if (this.mProgressDialog != null
				&& this.mProgressDialog.isShowing() == false) {
			this.mProgressDialog.show();
			this.mAutoHideDialog=true;
			final int seq = ++this.mLoadingSeq;
			// hide the dialog automatically if the request takes too long
			new Handler(this.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					// A timer from an earlier show exits here.
					if (seq != BaseFragmentActivity.this.mLoadingSeq)
						return;
					if (BaseFragmentActivity.this.mProgressDialog != null
							&& BaseFragmentActivity.this.mProgressDialog
									.isShowing()&&BaseFragmentActivity.this.mAutoHideDialog==true) 
					{
						BaseFragmentActivity.this.hideLoading();
						T.makeText(R.string.request_orvetime).show();
					}
				}
			}, 20000);

		}
	}

	/**
	 * Clearing mAutoHideDialog keeps a pending timer from showing the overtime message; dismiss
	 * errors are ignored.
	 */
	public void hideLoading() {
		mAutoHideDialog=false;
		try
		{
		if (this.mProgressDialog != null)
			this.mProgressDialog.dismiss();
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Errors from the layout or title bar wiring are swallowed with no log.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ChangeMode.Instance().setOnGetModeListener(this);
		this.mApp = (AssistantApplication) getApplication();
		this.mApp.addActivity(this);
		try {
			setContentView(getResouceId());
			initTitleBar();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} catch (Exception e) {
		}

	}

	/**
	 * The top-left button finishes the screen directly rather than going through back handling.
	 */
	private void initTitleBar() {
		View v = findViewById(R.id.btn_top_left);
		if(v!=null)
		{
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		}
	}
	
	/**
	 * If the app is no longer in front, clears the application's isActive flag and dismisses the
	 * held dialog, ignoring errors.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AssistantApplication app = (AssistantApplication) getApplication();

		if (isAppOnForeground() == false) {
			app.isActive = false;	
			try
			{
			if(mDialog!=null)
			mDialog.dismiss();
			}
			catch(Exception e)
			{
				
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on each resume, since onPause clears the single listener slot.
		ChangeMode.Instance().setOnGetModeListener(this);
		if(mbPaused)
		searchCurrentMode();
		mbPaused = false;
	}

	@Override
	protected void onPause() {
		mbPaused = true;
		ChangeMode.Instance().setOnGetModeListener(null);
		super.onPause();
	}

	public static final boolean isScreenLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	/**
	 * Applies the exit animation right after finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	public void searchCurrentMode() {
		AssistantApplication app = (AssistantApplication) getApplication();
		SNSAssistantContext mSNSAssistantContext = app.getAssistantContext();
		ChangeMode.Instance().SearchCurrentMode(mSNSAssistantContext);
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prompts only for a non-null result with mode 0 when the subclass agrees; confirming runs
	 * OnAfterGetCurrentMode and then finishes.
	 */
	@Override
	public void onGetCurrentMode(FindAppModeRes mode) {

		if ((mode != null) && (OnBeforeGetCurrentMode() == true)
				&& mode.getMode() == 0) {
			try {
				DialogFactory.getOKDialog(this, R.string.appmode_prompt,
						new ConfirmDialog.OnConfirmListener() {

							@Override
							public void OnClick(View view) {
								OnAfterGetCurrentMode();
								finish();
							}
						}).show();
			} catch (Exception e) {

				if (e != null) {
					Log.d("dialogerr", String.valueOf(e.getMessage()));
				}
			}
		}

	}

	/**
	 * obj must be a CommonRes or null; an ExpiredException goes to staffExpired with this
	 * activity.
	 */
	protected void checkExpired(Object obj) {
		try {
			if (obj != null)
				((CommonRes) obj).checkExpired();
		} catch (ExpiredException e) {
			e.staffExpired(this);

		}
	}

	public void finishAll() {
		mApp.finishAllActivity();
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);

	}

	/**
	 * Uses the network_error string, not the networkerr string used by the plain base, and hides
	 * the loading dialog.
	 */
	@Override
	public void onRequestError(int result) {
		T.makeText(R.string.network_error,
				R.drawable.icon_shibai).show();
		hideLoading();
	}

	public void showError(int result) {
		T.makeText(ErrorEnum.getMsgByCode(result), R.drawable.icon_shibai)
				.show();
	}
}
