/*
 * Changes the login password. initView binds the three entry fields and initData fetches the
 * engine context and account mobile number. A tap on login_ok checks that all three entries are
 * exactly six characters and that the two new entries match, and only then calls ModifyPassword
 * with this activity as the listener. onRequest then either shows a success toast and closes the
 * screen, or shows an error message.
 */
package com.arcsoft.baassistant.application.mine;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.res.CommonRes;

public class UpdatePwdActivity extends BaseActivity {

	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;

	String mOldPwd;
	String mNewPwd;
	String mMobile;
	String mNewPwdAgain;

	/**
	 * Created with the activity, so posted runnables run on the main looper.
	 */
	Handler mHandler = new Handler();

	ClearEditText mEtOldPwd, mEtNewPwd, mEtNewPwdAgain;
	private TextView mErrorShower;

	@Override
	protected int getResouceId() {
		return R.layout.activity_update_login_password;
	}

	@Override
	protected void initView() {
		findViewById(R.id.login_ok).setOnClickListener(this);
		mEtOldPwd = (ClearEditText) findViewById(R.id.old_password);
		mEtNewPwd = (ClearEditText) findViewById(R.id.new_password);
		mEtNewPwdAgain = (ClearEditText) findViewById(R.id.password_again);
		mErrorShower = (TextView) findViewById(R.id.error_shower);
	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		mMobile = AssistantApplication.AccountInfo.getMobile();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (Util.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.login_ok:
			mOldPwd = mEtOldPwd.getText().toString();
			mNewPwd = mEtNewPwd.getText().toString();
			mNewPwdAgain = mEtNewPwdAgain.getText().toString();
			// Each entry must be exactly six characters; for example, "12345" or "1234567" shows
			// the input_correct_pwd message and sends nothing.
			if (mOldPwd == null || mOldPwd.length() != 6 || mNewPwd == null || mNewPwd.length() != 6
					|| mNewPwdAgain == null || mNewPwdAgain.length() != 6) {
				mErrorShower.setText(R.string.input_correct_pwd);
			} else {
			    
			    // The two new-password entries must match exactly before any request is sent.
			    if(!mNewPwd.equals(mNewPwdAgain)){
			        mErrorShower.setText(R.string.different_new_pwd);
			        return;
			    }
			    
				// The reply arrives in onRequest below.
				mSNSAssistantContext.ModifyPassword(UpdatePwdActivity.this, mOldPwd, mNewPwd);
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onRequest(final int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);

		CommonRes res = (CommonRes) obj;
		// A result of 200 means success; the toast and finish are posted through mHandler.
		if (result == 200) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					T.makeText(R.string.update_pwd_success, R.drawable.icon_chenggong).show();
					finish();
				}
			});
		} else {
			// Shows the server's message when present, and falls back to the generic failure text
			// when it is null.
			mErrorShower.setText(res.msg == null ? getString(R.string.update_pwd_failed) : res.msg);
		}
	}

}
