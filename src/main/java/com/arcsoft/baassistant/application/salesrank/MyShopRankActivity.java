/*
 * Builds a per-staff sales ranking for the current store and gives the same ranked list to a list
 * fragment and a pie-chart fragment. onCreate fetches this month's and last month's store reports
 * a single time and caches them. filterReport uses mCurRank to pick a current and a comparison
 * period. It sums TotalPrice per staff ID and adds percentage shares. calcRank then sorts and
 * assigns tied ranks, and calcUpdown compares each rank with the earlier period. A change in the
 * date radio group reruns this pipeline on the cached reports, while the fragment radio group only
 * switches which fragment is visible.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.engine.SNSAssistantContext;
import com.engine.data.ReportInfo;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MyShopRankActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Selects the period for filterReport. Month is the default until the date radio group changes
	 * it.
	 */
	private int mCurRank = Constant.Sales.RANK_MONTH;
	private MyShopRankLiebiao mFragmentLiebiao;
	private MyShopRankBingtu mFragmentBingtu;
	private FragmentManager mFragmentMgr;
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	/**
	 * This month's raw report rows for the store. It is fetched once in onCreate and reused for
	 * every later recalculation.
	 */
	private List<ReportInfo> mReportInfo;
	/**
	 * Previous month's raw rows. The filter methods use them for any date that falls outside the
	 * current month.
	 */
	private List<ReportInfo> mLastMonthReportInfo;
	private List<RankInfo> mRankInfo = new ArrayList<RankInfo>();
	private List<RankInfo> mLastRankInfo = new ArrayList<RankInfo>();

	@Override
	protected int getResouceId() {
		return R.layout.activity_my_shop_rank;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RadioGroup rg = (RadioGroup) findViewById(R.id.date_radio_group);
		rg.setOnCheckedChangeListener(this);
		RadioGroup fragGrp = (RadioGroup) findViewById(R.id.fragment_radio_group);
		fragGrp.setOnCheckedChangeListener(this);

		mFragmentMgr = getSupportFragmentManager(); 
		// Looks the fragments up by tag first, so a recreated activity reuses the restored
		// fragments instead of adding new ones.
		mFragmentLiebiao = (MyShopRankLiebiao) mFragmentMgr.findFragmentByTag("liebiao");
		mFragmentBingtu = (MyShopRankBingtu) mFragmentMgr.findFragmentByTag("bingtu");
		if (mFragmentLiebiao == null || mFragmentBingtu == null) {
			FragmentTransaction fragTrans = mFragmentMgr.beginTransaction();
			mFragmentLiebiao = new MyShopRankLiebiao();
			// 必须是add,不能用replace.
			fragTrans.add(android.R.id.tabcontent, mFragmentLiebiao, "liebiao");
			mFragmentBingtu = new MyShopRankBingtu();
			fragTrans.add(android.R.id.tabcontent, mFragmentBingtu, "bingtu");
			// The list fragment starts visible and the chart starts hidden. onCheckedChanged later
			// switches between them.
			fragTrans.hide(mFragmentBingtu);
			fragTrans.commit();
		}

		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();

		// Calendar.MONTH is zero-based, so lastMonth is already the previous month's 1–12 number
		// and lastMonth + 1 is the current one. For example, in March MONTH is 2, which fetches
		// months 3 and 2; in January 0 is mapped to 12.
		int lastMonth = Calendar.getInstance().get(Calendar.MONTH);
		mReportInfo = mSNSAssistantContext
				.getBASalesReportByStoreId_Monthly(lastMonth + 1,
						AssistantApplication.AccountInfo.getStoreID());
		mLastMonthReportInfo = mSNSAssistantContext
				.getBASalesReportByStoreId_Monthly(
						/* 月份从0开始，所以上个月要加12 */lastMonth == 0 ? 12 : lastMonth,
						AssistantApplication.AccountInfo.getStoreID());

		// The order matters: filterReport needs both cached report lists, and calcRankAndUpdown
		// needs both filtered lists.
		filterReport();
		calcRankAndUpdown();
		
		// The fragments were added with an asynchronous commit, so their views may not exist yet.
		// Each fragment stores the list and draws it once its view exists.
		mFragmentBingtu.setRankInfo(mRankInfo);
		mFragmentLiebiao.setRankInfo(mRankInfo);
	}

	/** 按月或日筛选(默认为当月),输出RankInfo */
	private void filterReport() {
		switch (mCurRank) {
		case Constant.Sales.RANK_MONTH:
			// 按月
			Calendar cal = Calendar.getInstance();
			mRankInfo = filterReportByMonth(cal);
			// 上个月
			cal.add(Calendar.MONTH, -1);
			// Month mode compares the current month with the previous one, and filterReportByMonth
			// maps that earlier month to mLastMonthReportInfo.
			mLastRankInfo = filterReportByMonth(cal);
			break;
		case Constant.Sales.RANK_TODAY:
			// 今天
			cal = Calendar.getInstance();
			mRankInfo = filterReportByDate(cal);
			// 昨天
			cal.add(Calendar.DAY_OF_MONTH, -1);
			mLastRankInfo = filterReportByDate(cal);
			break;
		case Constant.Sales.RANK_YESTERDAY:
			// 昨天
			cal = Calendar.getInstance();
			// Yesterday mode ranks yesterday and uses the day before it as the comparison.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			mRankInfo = filterReportByDate(cal);
			// 前天
			cal.add(Calendar.DAY_OF_MONTH, -1);
			mLastRankInfo = filterReportByDate(cal);
			break;
		}

	}

	/** 按月筛选,汇总app */
	private List<RankInfo> filterReportByMonth(Calendar cal) {
		List<RankInfo> rankInfo = new ArrayList<RankInfo>();
		List<ReportInfo> reportInfo = null;
		// Only the month is compared, and any month other than the current one reads last month's
		// cache.
		if (cal.get(Calendar.MONTH) == Calendar.getInstance().get(
				Calendar.MONTH)) {
			reportInfo = mReportInfo;
		} else {
			reportInfo = mLastMonthReportInfo;
		}
		if (reportInfo != null) {
			for (ReportInfo rif : reportInfo) {
				boolean bFind = false;
				for (RankInfo ri : rankInfo) {
					// Rows are merged by staff ID, so one person's several report rows add up into
					// a single RankInfo. parseDouble throws if TotalPrice is missing or not
					// numeric.
					if (rif.getStaffID().equals(ri.id)) {
						ri.value += Double.parseDouble(rif.getData().get(
								"TotalPrice"));
						bFind = true;
					}
				}
				if (!bFind) {
					RankInfo ri = new RankInfo();
					ri.id = rif.getStaffID();
					ri.name = rif.getName();
					ri.value = Double.parseDouble(rif.getData()
							.get("TotalPrice"));
					rankInfo.add(ri);
				}
			}
			// 计算百分比
			double total = 0;
			for (RankInfo ri : rankInfo) {
				total += ri.value;
			}
			for (RankInfo ri : rankInfo) {
				// percent is a fraction, not a percentage. For values 300 and 100 the shares are
				// 0.75 and 0.25, and a zero total gives 0 instead of NaN.
				ri.percent = total == 0 ? 0 : ri.value / total;
			}
		}

		return rankInfo;
	}

	/** 按日筛选,汇总app */
	private List<RankInfo> filterReportByDate(Calendar cal) {
		List<RankInfo> rankInfo = new ArrayList<RankInfo>();
		List<ReportInfo> reportInfo = null;
		// A day that falls in the previous month, such as yesterday on the 1st, is looked up in
		// last month's cache.
		if (cal.get(Calendar.MONTH) == Calendar.getInstance().get(
				Calendar.MONTH)) {
			reportInfo = mReportInfo;
		} else {
			reportInfo = mLastMonthReportInfo;
		}
		if (reportInfo != null) {
			for (ReportInfo rif : reportInfo) {
				// 与date一致的才统计
				Calendar reportCal = Calendar.getInstance();
				String date = rif.getReportDate();
				try {
					// 日期字符串转换为日期对象
					reportCal.setTime(new SimpleDateFormat("yyyy-MM-dd")
							.parse(date));
				} catch (ParseException e) {
				}
				// Only the day of the month is matched. Which month it belongs to was settled when
				// the cache list was chosen above.
				if (reportCal.get(Calendar.DAY_OF_MONTH) == cal
						.get(Calendar.DAY_OF_MONTH)) {

					boolean bFind = false;
					for (RankInfo ri : rankInfo) {
						if (rif.getStaffID().equals(ri.id)) {
							ri.value += Double.parseDouble(rif.getData().get(
									"TotalPrice"));
							bFind = true;
						}
					}
					if (!bFind) {
						RankInfo ri = new RankInfo();
						ri.id = rif.getStaffID();
						ri.name = rif.getName();
						ri.value = Double.parseDouble(rif.getData().get(
								"TotalPrice"));
						rankInfo.add(ri);
					}
				}
			}
			// 计算百分比
			double total = 0;
			for (RankInfo ri : rankInfo) {
				total += ri.value;
			}
			for (RankInfo ri : rankInfo) {
				ri.percent = total == 0 ? 0 : ri.value / total;
			}
		}

		return rankInfo;
	}

	/** 计算排名和排名变化 */
	private void calcRankAndUpdown() {
		mRankInfo = calcRank(mRankInfo);
		// The previous list must be ranked as well, because calcUpdown reads lastRI.rank.
		mLastRankInfo = calcRank(mLastRankInfo);

		mRankInfo = calcUpdown(mRankInfo, mLastRankInfo);
	}

	/** 对List<RankInfo>中的数据进行排序、计算排名 */
	private List<RankInfo> calcRank(List<RankInfo> rankInfo) {
		if (rankInfo == null) {
			return null;
		}

		// RankInfo.compareTo orders by value from highest to lowest.
		Collections.sort(rankInfo);

		// 计算名次
		double lastValue = 0;
		int lastRank = 1;
		boolean bFirst = true;
		for (int i = 0; i < rankInfo.size(); i++) {
			RankInfo ri = rankInfo.get(i);
			// Equal values share a rank, and the next different value takes its position number.
			// For example, values 500, 500 and 300 get ranks 1, 1 and 3.
			if (!bFirst && ri.value == lastValue) {
				ri.rank = lastRank;
			} else {
				ri.rank = i + 1;
				bFirst = false;
			}
			lastValue = ri.value;
			lastRank = ri.rank;
		}

		return rankInfo;
	}

	/** 计算updown,即本日/月与上日/月的排名变化 */
	private List<RankInfo> calcUpdown(List<RankInfo> rankInfo,
			List<RankInfo> lastRankInfo) {
		if (rankInfo == null || lastRankInfo == null) {
			return rankInfo;
		}

		for (RankInfo ri : rankInfo) {
			for (RankInfo lastRI : lastRankInfo) {
				if (ri.id.equals(lastRI.id)) {
					// A positive result means the person moved up. For example, last rank 4 and
					// current rank 2 gives +2. People with no earlier entry keep the default of 0.
					ri.updown = lastRI.rank - ri.rank;
				}
			}
		}

		return rankInfo;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		final RadioButton button = (RadioButton) group
				.findViewById(checkedId);
		button.toggle();
		switch (group.getId()) {

		case R.id.date_radio_group:
			switch (checkedId) {
			case R.id.today:
				FlurryAgent.logEvent("SaRank_0_V4.0");
				mCurRank = Constant.Sales.RANK_TODAY;
				break;
			case R.id.yesterday:
				FlurryAgent.logEvent("SaRank_1_V4.0");
				mCurRank = Constant.Sales.RANK_YESTERDAY;
				break;
			case R.id.month:
				FlurryAgent.logEvent("SaRank_2_V4.0");
				mCurRank = Constant.Sales.RANK_MONTH;
				break;
			}

			// Recomputes from the cached reports only; nothing is fetched again.
			filterReport();
			calcRankAndUpdown();
			
			mFragmentBingtu.setRankInfo(mRankInfo);
			mFragmentLiebiao.setRankInfo(mRankInfo);
			break;

		case R.id.fragment_radio_group:
			FragmentTransaction fragTrans = mFragmentMgr.beginTransaction();
			// Both fragments are hidden first, so only the one that was checked is shown
			// afterwards.
			fragTrans.hide(mFragmentLiebiao).hide(mFragmentBingtu);
			switch (checkedId) {
			case R.id.liebiao:
				FlurryAgent.logEvent("SaList_V4.0");
				fragTrans.show(mFragmentLiebiao);
				break;
			case R.id.bingtu:
				FlurryAgent.logEvent("SaChart_V4.0");
				fragTrans.show(mFragmentBingtu);
				break;
			}
			// commitAllowingStateLoss avoids the exception a plain commit would throw if this runs
			// after the activity state was saved.
			fragTrans.commitAllowingStateLoss();
			break;
		}
	}
}
