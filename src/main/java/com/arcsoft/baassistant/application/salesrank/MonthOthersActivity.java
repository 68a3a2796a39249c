/*
 * Shows one metric per day for a chosen month; the metric is picked by the others_type extra.
 * initData derives the month from the total_month and cur_index extras and sends a report request.
 * onRequest stores the returned reports and reads back the ones for the logged-in staff member,
 * and setListAdapter turns them into one value per day for MonthAdapter. When more than one month
 * is offered, tapping the title opens a grid of months, and picking another month replaces
 * mCalendar and repeats the request. mCalendar is the same object MonthAdapter changes the day
 * field of while drawing rows.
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
import com.arcsoft.baassistant.application.config.Constant;
import com.engine.SNSAssistantContext;
import com.engine.data.ReportInfo;
import com.engine.res.FindBASalesReportRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthOthersActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private GridView mGridView;
	private TextView mTitleTV;
	private MonthAdapter mAdapter;
	private SelectMonthAdapter mGridAdapter;
	private Calendar mCalendar;
	private int mTotalMonth;
	private int mCurIndex;
	/**
	 * Metric code from the intent. It selects the aggregation in setListAdapter and the format in
	 * MonthAdapter, and it indexes the others_day label array.
	 */
	private int mType = 0;
	
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private List<ReportInfo> mReportInfo;

	@Override
	protected int getResouceId() {
		return R.layout.activity_month_others;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.sale_list);
		mGridView = (GridView) findViewById(R.id.month_grid);
		mTitleTV = (TextView) findViewById(R.id.title_tv);

		// 把自定义适配器对象作为适配器对象赋值给列表视图mListView的adapter属性
		mAdapter = new MonthAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {

		Intent it = getIntent();
		mTotalMonth = it.getIntExtra("total_month", 1);
		mCurIndex = it.getIntExtra("cur_index", 0);
		mType = it.getIntExtra("others_type", 0);

		mCalendar = Calendar.getInstance();
		// Months count back from index 0, within the current year. With total_month 3, index 0
		// sets the zero-based MONTH to 2 and index 2 sets it to 0.
		mCalendar.set(Calendar.MONTH, mTotalMonth - mCurIndex - 1);
		if (mCurIndex != 0) {
			// Day 1 is set first so that a day such as the 31st cannot roll a short month into the
			// next one before getActualMaximum reads the month's length. Past months then end on
			// their last day, while index 0 keeps today's date.
			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mCalendar.set(Calendar.DAY_OF_MONTH,
					mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		setTitle(sdf.format(mCalendar.getTime()));

		// Month picking is enabled only when more than one month is offered. Otherwise the title
		// gets no click listener and mGridAdapter stays null.
		if (mTotalMonth > 1) {// 可以选择月份
			mTitleTV.setCompoundDrawablePadding(8);
			mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_xiangxia, 0);
			mTitleTV.setOnClickListener(this);

			mGridAdapter = new SelectMonthAdapter(MonthOthersActivity.this,
					mTotalMonth);
			mGridAdapter.setCurIndex(mCurIndex);
			mGridView.setAdapter(mGridAdapter);
			mGridView.setOnItemClickListener(this);
		}
		
		TextView realNumberTV = (TextView) findViewById(R.id.real_number);
		// mType is used directly as an index, so it has to fall inside the others_day array.
		realNumberTV.setText(getResources().getStringArray(R.array.others_day)[mType]);
		
		mApp = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		initLoading(false);
		requestBAReport();
	}
	
	private void requestBAReport() {
		showLoading();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		// Queries by mCalendar's year and two-digit month; the reply is handled in onRequest as
		// event 108.
		String queryDate = simpleDateFormat.format(mCalendar.getTime());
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
		// Only a 200 code with non-null data is processed; anything else goes to showError.
		// Calendar.MONTH is zero-based, so 1 is added to get the month number used to store and
		// read back the monthly reports.
		if (errorCode == 200 && data != null) {
			switch (event) {
			case 108:
				FindBASalesReportRes res = (FindBASalesReportRes)data;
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
			// In the current month the rows stop at the day held in mCalendar; in any other month
			// they run to the month's last day.
			if (mCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
				maxDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			} else {
				maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			Calendar calendar = Calendar.getInstance();
		    List<Double> monthData = new ArrayList<Double>(maxDay);
		    // For each day, every report is scanned and only those whose parsed date has day j + 1
		    // are kept. A report whose date does not parse is skipped by the empty catch. Only the
		    // day is compared; a report's month and year are not checked here.
		    for (int j = 0; j < maxDay; ++j) {
		    	double actualDouble = 0;
		    	double totalPriceDouble = 0;
		    	double memberDouble = 0;
		    	double totalBillCount = 0;
		    	int totalBillItemCount = 0;
		    	for (ReportInfo reportInfo : mReportInfo) {
	                 try {
	                     String reportDate = reportInfo.getReportDate();
	                     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                     calendar.setTime(df.parse(reportDate));
	                     if (calendar.get(Calendar.DAY_OF_MONTH) == j + 1) {
	                     	double totalPrice;
	                     	int bill;
	                     	switch (mType) {
	                    	// Sums price and bills so the day's price per bill can be
	                    	// computed below.
	                    	case Constant.Sales.TYPE_KEDANJIA:
	                    		totalPrice = Double.parseDouble((String) reportInfo.getData().get("TotalPrice"));
	                    		totalPriceDouble += totalPrice;
	                    		totalBillCount += Double.parseDouble((String) reportInfo.getData().get("TotalBill"));
	                    		break;
	                    	// Weights each bill count by SaleRate. The product keeps its
	                    	// fraction.
	                    	case Constant.Sales.TYPE_LIANDAILV:
	                    		bill = Integer.parseInt((String) reportInfo.getData().get("TotalBill"));
	                    		totalBillItemCount += bill;
	                    		double saleRate = Double.parseDouble((String) reportInfo.getData().get("SaleRate"));
	                    		totalBillCount += bill * saleRate;
	                    		break;
	                    	case Constant.Sales.TYPE_BISHU:
	                    		bill = Integer.parseInt((String) reportInfo.getData().get("TotalBill"));
	                    		// BISHU sums the bills straight into actualDouble, which the
	                    		// second switch leaves unchanged.
	                    		actualDouble += bill;
	                    		break;
	                    	// Weights each price by MemberSalesRate.
	                    	case Constant.Sales.TYPE_HUIYUANZHANBI:
	                    		totalPrice = Double.parseDouble((String) reportInfo.getData().get("TotalPrice"));
	                    		totalPriceDouble += totalPrice;
	                    		memberDouble += totalPrice * Double.parseDouble((String) reportInfo.getData().get("MemberSalesRate"));
	                    		break;
	                    	default:
	                    		break;
	                    	}
	                     }
	                 } catch (ParseException e) {
	                 }
	             }
	             
	             // Turns the day's sums into the value shown. A day with nothing to divide by
	             // shows 0.
	             switch (mType) {
	            	case Constant.Sales.TYPE_KEDANJIA:
	            		if (totalBillCount == 0) {
	                        actualDouble = 0;
	                    } else {
	                        // Rounds half up to a whole number: a price of 1000 over 3 bills gives
	                        // 333.33, plus 0.5 is 333.83, which is cast to 333.
	                        actualDouble = (double)((int) (totalPriceDouble / totalBillCount + 0.5));
	                    }
	            		break;
	            	case Constant.Sales.TYPE_LIANDAILV:
	            		if (totalBillItemCount == 0) {
	                        actualDouble = 0;
	                    } else {
	                        // Rounds the weighted SaleRate to two decimals. Bills 2 at rate 1.5
	                        // and 3 at rate 2 give 9 / 5 = 1.8. Times 100 plus 0.5 is 180.5, which
	                        // is cast to 180 and shown as 1.80.
	                        actualDouble = ((int)  ((double) totalBillCount / totalBillItemCount * 100 + 0.5)) / 100.0;
	                    }
	            		break;
	            	case Constant.Sales.TYPE_HUIYUANZHANBI:
	            		if (totalPriceDouble == 0) {
	            			actualDouble = 0;
	                    } else {
	                        // Rounds the price-weighted MemberSalesRate to a whole number. Price
	                        // 100 at rate 40 and price 300 at rate 60 give 22000 / 400 = 55, and
	                        // MonthAdapter appends the percent sign.
	                        actualDouble = (double)(int) (memberDouble / totalPriceDouble + 0.5);
	                    }
	            		break;
	            	default:
	            		break;
            	}
		         monthData.add(actualDouble);
		    }
		    // The same Calendar object goes to the adapter, which sets its day field while drawing
		    // rows.
		    mAdapter.setData(mType, monthData, mCalendar);
		    mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			// Toggles the month grid and flips the arrow icon to match.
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

		// Choosing the month already shown only closes the grid. Another month takes its Calendar
		// from the grid adapter, retitles the screen and reloads the reports.
		if (position != mCurIndex) {
			mCurIndex = position;
			mGridAdapter.setCurIndex(mCurIndex);
			mGridAdapter.notifyDataSetChanged();
			mCalendar = mGridAdapter.getItem(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			setTitle(sdf.format(mCalendar.getTime()));
			requestBAReport();
		}
	}

}
