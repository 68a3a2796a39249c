/*
 * Shows the web page named by the launching intent's "URL" extra in a WebView with JavaScript
 * enabled, and hands any link the page tries to follow to an external viewer through ACTION_VIEW
 * instead of loading it in place. When the intent also carries a nonzero "TestID" and a non-null
 * "TestUrl", the top-right button opens ExamActivity with those values; otherwise the button is
 * hidden. The back key steps through the WebView history before the activity closes. Pause and
 * resume are forwarded to the WebView.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.onlinetest.ExamActivity;

public class OnlineWebActivity extends BaseActivity {
	private WebView webview;

	/**
	 * 0 here, or a null mTestUrl, means no exam is attached, and onCreate then hides the exam
	 * button.
	 */
	private int mTestId = 0;
	private String mTestUrl = null;
	private View gotoTest;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle myBundle = this.getIntent().getExtras();
		mTestId = myBundle.getInt("TestID");
		mTestUrl = myBundle.getString("TestUrl");

		gotoTest = findViewById(R.id.btn_top_right);

		if (gotoTest != null) {
			if (mTestId != 0 && mTestUrl != null) {
				gotoTest.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("ExamId", mTestId);
						intent.putExtra("ExamUrl", mTestUrl);
						// The exam always opens with status 0 and an empty remark.
						intent.putExtra("ExamStatus", 0);
						intent.putExtra("ExamRemark", "");
						intent.setClass(OnlineWebActivity.this, ExamActivity.class);
						startActivity(intent);
					}
				});
			} else {
				gotoTest.setVisibility(View.GONE);
			}
		}

		String url = myBundle.getString("URL");
		// 获得控件
		webview = (WebView) findViewById(R.id.class_webview);

		// 具备java script的能力
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {
		});

		// 链接交给外部浏览器打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating itself, so it stays on the
				// first URL while each clicked link goes to whichever app handles ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
		});

		webview.loadUrl(url);
	}

	protected void onPause() {
		webview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected int getResouceId() {
		return R.layout.online_webview;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key, or back with no history left, falls through to finish() and is reported
		// as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();// 返回前一个页面
			return true;
		}
		finish();
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Returns to MainActivity with "IsFromMode" set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// The slide-right animation runs on every close, including the one triggered from
		// onKeyDown.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
