/*
 * Shows one clock record received in the intent under "clock_record": its status, and for each of
 * the clock-in and clock-out sides a date, time, location and photo. initView looks up the views
 * and initData then fills them, so initData relies on initView having run first. The title's right
 * button opens AppealActivity for the record. When that returns RESULT_OK, the status switches to
 * the appealing label and RESULT_OK is passed back so the history list can reload.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.engine.data.ClockRecord;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;

public class ClockDetailActivity extends BaseActivity {

	
	/**
	 * This is the record on screen. It is read from the intent in initData and forwarded to
	 * AppealActivity when an appeal is started.
	 */
	private ClockRecord mClockRecord;
	
	private ImageFetcher mImageFetcher;
	
	private TextView mClockStatus;
	private ImageView mClockInPic;
	private TextView mClockInDate;
	private TextView mClockInTime;
	private TextView mClockInLocation;
	private ImageView mClockOutPic;
	private TextView mClockOutDate;
	private TextView mClockOutTime;
	private TextView mClockOutLocation;
	private View mTitleRightBtn;
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_clock_detail;
	}

	@Override
	protected void initView() {
		FlurryAgent.logEvent("AttDetail_V4.0");
		mTitleRightBtn = findViewById(R.id.btn_top_right);
		mClockStatus = (TextView) findViewById(R.id.clock_status);
		mClockInPic = (ImageView) findViewById(R.id.clock_in_pic);
		mClockInDate = (TextView) findViewById(R.id.clock_in_date);
		mClockInTime = (TextView) findViewById(R.id.clock_in_time);
		mClockInLocation = (TextView) findViewById(R.id.clock_in_location);
		mClockOutPic = (ImageView) findViewById(R.id.clock_out_pic);
		mClockOutDate = (TextView) findViewById(R.id.clock_out_date);
		mClockOutTime = (TextView) findViewById(R.id.clock_out_time);
		mClockOutLocation = (TextView) findViewById(R.id.clock_out_location);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// The fetcher is created before either loadImage call below, with icon_dakamoren as the
		// placeholder drawable.
		mImageFetcher = ImageFetcherFactory.getImageFetcher(this, R.drawable.icon_dakamoren, 400);
		mClockRecord = (ClockRecord) getIntent().getSerializableExtra("clock_record");
		setClockStatus(mClockRecord.getStatus());
		String clockIn = mClockRecord.getClockIn();
		// An empty clock-in, such as one cleared by ClockHistoryActivity's filter, hides the whole
		// clock-in block and the divider between the two blocks.
		if("".equals(clockIn)){
			findViewById(R.id.clock_in_layout).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			// The timestamp is split at its first space as in ClockAdapter: the date comes before
			// it and the time after it, each prefixed with its label string.
			mClockInDate.setText(getString(R.string.date_label)+clockIn.substring(0, clockIn.indexOf(' ')));
			mClockInTime.setText(getString(R.string.time_label)+clockIn.substring(clockIn.indexOf(' ') + 1));
			String addressIn = mClockRecord.getAddressIn();
			// An empty address is shown as the wu string rather than as a bare label.
			if("".equals(addressIn)){
				addressIn = getString(R.string.wu);
			}
			mClockInLocation.setText(getString(R.string.location_label)+addressIn);
			mImageFetcher.loadImage(mClockRecord.getImgIn(), mClockInPic);
		}
		
		String clockOut = mClockRecord.getClockOut();
		// The clock-out side is handled the same way, and an empty value on either side hides the
		// shared divider.
		if("".equals(clockOut)){
			findViewById(R.id.clock_out_layout).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			mClockOutDate.setText(getString(R.string.date_label)+clockOut.substring(0, clockOut.indexOf(' ')));
			mClockOutTime.setText(getString(R.string.time_label)+clockOut.substring(clockOut.indexOf(' ') + 1));
			String addressOut = mClockRecord.getAddressOut();
			if("".equals(addressOut)){
				addressOut = getString(R.string.wu);
			}
			mClockOutLocation.setText(getString(R.string.location_label)+addressOut);
			mImageFetcher.loadImage(mClockRecord.getImgOut(), mClockOutPic);
		}
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		FlurryAgent.logEvent("AttAppeal_V4.0");
		Intent it = new Intent(this, AppealActivity.class);
		it.putExtra("clock_record", mClockRecord);
		startActivityForResult(it, Constant.Home.REQ_APPEAL);
	}
	
	/**
	 * Sets the status label and the visibility of the appeal button. The button is visible for
	 * codes -10 and 20 and hidden for -5, 5 and 10; any other code leaves both unchanged.
	 */
	private void setClockStatus(int status){
		switch(status){
		case -10:
			mTitleRightBtn.setVisibility(View.VISIBLE);
			mClockStatus.setText(getString(R.string.status_label)+getString(R.string.rejected));
			break;
		case -5:
			mTitleRightBtn.setVisibility(View.GONE);
			mClockStatus.setText(getString(R.string.status_label)+getString(R.string.canceled));
			break;
		case 5:
			mTitleRightBtn.setVisibility(View.GONE);
			mClockStatus.setText(getString(R.string.status_label)+getString(R.string.appealing));
			break;
		case 10:
			mTitleRightBtn.setVisibility(View.GONE);
			mClockStatus.setText(getString(R.string.status_label)+getString(R.string.approved));
			break;
		case 20:
			mTitleRightBtn.setVisibility(View.VISIBLE);
			mClockStatus.setText(getString(R.string.status_label)+getString(R.string.normal));
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful appeal the screen shows status 5 without reloading the record.
		// RESULT_OK then tells ClockHistoryActivity to fetch its selected month again.
		if(requestCode == Constant.Home.REQ_APPEAL && resultCode == RESULT_OK){
			setClockStatus(5);
			setResult(RESULT_OK);
		}
	}
}
