/*
 * Drives the home tab: a looping banner carousel, a paged set of shortcut tiles, and a sales
 * summary built from server replies. onCreateView binds the views, registers for push
 * notifications, fires two red-dot requests and builds the tile map. onResume keeps requesting
 * banners until a reply with at least one banner arrives. initSale and refreshData send target and
 * monthly-report requests with this fragment as listener, and onRequest sorts replies by request
 * code and, within a code, by the saved ids THIS_YEAR_TARGET and THIS_MONTH_REPORT. setTargetSale
 * and setCurrentSale turn the stored targets and report lists into text, while the flags
 * mRedDotInstock and mRedDotAmp are set from replies and cleared by tile taps or notification
 * clicks.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.home.ampInvite.AmpListActivity;
import com.arcsoft.baassistant.application.home.clock.StaffClockActivity;
import com.arcsoft.baassistant.application.home.onlinetest.OnlineTestActivity;
import com.arcsoft.baassistant.application.members.addmember.AddMemberActivity;
import com.arcsoft.baassistant.application.mine.NotificationDetailActivity;
import com.arcsoft.baassistant.application.products.NewProductListActivity;
import com.arcsoft.baassistant.application.products.ProductFragment;
import com.arcsoft.baassistant.application.products.ProductListActivity;
import com.arcsoft.baassistant.application.salesrank.SalesRankActivity;
import com.arcsoft.baassistant.reckoning.start.ReckoningActivity;
import com.arcsoft.baassistant.utils.ClickUtils;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.utils.NotificationReceiveManager;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.MyViewPager;
import com.arcsoft.baassistant.widget.SaleProgressBar;
import com.arcsoft.baassistant.widget.ScrollViewCustom;
import com.arcsoft.baassistant.widget.banner.CircleFlowIndicator;
import com.arcsoft.baassistant.widget.banner.ViewFlow;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.arcsoft.baassistant.widget.showmoregrid.ShowMoreGridAdapter;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.BannerInfo;
import com.engine.data.FindTargetInfo;
import com.engine.data.InStock;
import com.engine.data.InteractiveOrderInfo;
import com.engine.data.OnlineClassInfo;
import com.engine.data.ProductConditionInfo;
import com.engine.data.ReportInfo;
import com.engine.manager.NoticeManager;
import com.engine.res.FindBASalesReportRes;
import com.engine.res.FindInteractiveOrdersRes;
import com.engine.res.FindSaleTargetRes;
import com.engine.res.GetBannerRes;
import com.engine.res.InstockListRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment implements ClickUtils.NoFastClickListener,
		OnRequestListener, NotificationReceiveManager.OnNotificationListener {
	/**
	 * Request code that both product-list tiles (keys 8 and 10) pass through IntentFromAToB to
	 * startActivityForResult.
	 */
	private static final int Request_CODE_EXTEND_PRODUCT = 2;
	private ImageView swipeLeft;
	/*
	 * 销售额相关
	 */
	private FindTargetInfo thisYeartargets;
	/**
	 * Previous year's targets, filled from the second code-203 reply; setTargetSale reads them
	 * only in January, to get December's target as last month's plan.
	 */
	private FindTargetInfo lastYeartargets;
	/**
	 * Carousel view; it is looked up again on each initBanner call, so it always points into
	 * mRootView.
	 */
	ViewFlow mBanner;
	/**
	 * Null until a banner reply arrives; while null the carousel adapter reports zero items, and
	 * onBannerClick indexes this list by the wrapped position.
	 */
	List<BannerInfo> mBanners;

	private TextView thisMonthTarget;
	private TextView today_sales;
	private TextView mYesterdaySale;
	private TextView mCurMonthSale;
	private TextView last_month_target;
	private TextView last_month_sales;
	private TextView this_month_percent;
	private TextView last_month_percent;
	private TextView this_month_price;
	private TextView last_month_price;
	private TextView this_month_sales_percent;
	private TextView last_month_sales_percent;
	private SaleProgressBar mSaleProgressBar;
	/**
	 * This month's target, used by setCurrentSale as the divisor for the completion rate; when it
	 * is 0 the rate shows as "100%" instead of dividing by zero.
	 */
	private float mPlan = 0;
	/**
	 * Last month's target, used the same way as mPlan for last month's completion rate.
	 */
	private float mLastPlan = 0;
	/**
	 * This month's reports for the logged-in staff member; setCurrentSale does nothing until both
	 * this list and lastMonthReports are non-null.
	 */
	private List<ReportInfo> thisMonthReports;
	private List<ReportInfo> lastMonthReports;
	/**
	 * Adapter of mainGrid, built over gridList; its clicks are routed back to the item at the same
	 * position.
	 */
	private MainPagerAdapter.GridViewAdapter gridViewAdapter;
	/*
	 * 水平方向上的vPager
	 */
	private MyViewPager viewPager;
	/**
	 * Pager adapter over mList; it is created while mList is still empty, and initGridView fills
	 * mList and then notifies it.
	 */
	private MainPagerAdapter mainPagerAdapter;
	private GridView mainGrid;
	private ScrollViewCustom hsv;

	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	ImageFetcher mImageFethcer;
	/**
	 * True only after a banner reply with at least one banner; showBanner uses it to choose
	 * between carousel and default image, and onResume retries initBanner while it is false.
	 */
	boolean mInitBannerOK = false;
	/**
	 * Set when the newest appointment order still needs a red dot; read by mGridAdapter for the
	 * key-13 tile and cleared when that tile or the matching notification is tapped.
	 */
	boolean mRedDotAmp;
	/**
	 * Set when the newest in-stock bill differs from the cached one; read when the "more" cell is
	 * inflated and cleared by the key-2 tile or the matching notification.
	 */
	boolean mRedDotInstock;
	/**
	 * Assigned only when mGridAdapter inflates the "more" cell, so it may still be null when
	 * showMoreRedDot runs; that method guards the access with a try.
	 */
	View mShowMoreView;
	View mHideMoreView;
	/**
	 * Tiles keyed 0 to 13; the key-2 and key-13 click handlers look themselves up here to hide
	 * their own dot, and onRequest and showMoreRedDot use the same keys to show it.
	 */
	private SparseArray<ShowMoreItem> mMap;

	/**
	 * One inner list per pager page; initGridView adds two pages.
	 */
	private List<List<ShowMoreItem>> mList = new ArrayList<List<ShowMoreItem>>();

	/**
	 * Backs mainGrid; the grid's item click calls OnClick on the entry at the tapped position, so
	 * order here is click order.
	 */
	private List<ShowMoreItem> gridList = new ArrayList<ShowMoreItem>();
	/**
	 * Request id returned for the current month's report request; in onRequest a code-108 reply
	 * with this id is this month, any other code-108 reply is last month. It starts at 0 before
	 * initSale or refreshData runs.
	 */
	private int THIS_MONTH_REPORT = 0;
	/**
	 * Request id of the current year's target request, used the same way to split code-203 replies
	 * into this year and last year.
	 */
	private int THIS_YEAR_TARGET = 0;

	@Override
	public void onResume() {
		// The banner request repeats on every resume until one succeeds, so a failed or empty
		// reply is retried on the next resume.
		if (!mInitBannerOK) {
			initBanner(mRootView);
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application object supplies the engine context plus the mEnableProduct and
		// mEnableSale switches and string cache read later.
		mApp = (AssistantApplication) getActivity().getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		// Registers this fragment so pushed notifications reach onReceive and notification clicks
		// reach onClick.
		NotificationReceiveManager.getInstance(getActivity())
				.addNotificationListener(this);
		// Banner images load through this fetcher, with pic_banner_home as the placeholder
		// drawable.
		mImageFethcer = ImageFetcherFactory.getImageFetcher(getActivity(),
				R.drawable.pic_banner_home,600);
		View layoutview = inflater.inflate(R.layout.fragment_home, container,
				false);
		mYesterdaySale = (TextView) layoutview
				.findViewById(R.id.yesterday_sale);
		mCurMonthSale = (TextView) layoutview.findViewById(R.id.this_month_sale);
		thisMonthTarget = (TextView) layoutview
				.findViewById(R.id.this_month_target);
		today_sales = (TextView) layoutview.findViewById(R.id.today_sales);
		last_month_sales = (TextView) layoutview
				.findViewById(R.id.last_month_sales);
		last_month_target = (TextView) layoutview
				.findViewById(R.id.last_month_target);
		this_month_percent = (TextView) layoutview
				.findViewById(R.id.this_month_percent);
		last_month_percent = (TextView) layoutview
				.findViewById(R.id.last_month_percent);
		this_month_price = (TextView) layoutview
				.findViewById(R.id.this_month_price);
		last_month_price = (TextView) layoutview
				.findViewById(R.id.last_month_price);
		this_month_sales_percent = (TextView) layoutview
				.findViewById(R.id.this_month_sales_percent);
		last_month_sales_percent = (TextView) layoutview
				.findViewById(R.id.last_month_sales_percent);
		mSaleProgressBar = (SaleProgressBar) layoutview
				.findViewById(R.id.sale_progress_bar);

		swipeLeft = (ImageView) layoutview.findViewById(R.id.swipe_left);
		viewPager = (MyViewPager) layoutview.findViewById(R.id.view_pager);
		mainPagerAdapter = new MainPagerAdapter(mList, getActivity());
		viewPager.setAdapter(mainPagerAdapter);
		hsv = (ScrollViewCustom) layoutview.findViewById(R.id.hsv);
		mainGrid = (GridView) layoutview.findViewById(R.id.main_grid);
		mainGrid.setAdapter(gridViewAdapter = new MainPagerAdapter.GridViewAdapter(gridList,
				getActivity()));
		mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks delegate to the item itself, so each tile's behaviour lives in its
				// ShowMoreItem listener.
				ShowMoreItem item1 = gridList.get(position);
				item1.OnClick();

			}

		});

		// Routed through ClickUtils so rapid repeat taps on the sales report are filtered and land
		// in onNoFastClick.
		ClickUtils.setNoFastClickListener(
				layoutview.findViewById(R.id.sales_report), this);
		// Both red-dot requests go out before mMap is built; their replies are handled later in
		// onRequest.
		initRedDot();
		// Saved before initGridView and before onResume, because onResume passes mRootView to
		// initBanner.
		mRootView = layoutview;
		initGridView();
		return layoutview;
	}

	View mRootView;

	/**
	 * 初始化gridview
	 */
	private void initGridView() {
		// Each tile pairs a label and icon with a click action; most log an analytics event and
		// open an activity.
		mMap = new SparseArray<ShowMoreItem>();
		mMap.put(0, new ShowMoreItem(getActivity(), R.layout.showmoreitem, "考勤",
				R.drawable.home_icon_attendance, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("AttRecord_V4.0");
						Intent it = new Intent(getActivity(),
								StaffClockActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(1, new ShowMoreItem(getActivity(), R.layout.showmoreitem, "订货",
				R.drawable.home_icon_order, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("OrderSearch_V4.0");
						Intent it = new Intent(getActivity(),
								StockOrderListActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(2, new ShowMoreItem(getActivity(), R.layout.showmoreitem, "入库",
				R.drawable.home_icon_warehousing, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("Storage_V4.0");
						// The flag is cleared and the tile's dot hidden before leaving, so the dot
						// is gone when the user comes back.
						mRedDotInstock = false;
						mMap.get(2).hideRedDot();
						Intent it = new Intent(getActivity(),
								InstockListActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(3, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"退货出库", R.drawable.home_icon_output, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						Intent it = new Intent(getActivity(),
								GoodsReturnActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(4, new ShowMoreItem(getActivity(), R.layout.showmoreitem, "调拨",
				R.drawable.home_icon_allocation, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						Intent it = new Intent(getActivity(),
								GoodsDispatchActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(5, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"在线课堂", R.drawable.home_icon_class, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("OnlineClass_V4.0");
						Intent it = new Intent(getActivity(),
								OnlineClassroomActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(6, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"在线测试", R.drawable.home_icon_test, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("OnlineTest_V4.0");
						Intent it = new Intent(getActivity(),
								OnlineTestActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(7, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"库存盘点", R.drawable.home_icon_check, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("Stock_0_V4.0");
						Intent it = new Intent(getActivity(),
								ReckoningActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(8, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"近效期", R.drawable.home_icon_shortterm, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						// Product tiles open only when products are enabled; with products enabled
						// but ProductFragment.mConditionInfos still null the tap does nothing, and
						// with products disabled a prompt dialog is shown.
						if (mApp.mEnableProduct) {
							if (ProductFragment.mConditionInfos != null) {
								FlurryAgent.logEvent("LatestPeriod_V4.0");
								// The "StockShelfLife" condition supplies ParaKey, Name and
								// ParaValue extras through IntentFromAToB; a missing key yields
								// null, and IntentFromAToB then skips those extras.
								ProductConditionInfo item = ProductFragment.mConditionInfos
										.get("StockShelfLife");
								// The extra's key and value are resource entry names (the resource
								// identifiers' names), not the string text.
								IntentFromAToB(
										getActivity(),
										NewProductListActivity.class,
										item,
										getResources()
												.getResourceEntryName(
														R.string.classification_product_query_key),
										getResources()
												.getResourceEntryName(
														R.string.extend_products),
										Request_CODE_EXTEND_PRODUCT);
							}
						} else {
							DialogFactory
									.getOKDialog(getActivity(),
											R.string.appmode_prompt).show();
						}
					}
				}));
		mMap.put(9, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"新增会员", R.drawable.home_icon_newmember, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						startActivity(new Intent(getActivity(),
								AddMemberActivity.class));
					}
				}));
		mMap.put(10, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"库存预警", R.drawable.home_icon_warning, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						if (mApp.mEnableProduct) {
							if (ProductFragment.mConditionInfos != null) {
								FlurryAgent.logEvent("InventoryWarn_V4.0");
								// Same flow as key 8 but with the "StockAlert" condition and
								// ProductListActivity as target.
								ProductConditionInfo item = ProductFragment.mConditionInfos
										.get("StockAlert");
								IntentFromAToB(
										getActivity(),
										ProductListActivity.class,
										item,
										getResources()
												.getResourceEntryName(
														R.string.classification_product_query_key),
										getResources()
												.getResourceEntryName(
														R.string.extend_products),
										Request_CODE_EXTEND_PRODUCT);
							}
						} else {
							DialogFactory
									.getOKDialog(getActivity(),
											R.string.appmode_prompt).show();
						}
					}
				}));
		mMap.put(11, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"会员推广", R.drawable.home_icon_others, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("MemPromotion_0_V4.0");
						Intent it = new Intent(getActivity(),
								MemberExtendFragmentActivity.class);
						startActivity(it);
					}
				}));
		mMap.put(12, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"积分兑换", R.drawable.home_icon_score, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						// This tile only shows a toast; it opens nothing.
						Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT)
								.show();
					}
				}));
		mMap.put(13, new ShowMoreItem(getActivity(), R.layout.showmoreitem,
				"会员预约", R.drawable.home_icon_appointment, new ShowMoreItem.OnClickListener() {

					@Override
					public void onClick() {
						FlurryAgent.logEvent("AmpReservation_V4.0");
						// Clears the appointment flag and hides the dot before opening the list,
						// mirroring the key-2 tile.
						mRedDotAmp = false;
						mMap.get(13).hideRedDot();
						Intent it = new Intent(getActivity(),
								AmpListActivity.class);
						startActivity(it);
					}
				}));
		// Page order differs from key order: page one holds keys 0-4 and 7-11 (ten tiles), page
		// two holds keys 5, 6, 12 and 13 (four tiles).
		List<ShowMoreItem> list1 = new ArrayList<ShowMoreItem>();
		List<ShowMoreItem> list2 = new ArrayList<ShowMoreItem>();
		list1.add(mMap.get(0));
		list1.add(mMap.get(1));
		list1.add(mMap.get(2));
		list1.add(mMap.get(3));
		list1.add(mMap.get(4));
		list1.add(mMap.get(7));
		list1.add(mMap.get(8));
		list1.add(mMap.get(9));
		list1.add(mMap.get(10));
		list1.add(mMap.get(11));
		list2.add(mMap.get(5));
		list2.add(mMap.get(6));
		list2.add(mMap.get(12));
		list2.add(mMap.get(13));
		mList.add(list1);
		mList.add(list2);
		// Needed because the adapter was attached to mList before these pages were added.
		mainPagerAdapter.notifyDataSetChanged();
		// Moves the swipe hint to the side that has another page: on page 0 it shows the
		// left-slide icon at the right edge, on any other page the right-slide icon at the left
		// edge.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) swipeLeft
						.getLayoutParams();
				Animation animation;
				if (position == 0) {
					animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.swipe_left); // 自定义动画效果
					swipeLeft.setImageResource(R.drawable.home_icon_leftslide);
					lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				} else {
					animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.swipe_right); // 自定义动画效果
					swipeLeft.setImageResource(R.drawable.home_icon_rightslide);
					lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				}
				// Layout params are reassigned so the changed gravity takes effect.
				swipeLeft.setLayoutParams(lp);
				swipeLeft.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// Shows the swipe hint once on setup.
		startSwipeAnimation();

	}

	/**
	 * 设置滑动动画
	 */
	private void startSwipeAnimation() {
		// Only runs while the hint is GONE, so a visible hint does not get its animation
		// restarted.
		if (swipeLeft.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.swipe_left); // 自定义动画效果
			swipeLeft.setVisibility(View.VISIBLE);
			swipeLeft.startAnimation(animation);
		}
	}

	/**
	 * Grid adapter for the expandable tile grid; getShowMoreView and getGridView reflect the two
	 * red-dot flags, and onClick calls notifyDataSetChanged on it so the dots are redrawn after a
	 * flag is cleared.
	 */
	ShowMoreGridAdapter<ShowMoreItem> mGridAdapter = new ShowMoreGridAdapter<ShowMoreItem>() {

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getShowMoreView(ViewGroup parent) {
			// Stored in mShowMoreView so showMoreRedDot and hideMoreRedDot can reach the cell's
			// red_dot later.
			mShowMoreView = LayoutInflater.from(getActivity()).inflate(
					R.layout.showmoreitem, parent, false);
			((ImageView) mShowMoreView.findViewById(R.id.img))
					.setImageResource(R.drawable.icon_more_home);
			if (mRedDotInstock) {
				mShowMoreView.findViewById(R.id.red_dot).setVisibility(
						View.VISIBLE);
			}
			return mShowMoreView;
		}

		@Override
		public View getHideMoreView(ViewGroup parent) {
			mHideMoreView = LayoutInflater.from(getActivity()).inflate(
					R.layout.showmoreitem, parent, false);
			((ImageView) mHideMoreView.findViewById(R.id.img))
					.setImageResource(R.drawable.icon_shouqi_home);
			return mHideMoreView;
		}

		@Override
		public View getGridView(int position, ShowMoreItem data,
				View convertView, ViewGroup parent) {
			View v = data.getView(parent);
			// Matches by identity against the key-13 item, so only the appointment tile gets the
			// dot when mRedDotAmp is set.
			if (data == mMap.get(13) && mRedDotAmp) {
				data.showRedDot();
			}
			return v;
		}
	};

	/**
	 * banner点击跳转
	 */
	public void onBannerClick(int position,View v) {
		FlurryAgent.logEvent("Banner_V4.0");
		BannerInfo bannerInfo=mBanners.get(position);
		Intent intent=new Intent();
		switch (bannerInfo.getBannerType()) {
		case 1:
			AssistantApplication.getAssistantApplication().putData("notice_id",bannerInfo.getItemID());
			intent.putExtra("notice_title_id", R.string.system_notice);
			intent.setClass(getActivity(), NotificationDetailActivity.class);
			startActivity(intent);
			break;
		case 2:
			AssistantApplication.getAssistantApplication().putData("notice_id",bannerInfo.getItemID());
			intent.putExtra("notice_title_id", R.string.notification);
			intent.setClass(getActivity(), NotificationDetailActivity.class);
			startActivity(intent);
			break;
		case 3:
			OnlineClassInfo info = mSNSAssistantContext
					.getOnLineClassById(bannerInfo.getItemID());
			// When the engine has no class with this id, the classroom list opens instead of the
			// class page.
			if (info == null) {
				intent = new Intent(getActivity(), OnlineClassroomActivity.class);
				startActivity(intent);
				return;
			}
			intent = new Intent(getActivity(), OnlineWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("TITLE", info.getTitle());
			bundle.putInt("TestID", info.getBAQuestionBankID());
			bundle.putString("TestUrl", info.getBAQuestionBankUrl());
			bundle.putString("URL", info.getUrl());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	
	}

	/**
	 * Number of banners once loaded, starting at 1; it sets the carousel's side buffer and decides
	 * whether the indicator is hidden and whether auto-flow starts.
	 */
	int mBannerSize = 1;

	/**
	 * Endless carousel: getCount is Integer.MAX_VALUE once banners exist, and each position wraps
	 * with modulo. With 3 banners, position 3001 shows banner 3001 % 3 = 2.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.banner_img, null);
			}
			ImageView iV = (ImageView) convertView;
			// If any step throws, for example the lookup or image load, the cell falls back to the
			// placeholder drawable.
			try {
				mImageFethcer.loadImage(mBanners.get(position % mBanners.size())
						.getImage(), iV);
				// The click listener keeps the raw position and wraps it again on click, so
				// onBannerClick receives an index within mBanners.
				iV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBannerClick(position % mBanners.size(),v);
					}
				});
			} catch (Exception e) {
				iV.setImageResource(R.drawable.pic_banner_home);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Zero while mBanners is null keeps the carousel empty until a reply arrives.
			return mBanners == null ? 0 : Integer.MAX_VALUE;
		}
	};

	/**
	 * 初始化banner
	 * 
	 * @param layoutview
	 *            当前view
	 */
	private void initBanner(final View layoutview) {
		// Each call rebinds the adapter and scroll parent and sends a new banner request; both
		// callbacks end in showBanner.
		mBanner = (ViewFlow) layoutview.findViewById(R.id.viewflow);
		mBanner.setAdapter(mAdapter);
		mBanner.setOutScrollView((ScrollView) layoutview
				.findViewById(R.id.scroll_view));
		final CircleFlowIndicator indic = (CircleFlowIndicator) layoutview
				.findViewById(R.id.viewflowindic);
		mSNSAssistantContext.requestBanner(new OnRequestListener() {

			@Override
			public void onRequestError(int result) {
				// On error the default image is shown and the flag stays false, so the next
				// onResume retries.
				mInitBannerOK = false;
				showBanner(mBanner, indic,
						layoutview.findViewById(R.id.default_img));
			}

			@Override
			public void onRequest(int result, int requestCode, int requestId, Object requestData) {
				GetBannerRes res = (GetBannerRes) requestData;
				// A null reply or an empty banner list leaves mInitBannerOK false and also leads
				// to the default image.
				if (res != null) {
					mInitBannerOK = true;
					mBanners = res.getBanners();
					if (mBanners.size() > 0) {
						mBannerSize = mBanners.size();
						mBanner.setmSideBuffer(mBannerSize);
						if (mBannerSize <= 1) {
							indic.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
						mBanner.setFlowIndicator(indic);
						mBanner.setTimeSpan(5000);
						// Starts deep inside the endless range so the user can swipe back as well
						// as forward: with 4 banners the selection is 4000, and 4000 % 4 = 0 shows
						// the first banner.
						mBanner.setSelection(mBanners.size() * 1000);
						// Auto-flow starts only with more than one banner.
						if (mBannerSize > 1) {
							mBanner.startAutoFlowTimer();
						}
					} else {
						mInitBannerOK = false;
					}
				} else {
					mInitBannerOK = false;
				}
				showBanner(mBanner, indic,
						layoutview.findViewById(R.id.default_img));
			}
		});
	}

	/**
	 * Shows either the carousel with its indicator or the default image, never both, based on
	 * mInitBannerOK.
	 */
	protected void showBanner(ViewFlow viewFlow, CircleFlowIndicator indicator,
			View defaultView) {
		if (mInitBannerOK) {
			viewFlow.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.GONE);
		} else {
			viewFlow.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sends the in-stock and appointment requests whose replies set the red-dot flags in
	 * onRequest; onReceive resends each one when a matching notification arrives.
	 */
	private void initRedDot() {
		reqInstockReddot();
		reqInteractiveOrder();
	}

	/**
	 * Builds "yyyy-MM-dd 00:00:00" for the date six months before now, zero-padding month and day.
	 * Calendar.add rolls the year, so month index 3 becomes index 9 of the previous year, printed
	 * as "10"; day 5 prints as "05".
	 */
	private String getStarTime() {
		String startTime;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -6);
		// Calendar月份从0开始，所以加上1
		Integer m = c.get(Calendar.MONTH) + 1;
		String month;
		if (m < 10)
			month = "0" + m.toString();
		else
			month = m.toString();
		Integer d = c.get(Calendar.DATE);
		String s;
		if (d < 10)
			s = "0" + d.toString();
		else
			s = d.toString();

		startTime = c.get(Calendar.YEAR) + "-" + month + "-" + s
				+ " 00:00:00";
		return startTime;
	}

	private void reqInstockReddot() {
		// onRequest looks only at the first bill of the reply, comparing its code with the cached
		// "instock_new" value.
		mSNSAssistantContext.getInstockList(this, getStarTime(), 1, 1);
	}

	private void reqInteractiveOrder() {
		// onRequest looks only at the first order in the reply to decide on the appointment red
		// dot.
		mSNSAssistantContext.requestInteractiveOrders(this, "", 1, 1);
	}

	@Override
	public void onNoFastClick(View v) {
		switch (v.getId()) {
		case R.id.sales_report:
			// The sales ranking opens only when sales are enabled; otherwise the same prompt
			// dialog as the product tiles is shown.
			if (mApp.mEnableSale) {
				FlurryAgent.logEvent("SaleRank_1_V4.0");
				Intent it = new Intent(getActivity(), SalesRankActivity.class);
				startActivity(it);
			} else {
				DialogFactory.getOKDialog(getActivity(),
						R.string.appmode_prompt).show();
			}
			break;
		}
	}

	DecimalFormat mDf = DecimalUtils.getDfInt();

	/**
	 * Called when the previous year's target arrives and reads thisYeartargets, so it relies on
	 * the current year's reply having come in first. getM takes a 1-based month: in March, MONTH
	 * is 2, so mPlan = getM(3) and mLastPlan = getM(2); in January (MONTH 0) last month's plan
	 * comes from lastYeartargets.getM12().
	 */
	private void setTargetSale() {

		mPlan = thisYeartargets.getM(Calendar.getInstance().get(
				Calendar.MONTH) + 1);
		if (Calendar.getInstance().get(Calendar.MONTH) == 0) {
			mLastPlan = lastYeartargets.getM12();
		} else {
			mLastPlan = thisYeartargets.getM(Calendar.getInstance().get(
					Calendar.MONTH));
		}
		// Hands the current year's targets to the engine before the labels are set.
		mSNSAssistantContext.updateSaleTarget(thisYeartargets);
		thisMonthTarget.setText(mDf.format(mPlan));
		last_month_target.setText("上月目标" + mDf.format(mLastPlan));
	}

	/**
	 * Totals this and last month's reports into today's and yesterday's sales, monthly totals,
	 * completion rates, average sale per bill and member share; each TotalPrice, TotalBill and
	 * MemberSalesRate is parsed from a String, and Double.parseDouble or Integer.parseInt throws
	 * on null or non-numeric text.
	 */
	private void setCurrentSale() {
		if (thisMonthReports == null || lastMonthReports == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = format.format(calendar.getTime());
		double todaySale = 0, thisMonthTotal = 0;
		double lastMonthTotal = 0;
		double yesterdaySale = 0;
		int thisMonthCount = 0;
		int lastMonthCount = 0;
		boolean bIsFirstDayInMonth = false;
		double thisMemberSale = 0;
		double lastMemberSale = 0;

		Calendar cal = Calendar.getInstance();
		Calendar yesterdayC = Calendar.getInstance();
		yesterdayC.add(Calendar.DAY_OF_MONTH, -1);

		// On day 1 yesterday lies in last month, so its sale comes from the engine's daily reports
		// for this staff id; on any other day it is summed from this month's list below.
		if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
			bIsFirstDayInMonth = true;
			String date = format.format(yesterdayC.getTime());
			List<ReportInfo> yesterdayList = mSNSAssistantContext
					.getBASalesReportByStaffId_Daily(
							AssistantApplication.AccountInfo.getStaffID(), date);
			if (yesterdayList != null) {
				for (ReportInfo info : yesterdayList) {
					yesterdaySale += Double.parseDouble((String) info.getData()
							.get("TotalPrice"));
				}
			}
		}

		for (int i = 0; i < thisMonthReports.size(); i++) {
			ReportInfo info = thisMonthReports.get(i);
			double price = Double.parseDouble((String) info.getData().get(
					"TotalPrice"));
			if (!bIsFirstDayInMonth) {
				String date = info.getReportDate();
				try {
					cal.setTime(format.parse(date));
					// Compares only day of year, which is enough because every entry belongs to
					// this month; unparseable dates are skipped by the empty catch.
					if (cal.get(Calendar.DAY_OF_YEAR) == yesterdayC
							.get(Calendar.DAY_OF_YEAR)) {
						yesterdaySale += price;
					}
				} catch (ParseException e) {
				}
			}
		}

		for (ReportInfo report : thisMonthReports) {
			// Today's sale matches the report date string exactly against "yyyy-MM-dd".
			if (today.equals(report.getReportDate())) {
				todaySale += Double.parseDouble((String) report.getData().get(
						"TotalPrice"));
			}
			double price = Double.parseDouble((String) report.getData().get(
					"TotalPrice"));
			thisMonthTotal += price;
			thisMonthCount += Integer.parseInt((String) report.getData().get(
					"TotalBill"));
			// MemberSalesRate is a percentage of the report's price, so member sale = rate × price
			// / 100; a rate of "40" on a price of 250 adds 100.
			thisMemberSale += Double.parseDouble((String) report.getData().get(
					"MemberSalesRate"))
					* price / 100;
		}
		for (ReportInfo report : lastMonthReports) {
			double price = Double.parseDouble((String) report.getData().get(
					"TotalPrice"));
			lastMonthTotal += price;
			lastMonthCount += Integer.parseInt((String) report.getData().get(
					"TotalBill"));
			lastMemberSale += Double.parseDouble((String) report.getData()
					.get("MemberSalesRate"))
					* price / 100;
		}
		today_sales.setText(mDf.format(todaySale));
		mYesterdaySale.setText("昨日销售额 " + mDf.format(yesterdaySale));
		mCurMonthSale.setText(mDf.format(thisMonthTotal));
		last_month_sales.setText("上月累计 " + mDf.format(lastMonthTotal));
		// Completion rate is 100 × total / plan: 4500 sold against a plan of 6000 shows "75%".
		this_month_percent.setText(mPlan == 0 ? "100%" : mDf
				.format(100 * thisMonthTotal / mPlan) + "%");
		last_month_percent.setText("上月完成率 "
				+ (mLastPlan == 0 ? "100%" : mDf
						.format(100 * lastMonthTotal / mLastPlan) + "%"));
		// Average sale per bill is total / bill count, shown as "0.00" when there are no bills.
		this_month_price.setText(thisMonthCount == 0 ? "0.00" : mDf
				.format(thisMonthTotal / thisMonthCount));
		last_month_price.setText("上月客单价 "
				+ (lastMonthCount == 0 ? "0.00" : mDf.format(lastMonthTotal
						/ lastMonthCount)));
		// Member share is 100 × member sale / total: 1000 of 4000 shows "25%"; a zero total shows
		// "0.00" instead.
		this_month_sales_percent
				.setText(thisMonthTotal == 0 ? "0.00" : mDf
						.format(100 * thisMemberSale / thisMonthTotal) + "%");
		last_month_sales_percent.setText("上月占比 "
				+ (lastMonthTotal == 0 ? "0.00" : mDf.format(100 * lastMemberSale
						/ lastMonthTotal)) + "%");
	}

	@SuppressLint("SimpleDateFormat")
	public void initSale() {
		Calendar calendar = Calendar.getInstance();
		THIS_YEAR_TARGET = mSNSAssistantContext.requestSaleTarget(this,
				Integer.toString(calendar.get(Calendar.YEAR)),
				AssistantApplication.AccountInfo.getStaffID());
		// The calendar steps back a year for the second target request and forward again before
		// the report months are formatted.
		calendar.add(Calendar.YEAR, -1);
		mSNSAssistantContext.requestSaleTarget(this,
				Integer.toString(calendar.get(Calendar.YEAR)),
				AssistantApplication.AccountInfo.getStaffID());
		calendar.add(Calendar.YEAR, 1);
		String s = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		THIS_MONTH_REPORT = mSNSAssistantContext.requestAllBASalesReport(this,
				s);
		calendar.add(Calendar.MONTH, -1);
		s = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		mSNSAssistantContext.requestAllBASalesReport(this, s);

	}

	/**
	 * Refreshes only the two monthly reports; targets fetched by initSale are reused, and
	 * THIS_MONTH_REPORT is replaced with the new id so onRequest can still tell the replies apart.
	 */
	public void refreshData() {
		Calendar calendar = Calendar.getInstance();
		String s = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		THIS_MONTH_REPORT = mSNSAssistantContext.requestAllBASalesReport(this,
				s);
		calendar.add(Calendar.MONTH, -1);
		s = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		mSNSAssistantContext.requestAllBASalesReport(this, s);		
	}

	/**
	 * The first onHiddenChanged call is skipped; later ones refresh the reports each time the
	 * fragment is shown again.
	 */
	private boolean isFirstIn = true;

	@Override
	public void onHiddenChanged(boolean hidden) {
		  super.onHiddenChanged(hidden);  
	      Log.d("Home onHiddenChanged", "v=" + hidden);
	      if (isFirstIn) {
			isFirstIn = false;
		} else {
			if (!hidden) {
				refreshData();
			}
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int reqId, Object obj) {
		// Replies with a result other than 200, or without data, are dropped without changing any
		// view or flag.
		if (result != 200 || obj == null) {
			return;
		}
		switch (requestCode) {
		case 1008:
			InstockListRes res2 = (InstockListRes) obj;
			// The dot shows when the newest bill's code differs from the cached "instock_new"
			// value, which includes the case where nothing is cached, since String.equals(null) is
			// false.
			if (res2 != null && res2.getBills().size() > 0) {
				String iBillcode = mApp.getStringFromCache("instock_new");
				InStock inStock = res2.getBills().get(0);
				if (!inStock.getBillCode().equals(iBillcode)) {
					mRedDotInstock = true;
					showMoreRedDot();
				}
			}
			break;
		case 108:
			// This month's report is stored under the 1-based current month and read back for the
			// staff id.
			if (reqId == THIS_MONTH_REPORT) {
				mSNSAssistantContext.addBAMonthlyReports(
						(FindBASalesReportRes) obj, Calendar.getInstance().get(
								Calendar.MONTH) + 1);
				thisMonthReports = mSNSAssistantContext
						.getBASalesReportByStaffId_Monthly(
								AssistantApplication.AccountInfo.getStaffID(), Calendar.getInstance()
										.get(Calendar.MONTH) + 1);
				 
			} else {
				// MONTH is 0-based, so its raw value is last month's 1-based number: March (index
				// 2) gives 2. January (index 0) maps to 12.
				int month = Calendar.getInstance().get(Calendar.MONTH);
				if (month == 0) {
					month = 12;
				}
				mSNSAssistantContext
						.addBAMonthlyReports((FindBASalesReportRes) obj,
								 month);
				lastMonthReports = mSNSAssistantContext
						.getBASalesReportByStaffId_Monthly(
								AssistantApplication.AccountInfo.getStaffID(),
								 month);
				// setCurrentSale runs only after last month's report arrives. That report is asked
				// after this month's, and the engine answers in the order asked, so this month's
				// list is in by then; setCurrentSale returns early while either list is missing.
				setCurrentSale();
			}
			break;
		case 203:
			// Replies that do not match THIS_YEAR_TARGET are taken as last year's target, which
			// also triggers setTargetSale.
			if (reqId == THIS_YEAR_TARGET) {
				thisYeartargets = ((FindSaleTargetRes) obj).getTarget();
			} else {
				lastYeartargets = ((FindSaleTargetRes) obj).getTarget();
				setTargetSale();
			}
			break;
		case 604:
			// The appointment dot is shown only when the newest order is not dated before today,
			// has status 0, and differs from the order id cached under "amp_intract";
			// Integer.parseInt throws if that cached value is not a number.
			FindInteractiveOrdersRes res3 = (FindInteractiveOrdersRes) obj;
			String oid = mApp.getStringFromCache("amp_intract");
			if (res3 != null && res3.getOrderList() != null
					&& res3.getOrderList().size() > 0) {
				if (isLessThanToday(res3.getOrderList().get(0))) {
					return;
				} else {
					// 只处理未操作的预约
					if (res3.getOrderList().get(0).getStatus() != 0) {
						return;
					} else {
						InteractiveOrderInfo one = res3.getOrderList().get(0);
						if (oid != null
								&& one.getOrderID() == Integer.parseInt(oid)) {
							return;
						} else {
							mRedDotAmp = true;
							mMap.get(13).showRedDot();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Returns false for a null order, a null or empty reserve date, a date that does not parse
	 * with the year_mone_date pattern, or any exception, so such orders pass this check in
	 * onRequest. Otherwise the date is split into year, 1-based month and day for
	 * Util.isLessThanToday.
	 */
	private boolean isLessThanToday(InteractiveOrderInfo memberModel) {
		try {
			if (memberModel == null
					|| (memberModel != null
							&& memberModel.getReserveDate() == null || memberModel
							.getReserveDate().compareTo("") == 0)) {
				return false;
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					getString(R.string.year_mone_date));
			Date parseDate;
			try {
				parseDate = dateFormat.parse(memberModel.getReserveDate());
			} catch (ParseException ex) {
				ex.printStackTrace();
				return false;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parseDate);
			int memYear = calendar.get(Calendar.YEAR);
			// java calendar月份从0开始，所以加上1
			int memMonth = calendar.get(Calendar.MONTH) + 1;
			int memDay = calendar.get(Calendar.DATE);
			return Util.isLessThanToday(memYear, memMonth, memDay);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Shows the dot on the key-2 tile and on the "more" cell; exceptions, such as while
	 * mShowMoreView is still null, are swallowed so the reply handler carries on.
	 */
	private void showMoreRedDot() {
		try {
			mMap.get(2).showRedDot();
			mShowMoreView.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Counterpart of showMoreRedDot for the "more" cell; INVISIBLE keeps the dot's layout space.
	 */
	@SuppressWarnings("unused")
	private void hideMoreRedDot() {
		try {
			mShowMoreView.findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Request errors are ignored, so every view keeps its previous text and flag.
	 */
	@Override
	public void onRequestError(int result) {

	}

	/**
	 * activity跳转，页面跳转类
	 * 
	 * @param context
	 *            当前context
	 * @param targetClass
	 *            目标类
	 * @param info
	 *            传入参数类
	 * @param transmitKey
	 *            传递的key
	 * @param transmitValue
	 *            传递的value
	 * @param requestCode
	 *            请求码
	 */
	private void IntentFromAToB(Context context, Class<?> targetClass,
			ProductConditionInfo info, String transmitKey,
			String transmitValue, int requestCode) {
		// Any exception while building or starting the intent is printed and swallowed, so the tap
		// simply opens nothing.
		try {
			Intent intent = new Intent();
			if (transmitKey != null && transmitValue != null)
				intent.putExtra(transmitKey, transmitValue);
			// Condition extras are added only for a non-null condition with a non-empty key, and
			// ParaValue uses just the first parameter.
			if (info != null && !info.getConditionKey().equals("")) {
				intent.putExtra("ParaKey", info.getConditionKey()); 
				intent.putExtra("Name", info.getFunctionTitle());
				if (info.getPara() != null && info.getPara().size() > 0) {
					intent.putExtra("ParaValue", info.getPara().get(0)
							.getParaValue());
				}
			}
			intent.setClass(context, targetClass);
			// Started from the fragment, so any result is delivered to this fragment with the
			// given request code.
			startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceive(Integer type, Integer id) {
		// A pushed in-stock or appointment notification resends the matching red-dot request;
		// company and system notices trigger an incremental notice fetch instead.
		if (type == NotificationReceiveManager.NEED_INSTOCK_LIST) {
			reqInstockReddot();
		} else if (type == NotificationReceiveManager.AMP_INVITE) {
			reqInteractiveOrder();
		}else if(type==NotificationReceiveManager.COMPANY_NOTICE||type==NotificationReceiveManager.SYSTEM_NOTICE){
			NoticeManager.getInstance(getActivity()).requestNoticeIncrement();
		}
	}

	@Override
	public void onClick(Integer type, Integer id) {
		// Opening a notification clears the matching flag and rebuilds the grid so its dot
		// disappears.
		if (type == NotificationReceiveManager.NEED_INSTOCK_LIST) {
			mRedDotInstock = false;
			mGridAdapter.notifyDataSetChanged();
		} else if (type == NotificationReceiveManager.AMP_INVITE) {
			mRedDotAmp = false;
			mGridAdapter.notifyDataSetChanged();
		}
	}
}
