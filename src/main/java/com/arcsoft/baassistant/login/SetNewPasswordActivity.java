/*
 * Last step of a password reset: takes the new password twice and sends it with the mobile number
 * and code received from ResetPasswordActivity. On success it returns RESULT_OK with the number,
 * code and password as extras. Otherwise it shows the server message or a network error.
 */
package com.arcsoft.baassistant.login;

import android.content.Intent;
import android.view.View;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.PasswordResetRes;

/**
 * 设置新密码
 */
public class SetNewPasswordActivity extends BaseActivity implements OnRequestListener {
	private String mValidateCode;
	private String mMobile;
	private String mPwd;
	private String mPwdAgain;

	private AssistantApplication mApplication;

	private SNSAssistantContext mSNSAssistantContext;

	@Override
	protected int getResouceId() {
		return R.layout.activity_set_new_password;
	}

	@Override
	protected void initView() {
		findViewById(R.id.login_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();

		// 获取传入的手机号和验证码
		Intent it = getIntent();
		mMobile = it.getStringExtra("mobile");
		mValidateCode = it.getStringExtra("validateCode");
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
		if (Util.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.login_ok:
			mPwd = ((ClearEditText) findViewById(R.id.new_password)).getText().toString();
			mPwdAgain = ((ClearEditText) findViewById(R.id.password_again)).getText().toString();

			// Accepts only a password of exactly six characters typed the same in both fields;
			// e.g. "123456" twice passes, while "12345" fails.
			if ((mPwd != null) && (mPwd.length() == 6) && mPwd.equals(mPwdAgain)) {
				mSNSAssistantContext.passwordReset(SetNewPasswordActivity.this, mMobile, mValidateCode, mPwd);
			} else {
				T.makeText(R.string.invalid_password, R.drawable.icon_jingshi).show();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// A null response is reported as a network error, whatever result says.
		if (obj == null) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
		} else {
			switch (requestCode) {
			case 903:
				PasswordResetRes res = (PasswordResetRes) obj;
				try {
					// getCode can throw ExpiredException, which is handled below by staffExpired.
					if (res.getCode() == 200) {
						//将密码带回至Reset界面
						Intent it = new Intent();
						it.putExtra("mobile", mMobile);
						it.putExtra("validateCode", mValidateCode);
						// mPwd is the value sent with this request, read on the last confirm
						// click.
						it.putExtra("pwd", mPwd);
						setResult(RESULT_OK, it);
						finish();
					} else {
						// Non-200 codes leave the screen open and show the server's msg.
						T.makeText(res.msg, R.drawable.icon_shibai).show();
					}
				} catch (ExpiredException e) {
					e.staffExpired(this);
				}
				break;
			default:
				break;
			}
		}
	}
}
