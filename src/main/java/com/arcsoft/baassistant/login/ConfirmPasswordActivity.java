/*
 * Final step of a rebind: collects the staff password and binds the mobile number and validation
 * code passed in by BindMobileNumberActivity. A successful response returns RESULT_OK, which the
 * caller treats as a completed bind. Error -1431 offers a retry with the cached password.
 */
package com.arcsoft.baassistant.login;

import android.content.Intent;
import android.view.View;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;

/**
 * 确认员工密码Activity
 */
public class ConfirmPasswordActivity extends BaseActivity implements OnRequestListener {
	private ClearEditText mStaffPassword;

	/**
	 * Both values come from the "mobile" and "validateCode" extras of the starting Intent.
	 */
	private String mMobile;
	private String mValidateCode;
	private AssistantApplication mApplication;
	private SNSAssistantContext mSNSAssistantContext;

	@Override
	protected int getResouceId() {
		return R.layout.activity_confirm_password;
	}

	@Override
	protected void initView() {
		mStaffPassword = (ClearEditText) findViewById(R.id.staff_password);
		findViewById(R.id.finish).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		mMobile = it.getStringExtra("mobile");
		mValidateCode = it.getStringExtra("validateCode");

		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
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

		case R.id.finish:
			// The typed password is sent as entered, with "1","1" flags, unlike the direct bind in
			// BindMobileNumberActivity, which uses "0","1".
			String pwd = mStaffPassword.getText().toString();
			// 绑定手机号
			mSNSAssistantContext.bind(this, mMobile, "1", "1", mValidateCode, pwd);
			break;

		default:
			break;
		}
		// Runs for every click after the switch, including the finish button.
		super.onClick(v);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		checkExpired(obj);

		// Any successful response closes the screen, whatever the requestCode.
		if (result == 200 && obj != null) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Confirming the dialog binds again with "0", an empty flag and the cached password,
			// rather than the password typed here.
			if (result == -1431) {
				DialogFactory.getLeftOkDialog(this).setMsg(R.string.binded_hint).setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {

					@Override
					public void OnClick(View v) {
						String pwd = mApplication.getStringFromCache("Password");
						mSNSAssistantContext.bind(ConfirmPasswordActivity.this, mMobile, "0", "", mValidateCode, pwd);

					}
				}).setOnRightBtn(R.string.cancel, null).show();
			} else {
				showError(result);
			}
		}
	}
}
