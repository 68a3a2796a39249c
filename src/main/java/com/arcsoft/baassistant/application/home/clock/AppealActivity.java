/*
 * Lets a user appeal one attendance record by replacing its clock-in and clock-out times and
 * giving a reason. The record arrives as a serialized intent extra, and its times are shown on two
 * buttons that open time pickers. The new times, the record ID and the reason are sent through
 * clockModify. checkTime keeps the picked clock-in before the clock-out, and checkSubmit switches
 * the submit button from the three inputs. onRequest closes the screen with RESULT_OK once request
 * code 709 returns status 200 with a response object.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ClockRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppealActivity extends BaseActivity implements OnRequestListener
{
	private Button mAppealClockIn;
	private Button mAppealClockOut;
	private Button mSubmit;
	private EditText mAppealReason;
	private TextView mAppealDate;
	private TextView mCurTime;
	
	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;
	private TimePickerDialog mDialog;
	
	/**
	 * Record being appealed; its clock strings are read once in initData and its ID is sent on
	 * submit.
	 */
	private ClockRecord mClockRecord;
	
	@Override
	protected int getResouceId()
	{

		return R.layout.activity_appeal;
	}

	@Override
	protected void initView()
	{
		mAppealDate = (TextView) findViewById(R.id.appeal_date);
		mCurTime = (TextView) findViewById(R.id.cur_time);
		mAppealClockIn = (Button) findViewById(R.id.appeal_clock_in);
		mAppealClockOut = (Button) findViewById(R.id.appeal_clock_out);
		mAppealReason = (EditText) findViewById(R.id.appeal_reason);
		mSubmit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void initData()
	{
		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		
		// Precondition: the caller puts the record under the key clock_record, since it is used
		// directly below with no fallback.
		mClockRecord = (ClockRecord) getIntent().getSerializableExtra("clock_record");
		
		// Each stored clock string is split at its first space: the part before it goes to the
		// date label and the part after it becomes the time of day for the buttons. An empty
		// string leaves that time empty, and when both strings are present the clock-out date is
		// the one left showing.
		String clockInTime="";
		String clockOutTime="";
		String clockIn = mClockRecord.getClockIn();
		if(!"".equals(clockIn)){
			mAppealDate.setText(clockIn.substring(0, clockIn.indexOf(' ')));
			clockInTime=clockIn.substring(clockIn.indexOf(' ')+1);
		}
		String clockOut = mClockRecord.getClockOut();
		if(!"".equals(clockOut)){
			mAppealDate.setText(clockOut.substring(0, clockOut.indexOf(' ')));
			clockOutTime=clockOut.substring(clockOut.indexOf(' ')+1);
		}
		
		// The summary reads in-out, so a record with only a clock-in shows its time followed by a
		// dash with nothing after it.
		mCurTime.setText(clockInTime+"-"+clockOutTime);
		mAppealClockIn.setText(clockInTime);
		mAppealClockOut.setText(clockOutTime);
		
		initLoading(false);
	}

	@Override
	protected void initListener()
	{
		mAppealClockIn.setOnClickListener(this);
		mAppealClockOut.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mAppealReason.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				if ((start + count) == 0 && before != 0)
				{
					checkSubmit();
				}
				else if ((start + before) == 0 && count != 0)
				{
					checkSubmit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	@Override
	protected void OnAfterGetCurrentMode()
	{

	}

	@Override
	protected boolean OnBeforeGetCurrentMode()
	{

		return false;
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// The picker starts at the current clock-in, or one minute before clock-out so the default
		// passes checkTime. With both times empty, it starts near the current time.
		case R.id.appeal_clock_in:
			// A stored time that fails to parse throws into the empty catch below, so no picker
			// appears.
			try
			{
				int hour;
				int min;

				String clockIn=mAppealClockIn.getText().toString();
				if(!"".equals(clockIn)){
					Calendar cal = Calendar.getInstance();
					// Only hour and minute are taken because the picker has no seconds, so a
					// stored 08:59:30 opens as 08:59.
					cal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockIn));
					hour=cal.get(Calendar.HOUR_OF_DAY);
					min=cal.get(Calendar.MINUTE);
				}else{
				     String clockOut = mAppealClockOut.getText().toString();
				     Calendar cal = Calendar.getInstance();
				     if(!"".equals(clockOut)) cal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockOut));
				     // Steps one minute back from clock-out, or from now when clock-out is empty
				     // too; clock-out 18:00:00 opens the picker at 17:59.
				     cal.add(Calendar.MINUTE, -1);
						
				     hour=cal.get(Calendar.HOUR_OF_DAY);
					 min=cal.get(Calendar.MINUTE);
				}
				
				mDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
				{

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						try
						{
							// The callback acts only while mDialog is set and clears it first, so
							// a repeated onTimeSet for the same dialog is ignored.
							if (mDialog != null)
							{
								mDialog = null;
								if(checkTime(hourOfDay,minute,true)){
									Calendar cal = Calendar.getInstance();
									cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
									cal.set(Calendar.MINUTE, minute);
									// Seconds and milliseconds are zeroed so the stored text is
									// whole minutes; picking 9:05 stores 09:05:00.
									cal.set(Calendar.SECOND, 0);
									cal.set(Calendar.MILLISECOND, 0);
									mAppealClockIn.setText(new SimpleDateFormat("HH:mm:ss").format(cal.getTime()));
									checkSubmit();
								}else{
									DialogFactory.getOKDialog(AppealActivity.this, R.string.clock_in_time_error).show();
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}, hour, min, true);
				mDialog.show();
			}
			catch (Exception e)
			{
			}
			break;
		case R.id.appeal_clock_out:
			try
			{
				int hour;
				int min;
				String clockOut=mAppealClockOut.getText().toString();
				if(!"".equals(clockOut)){
					Calendar cal = Calendar.getInstance();
					cal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockOut));
					hour=cal.get(Calendar.HOUR_OF_DAY);
					min=cal.get(Calendar.MINUTE);
				}else{
					 String clockIn = mAppealClockIn.getText().toString();
				     Calendar cal = Calendar.getInstance();
				     if(!"".equals(clockIn)) cal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockIn));
				     // Steps one minute forward from clock-in, or from now when clock-in is empty
				     // too; clock-in 09:00:00 opens the picker at 09:01.
				     cal.add(Calendar.MINUTE, 1);
				     hour=cal.get(Calendar.HOUR_OF_DAY);
					 min=cal.get(Calendar.MINUTE);
				}
				
				mDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
				{

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						try
						{
							if (mDialog != null)
							{
								mDialog = null;
								// false makes checkTime treat the picked value as the clock-out
								// side.
								if(checkTime(hourOfDay,minute,false)){
									Calendar cal = Calendar.getInstance();
									cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
									cal.set(Calendar.MINUTE, minute);
									cal.set(Calendar.SECOND, 0);
									cal.set(Calendar.MILLISECOND, 0);
									mAppealClockOut.setText(new SimpleDateFormat("HH:mm:ss").format(cal.getTime()));
									checkSubmit();
								}else{
									DialogFactory.getOKDialog(AppealActivity.this, R.string.clock_out_time_error).show();
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}, hour, min, true);
				mDialog.show();
			}
			catch (Exception e)
			{
			}
			break;
		case R.id.submit:
			// The loading view stays up until onRequest or onRequestError hides it.
			showLoading();
			
			String clockIn = mAppealClockIn.getText().toString();
			String clockOut = mAppealClockOut.getText().toString();
			// Sends the button texts as they stand, HH:mm:ss or empty, with the record ID and
			// reason; the answer comes back to this activity's onRequest.
			mSNSAssistantContext.clockModify(AppealActivity.this, mClockRecord.getID(), clockIn, clockOut, mAppealReason.getText().toString());
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	// The clock-in time must lie before the clock-out time
	private boolean checkTime(int hour,int min,boolean bClockIn){
		try{
			Calendar cal = Calendar.getInstance();
			String clockOut = mAppealClockOut.getText().toString();
			
			Calendar clockInCal=null;
			Calendar clockOutCal=null;
			
			if(bClockIn){
				if(!"".equals(clockOut)){
					clockOutCal = cal;
					clockOutCal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockOut));
				
					clockInCal = (Calendar)clockOutCal.clone();
					clockInCal.set(Calendar.HOUR_OF_DAY,hour);
					clockInCal.set(Calendar.MINUTE,min);
					if(!clockInCal.before(clockOutCal)){
						return false;
					}
				}
			}else{
				String clockIn = mAppealClockIn.getText().toString();
				if(!"".equals(clockIn)){
					clockInCal = cal;
					clockInCal.setTime(new SimpleDateFormat("HH:mm:ss").parse(clockIn));
					
					clockOutCal = (Calendar)clockInCal.clone();
					clockOutCal.set(Calendar.HOUR_OF_DAY,hour);
					clockOutCal.set(Calendar.MINUTE,min);
					
					if(!clockInCal.before(clockOutCal)){
						return false;
					}
				}
			}
		}catch(Exception e){
		}
		return true;
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object data)
	{
		hideLoading();
		super.onRequest(result, requestCode, requestId, data);
		// Success needs both status 200 and a response object; anything else goes to showError,
		// and a success for any other request code does nothing here.
		if (result == 200 && data != null)
		{
			switch (requestCode)
			{
				case 709 : {
					T.makeText(R.string.appeal_submit).show();
					
					// Reports RESULT_OK to the starting activity before the screen closes.
					setResult(RESULT_OK);
					finish();
					
					break;
				}
				default :
					break;
			}

		}
		else
		{
			showError(result);
		}
	}

	@Override
	public void onRequestError(int result)
	{

		hideLoading();
		super.onRequestError(result);
	}

	/**
	 * Disables submit when the reason text is empty or when either time button's text equals the
	 * empty string, and enables it otherwise.
	 */
	private void checkSubmit()
	{
		if ("".equals(mAppealClockIn.getText()) || "".equals(mAppealClockOut.getText())|| "".equals(mAppealReason.getText().toString()))
		{
			mSubmit.setEnabled(false);
		}
		else
		{
			mSubmit.setEnabled(true);
		}
	}
	
	

}
