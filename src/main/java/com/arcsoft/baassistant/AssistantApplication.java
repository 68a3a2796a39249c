package com.arcsoft.baassistant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.MembersListModel;
import com.arcsoft.baassistant.application.mine.UpdateObserver;
import com.arcsoft.baassistant.application.shoppingcart.NoOrderInListModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.utils.AutoReadSMS;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.Config;
import com.arcsoft.baassistant.utils.WXApiUtils;
import com.arcsoft.baassistant.utils.onSMSReadListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ProductInfo;
import com.engine.data.PromotionInfo;
import com.engine.data.VersionInfo;
import com.engine.res.FindConsumersDetailRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The application object. It holds the one SNSAssistantContext, the logged-in account, the
 * editors of the preference files the screens write, and the lists and values that the screens
 * hand to each other.
 */
public class AssistantApplication extends Application {

	/**
	 * Preference files. Each editor below writes the file that its readers open by the same name.
	 */
	private static final String PREFS_LOGIN = "LoginCache";
	private static final String PREFS_MEMBERS = "MembersCache";
	private static final String PREFS_ONLINE_TESTS = "OnlineTestsCache";
	private static final String PREFS_PRODUCTS = "ProductCache";
	private static final String PREFS_NOTIFICATIONS = "NotificationsCache";
	private static final String PREFS_INTERACTIVE_ORDERS = "InteractiveOrdersCache";

	/**
	 * Version of the guide pages in this build. Appstart shows the guide once whenever the
	 * version stored in LoginCache is lower.
	 */
	private static final int GUIDE_VERSION = 1;

	/**
	 * No analytics account is configured in this build.
	 */
	private static final String FLURRY_API_KEY = "";

	/**
	 * No WeChat app id is configured in this build.
	 */
	private static final String WX_APP_ID = "";

	/**
	 * Text that a verification SMS carries; only unread messages containing it are read.
	 */
	private static final String SMS_VERIFY_TEXT = "验证码";

	private static AssistantApplication sInstance;

	/**
	 * The running main screen, or null before it is created.
	 */
	public static MainActivity main;

	public SharedPreferences.Editor mEditor_Login;
	public SharedPreferences.Editor mEditor_Members;
	public SharedPreferences.Editor mEditor_OnlineTests;
	public SharedPreferences.Editor mEditor_Products;
	public SharedPreferences.Editor mEditor_Notifications;
	public SharedPreferences.Editor mEditor_InteractiveOrders;

	/**
	 * Next page to request of each paged download; 0 means none started.
	 */
	public int PageIndex_consumer = 0;
	public int PageIndex_products = 0;
	public int PageIndex_disuseproducts = 0;
	public int PageIndex_notification = 0;

	public boolean IsUpdateNotification = false;
	public boolean isActive = true;

	/**
	 * Which main tabs can be used in the current mode.
	 */
	public boolean mEnableSale = true;
	public boolean mEnableMember = true;
	public boolean mEnableProduct = true;

	/**
	 * Set when a member change must rebuild the member groups of the member screens.
	 */
	public boolean mIsNeedToForceRefreshGroup = false;

	/**
	 * The member groups: 0 today's birthdays, 1 members to call back, 2 invited members.
	 */
	public List<List<ConsumerInfo>> mMembersChildList;

	public List<PromotionInfo> mSelectedPromotions = new ArrayList<PromotionInfo>();

	private SNSAssistantContext mAssistantContext;

	private final ShoppingcartDateListModel mShoppingcartDateListModel = new ShoppingcartDateListModel();
	private final ShoppingcartDateListModel mOrderInStorageListModel = new ShoppingcartDateListModel();
	private final NoOrderInListModel mNoOrderInListModel = new NoOrderInListModel();
	private final MembersListModel mMembersListModel = new MembersListModel();
	private List<ProductInfo> mReckoningProductInfoList = new ArrayList<ProductInfo>();
	private FindConsumersDetailRes mConsumersDetail;

	private final Map<String, Object> mData = new HashMap<String, Object>();
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private final LinkedList<Integer> mGoBackStack = new LinkedList<Integer>();
	private final List<UpdateObserver> mUpdateObservers = new ArrayList<UpdateObserver>();
	private AutoReadSMS mAutoReadSMS;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mEditor_Login = getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).edit();
		mEditor_Members = getSharedPreferences(PREFS_MEMBERS, Context.MODE_PRIVATE).edit();
		mEditor_OnlineTests = getSharedPreferences(PREFS_ONLINE_TESTS, Context.MODE_PRIVATE).edit();
		mEditor_Products = getSharedPreferences(PREFS_PRODUCTS, Context.MODE_PRIVATE).edit();
		mEditor_Notifications = getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE).edit();
		mEditor_InteractiveOrders = getSharedPreferences(PREFS_INTERACTIVE_ORDERS, Context.MODE_PRIVATE).edit();
		mAssistantContext = new SNSAssistantContext(this);
		WXApiUtils.initialize(this, WX_APP_ID);
	}

	public static AssistantApplication getAssistantApplication() {
		return sInstance;
	}

	public SNSAssistantContext getAssistantContext() {
		return mAssistantContext;
	}

	public static String getFlurryApiKey() {
		return FLURRY_API_KEY;
	}

	public int getGuideVersion() {
		return GUIDE_VERSION;
	}

	/**
	 * True when a network connection is up.
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the logged-in account works in a supermarket store, where sales are saved as
	 * orders that the checkout settles.
	 */
	public boolean isSupper() {
		return AccountInfo.getStoreType() == AccountInfo.STORE_TYPE_SUPERMARKET;
	}

	/**
	 * Values kept in LoginCache, beside the login data.
	 */
	public String getStringFromCache(String tag) {
		return getStringFromCache(tag, null);
	}

	public String getStringFromCache(String tag, String defValue) {
		return getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).getString(tag, defValue);
	}

	public void putString2Cache(String tag, String value) {
		getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).edit().putString(tag, value).commit();
	}

	/**
	 * Values handed from one screen to the next.
	 */
	public void putData(String key, Object value) {
		synchronized (mData) {
			mData.put(key, value);
		}
	}

	public Object getData(String key) {
		synchronized (mData) {
			return mData.get(key);
		}
	}

	/**
	 * Removes the value and returns it.
	 */
	public Object deleteData(String key) {
		synchronized (mData) {
			return mData.remove(key);
		}
	}

	public ShoppingcartDateListModel getShoppingcartDateListModel() {
		return mShoppingcartDateListModel;
	}

	public void clearShoppingcartDateListModel() {
		mShoppingcartDateListModel.ClearAllInShoppingCartDateModelList();
	}

	public ShoppingcartDateListModel getOrderInStorageListModel() {
		return mOrderInStorageListModel;
	}

	/**
	 * Empties the stock order list; the caller tells its observers.
	 */
	public void clearOrderListModel() {
		mOrderInStorageListModel.getShoppingCartDateModelList().clear();
	}

	public NoOrderInListModel getNoOrderInListModel() {
		return mNoOrderInListModel;
	}

	public MembersListModel getMembersListModel() {
		return mMembersListModel;
	}

	public List<ProductInfo> getReckoningProductInfoList() {
		return mReckoningProductInfoList;
	}

	public void setReckoningProductInfoList(List<ProductInfo> list) {
		mReckoningProductInfoList = list != null ? list : new ArrayList<ProductInfo>();
	}

	public FindConsumersDetailRes getConsumersDetail() {
		return mConsumersDetail;
	}

	public void setConsumersDetail(FindConsumersDetailRes detail) {
		mConsumersDetail = detail;
	}

	public void addActivity(Activity activity) {
		synchronized (mActivities) {
			if (!mActivities.contains(activity)) {
				mActivities.add(activity);
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (mActivities) {
			mActivities.remove(activity);
		}
	}

	public void finishAllActivity() {
		List<Activity> activities;
		synchronized (mActivities) {
			activities = new ArrayList<Activity>(mActivities);
			mActivities.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Records a main tab as shown; showing the same tab again adds nothing.
	 */
	public void addGoBackStack(int tab) {
		synchronized (mGoBackStack) {
			if (mGoBackStack.isEmpty() || mGoBackStack.getLast() != tab) {
				mGoBackStack.addLast(tab);
			}
		}
	}

	/**
	 * Leaves the tab shown now and returns the one shown before it, or null when there is none.
	 */
	public Integer popGobackStack() {
		synchronized (mGoBackStack) {
			if (mGoBackStack.size() <= 1) {
				return null;
			}
			mGoBackStack.removeLast();
			return mGoBackStack.getLast();
		}
	}

	public void addUpdateObserver(UpdateObserver observer) {
		synchronized (mUpdateObservers) {
			if (!mUpdateObservers.contains(observer)) {
				mUpdateObservers.add(observer);
			}
		}
	}

	/**
	 * Tells the observers that a new version is out. Fragments no longer shown are dropped.
	 */
	public void notifyUpdate(VersionInfo version) {
		List<UpdateObserver> observers;
		synchronized (mUpdateObservers) {
			for (int i = mUpdateObservers.size() - 1; i >= 0; i--) {
				UpdateObserver observer = mUpdateObservers.get(i);
				if (observer instanceof Fragment && !((Fragment) observer).isAdded()) {
					mUpdateObservers.remove(i);
				}
			}
			observers = new ArrayList<UpdateObserver>(mUpdateObservers);
		}
		for (UpdateObserver observer : observers) {
			observer.getNewVersion();
		}
	}

	/**
	 * Passes the digits of an incoming verification SMS to the listener.
	 */
	public void addSmsListener(onSMSReadListener listener) {
		if (mAutoReadSMS == null) {
			mAutoReadSMS = AutoReadSMS.getInstance(this, new Handler(Looper.getMainLooper()),
					SMS_VERIFY_TEXT);
			mAutoReadSMS.start();
		}
		mAutoReadSMS.addSmsReadListener(listener);
	}

	public void removeSmsListener(onSMSReadListener listener) {
		if (mAutoReadSMS != null) {
			mAutoReadSMS.removeSmsReadListener(listener);
			if (mAutoReadSMS.getListenerSize() == 0) {
				mAutoReadSMS = null;
			}
		}
	}

	/**
	 * Stops the engine's downloads still running.
	 */
	public void CancelTask() {
		if (mAssistantContext != null) {
			mAssistantContext.setCancelTask(true);
		}
	}

	/**
	 * Deletes the cached files: the app's cache folders and the download folder of Common.
	 */
	public void clearAppCache() {
		clearFolder(getCacheDir());
		clearFolder(getExternalCacheDir());
		clearFolder(new File(Common.CACHE_DIR));
		Config.Instance().setCacheSize(0);
	}

	private void clearFolder(File folder) {
		if (folder == null) {
			return;
		}
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				Common.deleteFile(file);
			}
		}
	}

	/**
	 * The logged-in account, filled at login and from LoginCache.
	 */
	public static final class AccountInfo {

		/**
		 * Store type of a supermarket store.
		 */
		public static final int STORE_TYPE_SUPERMARKET = 2;

		/**
		 * Functions the staff member may use, as the login answer gives them.
		 */
		public static String BAFunctionType;

		private static String sUserID;
		private static String sUserName;
		private static String sVipUserID;
		private static String sVipUserName;
		private static String sBossID;
		private static String sStaffID;
		private static String sStaffCode;
		private static String sName;
		private static String sMobile;
		private static String sPicUrl;
		private static String sOAuthToken;
		private static String sAccessToken;
		private static String sPassword;
		private static String sSystem;
		private static int sAccountCategory;
		private static int sStoreID;
		private static int sStoreType;
		private static String sStoreName;
		private static int sRegistStoreID;
		private static int sRegistStoreType;
		private static String sRegistStoreName;
		private static String sParentStoreID;
		private static String sParentStoreName;
		private static String sCompany;
		private static String sLogoUrl;
		private static String sAddresses;
		private static String sPosition;
		private static String sSex;
		private static String sIDNumber;
		private static String sBirthday;
		private static String sAddress;

		private AccountInfo() {
		}

		public static void setUserID(String userID) {
			sUserID = userID;
		}

		public static void setUserName(String userName) {
			sUserName = userName;
		}

		public static void setVipUserID(String vipUserID) {
			sVipUserID = vipUserID;
		}

		public static void setVipUserName(String vipUserName) {
			sVipUserName = vipUserName;
		}

		public static String getBossID() {
			return sBossID;
		}

		public static void setBossID(String bossID) {
			sBossID = bossID;
		}

		public static String getStaffID() {
			return sStaffID;
		}

		public static void setStaffID(String staffID) {
			sStaffID = staffID;
		}

		public static String getStaffCode() {
			return sStaffCode;
		}

		public static void setStaffCode(String staffCode) {
			sStaffCode = staffCode;
		}

		public static String getName() {
			return sName;
		}

		public static void setName(String name) {
			sName = name;
		}

		public static String getMobile() {
			return sMobile;
		}

		public static void setMobile(String mobile) {
			sMobile = mobile;
		}

		public static String getPicUrl() {
			return sPicUrl;
		}

		public static void setPicUrl(String picUrl) {
			sPicUrl = picUrl;
		}

		public static String getOAuthToken() {
			return sOAuthToken;
		}

		public static void setOAuthToken(String oAuthToken) {
			sOAuthToken = oAuthToken;
		}

		public static void setAccessToken(String accessToken) {
			sAccessToken = accessToken;
		}

		public static void setPassword(String password) {
			sPassword = password;
		}

		public static void setSystem(String system) {
			sSystem = system;
		}

		public static void setAccountCategory(int accountCategory) {
			sAccountCategory = accountCategory;
		}

		public static int getStoreID() {
			return sStoreID;
		}

		public static void setStoreID(int storeID) {
			sStoreID = storeID;
		}

		public static int getStoreType() {
			return sStoreType;
		}

		public static void setStoreType(int storeType) {
			sStoreType = storeType;
		}

		public static String getStoreName() {
			return sStoreName;
		}

		public static void setStoreName(String storeName) {
			sStoreName = storeName;
		}

		public static void setRegistStoreID(int registStoreID) {
			sRegistStoreID = registStoreID;
		}

		public static void setRegistStoreType(int registStoreType) {
			sRegistStoreType = registStoreType;
		}

		public static String getRegistStoreName() {
			return sRegistStoreName;
		}

		public static void setRegistStoreName(String registStoreName) {
			sRegistStoreName = registStoreName;
		}

		public static void setParentStoreID(String parentStoreID) {
			sParentStoreID = parentStoreID;
		}

		public static void setParentStoreName(String parentStoreName) {
			sParentStoreName = parentStoreName;
		}

		public static String getCompany() {
			return sCompany;
		}

		public static void setCompany(String company) {
			sCompany = company;
		}

		public static void setLogoUrl(String logoUrl) {
			sLogoUrl = logoUrl;
		}

		public static void setAddresses(String addresses) {
			sAddresses = addresses;
		}

		public static void setPosition(String position) {
			sPosition = position;
		}

		public static void setSex(String sex) {
			sSex = sex;
		}

		public static void setIDNumber(String idNumber) {
			sIDNumber = idNumber;
		}

		public static void setBirthday(String birthday) {
			sBirthday = birthday;
		}

		public static void setAddress(String address) {
			sAddress = address;
		}
	}
}
