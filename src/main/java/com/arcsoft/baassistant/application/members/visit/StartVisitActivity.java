/*
 * Records the result of a visit to one member, named by the Intent extras "MemberID", "MemberName"
 * and "MemberTelephone", and lets the user text or call that number. Finishing sends the note
 * through requestGetCallBack with the value 10; onRequest forwards only request code 308 to
 * myHandler. On result 200 the handler updates the cached member detail and call-back entries,
 * removes the member from index 1 of the application's mMembersChildList, sets the refresh flag
 * and finishes with RESULT_OK. Any other result shows a failure dialog and leaves the screen open
 * for another try.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.res.FindConsumersDetailRes;

import java.util.ArrayList;
import java.util.List;

public class StartVisitActivity extends BaseActivity implements OnRequestListener, View.OnClickListener {

	private Button mBtnFinishedVisit;
	private EditText mTVVisitRecord;
	private TextView mTVMemberName,mTVMemberTelephone;
	private String mStrRemark,mStrMemberName,mStrMemberTelephone;
	/**
	 * Stays 0 when the extra is missing; the finish, message and telephone actions each refuse to
	 * proceed with it.
	 */
	private int mMemberId = 0;
	private SNSAssistantContext mSNSAssistantContext;
	
	private ImageView mIVMessage,mIVTelephone;
	private AssistantApplication mApplication; 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.start_visit;
	}

	@Override
	protected void initView() {
		mBtnFinishedVisit        = (Button) findViewById(R.id.btn_finished_visit);
		mTVVisitRecord     = (EditText) findViewById(R.id.tv_visit_record);
		mTVVisitRecord.setFocusable(true);  
		mTVVisitRecord.setFocusableInTouchMode(true);  
		mTVVisitRecord.requestFocus();  
		
		mTVMemberName      = (TextView) findViewById(R.id.tv_member_name);
		mTVMemberTelephone = (TextView) findViewById(R.id.tv_member_telephone_in_start_visit);
		mIVMessage = (ImageView) findViewById(R.id.iv_message_in_start_visit);
		mIVTelephone = (ImageView) findViewById(R.id.iv_telephone_in_start_visit);
	}

	@Override
	protected void initData() {
		mApplication         = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		
		// 获得Activity传递过来的参数，顾客ID
		mMemberId            = getIntent().getIntExtra("MemberID", 0);
		mStrMemberName       = getIntent().getStringExtra("MemberName");
		mStrMemberTelephone  = getIntent().getStringExtra("MemberTelephone");
		if (mTVMemberName != null) {
			mTVMemberName.setText(mStrMemberName);
		}
		if (mTVMemberTelephone != null) {
			mTVMemberTelephone.setText(mStrMemberTelephone);
		}
	}

	@Override
	protected void initListener() {
		if (mBtnFinishedVisit != null) {
			mBtnFinishedVisit.setOnClickListener(this);
		}
		if (mIVMessage != null) {
			mIVMessage.setOnClickListener(this);
		}
		if (mIVTelephone != null) {
			mIVTelephone.setOnClickListener(this);
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);
		// Only code 308 reaches the handler; replies with other codes stop here.
		switch (requestCode) {
		case 308:
			try {
				if (myHandler != null) {
					Message m = new Message();
					m.arg1 = result;
					m.what = requestCode;
					m.obj = obj;
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Re-enabled for every message that reaches the handler, whatever its result.
				mBtnFinishedVisit.setClickable(true);
				switch (msg.what) {
				case 308:
					if (msg.arg1 == 200) {
						// 更新本地会员数据
						FindConsumersDetailRes consumerDetail = mSNSAssistantContext.getConsumersDetail(mMemberId);
						// Resets the cached member's no-answer count to 0 and writes the detail
						// back through updateConsumer.
						consumerDetail.setNoAnswer(0);
						mSNSAssistantContext.updateConsumer(consumerDetail, null);
						
						List<ConsumerInfo> cs = mSNSAssistantContext.getCallBackConsumers();
						// Every call-back entry with this member ID is marked with status -1 and
						// saved, so duplicate entries are all updated.
						for (ConsumerInfo c : cs) {
							if (c.getMemberID()==mMemberId) {
								c.setStatus(-1);
								mSNSAssistantContext.updateCallBackConsumer(c);
							}
						}
						// Index 1 is replaced by a new list of all other members rather than
						// edited in place; for example entries with IDs 4, 7 and 9 and mMemberId 7
						// become 4 and 9.
						List<ConsumerInfo> unvisitedList = mApplication.mMembersChildList.get(1);
						List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();
						for (ConsumerInfo unvisit : unvisitedList) {
							if (unvisit.getMemberID()!=mMemberId) {
								today_tmp.add(unvisit);
							} 
						}
						mApplication.mMembersChildList.set(1, today_tmp);
						// Tells other screens to reload the member groups after this change.
						mApplication.mIsNeedToForceRefreshGroup = true;
						Intent intent = new Intent();
                        intent.putExtra("submit_record_sucess", "Yes");
                        setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// Reached for any result other than 200; the empty listener only closes
						// the dialog.
						new AlertDialog.Builder(StartVisitActivity.this)
								.setTitle(
										getString(R.string.fail))
								.setMessage(
										getString(R.string.summit_visit_record_fail_and_check_network))
								.setPositiveButton(getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				if (ex != null) {
					Log.d("dialogerr", String.valueOf(ex.getMessage()));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.btn_finished_visit:
				// When offline, no request is sent and the button stays clickable.
				if(!AssistantApplication.isConnect(this)){
					 new AlertDialog.Builder(this).setTitle(getString(R.string.network_error))
					 .setMessage(getString(R.string.please_try_again))
					 .setPositiveButton(getString(R.string.ok), null).show();
					break;
				 }
				// 0 means no member ID arrived, so an error dialog is shown instead of a request.
				if (mMemberId != 0) {
					mStrRemark = mTVVisitRecord.getText().toString();
					if (mTVVisitRecord != null) {
						mSNSAssistantContext.requestGetCallBack(this, -1,
								10, mMemberId, mStrRemark);
						// Disabled only after the request is issued; the handler turns it back on
						// when the reply arrives.
						mBtnFinishedVisit.setClickable(false);
					}
				} else { 
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.error))
							.setMessage(getString(R.string.please_try_again))
							.setPositiveButton(getString(R.string.ok), null);
					builder.show();
				}
				break;
			case R.id.iv_message_in_start_visit:
				if (mMemberId == 0) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.error))
							.setMessage(R.string.please_try_again)
							.setPositiveButton(getString(R.string.ok),
									null).show();
					break;
				}
				// Builds an "smsto:" URI from the telephone extra; ACTION_SENDTO opens an SMS app
				// addressed to that number.
				String pushTel = "smsto:" + mStrMemberTelephone;
				Uri smsToUri = Uri.parse(pushTel);
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
				break;
			case R.id.iv_telephone_in_start_visit:
				if (mMemberId == 0) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.error))
							.setMessage(
									getString(R.string.please_try_again))
							.setPositiveButton(getString(R.string.ok),
									null).show();
					break;
				}
				Intent data = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission on Android.
				data = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mStrMemberTelephone));
				// Started for a result with REQUEST_CALL, but onActivityResult has an empty body,
				// so the return is ignored.
				startActivityForResult(data, REQUEST_CALL);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			if (ex != null) {
				Log.d("dialogerr", String.valueOf(ex.getMessage()));
			}
		}
	}

	private int REQUEST_CALL = 201;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
		// Returns to MainActivity with "IsFromMode" set to true in its extras.
		Intent intent = new Intent(this, MainActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putBoolean("IsFromMode", true);
		 intent.putExtras(bundle);
		 startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Always returns true.
		return true;
	}
}
