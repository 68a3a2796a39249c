/*
 * Forgot-password flow: verifies a mobile number by SMS code, then hands off to
 * SetNewPasswordActivity. A number passed as "Mobile" prefills the field. get_verify_code requests
 * a type-2 code and starts a 60-second countdown on mHandler. The code, typed or taken from a
 * six-character SMS, is checked with checkValidateCode. After a successful check (905) the
 * new-password screen opens, and its RESULT_OK with a "pwd" extra is passed back to this
 * activity's caller along with the number and code.
 */
package com.arcsoft.baassistant.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.utils.onSMSReadListener;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;

/**
 * 忘记密码
 */
public class ResetPasswordActivity extends BaseActivity implements OnRequestListener, onSMSReadListener {
	private static final int REQUEST_SET_PASSWORD = 1;

	private ClearEditText mMobileNumber;
	private ClearEditText mVerifyCode;
	private TextView mGetVerifyCode;
	private TextView mNextStep;

	/**
	 * Holds the passed-in number until a code is requested, and after that the number the code was
	 * sent to. The check uses this value, not the field's current text.
	 */
	private String mMobile;
	private String mValidateCode;
	/**
	 * Countdown counter owned by mHandler; it is reset to 60 when it reaches zero.
	 */
	private int mSecondsLeft = 60;

	private AssistantApplication mApplication;

	private SNSAssistantContext mSNSAssistantContext;

	@Override
	protected int getResouceId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initView() {
		// 下一步
		mNextStep = (TextView) findViewById(R.id.next_step);
		mNextStep.setOnClickListener(this);

		// 输入手机号
		mMobileNumber = (ClearEditText) findViewById(R.id.mobile_number);
		// 输入验证码
		mVerifyCode = (ClearEditText) findViewById(R.id.verify_code);
		mVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next step stays disabled while the code field is empty.
				if (s == null || s.length() == 0)
					mNextStep.setEnabled(false);
				else
					mNextStep.setEnabled(true);
			}
		});

		// 获取验证码
		mGetVerifyCode = (TextView) findViewById(R.id.get_verify_code);
		mGetVerifyCode.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) getApplication();
		mApplication.addSmsListener(this);

		mSNSAssistantContext = mApplication.getAssistantContext();

		// 获取传入的手机号
		mMobile = getIntent().getStringExtra("Mobile");
		// Places the cursor after the prefilled number so typing continues at its end.
		if (mMobile != null) {
			mMobileNumber.setText(mMobile);
			mMobileNumber.setSelection(mMobile.length());
		}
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
		// 获取验证码
		case R.id.get_verify_code:
			mMobile = mMobileNumber.getText().toString();
			if (mMobile != null && Util.isMobilePhoneNumber(mMobile)) {
				// Type 2 is used both here and in nextStep; the two calls must match.
				mSNSAssistantContext.getValidateCode(this, mMobile, 2);
				mGetVerifyCode.setEnabled(false);
				mVerifyCode.requestFocus();
				mHandler.sendEmptyMessage(1);
			} else {
				T.makeText(R.string.invalid_mobile_number, R.drawable.icon_jingshi).show();
			}
			break;

		// 下一步
		case R.id.next_step:
			nextStep();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void nextStep() {
		mValidateCode = mVerifyCode.getText().toString();
		// 验证验证码是否正确
		mSNSAssistantContext.checkValidateCode(ResetPasswordActivity.this, mMobile, mValidateCode, 2);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Runs for every response before the result is examined.
		checkExpired(obj);

		if (result == 200 && obj != null) {
			switch (requestCode) {

			// 检查验证码请求
			case 905:
				// 跳转至设置新密码界面
				Intent it = new Intent(this, SetNewPasswordActivity.class);
				it.putExtra("mobile", mMobile);
				it.putExtra("validateCode", mValidateCode);
				startActivityForResult(it, REQUEST_SET_PASSWORD);
				break;

			default:
				break;
			}
		} else {
			// Any failure, including a rejected code, is shown through showError; other successful
			// request codes are ignored.
			showError(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SET_PASSWORD && resultCode == RESULT_OK) {
			//将密码带回
			Intent it = new Intent();
			it.putExtra("mobile", mMobile);
			it.putExtra("validateCode", mValidateCode);
			// data is the Intent that SetNewPasswordActivity passes with RESULT_OK, so the "pwd"
			// extra is present on this path.
			it.putExtra("pwd", data.getStringExtra("pwd"));
			setResult(RESULT_OK, it);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows 60 down to 1, a second apart; the next message after that re-enables the
				// button.
				if (mSecondsLeft == 0) {
					mGetVerifyCode.setEnabled(true);
					mGetVerifyCode.setText(R.string.reget_verify_code);
					mSecondsLeft = 60;
				} else {
					mGetVerifyCode.setText(mSecondsLeft + getString(R.string.second));
					mHandler.sendEmptyMessageDelayed(1, 1000);
					mSecondsLeft--;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onGetVerifyCode(String verifyCode) {
		// Only six-character SMS codes are filled in and submitted automatically.
		if (verifyCode.length() == 6) {
			mVerifyCode.setText(verifyCode);
			nextStep();
		}
	}

	@Override
	public void onDestroy() {
		// Removes pending countdown messages so none of them update views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mApplication != null) {
			mApplication.removeSmsListener(this);
		}
		super.onDestroy();
	}
}
