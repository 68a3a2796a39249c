/*
 * Provides the shared base for the app's plain screens. onCreate registers the activity with the
 * application, sets the layout, wires the title bar and then runs the subclass hooks initView,
 * initData and initListener in that order. One progress dialog is created up front and reused by
 * initLoading, showLoading and hideLoading, with a 20-second timer that hides it if nothing else
 * does. While resumed, the activity is the ChangeMode listener; when it comes back from a pause it
 * asks for the current app mode and, for mode 0, shows a prompt that ends the screen. Request
 * callbacks check responses for expiry and report network errors.
 */
package com.arcsoft.baassistant.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartActivity;
import com.arcsoft.baassistant.appstart.Appstart;
import com.arcsoft.baassistant.utils.ErrorEnum;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.TitleBar;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.CommonRes;
import com.engine.res.FindAppModeRes;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * 基础类
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
		ChangeMode.OnGetCurrentModeListener, OnRequestListener {
	/**
	 * Set by initTopBarView from the layout's title_bar view and null when the layout has none, so
	 * setTitle and getTitleBar callers must allow for null.
	 */
	protected TitleBar mTitleBar;
	protected Context mContext;
	protected AssistantApplication mApp;

	/**
	 * Only wired to onClick if a subclass assigns it before initTopBarView runs.
	 */
	protected ImageView btn_prev;
	protected ImageView btn_goto_shoppingcart;
	/**
	 * Layout resource passed to setContentView in onCreate; Appstart instances do not use it.
	 */
	protected abstract int getResouceId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initListener();

	/**
	 * Called from onGetCurrentMode when a mode 0 result arrives; returning false suppresses the
	 * prompt for this screen.
	 */
	protected abstract boolean OnBeforeGetCurrentMode();

	/**
	 * Runs when the user confirms the mode prompt, just before the activity finishes.
	 */
	protected abstract void OnAfterGetCurrentMode();

	private AlertDialog mDialog;

	/**
	 * Created by the first initLoading call (onCreate calls initLoading(false)) and reused
	 * afterwards; later initLoading calls only replace its message and cancelable flag.
	 */
	protected CustomProgressDialog mProgressDialog = null;

	/**
	 * Returns the shared dialog without showing it; showLoading displays it.
	 */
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

	/**
	 * Casts mcontext to BaseActivity, so it must be an instance of this class; hides the keyboard
	 * bound to v's window.
	 */
	public void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) ((BaseActivity) mcontext)
				.getSystemService(mcontext.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) ((BaseActivity) mcontext)
				.getSystemService(mcontext.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	/**
	 * toggleSoftInput flips the keyboard state, using flags as the show flags and HIDE_NOT_ALWAYS
	 * as the hide flags.
	 */
	public void changeSystemKeyBoard(int flags) {
		InputMethodManager inputMgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(flags, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Unlike the two-argument form, targets this activity's decor view window and acts only when
	 * the input method reports isActive.
	 */
	public void hideSystemKeyBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(mcontext.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

	}

	/**
	 * Set in onPause and cleared in onResume, so onResume can tell a return from pause apart from
	 * the first resume.
	 */
	protected boolean mbPaused = false;

	/**
	 * Does nothing when the dialog is absent or already showing, so repeated calls don't stack
	 * timers. Each real show bumps mLoadingSeq, and the delayed check acts only for the show it
	 * belongs to. Example: show (seq 1), hideLoading, show again (seq 2); when the first timer
	 * runs after 20000 ms it sees 1 != 2 and leaves the second dialog alone.
	 */
	public void showLoading() {
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing() == false) {
			this.mProgressDialog.show();
			this.mAutoHideDialog = true;
			final int seq = ++this.mLoadingSeq;
			// hide the dialog automatically if the request takes too long
			new Handler(this.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					// All three must hold: the dialog is still showing, hideLoading has not run
					// since, and no newer show has started.
					if (BaseActivity.this.mProgressDialog != null
							&& BaseActivity.this.mProgressDialog.isShowing() && BaseActivity.this.mAutoHideDialog
							&& seq == BaseActivity.this.mLoadingSeq) {
						BaseActivity.this.hideLoading();
						T.makeText(R.string.request_orvetime).show();
					}
				}
			}, 20000);

		}
	}

	/**
	 * Cleared by hideLoading so a pending timer does not show the overtime message after a normal
	 * hide.
	 */
	protected boolean mAutoHideDialog = true;

	private int mLoadingSeq = 0;

	/**
	 * Can be called whether or not the dialog is showing; any exception from dismiss is swallowed.
	 */
	public void hideLoading() {
		mAutoHideDialog=false;
		try
		{
		if (this.mProgressDialog != null)
			this.mProgressDialog.dismiss();
		}
		catch(Exception e)
		{

		}

	}

	/**
	 * Order matters: the layout must be set before initTopBarView looks up title_bar, and the
	 * dialog must exist before subclass hooks call showLoading. Any exception from the layout or
	 * the hooks is printed and the activity carries on, possibly only partly initialised.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers as the mode listener at once; onResume registers again.
		ChangeMode.Instance().setOnGetModeListener(this);
		this.mApp = (AssistantApplication) getApplication();
		this.mApp.addActivity(this);
		try {

			// Appstart instances skip the shared layout call.
			if (!(this instanceof Appstart))
				setContentView(getResouceId());
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			initLoading(false);

			initTopBarView();
			initView();
			initData();
			initListener();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected TitleBar getTitleBar() {
		return this.mTitleBar;
	}

	/**
	 * Calls the framework's back handling directly, bypassing any onBackPressed override in
	 * subclasses.
	 */
	protected void onTitleLeftBtnClick(View btn) {
		super.onBackPressed();
	}

	protected void onTitleRightBtnClick(View btn) {

	}

	protected void setTitle(String str) {
		if (this.mTitleBar != null)
			this.mTitleBar.setTitle(str);
	}
	@Override
	public void setTitle(int titleid) {
		if (this.mTitleBar != null)
			this.mTitleBar.setTitle(titleid);
	}
	/**
	 * Title bar buttons are forwarded to onTitleLeftBtnClick and onTitleRightBtnClick, so
	 * subclasses override those rather than setting their own listener.
	 */
	protected void initTopBarView() {
		mTitleBar=(TitleBar) findViewById(R.id.title_bar);
		if(mTitleBar!=null)
		{
			mTitleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
				
				@Override
				public void onrightBtnClick(View v) {
					BaseActivity.this.onTitleRightBtnClick(v);
				}
				
				@Override
				public void onLeftBtnClick(View v) {
					BaseActivity.this.onTitleLeftBtnClick(v);
				}
			});
		}
		btn_goto_shoppingcart = (ImageView) findViewById(R.id.iv_goto_shoppingcart_in_title);

		if (btn_prev != null) {
			btn_prev.setOnClickListener(this);
		}
		if (btn_goto_shoppingcart != null) {
			btn_goto_shoppingcart.setOnClickListener(this);
		}

	}

	protected void prevOnClick() {
			finish();
	}

	protected void shoppingcartOnClick() {
		Intent i = new Intent(this, ShoppingCartActivity.class);
		// onActivityResult closes this screen if the cart returns GO_BACK.
		startActivityForResult(i, Constant.Base.REQ_GO_TO_CART);
	}

	/**
	 * Starts a Flurry session for each visible activity; onStop ends it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, AssistantApplication
				.getFlurryApiKey());
	}

	/**
	 * When the whole app has left the foreground, clears the application's isActive flag and
	 * dismisses the held alert dialog, ignoring any error.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		AssistantApplication app = (AssistantApplication) getApplication();

		if (isAppOnForeground() == false) {
			app.isActive = false;
			try {
				if (mDialog != null)
					mDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on every resume because onPause clears it; the singleton holds one
		// listener, so the most recently resumed screen receives mode results.
		ChangeMode.Instance().setOnGetModeListener(this);
		// A mode query is sent only when coming back from a pause, not on the first resume after
		// onCreate.
		if (mbPaused)
			searchCurrentMode();
		mbPaused = false;
	}

	@Override
	protected void onPause() {
		mbPaused = true;
		// Clearing the listener keeps mode results from reaching a screen that is not in front.
		ChangeMode.Instance().setOnGetModeListener(null);
		super.onPause();
	}

	/**
	 * True while the keyguard restricts input.
	 */
	public static final boolean isScreenLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * When hosted inside MainActivity, key events go to that parent so it decides how to handle
	 * them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getParent() != null && getParent() instanceof MainActivity) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses the loading dialog first so it does not outlive the activity window.
	 */
	@Override
	public void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	/**
	 * Removes this activity from the application's list, then sets the exit animation, which takes
	 * effect only when called right after finish.
	 */
	@Override
	public void finish() {
		super.finish();
		mApp.removeActivity(this);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * Ids other than the cart button are ignored, so subclasses handle their own views in an
	 * override.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goto_shoppingcart_in_title:
			FlurryAgent.logEvent("ShopingCart_0_V4.0");
			shoppingcartOnClick();
			break;
		}
	}

	/**
	 * True only if a running process named like the package has foreground importance; a null
	 * process list counts as background.
	 */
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
	 * obj must be a CommonRes or null, and null is skipped. Only ExpiredException is caught, and
	 * it is passed to staffExpired with this activity.
	 */
	protected void checkExpired(Object obj) {
		try {
			if (obj != null)
				((CommonRes) obj).checkExpired();
		} catch (ExpiredException e) {
			e.staffExpired(this);

		}
	}

	/**
	 * The result comes back through onGetCurrentMode only if this activity is still the registered
	 * listener.
	 */
	public void searchCurrentMode() {
		AssistantApplication app = (AssistantApplication) getApplication();
		SNSAssistantContext mSNSAssistantContext = app.getAssistantContext();
		ChangeMode.Instance().SearchCurrentMode(mSNSAssistantContext);
	}

	/**
	 * Prompts only for a non-null result with mode 0 when the subclass agrees. Confirming runs
	 * OnAfterGetCurrentMode and then closes this screen. Dialog errors are only logged.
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
	 * Maps a result code to a message through ErrorEnum and shows it with the icon_shibai
	 * drawable.
	 */
	public void showError(int result) {
		T.makeText(ErrorEnum.getMsgByCode(result), R.drawable.icon_shibai)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GO_BACK from any started activity closes this screen as well.
		if (resultCode == Constant.Base.GO_BACK)
			onBackPressed();
	}

	/**
	 * Only checks the response for expiry; overrides that skip super lose that check.
	 */
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);

	}

	/**
	 * Shows the networkerr message and hides the loading dialog, which also keeps the pending
	 * timer from showing the overtime message.
	 */
	@Override
	public void onRequestError(int result) {
		T.makeText(R.string.networkerr,
				R.drawable.icon_shibai).show();
		hideLoading();
	}

	/**
	 * Delegates to the application, which holds the list built by addActivity and removeActivity.
	 */
	public void finishAll() {
		mApp.finishAllActivity();
	}
}
