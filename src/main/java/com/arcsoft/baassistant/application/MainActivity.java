/*
 * Hosts the main screen: four tab fragments (home, members, products, mine) are added once into
 * one container and shown one at a time by a radio group, while the application object keeps a
 * stack of visited tab indexes that the back key pops. On creation it copies the saved login
 * fields into the shared account info and then starts a paged product cache download. Progress of
 * that download comes back through the product listener callbacks and drives a non-cancelable
 * progress dialog. Notification pages arrive in onRequest, are merged on a background task, and
 * show a red dot on the mine tab when any entry is new. Mode flags can disable the member and
 * product tabs, and the tab listener then refuses to switch to them.
 */
package com.arcsoft.baassistant.application;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.NotificationActivity;
import com.arcsoft.baassistant.application.home.HomeFragment;
import com.arcsoft.baassistant.application.members.MembersFragment;
import com.arcsoft.baassistant.application.mine.MineFragment;
import com.arcsoft.baassistant.application.products.ProductDetailsActivity;
import com.arcsoft.baassistant.application.products.ProductFragment;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.NotificationDataModel;
import com.engine.manager.NoticeManager;
import com.engine.res.FindAppModeRes;
import com.engine.res.FindNotificationRes;
import com.engine.res.FindProductsRes;
import com.engine.res.GetShareInfoAndSMSRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;
import com.belrolia.helpers.utils.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MainActivity extends BaseFragmentActivity implements
		SNSAssistantContext.OnSetAllProductListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	// Message code for product-page progress in myHandler; it differs from request code 101, which
	// is handled in the same switch.
	protected static final int Update_Progress_Number = 999999;

	public static final String KEY_MESSAGE = "message";

	public static final String KEY_EXTRAS = "extras";

	public static final String KEY_TITLE = "title";

	// Static so other components can read it; set true in onCreate, onRestart and onResume, and
	// false in onPause and onStop.
	public static boolean isForeground = false;

	// Action matched by MessageReceiver; each such broadcast triggers a fresh incremental
	// notification request.
	public static final String ACTION_NOTIFICATION_RECEIVED = "com.arcsoft.baassistant.application.ACTION_NOTIFICATION_RECEIVED";

	// Request codes passed to startActivityForResult; onActivityResult handles results for the
	// scan, brand-search and notification codes only.
	private static final int Request_CODE_BRAND_SEARCH = 10;

	private static final int Request_CODE_SWEEP = 1;

	private static final int Request_CODE_PRODUCT_DETAIL = 7;

	private static final int Request_CODE_Notification = 21001;

	// Static and shared; the product listener registered on it in onCreate is removed again in
	// onDestroy.
	private static SNSAssistantContext mSNSAssistantContext;// 处理家好上下文环境

	private AssistantApplication mApp;

	private FragmentManager mFragmentMgr;// 主页按钮的对应的Fragment管理

	private HomeFragment mFragment_Home;// 首页

	public MembersFragment mFragment_Members;// 会员

	private ProductFragment mFragment_Products;// 商品界面

	private MineFragment mFragment_Mine;// 我的界面

	private SharedPreferences mSharedPreferencesInfo_Products;// SharedPreferences文件，存储上次后台获得商品全部的同步时间以及更新状态Flag

	private SharedPreferences mLoginInfo;// 登录后的缓存信息

	private SharedPreferences mSharedPreferencesInfo_Notification;// SharedPreferences文件，存储上次后台获得通知全部的同步时间以及更新状态Flag

	private ImageView mMineReddot;// 主页中显示“我的”按钮上的推送红点显示

	private MessageReceiver mMessageReceiver;

	private AlertDialog mDialog;

	// Page size for notification and product paging: a notification page shorter than this ends
	// paging, and the progress text multiplies finished pages by it, e.g. page 3 shows 600.
	private int mPageSize = 200;// 缓存列表的每次取缓存的个数

	// Key in the NotificationsCache preferences under which the last notification sync time is
	// stored.
	private String mSharedTag_Notification = "SyncTime";// 通知同步的“标签”

	// Sent as ProductBarCode to the detail screen when a 101 lookup returns products, then reset
	// to null.
	private String mBarCode = null;// 条码号

	// Set by onKeyDown before it toggles a tab, so the checked-change listener shows that tab
	// without pushing it on the back stack again; the listener clears it after a handled change.
	public boolean mGoBackClick = false;// 手机后退键是否被点击

	// Cleared in stopProductProgressDialog.
	public boolean mbProcessing = false;

	// True until the first product download completes; OnSetAllProducts then initialises the home,
	// member and product fragments once, and onResumeFragments refreshes home only after that.
	private boolean mbFirst = true;// 这个标识，通常判断是不是第一次加载完

	// Created lazily by startProductProgressDialog and set back to null on dismiss, so each later
	// download gets a new dialog.
	public CustomProgressDialog productProgressDialog = null;// 缓存进度条
	// Double-press exit flag: set on the first back press with an empty tab stack and cleared 3
	// seconds later by mExitHandler.
	private boolean mIsExit = false;// 退出的标识

	// Index 0 to 3 of the tab last shown; a refused tab selection re-selects it.
	public int mOldTabIndex = 0; // 上一次点击的是Tab的序号

	// Any message it receives clears mIsExit, which ends the window for a second back press.
	private Handler mExitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIsExit = false;
		}

	};// 退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "MainActivity--->onCreate*********************** ");
		// The four fragments are added anew below, so saved ones are not restored over them.
		super.onCreate(null);
		// Static reference through which other code can reach this activity.
		AssistantApplication.main = this;
		// Balanced by unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws.
		registerMessageReceiver(); // used for receive msg
		isForeground = true;
		mApp = (AssistantApplication) getApplication();
		mSharedPreferencesInfo_Notification = getSharedPreferences("NotificationsCache", Context.MODE_PRIVATE);

		// All three features start enabled; setStudyMode, run from OnBeforeGetCurrentMode, can
		// turn some off later.
		mApp.mEnableSale = true;
		mApp.mEnableMember = true;
		mApp.mEnableProduct = true;

		// 设置上下文环境
		mSNSAssistantContext = mApp.getAssistantContext();
		// Product download progress is delivered to OnSetAllProducts, OnRemoveProducts,
		// OnFinishOnece and OnGetProductsFailed below.
		mSNSAssistantContext.setOnSetAllProductListener(this);

		// The mode found here is read back by setStudyMode through
		// ChangeMode.Instance().getMode().
		ChangeMode.Instance().SearchCurrentMode(mSNSAssistantContext);

		Log.d("productlistener", "setOnSetAllProductListener+mainactivity");
		// 初始化Fragment
		mFragmentMgr = getSupportFragmentManager();
		// All four fragments share one container and are never removed; tab switching hides all
		// four and shows one.
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();
		mFragment_Home = new HomeFragment();
		transaction.add(android.R.id.tabcontent, mFragment_Home);
		mFragment_Members = new MembersFragment();
		transaction.add(android.R.id.tabcontent, mFragment_Members);
		mFragment_Products = new ProductFragment();
		transaction.add(android.R.id.tabcontent, mFragment_Products);
		mFragment_Mine = new MineFragment();
		transaction.add(android.R.id.tabcontent, mFragment_Mine);
		transaction.commit();
		// Red dot on the mine tab, shown by NotificationTask or ShowPointMore and hidden by
		// clearNotificationTag or DismissPointMore.
		mMineReddot = (ImageView) findViewById(R.id.iv_update_unread_main);

		// 首页上设置图标的高和宽
		RadioButton rb1 = (RadioButton) findViewById(R.id.RadioButton_home);
		// getCompoundDrawables returns left, top, right, bottom; index 1 is the top icon, resized
		// to 60dp square and set back so the new bounds apply. The same is done for each of the
		// four tab buttons.
		Drawable[] arr1 = rb1.getCompoundDrawables();
		arr1[1].setBounds(0, 0, UnitUtils.dipToPxInt(this, 60),
				UnitUtils.dipToPxInt(this, 60));
		rb1.setCompoundDrawables(arr1[0], arr1[1], arr1[2], arr1[3]);

		RadioButton rb11 = (RadioButton) findViewById(R.id.RadioButton_members);
		Drawable[] arr2 = rb11.getCompoundDrawables();
		arr2[1].setBounds(0, 0, UnitUtils.dipToPxInt(this, 60),
				UnitUtils.dipToPxInt(this, 60));
		rb11.setCompoundDrawables(arr2[0], arr2[1], arr2[2], arr2[3]);

		RadioButton rb12 = (RadioButton) findViewById(R.id.RadioButton_product);
		Drawable[] arr3 = rb12.getCompoundDrawables();
		arr3[1].setBounds(0, 0, UnitUtils.dipToPxInt(this, 60),
				UnitUtils.dipToPxInt(this, 60));
		rb12.setCompoundDrawables(arr3[0], arr3[1], arr3[2], arr3[3]);

		RadioButton rb13 = (RadioButton) findViewById(R.id.RadioButton_mine);
		Drawable[] arr4 = rb13.getCompoundDrawables();
		arr4[1].setBounds(0, 0, UnitUtils.dipToPxInt(this, 60),
				UnitUtils.dipToPxInt(this, 60));
		rb13.setCompoundDrawables(arr4[0], arr4[1], arr4[2], arr4[3]);

		// Pushes tab 0 on the back stack and toggles the home button, whose listener shows the
		// home fragment.
		initRadioGroup(0);
		// Must run before beginGetProducts, which checks BossID and Mobile from the account info
		// filled here.
		initCache();

		searchCurrentMode();
		// 在登录页面没有进行商品缓存的情况下，在进入程序页面开始缓存（防止容错）
		if (!mSNSAssistantContext.IsRequestingAllProducts) {
			mApp.PageIndex_products = 0;
			beginGetProducts(false);
		}
		// 获取分享和和短信息息
		mSNSAssistantContext.requestShareInfoAndSMS(this);
		// 启动时进行商品隐藏属性值提取
		mSNSAssistantContext.initSaleHidden();
		// 获得通知
		if (!AssistantApplication.isConnect(this)) {
			T.makeText(R.string.networkerr, R.drawable.icon_shibai).show();
		} else {
			requestNotification();
		}
	}

	/**
	 * 进入时，先判断是否为学习版本，再判断Tab页是否能进入
	 */
	private void setStudyMode() {
		// Mode 0 first turns all three features off and then each id in the comma list turns one
		// back on, e.g. "1,3" enables sale and product but leaves member off. Any other mode
		// enables all three. A null mode, or mode 0 with a null list, leaves the flags unchanged.
		FindAppModeRes mode = ChangeMode.Instance().getMode();
		if (mode != null) {
			if (mode.getMode() == 0) {
				String modelist = mode.getModuleList();
				if (modelist != null) {
					mApp.mEnableSale = false;
					mApp.mEnableMember = false;
					mApp.mEnableProduct = false;
					String[] arr = modelist.split(",");
					if (arr != null) {
						for (String str : arr) {
							if ("1".equals(str)) {
								mApp.mEnableSale = true;
							} else if ("2".equals(str)) {
								mApp.mEnableMember = true;
							} else if ("3".equals(str)) {
								mApp.mEnableProduct = true;
							}
						}
					}
				}
			} else {
				mApp.mEnableSale = true;
				mApp.mEnableMember = true;
				mApp.mEnableProduct = true;
			}
		}
	}

	/**
	 * 这里判断学习模式下，会员或商品Tab是不是能进入
	 * 
	 * @param tab
	 *            序数
	 */
	private boolean setStudyModeOnTab(int tab) {
		// Only tab 1 (members) and tab 2 (products) can be refused. On refusal a dialog that
		// cannot be dismissed with back offers OK, which re-selects mOldTabIndex so the radio
		// group matches the fragment still shown.
		boolean open = true;
		if ((!mApp.mEnableMember && tab == 1)
				|| (!mApp.mEnableProduct && tab == 2)) {
			open = false;
			DialogFactory
					.getOKDialog(this, R.string.appmode_prompt,
							new ConfirmDialog.OnConfirmListener() {

								@Override
								public void OnClick(View v) {
									setRadioGroupAt(mOldTabIndex);
								}
							}).setCanBack(false).show();
		}

		return open;
	}

	/**
	 * 退出
	 */
	private void exit() {
		// The first press only warns and arms the flag; a second press while the flag is still set
		// ends the process.
		if (!mIsExit) {
			mIsExit = true;
			T.makeText(R.string.pressagain).show();
			// The handler clears the flag after 3000 ms, so the second press must come within 3
			// seconds.
			mExitHandler.sendEmptyMessageDelayed(0, 3000);
		} else {
			// onDestroy is called directly so the receiver and product listener are released
			// before System.exit.
			onDestroy();
			System.exit(0);
		}
	}

	/**
	 * 重写手机后退键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the tab to go back to, or null when the stack has nothing left, which starts
			// the exit flow.
			Integer key = mApp.popGobackStack();
			if (key == null) {
				exit();
			} else {
				// Any successful back navigation cancels a pending double-press exit.
				mIsExit = false;
				// Tells the tab listener, fired by the toggle below, not to push this tab again.
				mGoBackClick = true;
				FragmentTransaction ft = mFragmentMgr.beginTransaction()
						.hide(mFragment_Home).hide(mFragment_Members)
						.hide(mFragment_Products).hide(mFragment_Mine);
				// 这里，必须用switch简单判断显示哪个Fragment
				switch (key) {
				case 0:
					ft.show(mFragment_Home).commitAllowingStateLoss();
					break;
				case 1:
					ft.show(mFragment_Members).commitAllowingStateLoss();
					if (mFragment_Members != null
							&& mFragment_Members.isDataSourceNull()) {
						// When the member list has no data, its refresh runs after a 1.5 second
						// delay, the same delay the tab listener uses.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mFragment_Members.onRefresh();
							}
						}, 1500);
					}
					break;
				case 2:
					ft.show(mFragment_Products).commitAllowingStateLoss();
					break;
				case 3:
					ft.show(mFragment_Mine).commitAllowingStateLoss();
					break;
				default:
					break;
				}

				// The button is found by child position, so the radio group's children must be
				// ordered home, members, products, mine to match the tab index.
				RadioGroup itemgroup = (RadioGroup) findViewById(R.id.maingroup);
				RadioButton itemButton = (RadioButton) itemgroup
						.getChildAt(key);
				itemButton.toggle();
			}
			// The back key is always consumed here, so the system never finishes the activity on
			// back.
			isExit = false;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	protected void onRestart() {
		isForeground = true;
		super.onRestart();
	}

	@Override
	protected void onStop() {
		isForeground = false;
		super.onStop();
		// A failure while dismissing the dialog is ignored so onStop still completes.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy; the product listener is then removed from the
		// shared context.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
		mSNSAssistantContext.removeOnSetAllProductListener(this);
		Log.d("productlistener", "removeOnSetAllProductListener+mainactivity");
	}

	/**
	 * 引发获取通知的异步请求
	 */
	private void requestNotification() {
		NoticeManager.getInstance(this).requestNoticeIncrement();
	}

	/**
	 * 设置缓存集合
	 * 
	 * @param res
	 */
	private List<NotificationDataModel> setNotificationData(
			FindNotificationRes res) {
		// Called from NotificationTask on a background thread. A page with fewer than mPageSize
		// entries is the last one, so its sync time is saved for the next incremental request. A
		// full page of 200 means more may follow: the page index is increased and the next page is
		// requested with the stored sync time. The page's own time is used only if that read
		// returns null. Null input returns null and requests nothing.
		List<NotificationDataModel> list = null;
		if (res != null) {
			list = res.toNotificationModelList();

			if (res.getNotification().size() < mPageSize) {
				setInfoToPreferences_notification(mSharedTag_Notification,
						res.getSyncTime());
			} else {
				mApp.PageIndex_notification++;
				String synctimenotificationtmp = mSharedPreferencesInfo_Notification
						.getString(mSharedTag_Notification, "");
				if (synctimenotificationtmp == null) {
					synctimenotificationtmp = res.getSyncTime();
				}
				mSNSAssistantContext.requestNotification(this,
						synctimenotificationtmp, mPageSize,
						mApp.PageIndex_notification);
			}
		}
		return list;
	}

	/**
	 * 点击“我的”按钮，改变“我的”按钮右上角的推送红点显示
	 */
	public void clearNotificationTag() {
		// Hides the red dot when the list is null or no entry has isNew above 0; it never shows
		// the dot.
		int mNew = 0;

		List<NotificationDataModel> notificationlists = mSNSAssistantContext
				.getNotification();
		if (notificationlists != null) {
			for (int i = 0; i < notificationlists.size(); i++) {
				if (notificationlists.get(i).getIsNew() > 0) {
					mNew++;
				}
			}
			if (mNew > 0) {

			} else {
				if (mMineReddot != null) {
					mMineReddot.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (mMineReddot != null) {
				mMineReddot.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRequest(int reqNo, int requestCode, int result, Object obj) {
		// Runs before any result handling, for failed results too.
		checkExpired(obj);
		// Only a 200 result with a non-null body is dispatched by request code.
		if (reqNo == 200 && obj != null) {
			switch (requestCode) {
			// Product lookup results go through myHandler, so the detail screen is opened on the
			// thread that created the handler.
			case 101:

				try {
					if (reqNo == 200 && myHandler != null) {
						Message newMessage = new Message();
						newMessage.arg1 = reqNo;
						newMessage.what = requestCode;
						newMessage.obj = obj;
						myHandler.sendMessage(newMessage);
					}
				} catch (Exception e) {
				}

				break;

			// notification customer info
			case 204:
				// Notification pages are merged and counted off the main thread by
				// NotificationTask.
				FindNotificationRes notifications = (FindNotificationRes) obj;
				NotificationTask newtask = new NotificationTask();
				newtask.execute(notifications);
				break;

			// get seller's share info & alertSms phone number & ...
			case 1101:
				GetShareInfoAndSMSRes ssRes = (GetShareInfoAndSMSRes) obj;
				mApp.putData("Share_and_SMS", ssRes);

				break;

			}
		} else {
			// A failed notification request clears IsUpdateNotification, as NotificationTask does
			// after a successful one.
			if (204 == requestCode) {
				mApp.IsUpdateNotification = false;
			}
		}
	}

	/**
	 * 加参数radioindex
	 * 
	 * @param radioindex
	 */
	private void initRadioGroup(int radioindex) {

		// The starting tab is pushed first so the back stack has an entry before any tab change.
		mApp.addGoBackStack(radioindex);

		RadioGroup itemgroup = (RadioGroup) findViewById(R.id.maingroup);
		itemgroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each change starts with all four fragments hidden and shows one; a
						// refused tab returns before commit, so this transaction is dropped and
						// the current fragment stays visible.
						FragmentTransaction ft = mFragmentMgr
								.beginTransaction().hide(mFragment_Home)
								.hide(mFragment_Members)
								.hide(mFragment_Products).hide(mFragment_Mine);
						switch (checkedId) {
						case R.id.RadioButton_home:
							if (!mGoBackClick) {
								mApp.addGoBackStack(0);
							}
							// Each tab selection logs an analytics event before it is shown.
							FlurryAgent.logEvent("Home_V4.0");
							mOldTabIndex = 0;
							ft.show(mFragment_Home).commitAllowingStateLoss();
							break;
						case R.id.RadioButton_members:
							FlurryAgent.logEvent("Member_V4.0");

							if (setStudyModeOnTab(1)) {
								if (!mGoBackClick) {
									mApp.addGoBackStack(1);
								}
								mOldTabIndex = 1;

								ft.show(mFragment_Members)
										.commitAllowingStateLoss();
								if (mFragment_Members != null
										&& mFragment_Members
												.isDataSourceNull()) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mFragment_Members.onRefresh();
										}
									}, 1500);
								}
							} else {
								return;
							}
							break;
						case R.id.RadioButton_mine:
							if (!mGoBackClick) {
								mApp.addGoBackStack(3);
							}
							FlurryAgent.logEvent("My_V4.0");
							mOldTabIndex = 3;
							// Opening the mine tab re-checks whether the red dot should still be
							// shown.
							clearNotificationTag();

							ft.show(mFragment_Mine).commitAllowingStateLoss();
							break;
						case R.id.RadioButton_product:
							FlurryAgent.logEvent("Product_V4.0");
							if (setStudyModeOnTab(2)) {
								if (!mGoBackClick) {
									mApp.addGoBackStack(2);
								}
								mOldTabIndex = 2;
								ft.show(mFragment_Products)
										.commitAllowingStateLoss();

							} else {
								return;
							}

							break;
						default:
							break;
						}
						// Reset after each handled change so later user taps push onto the back
						// stack again.
						mGoBackClick = false;
					}
				});

		// An index outside 0 to 3 falls back to the product tab, child 2.
		if (radioindex < 4 && radioindex >= 0) {
			RadioButton itemButton = (RadioButton) itemgroup
					.getChildAt(radioindex);
			itemButton.toggle();
		} else {
			RadioButton itemButton = (RadioButton) itemgroup.getChildAt(2);
			itemButton.toggle();
		}
	}

	// Indexes outside 0 to 3 are ignored. Toggling fires the tab listener, which pushes the tab
	// unless mGoBackClick is set. Any exception is swallowed.
	public void setRadioGroupAt(int index) {
		try {
			if (index >= 0 && index <= 3) {
				RadioGroup itemgroup = (RadioGroup) findViewById(R.id.maingroup);
				RadioButton itemButton = (RadioButton) itemgroup
						.getChildAt(index);
				if (itemButton != null) {
					itemButton.toggle();
				}
			}
		} catch (Exception e) {

		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		String getStr = new String();
		// Scan and brand-search results whose Where extra is Shoppingcart switch to tab 3; a
		// result from the notification screen re-checks the red dot.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_SWEEP) {
			getStr = data.getExtras().getString("Where");
			if (getStr != null && getStr.equals("Shoppingcart")) {

				setRadioGroupAt(3);
			}

		} else if (resultCode == RESULT_OK && requestCode == Request_CODE_BRAND_SEARCH) {
			getStr = data.getExtras().getString("Where");
			if (getStr != null && getStr.equals("Shoppingcart")) {

				setRadioGroupAt(3);
			}
		} else if (resultCode == RESULT_OK && requestCode == Request_CODE_Notification) {
			clearNotificationTag();
		}
	}

	/**
	 * 点击首页右上角的信息图标，进入信息Acticity
	 * 
	 * @param view
	 */
	public void btn_Notification_clicked(View view) {

		// The request code makes its return reach onActivityResult, which re-checks the red dot.
		Intent intent = new Intent(this, NotificationActivity.class);
		startActivityForResult(intent, Request_CODE_Notification);
	}

	public void btn_Sweep(View view) {
		// Hides the keyboard from the product tab before the scanner opens.
		if (mFragment_Products != null) {
			mFragment_Products.hideInputMethod();
		}

		Intent intentToCapture = new Intent(this, CaptureActivity.class);
		// Tells the scanner it was opened from the product screen.
		intentToCapture.putExtra("where", CaptureActivity.FROMPRODUCT);
		startActivityForResult(intentToCapture, Request_CODE_SWEEP);
	}

	public static boolean isNumeric(String str) {

		// Accepts digits only; because of the star an empty string also matches.
		Pattern pattern = Pattern.compile("[0-9]*");

		return pattern.matcher(str).matches();

	}

	/**
	 * Activity跳转
	 * 
	 * @param context
	 * @param targetClass
	 * @param transmitKey
	 * @param transmitValue
	 * @param requestCode
	 */
	private void IntentFromAToB(Context context, Class<?> targetClass,
			String transmitKey, String transmitValue, int requestCode) {
		// The extra is added only when key and value are both non-null; a failure to start the
		// activity is printed, not thrown.
		try {
			// 启动其他Activity
			Intent intent = new Intent();
			if (transmitKey != null && transmitValue != null) {
				intent.putExtra(transmitKey, transmitValue);
			}
			intent.setClass(context, targetClass);
			startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		Calendar calendar = Calendar.getInstance();
		Date mydate = calendar.getTime();
		// Formats the current local date as four-digit year, two-digit month and two-digit day,
		// joined by hyphens.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(mydate);
		return time;
	}

	@SuppressLint("NewApi")
	private String getInfoFromPreferences_notification(String tag) {
		String value = "";
		// An empty tag returns an empty string without reading the preferences.
		if (!tag.isEmpty()) {
			value = mSharedPreferencesInfo_Notification.getString(tag, "");
		}
		return value;
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences_notification(String tag, String info) {

		// A null or empty tag or value is not written, so an empty sync time never replaces a
		// stored one.
		if (tag != null && info != null && !tag.isEmpty() && !info.isEmpty()) {
			mApp.mEditor_Notifications.putString(tag, info);
			mApp.mEditor_Notifications.commit();
		}
	}

	/**
	 * 显示我的界面右上角的新信息小红点
	 */
	public void ShowPointMore() {
		// Relies on the red dot view found in onCreate.
		mMineReddot.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏我的界面右上角的新信息小红点
	 */
	public void DismissPointMore() {
		// GONE also frees the view's layout space, unlike the INVISIBLE used in
		// clearNotificationTag.
		mMineReddot.setVisibility(View.GONE);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored even though the filter only registers this one.
			if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				requestNotification();
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(ACTION_NOTIFICATION_RECEIVED);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void OnRemoveProducts(int reqNo, String syncTime, int pageIndex) {
		Log.d("getAllProducts", "remove: mainacitivity: " + reqNo);
		// reqNo 0 ends the delisted-product paging and stores its sync time as SyncTime_remove;
		// any other value passes the page index and sync time back to keep loading.
		if (reqNo == 0) {
			setProductCacheState(null, syncTime);
		} else {
			mSNSAssistantContext.initDataBase_DisUseProducts(pageIndex,
					syncTime);
		}

		Log.d("productlistener", "remove: mainactivity+ loadproducts@@@"
				+ reqNo);

	}

	@Override
	public void OnSetAllProducts(int reqNo, String syncTime, int pageIndex) {

		Log.d("getAllProducts", "mainacitivity: " + reqNo);
		// reqNo 0 means the product pages are done and the sync time is stored. When no product
		// download is running and IsRemoveProducts is set, the delisted pass starts from page 0.
		// The dialog is then closed, right after beginGetProducts(true) has shown it. Only on the
		// first completion do the three fragments load their data.
		if (reqNo == 0) {

			setProductCacheState(syncTime, null);

			if (!mSNSAssistantContext.IsRequestingAllProducts
					&& mSNSAssistantContext.IsRemoveProducts) {
				mApp.PageIndex_disuseproducts = 0;// 下架品
				beginGetProducts(true);
				stopProductProgressDialog();
				if (mbFirst) {
					mbFirst = false;
					mFragment_Home.initSale();
					mFragment_Members.initMembers();
					mFragment_Products.initPromotion();

				}
			}

		} else {
			// 把上个页面获取的商品信息保存到数据库
			mSNSAssistantContext.initDataBase_Products(pageIndex, syncTime);
			Log.d("productlistener", "mainactivity+ loadproducts@@@" + reqNo);

		}

	}

	/**
	 * 保存缓存在数据库的状态
	 */
	@SuppressWarnings("deprecation")
	private void setProductCacheState(String syncTime, String syncTimeremove) {
		// Writes Update_products as "1" plus whichever sync time is non-null into the ProductCache
		// preferences, e.g. (null, t) stores only SyncTime_remove. The preferences are reopened
		// through a package context on every call.
		try {
			// 初始化上次同步全部商品的记录
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();

		if (mApp.mEditor_Products != null) {
			mApp.mEditor_Products.putString("Update_products", "1");
			if (syncTime != null) {
				mApp.mEditor_Products.putString("SyncTime", syncTime);
			}
			if (syncTimeremove != null) {
				mApp.mEditor_Products.putString("SyncTime_remove",
						syncTimeremove);
			}
			mApp.mEditor_Products.commit();
		}
	}

	/**
	 * 开始获取商品
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void beginGetProducts(boolean isDisUse) {

		// Starts at most one paged download of each kind: it runs only when that page index is 0,
		// and sets the index to 1 before requesting, so repeat calls do nothing until the index is
		// reset. The account check needs a non-empty BossID or a non-null Mobile, because && binds
		// tighter than ||. With no network only a warning is shown and the request is still made
		// with the stored sync time, or "" when none is stored.
		try {
			// 初始化上次同步全部商品的记录
			mSharedPreferencesInfo_Products = createPackageContext(
					"com.arcsoft.baassistant", Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences("ProductCache",
							Context.MODE_PRIVATE);
			mApp.mEditor_Products = mSharedPreferencesInfo_Products.edit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!isDisUse) {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID()
							.isEmpty()
					|| AssistantApplication.AccountInfo.getMobile() != null) {
				if (mApp.PageIndex_products == 0) {
					if (!AssistantApplication.isConnect(this)) {

						T.makeText(getString(R.string.disconectionprompt),
								R.drawable.icon_jingshi).show();
					}
					mApp.PageIndex_products++;
					String synctimeproductstmp = mSharedPreferencesInfo_Products
							.getString("SyncTime", "");
					startProductProgressDialog();

					mSNSAssistantContext.initDataBase_Products(
							mApp.PageIndex_products, synctimeproductstmp);
				}
			}

		} else {
			if (AssistantApplication.AccountInfo.getBossID() != null
					&& !AssistantApplication.AccountInfo.getBossID()
							.isEmpty()
					|| AssistantApplication.AccountInfo.getMobile() != null) {
				if (mApp.PageIndex_disuseproducts == 0) {
					if (!AssistantApplication.isConnect(this)) {

						T.makeText(getString(R.string.disconectionprompt),
								R.drawable.icon_jingshi).show();
					}
					mApp.PageIndex_disuseproducts++;
					String synctimeproductstmp = mSharedPreferencesInfo_Products
							.getString("SyncTime_remove", "");
					startProductProgressDialog();
					mSNSAssistantContext.initDataBase_DisUseProducts(
							mApp.PageIndex_disuseproducts, synctimeproductstmp);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private String getLoginInfoFromPreferences(String tag) {
		// Returns "" when the tag is empty or the login preferences could not be opened.
		String value = "";
		if (!tag.isEmpty() && mLoginInfo != null) {
			value = mLoginInfo.getString(tag, "");
		}

		return value;
	}

	/**
	 * 初始化缓存
	 */
	@SuppressWarnings("deprecation")
	private void initCache() {
		// Copies each cached login field into the static account info; missing keys become empty
		// strings. StoreID goes through Integer.parseInt, so it must hold an integer string or
		// onCreate throws.
		try {
			mLoginInfo = createPackageContext("com.arcsoft.baassistant",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"LoginCache", Context.MODE_PRIVATE);
			if (mLoginInfo != null) {
				mApp.mEditor_Login = mLoginInfo.edit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		AssistantApplication.AccountInfo
				.setSystem(getLoginInfoFromPreferences("System"));
		AssistantApplication.AccountInfo
				.setUserID(getLoginInfoFromPreferences("UserID"));
		AssistantApplication.AccountInfo
				.setUserName(getLoginInfoFromPreferences("UserName"));
		AssistantApplication.AccountInfo
				.setVipUserName(getLoginInfoFromPreferences("VipUserName"));
		AssistantApplication.AccountInfo
				.setBossID(getLoginInfoFromPreferences("BossID"));
		AssistantApplication.AccountInfo
				.setStoreID(Integer.parseInt(getLoginInfoFromPreferences("StoreID")));
		AssistantApplication.AccountInfo
				.setStoreName(getLoginInfoFromPreferences("StoreName"));
		AssistantApplication.AccountInfo
				.setCompany(getLoginInfoFromPreferences("Company"));
		AssistantApplication.AccountInfo
				.setLogoUrl(getLoginInfoFromPreferences("LogoUrl"));
		AssistantApplication.AccountInfo
				.setAddresses(getLoginInfoFromPreferences("Addresses"));
		AssistantApplication.AccountInfo
				.setOAuthToken(getLoginInfoFromPreferences("OAuthToken"));
		AssistantApplication.AccountInfo
				.setStaffID(getLoginInfoFromPreferences("StaffID"));
		AssistantApplication.AccountInfo
				.setStaffCode(getLoginInfoFromPreferences("StaffCode"));
		AssistantApplication.AccountInfo
				.setName(getLoginInfoFromPreferences("Name"));
		AssistantApplication.AccountInfo
				.setPosition(getLoginInfoFromPreferences("Position"));
		AssistantApplication.AccountInfo
				.setSex(getLoginInfoFromPreferences("Sex"));
		AssistantApplication.AccountInfo
				.setIDNumber(getLoginInfoFromPreferences("IDNumber"));
		AssistantApplication.AccountInfo
				.setBirthday(getLoginInfoFromPreferences("Birthday"));
		AssistantApplication.AccountInfo
				.setAddress(getLoginInfoFromPreferences("Address"));
		AssistantApplication.AccountInfo
				.setAccessToken(getLoginInfoFromPreferences("AccessToken"));
		AssistantApplication.AccountInfo
				.setPassword(getLoginInfoFromPreferences("Password"));
		AssistantApplication.AccountInfo
				.setParentStoreID(getLoginInfoFromPreferences("ParentStoreID"));
		AssistantApplication.AccountInfo
				.setParentStoreName(getLoginInfoFromPreferences("ParentStoreName"));

	}

	/***
	 * 同步商品的进度条
	 */
	public void startProductProgressDialog() {
		try {
			// Built once and reused until stopProductProgressDialog clears it; it cannot be
			// canceled, so the user waits for the cache.
			if (productProgressDialog == null) {
				productProgressDialog = CustomProgressDialog.createDialog(this);
				productProgressDialog.setMessage(getString(R.string.now_cache_products));
				productProgressDialog.setCancelable(false);
			}
			// Shown on every call, whether new or reused; failures are only logged.
			productProgressDialog.show();
			Log.d("startProgressDialog", "now_cache_members");
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	public void stopProductProgressDialog() {
		try {
			// Cleared even when no dialog is open.
			mbProcessing = false;
			if (productProgressDialog != null) {
				productProgressDialog.dismiss();
				// Set to null so the next start creates a new dialog.
				productProgressDialog = null;
				Log.d("stopProgressDialog", "cache_members_complete");
			}
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	protected int getResouceId() {

		// Layout the base activity inflates; it must contain the maingroup radio group and the tab
		// container.
		return R.layout.activity_main;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Re-reads the feature flags; if the tab now shown has just become disabled, a dialog that
		// cannot be dismissed with back sends the user to home. Both paths return false.
		setStudyMode();
		if ((!mApp.mEnableMember && mOldTabIndex == 1)
				|| (!mApp.mEnableProduct && mOldTabIndex == 2)) {
			DialogFactory
					.getOKDialog(this, R.string.appmode_prompt,
							new ConfirmDialog.OnConfirmListener() {

								@Override
								public void OnClick(View v) {
									setRadioGroupAt(0);
								}
							}).setCanBack(false).show();
			return false;
		}
		return false;
	}

	@Override
	public void onRequestError(int reqNo) {
		// Any request error closes the product dialog so the screen is not left blocked.
		stopProductProgressDialog();

	}

	// doInBackground merges one page and counts new entries off the main thread; onPostExecute, on
	// the main thread, clears IsUpdateNotification and shows the dot when any entry is new. It
	// never hides the dot.
	class NotificationTask extends AsyncTask<FindNotificationRes, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(FindNotificationRes... params) {
			// 保存最新的同步时间
			FindNotificationRes notifications = params[0];
			// setNotificationData may send the request for the next page from this background
			// thread.
			mSNSAssistantContext.addNotification(setNotificationData(notifications));

			List<NotificationDataModel> notificationlists = mSNSAssistantContext.getNotification();
			if (null == notificationlists) {
				return false;
			} else {
				int mNew = 0;
				for (int i = 0; i < notificationlists.size(); i++) {
					if (notificationlists.get(i).getIsNew() > 0) {
						mNew++;
					}
				}
				// True when at least one entry has isNew above 0.
				return mNew > 0;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mApp.IsUpdateNotification = false;
			if (mMineReddot != null && true == result) {
				mMineReddot.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	};
	
	// Counts product page failures in a row; OnGetProductsFailed allows three retries and then
	// resets it to 0.
	public int downLoadProductTimes = 0;

	@Override
	public void OnFinishOnece(int page) {
		Message msg = new Message();
		msg.arg1 = page;
		msg.what = Update_Progress_Number;
		myHandler.sendMessage(msg);
	}
	
	// Created as a field, so it is bound to the thread that constructs the activity.
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					FindProductsRes findProductsRes = (FindProductsRes) msg.obj;
					if (findProductsRes != null) {
						// Opens the detail screen only when the lookup body has code 200 and a
						// non-null product list; a null list shows a no-product toast instead.
						if (findProductsRes.getCode() == 200) {
							List<FindProductInfo> products = findProductsRes
									.getProducts();

							if (products == null) {
								T.makeText(
										getString(R.string.hasnoproduct),
										R.drawable.icon_jingshi).show();
							} else {

								IntentFromAToB(
										MainActivity.this,
										ProductDetailsActivity.class,
										"ProductBarCode",
										mBarCode,
										Request_CODE_PRODUCT_DETAIL);
								mBarCode = null;
							}
						}
					}

					break;
				case Update_Progress_Number:
					if (productProgressDialog != null) {
						// Shows finished pages times page size, e.g. page 4 with 200 per page
						// gives 800.
						productProgressDialog.setMessage(getString(R.string.now_cache_products)
								+ "("
								+ getString(R.string.aready_cache)
								+ msg.arg1
								* mPageSize + getString(R.string.x_product0) + ")");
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
	public boolean OnGetProductsFailed(Exception e) {
		// Returns true to ask for another attempt. An expired-staff error goes to staffExpired and
		// is never retried. Other errors are retried while fewer than 3 have been counted:
		// failures 1 to 3 return true, and the 4th closes the dialog, shows the network error and
		// resets the counter. A null exception returns false without counting.
		boolean keepon = false;
		//异常信息
		if(e instanceof ExpiredException)
		{
			ExpiredException ne = (ExpiredException)e;
			ne.staffExpired(this);
		}
		else
		{
			if(e!=null)
			{
				if(downLoadProductTimes < 3)
				{
					downLoadProductTimes++;
					keepon = true;
				} else
				{
					stopProductProgressDialog();
					T.makeText(R.string.networkerr,R.drawable.icon_shibai).show();
					downLoadProductTimes = 0;
				}
			}
		}
		return keepon;
	}

	// support-v4 r7's FragmentActivity has no onResumeFragments(): onResume calls it.
	protected void onResumeFragments() {
		Log.d("Main", "onResumeFragments");
		// Home data is refreshed on each resume only after the first product download has
		// initialised the fragments.
		if (!mbFirst && mFragment_Home != null) {
			mFragment_Home.refreshData();
		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the flag is already true while the resume runs.
		isForeground = true;
		Log.d("Main", "onResume");
		super.onResume();
		onResumeFragments();
	}
}
