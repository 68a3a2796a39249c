/*
 * Lists the clock records of one month and lets the user switch between the current month and the
 * five months before it. Tapping the title toggles a grid of months. Picking a different month
 * shows the loading view and calls requestClockList, which turns that month into a first-day to
 * last-day range for the engine request. The reply arrives in onRequest, where filterClockList
 * cleans the records before they go to ClockAdapter. Tapping a row opens ClockDetailActivity, and
 * a RESULT_OK from it reloads the selected month.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.engine.SNSAssistantContext;
import com.engine.data.ClockRecord;
import com.engine.res.ClockListRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockHistoryActivity extends BaseActivity{

	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	
	private ClockAdapter mAdapter;
	private ListView mListView;
	private GridView mGridView;
	private SelectMonthAdapter mGridAdapter;
	private LinearLayout mSelectMonthLayout;
	private TextView mSelectMonthHint;
	
	private List<ClockRecord> mClockList;
	
	/**
	 * This is the grid position of the selected month: 0 is the current month and n is n months
	 * back. It drives the highlight circle and is used to rebuild the month on reload.
	 */
	private int mCurIndex = 0;
	private TextView mTitleTV;
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_clock_history;
	}

	@Override
	protected void initView() {
		mSelectMonthHint = (TextView) findViewById(R.id.select_month_hint);
		mGridView = (GridView) findViewById(R.id.select_month_grid);
		mGridAdapter = new SelectMonthAdapter();
		mGridView.setAdapter(mGridAdapter);
		mSelectMonthLayout = (LinearLayout) findViewById(R.id.select_month_layout);
		mListView = (ListView) findViewById(R.id.staff_clock_list);
		// When the adapter has no rows, the list shows the no-list image and the no_clock_record
		// text.
		EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_nolist, R.string.no_clock_record);
		mAdapter = new ClockAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any pick closes the grid and restores the down arrow, but picking the month
				// already selected does not reload.
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
				mSelectMonthLayout.setVisibility(View.GONE);
				if(position != mCurIndex){
					mCurIndex = position;
					// Redraws the grid so the highlight circle moves to the new position.
					mGridAdapter.notifyDataSetChanged();
					Calendar cal = mGridAdapter.getItem(position);
					ClockHistoryActivity.this.setTitle(new SimpleDateFormat("yyyy年MM月").format(cal.getTime()));
					showLoading();
					requestClockList(cal);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(ClockHistoryActivity.this, ClockDetailActivity.class);
				// Row positions match mClockList indices because the adapter holds this same list.
				it.putExtra("clock_record", mClockList.get(position));
				startActivityForResult(it, Constant.Home.REQ_CLOCK_DETAIL);
			}
		});
	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		Calendar cal = Calendar.getInstance();
		setTitle(new SimpleDateFormat("yyyy年MM月").format(cal.getTime()));
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTitleTV.setCompoundDrawablePadding(8);
		mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
		// Title clicks go to this activity's onClick, which toggles the month grid.
		mTitleTV.setOnClickListener(this);
		initLoading(false);
		showLoading();
		requestClockList(cal);
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	
	private void requestClockList(Calendar cal){
		// Moves the Calendar to the last day of its month and formats that as the end date, then
		// moves it to day 1 for the start date. For a 30-day month this gives day 01 to day 30 in
		// yyyy-MM-dd form. The Calendar is changed in place, and each caller passes a fresh one.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		String endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		cal.set(Calendar.DATE, 1);
		String startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		mSNSAssistantContext.requestClockList(this, 1, Integer.MAX_VALUE, startDate, endDate);
	}
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Loading is hidden on every reply. Only a 200 result with a body is parsed, and any other
		// outcome goes to showError.
		hideLoading();
		checkExpired(obj);
		if(result == 200 && obj != null){
			switch(requestCode){
			// Only request code 708 is handled; a 200 result with any other code changes nothing.
			case 708:
				ClockListRes res = (ClockListRes) obj;
				mClockList = filterClockList(res.getList());
				mAdapter.setClockList(mClockList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}else{
			showError(result);
		}
	}
	
	// Clears placeholder (1900-01-01) clock times and clock-ins equal to the clock-out
	private List<ClockRecord> filterClockList(List<ClockRecord> list){
		List<ClockRecord> clock = null;
		if(list != null){
			clock = new ArrayList<ClockRecord>();
			for(int i = 0; i < list.size(); i++){
				ClockRecord record = list.get(i);
				// A placeholder timestamp, or a clock-in equal to its clock-out, empties the
				// clock-in time, address and image, so that record shows only its clock-out.
				// Records are changed in place. A null list yields null, which the adapter treats
				// as empty.
				if("1900-01-01 00:00:00".equals(record.getClockIn()) || record.getClockIn().equals(record.getClockOut())){
					record.setClockIn("");
					record.setAddressIn("");
					record.setImgIn("");
				}
				if("1900-01-01 00:00:00".equals(record.getClockOut())){
					record.setClockOut("");
					record.setAddressOut("");
					record.setImgOut("");
				}
				clock.add(record);
			}
		}
		return clock;
	}
	
	@Override
	public void onRequestError(int result) {
		hideLoading();
		super.onRequestError(result);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_tv:
			if(mSelectMonthLayout.getVisibility() == View.VISIBLE){
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangxia, 0);
				mSelectMonthLayout.setVisibility(View.GONE);
			}else{
				mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_xiangshang, 0);
				mSelectMonthLayout.setVisibility(View.VISIBLE);
				// Opening the grid also fades the hint from opaque to invisible, starting after
				// 1000 ms and lasting 2000 ms. fillAfter keeps it invisible afterwards.
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				alpha.setStartOffset(1000);
				alpha.setDuration(2000);
				alpha.setFillAfter(true);
				mSelectMonthHint.startAnimation(alpha);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == Constant.Home.REQ_CLOCK_DETAIL){
			// Rebuilds the selected month from mCurIndex, because the earlier request changed its
			// Calendar in place.
			requestClockList(mGridAdapter.getItem(mCurIndex));
		}
	}
	
	/**
	 * Offers six months counted back from now. getItem builds a new Calendar from the current time
	 * on each call.
	 */
	class SelectMonthAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Calendar getItem(int position) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -position);
			return cal;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = LayoutInflater.from(ClockHistoryActivity.this).inflate(R.layout.item_select_month, parent, false);
			}
			Calendar cal = getItem(position);
			TextView year = (TextView) view.findViewById(R.id.year);
			TextView month = (TextView) view.findViewById(R.id.month);
			LinearLayout circle = (LinearLayout) view.findViewById(R.id.month_circle);
			if(position == mCurIndex){
				circle.setBackgroundResource(R.drawable.bgfb6351_cicle);
			}else{
				circle.setBackgroundResource(0);
			}
			// Calendar.MONTH counts from 0, so 1 is added for display.
			month.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
			// The year is printed only under January, where the year changes, and never in the
			// last cell.
			if(cal.get(Calendar.MONTH) == 0 && position != getCount() - 1){
				year.setText(String.valueOf(cal.get(Calendar.YEAR)));
			}else{
				year.setText("");
			}
			return view;
		}
		
	}
}
