/*
 * Shows year-to-date sales against the yearly target and splits them by month for a list tab and a
 * chart tab. onCreate adds both fragments with the chart hidden, reads the year's reports and the
 * sales target from the application store, then calls setSaleData. setSaleData fills the totals
 * header, builds one LineChartData per month with actual sales as the first line and that month's
 * target as the second, and passes the list to both fragments. The radio group only switches which
 * fragment is visible.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.widget.chart.LineChartData;
import com.engine.data.FindTargetInfo;
import com.engine.data.ReportInfo;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 文件名：YearSalesActivity.java 功 能：二级页面，销售排行，年排行
 */
public class YearSalesActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private AssistantApplication mApp;
	private YearSalesZhexian mFragmentZhexian;
	private YearSalesLiebiao mFragmentLiebiao;
	private FragmentManager mFragmentMgr;

	private TextView mTotalComplete;// 完成销售
	private TextView mTargetLeft;// 距离目标
	private TextView mTargetLeftLabel;
	private List<ReportInfo> mReportInfo;// 1月至今的所有数据
	private FindTargetInfo mTarget;// 销售目标
	private List<LineChartData> mYearSaleData;

	/**
	 * Integer format used for both header numbers.
	 */
	private DecimalFormat mDf;

	@Override
	protected int getResouceId() {
		return R.layout.activity_year_sales;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The two fragments are added anew below, so saved ones are not restored over them.
		super.onCreate(null);
		mDf = DecimalUtils.getDfInt();

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		mTotalComplete = (TextView) findViewById(R.id.total_complete);
		mTargetLeft = (TextView) findViewById(R.id.target_left);
		mTargetLeftLabel = (TextView) findViewById(R.id.target_left_label);

		// 第一步：获取FragmentManager对象
		mFragmentMgr = getSupportFragmentManager();
		// 第二步：开启一个FragmentTranscation事务
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();

		// 第三步：用add()方法加上Fragment的对象
		mFragmentLiebiao = new YearSalesLiebiao();
		// 界面开始时选中“列表”
		transaction.add(android.R.id.tabcontent, mFragmentLiebiao);

		mFragmentZhexian = new YearSalesZhexian();
		transaction.add(android.R.id.tabcontent, mFragmentZhexian);
		transaction.hide(mFragmentZhexian);

		// 第四步：提交事务
		transaction.commit();

		mApp = (AssistantApplication) getApplication();
		mReportInfo = (List<ReportInfo>) mApp.getData("year_sale_report");
		mTarget = (FindTargetInfo) mApp.getData("sale_target");

		// Called after commit(), which is applied later, so the fragments may receive data before
		// their views exist.
		setSaleData();
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton btn = (RadioButton) group.findViewById(checkedId);
		btn.toggle();
		// 开启一个FragmentTranscation事务
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();
		transaction.hide(mFragmentLiebiao).hide(mFragmentZhexian);

		switch (checkedId) {
		case R.id.liebiao:
			FlurryAgent.logEvent("SaList_V4.0");
			transaction.show(mFragmentLiebiao);
			break;
		case R.id.zhexiantu:
			FlurryAgent.logEvent("SaChart_V4.0");
			transaction.show(mFragmentZhexian);
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 数据处理：1月至今的数据，包括总销售、距离目标、以及每个月的销售
	 */
	private void setSaleData() {
		// The total completed is the sum of TotalPrice over every report, whatever its date.
		double totalComplete = 0;
		for (int i = 0; i < mReportInfo.size(); i++) {
			totalComplete += Double.parseDouble((String) mReportInfo.get(i).getData().get("TotalPrice"));
		}

		// The target covers the whole year: all twelve monthly values, not just the months that
		// have passed.
		double totalTarget = mTarget.getM01() + mTarget.getM02() + mTarget.getM03()
				+ mTarget.getM04() + mTarget.getM05() + mTarget.getM06() + mTarget.getM07()
				+ mTarget.getM08() + mTarget.getM09() + mTarget.getM10() + mTarget.getM11()
				+ mTarget.getM12();

		mTotalComplete.setText(mDf.format(totalComplete));
		// The gap is shown without a sign, and the label and colour show which side it is on:
		// target 120000 with sales 90000 shows 30000 with target_left in red, while sales of
		// 130000 show 10000 with target_over in green.
		mTargetLeft.setText(mDf.format(Math.abs(totalTarget - totalComplete)));
		// Reaching the target exactly counts as over.
		if(totalComplete >= totalTarget) {
			mTargetLeftLabel.setText(R.string.target_over);
			mTargetLeft.setTextColor(0xFF8EC045);
			mTotalComplete.setTextColor(0xFF8EC045);
		}
		else {
			mTargetLeftLabel.setText(R.string.target_left);
			mTargetLeft.setTextColor(0xFFE94F1D);
			mTotalComplete.setTextColor(0xFFE94F1D);
		}
		if (mReportInfo == null)// 不可能出现的情况
			return;

		mYearSaleData = new ArrayList<LineChartData>();
		double current;

		Calendar cal = Calendar.getInstance();
		// Read before the loop reuses cal for parsing; MONTH is zero-based, so i runs from January
		// to the current month.
		int currentMonth = cal.get(Calendar.MONTH);
		for (int i = 0; i <= currentMonth; i++) {
			LineChartData data = new LineChartData();
			for (ReportInfo info : mReportInfo) {
				try {
					String date = info.getReportDate();// 日期格式为"yyyy-MM"
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
					cal.setTime(sdf.parse(date));
					int month = cal.get(Calendar.MONTH);

					// Only the month is compared, so every report in month i is summed regardless
					// of its year.
					if (month == i) {
						current = Double.parseDouble((String) info.getData().get("TotalPrice"));
						data.firstLineValue += current;
					}

				} catch (ParseException e) {
					// 日期无法解析的数据跳过
				}

			}
			// getM takes a 1-based month, hence i + 1; the month's target becomes the second chart
			// line.
			data.secondLineValue = mTarget != null ? mTarget.getM(i + 1).floatValue() : 0;
			
			mYearSaleData.add(data);
		}

		// Both fragments get the same list instance.
		mFragmentZhexian.setSaleData(mYearSaleData);
		mFragmentLiebiao.setSaleData(mYearSaleData);
	}

}
