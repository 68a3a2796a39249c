/*
 * Shows clock records for the last seven days and leads to the clock-in, clock-out, detail and
 * history screens. initData requests the list through SNSAssistantContext. onRequest receives it,
 * filterClockList blanks placeholder times and decides whether the bottom check-in/check-out bar
 * is shown, and the adapter redraws. mClockList is shared by onClick and onItemClick, and the
 * check-in and check-out taps inspect entry 0 to warn about a repeated or missing clock-in.
 * Returning from the child screens triggers a fresh request.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ClockRecord;
import com.engine.res.ClockListRes;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**Description：签到
 * File：StaffClockActivity.java
 */
public class StaffClockActivity extends BaseActivity implements View.OnClickListener,OnRequestListener,AdapterView.OnItemClickListener {

	@SuppressWarnings("unused")
	private final static String TAG = StaffClockActivity.class.getSimpleName();

	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	

	private ListView mListView;
	private ClockAdapter mAdapter;

	/**
	 * Null until the first successful response; replaced by filterClockList's result on each
	 * refresh.
	 */
	private List<ClockRecord> mClockList;

	/**
	 * Set by filterClockList whenever a record lacks a clock-in or clock-out it is expected to
	 * have; it shows the bottom bar.
	 */
	private boolean mbHasdUnfinishClock = false;

	@Override
	protected int getResouceId() {
		return R.layout.activity_staff_clock;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.staff_clock_list);
		EmptyFactory.getInstance(StaffClockActivity.this).setListEmptyView(mListView, R.drawable.img_nolist, R.string.no_clock_record);
		mAdapter = new ClockAdapter(StaffClockActivity.this);
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) this.getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		initLoading(false);
		showLoading();
		requestClockList();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.check_in).setOnClickListener(this);
		findViewById(R.id.check_out).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object response) {
		// Loading is hidden and expiry is checked before the result is looked at, so a failure
		// still clears the spinner.
		hideLoading();
		checkExpired(response);
		if(result == 200 && response != null){
			switch(requestCode)
			{
			// Clock-list response; any other request code that succeeds changes nothing here.
			case 708:
				ClockListRes clockList = (ClockListRes)response;
				mClockList = filterClockList(clockList.getList());
				//如果未签退将底部的签到签退栏显示，反之则隐藏

				if(mbHasdUnfinishClock)
				{
					findViewById(R.id.bottom_bar_divider).setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.bottom_bar_divider).setVisibility(View.GONE);
					findViewById(R.id.bottom_bar).setVisibility(View.GONE);
				}
				
				mAdapter.setClockList(mClockList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}else
		{
			showError(result);
		}
	}
	

	/**
	 * Returns null for a null list. Otherwise it returns the same record objects in the same
	 * order, changed in place: a missing clock-in or clock-out is blanked together with its
	 * address and image.
	 */
	private List<ClockRecord> filterClockList(List<ClockRecord> list)
	{
		List<ClockRecord> clockList = null;
		mbHasdUnfinishClock = false;
		if(list != null)
		{
			clockList = new ArrayList<ClockRecord>();
			for(int i = 0; i < list.size();i++){
				ClockRecord clock = list.get(i);
				String clockIn = clock.getClockIn();
				String clockOut = clock.getClockOut();
				// Empty, the 1900-01-01 00:00:00 value, or a clock-in equal to the clock-out all
				// count as no clock-in. Records with status -5 never raise the flag.
				if("".equals(clockIn) || "1900-01-01 00:00:00".equals(clockIn) || clock.getClockIn().equals(clockOut))
				{
					if(clock.getStatus() != -5)
					{
						mbHasdUnfinishClock = true;
					}
					clock.setClockIn("");
					clock.setAddressIn("");
					clock.setImgIn("");
				}
				if("".equals(clockOut) || "1900-01-01 00:00:00".equals(clockOut))
				{
					Calendar c = Calendar.getInstance();
					try
					{
						// An unparsable clockIn, empty for example, leaves c at the current time,
						// so such a record counts as today.
						c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(clockIn));
					}catch(ParseException e)
					{
						
					}
					
					if(clock.getStatus() != -5)
					{
						// Entry 0 clocked in today without a clock-out does not raise the flag;
						// any later entry, or entry 0 from another day, does.
						if(i != 0 || c.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE))
						{
							mbHasdUnfinishClock = true;
						}
					}
					clock.setClockOut("");
					clock.setAddressOut("");
					clock.setImgOut("");
				}
				clockList.add(clock);
			}
		}
		return clockList;
	}
	
	@Override
	public void onRequestError(int code) {
		hideLoading();
		super.onRequestError(code);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.check_in:
			FlurryAgent.logEvent("AttClockin_0_V4.0");
			
			// Warns only when entry 0 has a clock-in with no clock-out on today's day of the
			// month; choosing go on still proceeds.
			if(mClockList != null && mClockList.size() > 0)
			{
				
				String clockIn = mClockList.get(0).getClockIn();

				if(!"".equals(clockIn) && "".equals(mClockList.get(0).getClockOut()))
				{
					Calendar c = Calendar.getInstance();
					try {
						c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(clockIn));
					} catch (ParseException e) {
						
					}

					if(c.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
					{
						DialogFactory.getLeftOkDialog(StaffClockActivity.this)
						.setMsg(R.string.has_clock_in)
						.setOnLeftBtn(R.string.go_on, new ConfirmDialog.OnConfirmListener() {
							
							@Override
							public void OnClick(View v) {
								gotoClock(true);
								
							}
						})
						.setOnRightBtn(R.string.cancel, null)
						.show();
						// Leaves the switch, so in this case gotoClock runs only from the dialog.
						break;
					}
				}
			}
			gotoClock(true);
			break;
		case R.id.check_out:
			FlurryAgent.logEvent("AttClockout_0_V4.0");
			// Set only when entry 0 is an open clock-in from today, which lets clock-out proceed
			// directly; otherwise a dialog warns that there is no clock-in but still allows
			// continuing.
			boolean bHasClockIn = false;
			if(mClockList != null && mClockList.size() > 0)
			{
				String clockIn = mClockList.get(0).getClockIn();
				if(!"".equals(clockIn) && "".equals(mClockList.get(0).getClockOut()))
				{
					Calendar c = Calendar.getInstance();
					try {
						c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(clockIn));
					} catch (ParseException e) {
						
					}
					
					if(c.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
					{
						bHasClockIn = true;
						gotoClock(false);
					}
				}
			}
			if(!bHasClockIn)
			{
				DialogFactory.getLeftOkDialog(StaffClockActivity.this)
				.setMsg(R.string.no_clock_in)
				.setOnLeftBtn(R.string.go_on, new ConfirmDialog.OnConfirmListener() {
					
					@Override
					public void OnClick(View v) {
						gotoClock(false);
						
					}
				})
				.setOnRightBtn(R.string.cancel, null)
				.show();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void gotoClock(boolean bClockIn)
	{
		// CheckInActivity reads FromWhere as check_in or check_out, and its OK result refreshes
		// the list through onActivityResult.
		Intent it = new Intent(this,CheckInActivity.class);

		if(bClockIn)
		{
			it.putExtra("FromWhere", "check_in");
		}
		else
		{
			it.putExtra("FromWhere", "check_out");
		}
		startActivityForResult(it, Constant.Home.REQ_CLOCK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returns from clock-in/out and from detail refresh only on RESULT_OK. Returning
		// from history always refreshes.
		if(resultCode == RESULT_OK && (requestCode == Constant.Home.REQ_CLOCK || requestCode == Constant.Home.REQ_CLOCK_DETAIL)){
			//签到、签退或查看详情返回成功后刷新签到列表
			requestClockList();
		}
		if(requestCode == Constant.Home.REQ_CLOCK_HISTORY){
			requestClockList();
		}

	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true.
		Intent intent=new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	@Override
	protected void onTitleRightBtnClick(View v) {
		FlurryAgent.logEvent("AttHistory_V4.0");
		Intent it = new Intent(this,ClockHistoryActivity.class);
		startActivityForResult(it, Constant.Home.REQ_CLOCK_HISTORY);
	}
	
	/**Description：请求签到列表
	 *
	 */
	private void requestClockList(){
		//请求一周之内的签到
		Calendar fromCal = Calendar.getInstance();
		// The range covers today and the six days before it, seven dates inclusive. Example: on a
		// Wednesday it runs from the previous Thursday through that Wednesday.
		String endDate = new SimpleDateFormat("yyyy-MM-dd").format(fromCal.getTime());
		fromCal.add(Calendar.DAY_OF_MONTH, -6);
		String fromDate = new SimpleDateFormat("yyyy-MM-dd").format(fromCal.getTime());
		// Requests page 1 with Integer.MAX_VALUE as the page size argument; the response arrives
		// in onRequest.
		mSNSAssistantContext.requestClockList(this, 1, Integer.MAX_VALUE, fromDate, endDate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this,ClockDetailActivity.class);
		// position indexes mClockList directly, matching the list given to the adapter. The record
		// travels as an intent extra.
		it.putExtra("clock_record", mClockList.get(position));
		startActivityForResult(it, Constant.Home.REQ_CLOCK_DETAIL);
	}


}
