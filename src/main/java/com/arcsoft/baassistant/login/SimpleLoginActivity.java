/*
 * Runs the login screen, which has a store-id/staff-code/password form and a
 * mobile-number/password form, switched by one link. A login tap checks the visible form, sends
 * SimpleLogin or MobileLogin through the shared request context and shows a progress dialog; the
 * reply comes back in onRequest, keyed by API number. On success, data cached for a previous
 * store, boss or staff is cleared, and the account fields are written both to the in-memory
 * AccountInfo and to the "LoginCache" preferences. Mobile logins then open the main screen
 * directly, while store logins first ask whether a mobile is bound. last_login and last_staff,
 * loaded in initData, are the earlier values that every clearing decision compares against.
 */
package com.arcsoft.baassistant.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.ChangeMode;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.IsBindRes;
import com.engine.res.SimpleLoginRes;
import com.flurry.android.FlurryAgent;

@SuppressLint("WorldWriteableFiles")
public class SimpleLoginActivity extends BaseActivity implements OnRequestListener, View.OnClickListener {
    /**
     * Static flag other classes can read: true after onCreate, onResume and onRestart, and false
     * after onPause, onStop and onDestroy.
     */
    public static boolean isForeground = false;

    private Button login;
    private ClearEditText storeid, staffid, password;
    /**
     * Captured from the store form at tap time and kept in fields, because loginResult needs them
     * when the asynchronous reply arrives.
     */
    private String mStrStoreid, mStrStaffid, mStrPassword;
    /**
     * Store id and staff code cached by the previous login, read in initData. They stay null when
     * the key is absent and are not updated after this login.
     */
    private String last_login, last_staff;
    private View mStaffLayout, mMobileLayout;
    private TextView mSwitchLogin;
    private ClearEditText mMobileV, mPwdV;
    /**
     * Captured from the mobile form at tap time for use in loginResult.
     */
    private String mMobile, mPwd;

    private SNSAssistantContext mSNSAssistantContext;
    private SimpleLoginRes mLoginRes;

    private AssistantApplication mApp;
    private SharedPreferences mLoginInfo;
    private SharedPreferences mProductInfo;
    /**
     * True for the 3 seconds after a first back press; mExitHandler resets it.
     */
    private boolean mIsExit = false;

    private static final int REQUEST_RESET_PASSWORD = 1;
    private static final int REQUEST_BIND_MOBILE = 2;
    
    /**
     * Picks which form the login button reads, and whether success goes straight to the main
     * screen or through the isBind check.
     */
    private boolean mIsMobileLogin = false;
    /**
     * 登陆进度条
     */
    public CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForeground = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isForeground = true;
    }

    @Override
    protected void initView() {
        // The login button's click listener is attached in initListener, not here.
        mStaffLayout = findViewById(R.id.staff_layout);
        mMobileLayout = findViewById(R.id.mobile_layout);
        storeid = (ClearEditText) findViewById(R.id.login_edit_storeID);
        staffid = (ClearEditText) findViewById(R.id.login_edit_starffcode);
        password = (ClearEditText) findViewById(R.id.login_edit_pwd);
        mMobileV = (ClearEditText) findViewById(R.id.mobile_number);
        mPwdV = (ClearEditText) findViewById(R.id.staff_password);
        login = (Button) findViewById(R.id.login_ok);
        mSwitchLogin = (TextView) findViewById(R.id.switch_login);
        mSwitchLogin.setOnClickListener(this);
        findViewById(R.id.how_to_register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
    }

    @Override
    @SuppressLint("WorldWriteableFiles")
    protected void initData() {
        // Fills the views found in initView, so initView must have run first.
        mApp = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();
        mApp.clearOrderListModel();
        // Finishes any main screen still held in the static AssistantApplication.main, so it does
        // not sit behind the login screen.
        if (null!= AssistantApplication.main){
        	AssistantApplication.main.finish();
        }
        try {
            // Besides the reader, this keeps an editor on the application object;
            // setInfoToPreferences writes through it, so it must be set before any save.
            mLoginInfo = createPackageContext("com.arcsoft.baassistant", Context.MODE_WORLD_WRITEABLE).getSharedPreferences(
                    "LoginCache", Context.MODE_PRIVATE);
            mApp.mEditor_Login = mLoginInfo.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty cached values are not put in the field, but last_login still holds "" for the
        // later comparisons.
        if (mLoginInfo.contains("MyName")) {
            last_login = getInfoFromPreferences("MyName");
            if (!"".equals(last_login)) {
                storeid.setText(last_login);
            }
        }
        if (mLoginInfo.contains("StaffCode")) {
            last_staff = getInfoFromPreferences("StaffCode");
            if (!"".equals(last_staff)) {
                staffid.setText(last_staff);
            }
        }
        if(mLoginInfo.contains("Mobile")){
        	String mobile = getInfoFromPreferences("Mobile");
        	if (!"".equals(mobile)) {
            	mMobileV.setText(mobile);
            }
        }
        
        // Read whether or not the key exists, because getInfoFromPreferences returns "" when it is
        // missing. Both password fields share this one stored value.
        String pwd = getInfoFromPreferences("Password");
        password.setText(pwd);
        mPwdV.setText(pwd);
        
        // With the auto_login extra, the login tap is simulated after the fields are filled.
        // mIsMobileLogin is still false here, so the store form is what gets submitted.
        boolean needAuto = getIntent().getBooleanExtra("auto_login", false);
        if(needAuto){
        	onClick(login);
        }
    }

    @Override
    protected void initListener() {
        if (null != login) {
            login.setOnClickListener(this);
        }
        // Pressing Done on either password keyboard acts like tapping login. Every editor action
        // returns true, so all of them are consumed.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(login);
                }
                return true;
            }
        });
        mPwdV.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(login);
                }
                return true;
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful bind result is handled. It saves the mobile held in AccountInfo at
    	// that moment and opens the main screen; the reset-password result is ignored.
    	if(requestCode == REQUEST_BIND_MOBILE && resultCode == RESULT_OK){
    		setInfoToPreferences("Mobile",  AssistantApplication.AccountInfo.getMobile());
    		gotoMain();
    	}
    }

    @Override
    public void onClick(View v) {
        // Taps that Util.isFastDoubleClick flags are dropped entirely, and so are the programmatic
        // calls from initData and the Done listeners.
        if (!Util.isFastDoubleClick()) {
            Intent intent = null;
            switch (v.getId()) {
            case R.id.how_to_register:
                intent = new Intent(this, HowToRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.switch_login:
            	// Toggles the mode and shows one layout at a time. The link text names the other
            	// mode, the one a tap would switch to.
            	mIsMobileLogin = !mIsMobileLogin;
            	if(mIsMobileLogin){
            		mStaffLayout.setVisibility(View.GONE);
            		mMobileLayout.setVisibility(View.VISIBLE);
            		mSwitchLogin.setText(R.string.staff_login_u);
            	}else{
            		mStaffLayout.setVisibility(View.VISIBLE);
            		mMobileLayout.setVisibility(View.GONE);
            		mSwitchLogin.setText(R.string.mobile_login);
            	}
            	break;
            case R.id.forget_password:
            	FlurryAgent.logEvent("ResetPW_V4.0");
            	intent = new Intent(this, ResetPasswordActivity.class);
            	// The trimmed mobile field is passed along even in store mode, so the reset screen
            	// may receive an empty string.
            	intent.putExtra("Mobile", mMobileV.getText().toString().trim());
            	startActivityForResult(intent, REQUEST_RESET_PASSWORD);
                break;
            case R.id.login_ok:
            	if (mIsMobileLogin){
            		mMobile = mMobileV.getText().toString();
            		mPwd = mPwdV.getText().toString();
        	        // Each failed check shows a toast and breaks out of the switch, so no request
        	        // is sent.
        	        if(mMobile == null || !Util.isMobilePhoneNumber(mMobile)){
        	        	T.makeText(R.string.invalid_mobile_number).show();
        	            break;
        	        }
        	        if (mPwd == null || "".equals(mPwd)) {
        	        	T.makeText(R.string.strInputPasswordHint,R.drawable.icon_jingshi).show();
                        break;
        	        }
        	        
        	        // The button is disabled before the request so a second tap cannot resend it.
        	        // It is enabled again by onRequestError, by a null reply, or in loginResult.
        	        login.setClickable(false);
        	        mSNSAssistantContext.MobileLogin(this, mMobile, mPwd);
        	        startProgressDialog();
            	}else{
            		mStrStoreid = storeid.getText().toString();
	                mStrStaffid = staffid.getText().toString();
	                mStrPassword = password.getText().toString();
	                if (mStrStoreid == null || "".equals(mStrStoreid)) {
	                	T.makeText(R.string.strInputStoreHint,R.drawable.icon_jingshi).show();
	                    break;
	                }
	                if (mStrStaffid == null || "".equals(mStrStaffid)) {
	                	T.makeText(R.string.strInputAccHint,R.drawable.icon_jingshi).show();
	                    break;
	                }
	                if (mStrPassword == null || "".equals(mStrPassword)) {
	                	T.makeText(R.string.strInputPasswordHint,R.drawable.icon_jingshi).show();
	                    break;
	                }
	    
	                login.setClickable(false);
	                // Sends the store login; its reply reaches onRequest and, on success,
	                // loginResult.
	                mSNSAssistantContext.SimpleLogin(this, mStrStoreid, mStrStaffid, mStrPassword);
	                startProgressDialog();
            	}
                
                break;
            }
        }
    }

    @Override
    public void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
        // Waits 500 ms on the main looper before enabling the button and closing the dialog.
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                login.setClickable(true);
                stopProgressDialog();
            }
        }, 500);
    }

    @Override
    public void onRequest(int status, int api, int requestCode, Object resObj) {
        // A null reply for any API is shown as a network error, and the form is unlocked.
        if (null == resObj) {
            login.setClickable(true);
            T.makeText(R.string.networkerr).show();
            stopProgressDialog();
            return;
        }
        switch (api) {
        // Both login replies share one handler. mIsMobileLogin, not the API number, decides which
        // branch runs there.
        case 504:
            loginResult(status, resObj);
            break;
        case 511:
        	loginResult(status, resObj);
        	break;
        // Reply to isBind: 200 saves the bound mobile and opens the main screen; -208 opens the
        // binding screen, whose result returns in onActivityResult; any other status goes to
        // showError.
        case 901:
        	if(status == 200 && resObj != null){
        		IsBindRes res = (IsBindRes) resObj;
        		AssistantApplication.AccountInfo.setMobile(res.getMobile());
        		setInfoToPreferences("Mobile", res.getMobile());
        		gotoMain();
        	}else if(status == -208){
        		Intent intent = new Intent(this, BindMobileNumberActivity.class);
        		startActivityForResult(intent, REQUEST_BIND_MOBILE);
        	}else{
        		showError(status);
        	}
        	break;
        }
    }
    
    /**
     * 登陆结果处理
     * @param resObj
     */
    private void loginResult(int status, Object resObj){
    	// The dialog is closed and the button enabled first, whatever the status. Both login APIs
    	// are cast to SimpleLoginRes, so both replies must be that type.
    	stopProgressDialog();
        login.setClickable(true);
        mLoginRes = (SimpleLoginRes) resObj;
        if (status == 200) {
            // The previous id is read before it is overwritten. Example: stored "12", reply 15
            // gives "15", which differs, so the full cache is cleared. On a first login the stored
            // value is "", not null, so that also clears.
            String strRegistStoreId = getInfoFromPreferences("RegistStoreId");
            setInfoToPreferences("RegistStoreId", mLoginRes.getRegistStoreID() + "");
            if (strRegistStoreId != null && !strRegistStoreId.equals(mLoginRes.getRegistStoreID() + "")) {
                clearDataCache();
            }
            /** 当bossid 改变时 即切换商户登陆时 需清理的缓存数据 如：通知信息，课程表，考试成绩 */
            if (mLoginRes != null) {
                // Compares the previously typed store id with the reply's boss user name; skipped
                // when nothing was cached and last_login is null.
                if (last_login != null && !last_login.equals(mLoginRes.getBossUserName())) {
                    bossIdChangeClear();
                }
            }
            // The mobile path passes the boss user name as the store id and the reply's staff id
            // as the staff id. So MyName becomes the boss user name, and no isBind check follows.
            if(mIsMobileLogin){
            	FlurryAgent.logEvent("PhoneLogin_0_V4.0");
            	AssistantApplication.AccountInfo.setMobile(mMobile);
            	setInfoToPreferences("Mobile", mMobile);
            	setLoginInfo(mLoginRes, mLoginRes.getBossUserName(), mLoginRes.getStaffID(),mPwd, true);
            	gotoMain();
            }else{
            	FlurryAgent.logEvent("StoreLogin_0_V4.0");
            	// Same store, different staff: drop the cached member data
            	if (mStrStoreid.equalsIgnoreCase(last_login) && !mStrStaffid.equals(last_staff)) {
            	    // Store ids match ignoring case and staff codes must match exactly. Example:
            	    // last "abc"/"01" with typed "ABC"/"02" clears the consumer lists, database,
            	    // interactive orders and member preferences, and resets the consumer page
            	    // index to 0.
            	    mSNSAssistantContext.clearCallBackConsumers();
            	    mSNSAssistantContext.clearConsumers();
            	    mSNSAssistantContext.clearConsumersDB();
            	    mSNSAssistantContext.clearInteractiveOrders();
            	    mApp.mEditor_Members.clear();
            	    mApp.mEditor_Members.commit();
            	    mApp.PageIndex_consumer = 0;
            	}
            	// For store logins the main screen opens only from the isBind reply (API 901).
            	setLoginInfo(mLoginRes, mStrStoreid, mStrStaffid, mStrPassword, false);
            	mSNSAssistantContext.isBind(this);
            }
        } else {
            showError(status);
        }
    }
    
    /** 清除所有本地缓存 */
    private void clearDataCache() {
        // Pending tasks are cancelled before the cache is wiped.
        mApp.CancelTask();
        mApp.clearAppCache();
    }

    /** 切换商户时需要清除通知信息 课程表 测试信息 */
    private void bossIdChangeClear() {
        mSNSAssistantContext.clearNoticesDB();
        // The notification preferences are cleared and committed at once, next to the notice,
        // class and test databases.
        getSharedPreferences("NotificationsCache", Context.MODE_PRIVATE).edit().clear().commit();
        mSNSAssistantContext.clearOnLineClassDB();
        mSNSAssistantContext.clearOnLineTestDB();
    }

    /**
     * 更换账号时，清理会员缓存、测试缓存、商品缓存
     */
    @SuppressLint("WorldWriteableFiles")
	private void clearPreferences() {
        // For each of the three caches, a new editor replaces the one on the application object,
        // so later writers use it. If the package context cannot be made, the editor already held,
        // if any, is cleared instead.
        try {
            SharedPreferences mMembersInfo = createPackageContext("com.arcsoft.baassistant",
                    Context.MODE_WORLD_WRITEABLE).getSharedPreferences("MembersCache", Context.MODE_PRIVATE);
            mApp.mEditor_Members = mMembersInfo.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mApp.mEditor_Members != null) {
            mApp.mEditor_Members.clear();
            mApp.mEditor_Members.commit();
        }
        // Resets consumer paging so the next member fetch starts from index 0.
        mApp.PageIndex_consumer = 0;

        try {
            SharedPreferences mOnlineTestsInfo = createPackageContext("com.arcsoft.baassistant",
                    Context.MODE_WORLD_WRITEABLE).getSharedPreferences("OnlineTestsCache", Context.MODE_PRIVATE);
            mApp.mEditor_OnlineTests = mOnlineTestsInfo.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mApp.mEditor_OnlineTests != null) {
            mApp.mEditor_OnlineTests.clear();
            mApp.mEditor_OnlineTests.commit();
        }

        try {
            SharedPreferences mProductInfo = createPackageContext("com.arcsoft.baassistant", Context.MODE_WORLD_WRITEABLE)
                    .getSharedPreferences("ProductCache", Context.MODE_PRIVATE);
            mApp.mEditor_Products = mProductInfo.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != mApp.mEditor_Products) {
            mApp.mEditor_Products.clear();
            mApp.mEditor_Products.commit();
        }
    }

    /**
     * 登陆成功，保存用户基本信息
     * @param login
     */
    private void setDataToAccountInfo(SimpleLoginRes login) {
        // 登录账号信息
        if (null != login) {
        	// Each field goes to the static AccountInfo and to LoginCache, and each save commits
        	// on its own. Numbers are stored as text through String.valueOf. BAFunctionType is
        	// kept in memory only.
        	AssistantApplication.AccountInfo.BAFunctionType = login.BAFunctionType;
            // 保存用户主ID
            AssistantApplication.AccountInfo.setVipUserID(login.getVipUserID());
            setInfoToPreferences("VipUserID", login.getVipUserID());
            // 保存用户名
            AssistantApplication.AccountInfo.setUserName(login.getVipUserName());
            setInfoToPreferences("UserName", login.getVipUserName());
            // 保存员工主ID
            AssistantApplication.AccountInfo.setStaffID(login.getStaffID());
            setInfoToPreferences("StaffID", login.getStaffID());
            // 保存员工账号
            AssistantApplication.AccountInfo.setStaffCode(login.getStaffCode());
            // In mobile mode the staff code comes from the reply, so the next launch fills the
            // store form with it.
            setInfoToPreferences("StaffCode", login.getStaffCode());
            // 保存员工姓名
            AssistantApplication.AccountInfo.setName(login.getName());
            setInfoToPreferences("Name", login.getName());
            // 保存员工所属店铺类型
            AssistantApplication.AccountInfo.setStoreType(login.getRegistStoreType());
            setInfoToPreferences("StoreType", String.valueOf(login.getRegistStoreType()));
            // 保存员工所属店铺ID
            AssistantApplication.AccountInfo.setStoreID(login.getRegistStoreID());
            setInfoToPreferences("StoreID", String.valueOf(login.getRegistStoreID()));
            // 保存员工所属店铺名称
            AssistantApplication.AccountInfo.setStoreName(login.getStoreName());
            setInfoToPreferences("StoreName", login.getStoreName());
            // 保存登录店铺ID
            AssistantApplication.AccountInfo.setRegistStoreID(login.getRegistStoreID());
            setInfoToPreferences("RegistStoreID", String.valueOf(login.getRegistStoreID()));
            // 保存登录店铺名
            AssistantApplication.AccountInfo.setRegistStoreName(login.getRegistStoreName());
            setInfoToPreferences("RegistStoreName", login.getRegistStoreName());
            // 保存登录店铺类型
            AssistantApplication.AccountInfo.setRegistStoreType(login.getRegistStoreType());
            setInfoToPreferences("RegistStoreType", String.valueOf(login.getRegistStoreType()));
            // 保存登录账号图片信息
            AssistantApplication.AccountInfo.setPicUrl(login.getPicUrl());
            setInfoToPreferences("PicUrl", login.getPicUrl());
            // 保存用户主ID，即bossID
            AssistantApplication.AccountInfo.setBossID(login.getBossID());
            setInfoToPreferences("BossID", login.getBossID());
            // 保存登陆返回的授权码OAuthToken
            AssistantApplication.AccountInfo.setOAuthToken(login.getOAuthToken());
            setInfoToPreferences("OAuthToken", login.getOAuthToken());
            // 保存登录账号类型
            AssistantApplication.AccountInfo.setAccountCategory(login.getAccountCategory());
            setInfoToPreferences("AccountCategory", String.valueOf(login.getAccountCategory()));
            //保存是否孵化会员
            AssistantApplication.AccountInfo.setSystem(login.getSystem());
            setInfoToPreferences("System", login.getSystem());
            
            AssistantApplication.AccountInfo.setParentStoreID(login.getParentStoreID());
            setInfoToPreferences("ParentStoreID", login.getParentStoreID());
                       
            AssistantApplication.AccountInfo.setParentStoreName(login.getParentStoreName());
            setInfoToPreferences("ParentStoreName", login.getParentStoreName());
        }
    }

    /**
     * 保存单条登录信息到本地
     * @param tag
     * @param info
     */
    @SuppressLint("NewApi")
	private void setInfoToPreferences(String tag, String info) {
        // Empty tags are skipped. commit writes to disk synchronously on every call. A null info
        // removes the key, as SharedPreferences does for putString with null.
        if (!tag.isEmpty()) {
            mApp.mEditor_Login.putString(tag, info);
            mApp.mEditor_Login.commit();
        }
    }

    /**
     * 开始获取商品数据
     */
    @SuppressLint("NewApi")
	private void beginGetProducts() {
        try {
            // Requests the first product page only if the full catalogue was never fetched, a
            // BossID is known and no page is in progress.
            mProductInfo = createPackageContext("com.arcsoft.baassistant", Context.MODE_WORLD_WRITEABLE)
                    .getSharedPreferences("ProductCache", Context.MODE_PRIVATE);
            mApp.mEditor_Products = mProductInfo.edit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean bgetproducts = mProductInfo.getBoolean("IsGetAllProducts", false);
        if (!bgetproducts && AssistantApplication.AccountInfo.getBossID() != null
                && !AssistantApplication.AccountInfo.getBossID().isEmpty()
                && 0 == mApp.PageIndex_products) {
            // The page index becomes 1 before the request, so a repeated call while it is non-zero
            // starts nothing. The last SyncTime, or "", goes with it.
            mApp.PageIndex_products++;
            String time = mProductInfo.getString("SyncTime", "");
            mSNSAssistantContext.initDataBase_Products(mApp.PageIndex_products, time);
        }
    }

    /**
     * 获取单条登录信息
     * @param tag
     * @return
     */
    @SuppressLint("NewApi")
	private String getInfoFromPreferences(String tag) {
        // Returns "" for an empty tag or a missing key.
        String str = "";
        // 获取登录保存的信息
        if (!tag.isEmpty()) {
            str = mLoginInfo.getString(tag, "");
        }
        return str;
    }

    /**
     * 点击两次退出程序
     */
    private void exitapp() {
        // First back press: set the flag, show a hint and schedule a reset after 3000 ms. A second
        // press within that window ends the process with System.exit(0).
        if (!mIsExit) {
            mIsExit = true;
            T.makeText(getString(R.string.pressagain)).show();
            mExitHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            System.exit(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIsExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so default handling does not finish the activity; exitapp
        // decides. Other keys use the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitapp();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void OnAfterGetCurrentMode() {
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return false;
    }

    @Override
    protected int getResouceId() {
        // The layout that holds every view looked up in initView.
        return R.layout.activity_simple_login;
    }

    @SuppressLint("DefaultLocale")
    private void setLoginInfo(SimpleLoginRes login, String str_storeid, String str_staffid, String str_password, boolean isMobile) {
        // Example: last "S1"/"A" and new "s1"/"B" match as stores, so only staff data is cleared.
        // A null last_login never matches, so it counts as a new store and the member, test and
        // product caches and store data are cleared.
        if (!str_storeid.equalsIgnoreCase(last_login)) {
            clearPreferences();
            mSNSAssistantContext.clearDataCache_stores();
        } else if (!str_staffid.equals(last_staff)) {
            mSNSAssistantContext.clearDataCache_staffs();
        }
        // Account fields are saved before the login type, name and password, and after any
        // clearing, so clearing never removes the newly stored values.
        setDataToAccountInfo(login);

        setInfoToPreferences("IsAutoLogin", "true");
        
        if(isMobile){
        	setInfoToPreferences("LoginType", "mobile");
        }else{
        	setInfoToPreferences("LoginType", "simple");
        }
        
        // MyName and Password are what initData reads back to refill the form next time.
        setInfoToPreferences("MyName", str_storeid);
        mApp.clearShoppingcartDateListModel();
        // Reset so requests cancelled during an earlier clearing are allowed again.
        mSNSAssistantContext.setCancelTask(false);
        setInfoToPreferences("Password", str_password);
    }
    /**
     * 进入主页
     */
    private void gotoMain(){
    	 // Starts the main screen and, when online, asks for the current mode. Then this screen
    	 // finishes, so back does not return to login.
    	 Intent intent = new Intent(this, MainActivity.class);
         startActivity(intent);
         if (AssistantApplication.isConnect(this)) {
             ChangeMode.Instance().SearchCurrentMode(mSNSAssistantContext);
         }
         finish();
    }
    
    public void startProgressDialog() {
        try {
            // The dialog is created once and reused until stopProgressDialog drops it, so the next
            // start builds a new one. Exceptions from show are logged and swallowed.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage(getString(R.string.login_wait));
                Log.d("startProgressDialog", "now_cache_products");
            }

            progressDialog.show();
        } catch (Exception e) {
            if (null != e) {
                Log.d("dialogerr", String.valueOf(e.getMessage()));
            }
        }
    }

    @SuppressLint("NewApi")
	private void setInfoToPreferences_members(String tag, String info) {

        // Writes only when both tag and info are non-null and non-empty.
        if (tag != null && info != null) {
            if (!tag.isEmpty() && !info.isEmpty()) {
                mApp.mEditor_Members.putString(tag, info);
                mApp.mEditor_Members.commit();
            }
        }
    }

    public void stopProgressDialog() {
        try {
            // Calling it with no dialog open does nothing. Clearing the reference makes the next
            // startProgressDialog build a fresh dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                Log.d("stopProgressDialog", "cache_products_complete");
            }
        } catch (Exception e) {
            if (null != e) {
                Log.d("dialogerr", String.valueOf(e.getMessage()));
            }
        }
    }
}
