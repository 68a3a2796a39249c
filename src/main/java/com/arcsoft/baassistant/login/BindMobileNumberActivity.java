/*
 * Binds a mobile number to the account through SMS verification. Tapping get_verify_code sends a
 * type-1 code request for a valid number and starts a 60-second countdown on mHandler. The typed
 * code, or a six-character code delivered through onGetVerifyCode, goes to checkValidateCode. When
 * the server accepts the code (request 905), a "rebind" of "1" sends the user to
 * ConfirmPasswordActivity for the staff password; otherwise the number is bound directly with the
 * cached password. Both paths end in onActivityResult, which caches the number and closes with
 * RESULT_OK.
 */
package com.arcsoft.baassistant.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.utils.onSMSReadListener;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;

/**
 * 绑定手机号
 */
public class BindMobileNumberActivity extends BaseActivity implements OnRequestListener, onSMSReadListener {
	private static final int REQUEST_CONFIRM_PASSWORD = 1;

	private ClearEditText mMobileNumber;
	private ClearEditText mVerifyCode;
	private TextView mGetVerifyCode;
	private TextView mNextStep;
	/**
	 * Holds "1" when the screen is started for a rebind. It picks the button label, hides the msg
	 * view and decides the route taken after the code check.
	 */
	private String mRebind;

	/**
	 * Captured when a code is requested and not re-read later, so the check and the bind use the
	 * number the code was sent to.
	 */
	private String mMobile;
	private String mValidateCode;
	/**
	 * Countdown counter owned by mHandler; it is reset to 60 once it reaches zero.
	 */
	private int mSecondsLeft = 60;

	private AssistantApplication mApplication;

	private SNSAssistantContext mSNSAssistantContext;

	@Override
	protected int getResouceId() {
		return R.layout.activity_bind_mobile_number;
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
				// Next step is enabled only while the code field has text.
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
		// Registers for incoming SMS codes; this is undone in onDestroy.
		mApplication.addSmsListener(this);

		mSNSAssistantContext = mApplication.getAssistantContext();

		mRebind = getIntent().getStringExtra("rebind");
		if ("1".equals(mRebind)) {
			mNextStep.setText(R.string.next_step);
			findViewById(R.id.msg).setVisibility(View.INVISIBLE);
		} else {
			mNextStep.setText(R.string.finished);
		}

		if (mMobileNumber != null) {
			// Sets a numeric keyboard, then gives the field focus and shows the soft keyboard so
			// the number can be typed at once.
			mMobileNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			mMobileNumber.setFocusableInTouchMode(true);
			mMobileNumber.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) mMobileNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mMobileNumber, 0);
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
	protected void onTitleLeftBtnClick(View v) {
		super.onTitleLeftBtnClick(v);
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps so that a request isn't sent twice.
		if (Util.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		// 获取验证码
		case R.id.get_verify_code:
			mMobile = mMobileNumber.getText().toString();
			if (mMobile != null && Util.isMobilePhoneNumber(mMobile)) {
				mSNSAssistantContext.getValidateCode(this, mMobile, 1);
				mGetVerifyCode.setEnabled(false);
				mVerifyCode.requestFocus();
				// Starts the countdown immediately; the button stays disabled until mHandler
				// re-enables it.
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
		// Uses mMobile from the last code request together with the typed code. Request type 1
		// matches the getValidateCode call.
		mValidateCode = mVerifyCode.getText().toString();
		// 验证验证码是否正确
		mSNSAssistantContext.checkValidateCode(BindMobileNumberActivity.this, mMobile, mValidateCode, 1);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Runs for every response before the result is examined.
		checkExpired(obj);

		if (result == 200 && obj != null) {
			switch (requestCode) {

			// 绑定成功
			case 902:
				// A successful bind reuses the confirmed-password success path by calling
				// onActivityResult directly.
				onActivityResult(REQUEST_CONFIRM_PASSWORD, RESULT_OK, null);
				break;

			// 验证验证码是否正确
			case 905:
				if ("1".equals(mRebind)) {// 绑定操作
					// 跳转至确认员工密码界面
					Intent it = new Intent(this, ConfirmPasswordActivity.class);
					it.putExtra("mobile", mMobile);
					it.putExtra("validateCode", mValidateCode);
					it.putExtra("rebind", mRebind);
					startActivityForResult(it, REQUEST_CONFIRM_PASSWORD);
				} else {
					// 直接绑定手机号
					String pwd = mApplication.getStringFromCache("Password");
					mSNSAssistantContext.bind(BindMobileNumberActivity.this, mMobile, "0", "1", mValidateCode, pwd);
				}

				break;

			default:
				break;
			}
		} else {
			// A -1431 result on a bind opens a dialog. Confirming it repeats the bind with the
			// cached password and an empty fourth argument instead of "1".
			if (requestCode == 902 && result == -1431) {
				DialogFactory.getLeftOkDialog(this).setMsg(R.string.binded_hint).setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {

					@Override
					public void OnClick(View v) {
						String pwd = mApplication.getStringFromCache("Password");
						mSNSAssistantContext.bind(BindMobileNumberActivity.this, mMobile, "0", "", mValidateCode, pwd);

					}
				}).setOnRightBtn(R.string.cancel, null).show();
			} else {
				showError(result);
			}
		}
	}

	@Override
	@SuppressLint("WorldWriteableFiles")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached both when ConfirmPasswordActivity finishes with RESULT_OK and after a direct
		// bind.
		if (requestCode == REQUEST_CONFIRM_PASSWORD && resultCode == RESULT_OK) {
			// 缓存手机号
			AssistantApplication.AccountInfo.setMobile(mMobile);
			T.makeText(R.string.bind_success, R.drawable.icon_chenggong).show();
			setResult(RESULT_OK);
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
				// Trace: the first message shows 60 and decrements to 59. One message per second
				// follows until the one that shows 1 leaves 0, and the next message re-enables the
				// button, so the label counts 60 down to 1.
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
		// Only six-character codes are filled in and submitted. Filling the field also enables
		// next step through the text watcher.
		if (verifyCode.length() == 6) {
			mVerifyCode.setText(verifyCode);
			nextStep();
		}
	}

	@Override
	public void onDestroy() {
		if (mApplication != null) {
			mApplication.removeSmsListener(this);
		}
		// Drops pending countdown messages so none of them touch views after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
