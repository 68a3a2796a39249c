/*
 * Shows a month's daily sales totals under a summary of that month's actual amount against its
 * target. initData reads the month count, the selected index and parallel target and actual arrays
 * from the intent. It then fills the summary through updateUI and requests the month's reports.
 * onRequest keeps the logged-in staff member's reports, and setListAdapter sums TotalPrice per day
 * into MonthAdapter with whole-number formatting. Choosing another month in the title's grid
 * replaces mCalendar, reruns updateUI and requests that month again.
 */
package com.arcsoft.baassistant.application.salesrank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.engine.SNSAssistantContext;
import com.engine.data.ReportInfo;
import com.engine.res.FindBASalesReportRes;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthSalesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private GridView mGridView;
	private TextView mTitleTV, mTotalComplete, mTargetLeft, mTargetLeftLabel;
	private MonthAdapter mAdapter;
	private SelectMonthAdapter mGridAdapter;
	private Calendar mCalendar;
	private int mTotalMonth;
	private int mCurIndex;
	/**
	 * Parallel arrays from the intent, read at mCurIndex; each needs an entry for every offered
	 * month.
	 */
	private double[] mTarget, mActual;
	private DecimalFormat mDf = DecimalUtils.getDfInt();
	
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private List<ReportInfo> mReportInfo;

	@Override
	protected int getResouceId() {
		return R.layout.activity_month_sales;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.sale_list);
		mGridView = (GridView) findViewById(R.id.month_grid);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTotalComplete = (TextView) findViewById(R.id.total_complete);
		mTargetLeft = (TextView) findViewById(R.id.target_left);
		mTargetLeftLabel = (TextView) findViewById(R.id.target_left_label);

		// 把自定义适配器对象作为适配器对象赋值给列表视图mListView的adapter属性
		mAdapter = new MonthAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {

		Intent it = getIntent();
		mTotalMonth = it.getIntExtra("total_month", 1);
		mCurIndex = it.getIntExtra("cur_index", 0);
		mTarget = it.getDoubleArrayExtra("target_value");
		mActual = it.getDoubleArrayExtra("actual_value");

		mCalendar = Calendar.getInstance();
		// Index 0 is the latest month: with total_month 4, index 1 gives zero-based MONTH 2. Day 1
		// is set before the last day so that a date like the 31st cannot spill into the next
		// month.
		mCalendar.set(Calendar.MONTH, mTotalMonth - mCurIndex - 1);
		if (mCurIndex != 0) {
			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mCalendar.set(Calendar.DAY_OF_MONTH,
					mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		updateUI();

		if (mTotalMonth > 1) {// 可以选择月份
			mTitleTV.setCompoundDrawablePadding(8);
			mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_xiangxia, 0);
			mTitleTV.setOnClickListener(this);

			mGridAdapter = new SelectMonthAdapter(MonthSalesActivity.this,
					mTotalMonth);
			mGridAdapter.setCurIndex(mCurIndex);
			mGridView.setAdapter(mGridAdapter);
			mGridView.setOnItemClickListener(this);
		}
		
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		initLoading(false);
		requestBAReport();
	}
	
	private void updateUI() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		setTitle(sdf.format(mCalendar.getTime()));
		mTotalComplete.setText(mDf.format(mActual[mCurIndex]));
		// Shows the distance to the target in either direction. With a target of 5000, an actual
		// of 5600 shows 600 with the over label in green, and an actual of 4400 shows 600 with the
		// left label in red.
		mTargetLeft.setText(mDf.format(Math.abs(mTarget[mCurIndex] - mActual[mCurIndex])));

		// Reaching the target exactly counts as over.
		if (mActual[mCurIndex] >= mTarget[mCurIndex]) {
			mTargetLeftLabel.setText(R.string.month_target_over);
			mTargetLeft.setTextColor(0xff8ec045);
			mTotalComplete.setTextColor(0xff8ec045);
		} else {
			mTargetLeftLabel.setText(R.string.month_target_left);
			mTargetLeft.setTextColor(0xffe94f1d);
			mTotalComplete.setTextColor(0xffe94f1d);
		}
	}
	
	private void requestBAReport() {
		showLoading();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		String queryDate = simpleDateFormat.format(mCalendar.getTime());
		// The reply is handled in onRequest as event 108.
		mSNSAssistantContext.requestAllBASalesReport(this, queryDate);
		
	}
	
	@Override
	protected void initListener() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	public void onRequest(int errorCode, int event, int did, Object data) {
		hideLoading();
		super.onRequest(errorCode, event, did, data);
		if (errorCode == 200 && data != null) {
			switch (event) {
			case 108:
				FindBASalesReportRes res = (FindBASalesReportRes)data;
				// Calendar.MONTH is zero-based, so 1 is added to store and fetch the month's
				// reports for the current staff ID.
				mSNSAssistantContext.addBAMonthlyReports(res, mCalendar.get(Calendar.MONTH) + 1);
				mReportInfo = mSNSAssistantContext.getBASalesReportByStaffId_Monthly(
						AssistantApplication.AccountInfo.getStaffID(), mCalendar.get(Calendar.MONTH) + 1);
				setListAdapter();
				break;
			}
		} else {
			showError(errorCode);
		}
	}
	
	private void setListAdapter() {
		if (mReportInfo != null) {
			int maxDay;
			// In the current month the rows run up to mCalendar's day; in any other month they
			// cover every day.
			if (mCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
				maxDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			} else {
				maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			Calendar calendar = Calendar.getInstance();
		    List<Double> monthData = new ArrayList<Double>(maxDay);
		    for (int j = 0; j < maxDay; ++j) {
		    	 double totalPriceDouble = 0;
		    	 // Adds up every report whose parsed day equals j + 1. A date that does not parse
		    	 // is skipped, and a day without reports gets 0.
		    	 for (ReportInfo reportInfo : mReportInfo) {
	                 try {
	                     String reportDate = reportInfo.getReportDate();
	                     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                     calendar.setTime(df.parse(reportDate));
	                     if (calendar.get(Calendar.DAY_OF_MONTH) == j + 1) {
	                    	 double totalPrice = Double.parseDouble((String) reportInfo.getData().get("TotalPrice"));
	                    	 totalPriceDouble += totalPrice;
	                     }
	                 } catch (ParseException e) {
	                 }
	             }
		         monthData.add(totalPriceDouble);
		    }
		    // Type -1 makes MonthAdapter use the whole-number format without a percent sign.
		    mAdapter.setData(-1, monthData, mCalendar);
		    mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			if (mGridView.getVisibility() == View.VISIBLE) {
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_xiangxia, 0);
				mGridView.setVisibility(View.GONE);
			} else {
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_xiangshang, 0);
				mGridView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_xiangxia, 0);
		mGridView.setVisibility(View.GONE);

		// Reselecting the month already shown only closes the grid. Otherwise the summary is
		// redrawn for the new index before the reports are reloaded.
		if (position != mCurIndex) {
			mCurIndex = position;
			mGridAdapter.setCurIndex(mCurIndex);
			mGridAdapter.notifyDataSetChanged();
			mCalendar = mGridAdapter.getItem(position);
			updateUI();
			requestBAReport();
		}
	}

}
