/*
 * Fills the about screen with the application label and the installed version name, both read from
 * the package manager.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;

/**
 * Shows the application's name and the version installed on this device.
 */
public class AboutActivity extends BaseActivity {

	private TextView mAppName;
	private TextView mVersion;

	@Override
	protected int getResouceId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		mAppName = (TextView) findViewById(R.id.about_app_name);
		mVersion = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void initData() {
		// The label is read from the package's application entry, not from a string held by this
		// screen.
		mAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// If the lookup of its own package fails, the trace is printed and the version view
			// keeps its layout text.
			mVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		// Returns true here, while InviteDetailsActivity returns false.
		return true;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
