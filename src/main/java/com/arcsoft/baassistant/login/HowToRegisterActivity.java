package com.arcsoft.baassistant.login;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;

/**
 * Tells a new user how to get an account; opened from the login screen. It has no data of its
 * own: the text is in its layout.
 */
public class HowToRegisterActivity extends BaseActivity {

	@Override
	protected int getResouceId() {
		return R.layout.activity_how_to_register;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Shown before login, so the app mode prompt does not apply here.
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
	}
}
