/*
 * Splash screen that waits one second, then either logs in automatically with credentials cached
 * in the LoginCache preferences or sends the user to the guide or login screen. onCreate loads the
 * cached values into fields and decides whether the guide is due. Login replies come back through
 * onRequest: a store login triggers a bind check, whose reply decides between the main screen, the
 * bind-mobile screen and the login screen. A successful login copies the response into AccountInfo
 * and into LoginCache. gotoMain and gotoLogin go through GuideActivity, passing an ErrorCode,
 * whenever the guide is due.
 */
package com.arcsoft.baassistant.appstart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.login.BindMobileNumberActivity;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.IsBindRes;
import com.engine.res.SimpleLoginRes;
import com.flurry.android.FlurryAgent;

public class Appstart extends BaseActivity implements OnRequestListener {

	private LinearLayout mLLStart;
	/**
	 * Set in onCreate when the stored guide version is older than the application's. It makes
	 * every exit route pass through GuideActivity first.
	 */
	private boolean needGuide = false;
	/**
	 * Request code for the bind-mobile screen. Its result comes back in onActivityResult.
	 */
	private static final int REQUEST_BIND_MOBILE = 1;
	private SharedPreferences mMembersInfo;
	private SharedPreferences mLoginInfo;
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	private String mLoginType;
	private String mMobile;
	private String staffCode;
	/**
	 * Filled from MyName when present, otherwise from UserName. It is passed as the first account
	 * argument of SimpleLogin.
	 */
	private String storeid;
	private String password;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		mLLStart = (LinearLayout) findViewById(R.id.login_start);
		mApp = (AssistantApplication) this.getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		try {
			// Opens MembersCache through the package context. If the package is not found,
			// mMembersInfo and the shared members editor stay unset.
			mMembersInfo = this.createPackageContext(
					"com.arcsoft.baassistant",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"MembersCache", Context.MODE_PRIVATE);
			mApp.mEditor_Members = mMembersInfo.edit();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		mLoginInfo = this.getSharedPreferences("LoginCache",
				Context.MODE_PRIVATE);
		// The editor is kept on the application so that other screens write into the same
		// LoginCache.
		mApp.mEditor_Login = mLoginInfo.edit();

		// 读取新手引导页版本
		int version = mLoginInfo.getInt("GuideVerion", 0);
		// Example: stored 0 and an application guide version of 2 writes 2 and shows the guide. On
		// the next launch 2 < 2 is false, so the guide is skipped. The new version is committed
		// before the guide is shown.
		if (version < mApp.getGuideVersion()) {
			mApp.mEditor_Login.putInt("GuideVerion", mApp.getGuideVersion());
			mApp.mEditor_Login.commit();
			needGuide = true;
		}
		if (mLoginInfo.contains("LoginType")) {
			mLoginType = getInfoFromPreferences("LoginType");
		}
		if (mLoginInfo.contains("Mobile")) {
			mMobile = getInfoFromPreferences("Mobile");
		}
		if (mLoginInfo.contains("MyName")) {
			storeid = getInfoFromPreferences("MyName");
		} else if (mLoginInfo.contains("UserName")) {
			storeid = getInfoFromPreferences("UserName");
		}
		if (mLoginInfo.contains("StaffCode")) {
			staffCode = getInfoFromPreferences("StaffCode");
		}
		if (mLoginInfo.contains("Password")) {
			password = getInfoFromPreferences("Password");
		}

		// 延时1秒，尽可能展示启动界面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// getInfoFromPreferences returns "" for a missing key, so equals is never called
				// on null here. Only the exact string "true" turns on auto-login.
				if (getInfoFromPreferences("IsAutoLogin").equals("true")) {
					// A login type of "mobile" logs in with the mobile number. Any other or
					// missing type uses the store, staff code and password. Both replies arrive in
					// onRequest.
					if (mLoginType != null && mLoginType.equals("mobile")) {
						mSNSAssistantContext.MobileLogin(Appstart.this,
								mMobile, password);
					} else {
						mSNSAssistantContext.SimpleLogin(Appstart.this,
								storeid, staffCode, password);
					}
				} else {
					if (needGuide) {
						Bundle bundle = new Bundle();
						// ErrorCode 1 tells GuideActivity to open the login screen when its button
						// is tapped.
						bundle.putInt("ErrorCode", 1);
						Intent intent = new Intent(Appstart.this,
								GuideActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Appstart.this,
								SimpleLoginActivity.class);
						startActivity(intent);
					}
					// Only this branch finishes here. The auto-login branch keeps the splash open
					// until onRequest or onRequestError navigates away.
					finish();
				}
			}
		}, 1000);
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

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bind screen returning OK goes to the main screen with code 200, after saving the
		// mobile that AccountInfo now holds. Any other result goes to login with code 1.
		switch (requestCode) {
		case REQUEST_BIND_MOBILE:
			if (resultCode == RESULT_OK) {
				setInfoToPreferences("Mobile",
						AssistantApplication.AccountInfo.getMobile());
				gotoMain(200);
			} else {
				gotoLogin(1);
			}
			break;
		}
	}

	@Override
	protected int getResouceId() {
		return 0;
	}

	@Override
	public void onRequestError(int requestCode) {
		// Goes straight to the login screen without checking needGuide.
		Intent intent = new Intent(this, SimpleLoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequest(int requestID, int requestCode, int errCode,
			Object obj) {
		Intent it;
		// requestCode names the call: 504 and 511 are login replies, 901 is the bind check.
		// requestID carries the outcome, where 200 means success.
		switch (requestCode) {
		case 511:
		case 504:
			// The cast happens before the status check, but the object is only read on the success
			// path.
			SimpleLoginRes mSimpleLoginRes = (SimpleLoginRes) obj;
			if (requestID == 200) {
				// 成功登陆之后
				setDataToAccountInfo(mSimpleLoginRes);
				// Before moving on, clears the shopping-cart list and resets the context's cancel
				// flag.
				mApp.clearShoppingcartDateListModel();
				mSNSAssistantContext.setCancelTask(false);
				if (mLoginType != null && mLoginType.equals("mobile")) {
					FlurryAgent.logEvent("PhoneLogin_0_V4.0");
					AssistantApplication.AccountInfo.setMobile(mMobile);
					gotoMain(requestID);
				} else {
					FlurryAgent.logEvent("StoreLogin_0_V4.0");
					// A store login is not finished yet: the bind check's reply returns here as
					// requestCode 901.
					mSNSAssistantContext.isBind(this);
				}
			} else {
				// 自动登录网络连接错误
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
				// The failing requestID is forwarded, so GuideActivity, if shown, can pick a
				// matching message.
				gotoLogin(requestID);
			}
			break;
		case 901:

			// 200 with a result means a mobile is bound. -208 opens the bind screen. Any other
			// requestID goes to the login page.
			if (requestID == 200 && obj != null) {
				IsBindRes res = (IsBindRes) obj;
				AssistantApplication.AccountInfo.setMobile(res.getMobile());
				setInfoToPreferences("Mobile", res.getMobile());
				gotoMain(requestID);
			} else if (requestID == -208) {
				it = new Intent(Appstart.this, BindMobileNumberActivity.class);
				// The outcome returns in onActivityResult under REQUEST_BIND_MOBILE.
				startActivityForResult(it, REQUEST_BIND_MOBILE);
			} else {
				gotoLogin(1);
			}
			break;
		}
	}

	/**
	 * Copies each field of the login response into AccountInfo and into the same-named LoginCache
	 * key. Numbers are stored as strings. Because setInfoToPreferences skips empty strings, an
	 * empty field keeps the previously cached value. StoreType and StoreID take the
	 * registered-store values. "System" goes only to preferences. A null response changes nothing.
	 */
	private void setDataToAccountInfo(SimpleLoginRes res) {
		if (res != null) {
			AssistantApplication.AccountInfo.BAFunctionType = res.BAFunctionType;
			AssistantApplication.AccountInfo.setVipUserID(res.getVipUserID());
			setInfoToPreferences("VipUserID", res.getVipUserID());
			AssistantApplication.AccountInfo.setUserName(res.getVipUserName());
			setInfoToPreferences("UserName", res.getVipUserName());
			AssistantApplication.AccountInfo.setStaffID(res.getStaffID());
			setInfoToPreferences("StaffID", res.getStaffID());
			AssistantApplication.AccountInfo.setStaffCode(res.getStaffCode());
			setInfoToPreferences("StaffCode", res.getStaffCode());
			AssistantApplication.AccountInfo.setName(res.getName());
			setInfoToPreferences("Name", res.getName());
			AssistantApplication.AccountInfo.setStoreType(res.getRegistStoreType());
			setInfoToPreferences("StoreType",
					String.valueOf(res.getRegistStoreType()));
			AssistantApplication.AccountInfo.setStoreID(res.getRegistStoreID());
			setInfoToPreferences("StoreID",
					String.valueOf(res.getRegistStoreID()));
			AssistantApplication.AccountInfo.setStoreName(res.getStoreName());
			setInfoToPreferences("StoreName", res.getStoreName());
			AssistantApplication.AccountInfo.setRegistStoreID(res.getRegistStoreID());
			setInfoToPreferences("RegistStoreID",
					String.valueOf(res.getRegistStoreID()));
			AssistantApplication.AccountInfo.setRegistStoreName(res.getRegistStoreName());
			setInfoToPreferences("RegistStoreName", res.getRegistStoreName());
			AssistantApplication.AccountInfo.setRegistStoreType(res.getRegistStoreType());
			setInfoToPreferences("RegistStoreType",
					String.valueOf(res.getRegistStoreType()));
			AssistantApplication.AccountInfo.setPicUrl(res.getPicUrl());
			setInfoToPreferences("PicUrl", res.getPicUrl());
			AssistantApplication.AccountInfo.setBossID(res.getBossID());
			setInfoToPreferences("BossID", res.getBossID());
			AssistantApplication.AccountInfo.setOAuthToken(res.getOAuthToken());
			setInfoToPreferences("OAuthToken", res.getOAuthToken());
			AssistantApplication.AccountInfo.setAccountCategory(res.getAccountCategory());
			setInfoToPreferences("AccountCategory",
					String.valueOf(res.getAccountCategory()));
			setInfoToPreferences("System", res.getSystem());
			AssistantApplication.AccountInfo.setParentStoreID(res.getParentStoreID());
			setInfoToPreferences("ParentStoreID", res.getParentStoreID());
			AssistantApplication.AccountInfo.setParentStoreName(res.getParentStoreName());
			setInfoToPreferences("ParentStoreName", res.getParentStoreName());
		}
	}

	/**
	 * 结束当前界面时,补上渐变效果
	 */
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the slide-left transition replaces the default exit
		// animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences(String str, String info) {
		// An empty key or value returns without writing, so the old stored value survives. Every
		// write commits synchronously.
		if (str.isEmpty() || info.isEmpty()) {
			return;
		}
		mApp.mEditor_Login.putString(str, info);
		mApp.mEditor_Login.commit();
	}

	@SuppressLint("NewApi")
	private String getInfoFromPreferences(String str) {
		// Returns "" both for an empty key and for a key that is not stored.
		String temp = "";
		if (str.isEmpty()) {
			return temp;
		}
		temp = mLoginInfo.getString(str, "");
		return temp;
	}

	/**
	 * @Function 转向主界面
	 */
	private void gotoMain(int errCode) {
		// errCode reaches only the guide. GuideActivity maps 200 to the main screen once its
		// button is tapped.
		if (needGuide) {
			Bundle bundle = new Bundle();
			bundle.putInt("ErrorCode", errCode);
			Intent intent = new Intent(Appstart.this, GuideActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Appstart.this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * @Function 转向登录界面
	 */
	private void gotoLogin(int errCode) {
		// Example: code 1 leads to the login screen after the guide. A code such as -205 makes the
		// guide show a message first.
		if (needGuide) {
			Bundle bundle = new Bundle();
			bundle.putInt("ErrorCode", errCode);
			Intent intent = new Intent(Appstart.this, GuideActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Appstart.this, SimpleLoginActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
