/*
 * Lets the user type a follow-up visit note for one member, named by the launching Intent's
 * "MemberID" and "MemberName" extras, and submit it through the shared SNSAssistantContext with
 * requestGetCallBack and the value 5. The engine answers through onRequest, which copies the
 * result into a Message for myHandler so the screen is updated from the handler. On request code
 * 308 with result 200 the handler sets the application's group-refresh flag and finishes with
 * RESULT_OK; any other result shows a failure dialog and keeps the screen open. The second button
 * opens VisitRecordActivity for the same member.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.flurry.android.FlurryAgent;

public class NeedNextVisitActivity extends BaseActivity implements
		 OnRequestListener, View.OnClickListener {

	private AssistantApplication mApplication;
	private Button mBtnSave, mBtnCheckRecord;
	private EditText mTVVisitRecord;
	private TextView mTVMemberName;
	private String mStrRemark,mStrMemberName;
	private int mMemberId = 0;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * The tag is taken from StartVisitActivity, so this class's log lines appear under that name.
	 */
	private final static String TAG = StartVisitActivity.class.getSimpleName();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.visit_more;
	}

	@Override
	protected void initView() {
		mBtnSave           = (Button) findViewById(R.id.btn_save_in_visit_more);
		mBtnCheckRecord    = (Button) findViewById(R.id.btn_check_record_in_visit_more);
		mTVVisitRecord     = (EditText) findViewById(R.id.tv_visit_record_in_visit_more);
		// Focus goes to the note field so the user can start typing at once.
		mTVVisitRecord.setFocusable(true);  
		mTVVisitRecord.setFocusableInTouchMode(true);  
		mTVVisitRecord.requestFocus();  
		
		mTVMemberName      = (TextView) findViewById(R.id.tv_member_name_in_visit_more);
	}

	@Override
	protected void initData() {
		mApplication         = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		
		// 获得Activity传递过来的参数，顾客ID
		mMemberId            = getIntent().getIntExtra("MemberID", 0);
		mStrMemberName       = getIntent().getStringExtra("MemberName");
		// A missing "MemberID" extra leaves mMemberId at 0, which onClick treats as "no member"
		// and refuses to submit.
		if (mTVMemberName != null) {
			mTVMemberName.setText(mStrMemberName);
		} 
	}

	@Override
	protected void initListener() {
		if (mBtnSave != null) {
			mBtnSave.setOnClickListener(this);
		}
		if (mBtnCheckRecord != null) {
			mBtnCheckRecord.setOnClickListener(this);
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);
		if (myHandler != null) {
			// The result goes into arg1, the request code into what and the payload into obj,
			// which is the layout handleMessage switches on.
			Message m = new Message();
			m.arg1 = result;
			m.what = requestCode;
			m.obj = obj;
			myHandler.sendMessage(m);
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Only request code 308 is acted on; every other code falls to default and is
				// ignored.
				case 308:
					// Re-enabled before the result is checked, so after a failure the user can
					// press save again.
					mBtnSave.setClickable(true);
					if (msg.arg1 == 200) {
						// Application-wide flag telling other screens to reload the member groups.
						mApplication.mIsNeedToForceRefreshGroup = true;
						 Intent intent = new Intent();
                         // The caller can read "submit_record_sucess" equal to "Yes" from the
                         // result Intent.
                         intent.putExtra("submit_record_sucess", "Yes");
                         setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// Any result other than 200 lands here; the OK listener does nothing
						// beyond closing the dialog.
						new AlertDialog.Builder(NeedNextVisitActivity.this)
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
			case R.id.btn_save_in_visit_more:
				// When offline, no request is sent and the save button stays clickable.
				if(!AssistantApplication.isConnect(this)){
					 new AlertDialog.Builder(this).setTitle(getString(R.string.network_error))
					 .setMessage(getString(R.string.please_try_again))
					 .setPositiveButton(getString(R.string.ok), null).show();
					break;
				 }
				// 0 is the default from initData when the extra is missing, so an error dialog
				// replaces the request.
				if (mMemberId != 0) {
					// Disabled until the handler receives code 308, so a second tap cannot send
					// the note twice while the request is pending.
					mBtnSave.setClickable(false);
					mStrRemark = mTVVisitRecord.getText().toString();
					if (mTVVisitRecord != null) {
						// This activity is passed as the listener, so the reply comes back through
						// onRequest.
						mSNSAssistantContext.requestGetCallBack(this, -1,
								5, mMemberId, mStrRemark);
					}
				} else { 
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.error))
							.setMessage(getString(R.string.please_try_again))
							.setPositiveButton(getString(R.string.ok), null);
					builder.show();
				}
				break;
			case R.id.btn_check_record_in_visit_more:
				FlurryAgent.logEvent("VisPhNeedAgaSe_V4.0");
				Intent intent = new Intent(mContext, VisitRecordActivity.class);
				try {
					// Only a positive ID is forwarded; otherwise VisitRecordActivity reads its
					// default 0 and shows its no-data prompt.
					if (mMemberId > 0) {
						intent.putExtra("MemberID", mMemberId);
					}
					if (intent != null) {
						startActivity(intent);
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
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

	public CustomProgressDialog progressDialog = null;

	public void startProgressDialog() {
		try {
			// The dialog is created once and reused on later calls until stopProgressDialog clears
			// it.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage(getString(R.string.now_get_members));
			}
			progressDialog.show();
			Log.d("startProgressDialog", "get_members_complete");
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Nulling it makes the next startProgressDialog build a fresh dialog.
				progressDialog = null;
				Log.d("stopProgressDialog", "get_members_complete");
			}
		} catch (Exception e) {
			if (e != null) {
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}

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
