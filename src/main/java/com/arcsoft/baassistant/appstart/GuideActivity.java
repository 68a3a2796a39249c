/*
 * Three-page introduction shown when the guide version changes, entered from Appstart with an
 * ErrorCode extra. Selecting a page hides the other pages' sliding images and slides that page's
 * image in from the left. When the slide ends, the page's second image is scaled and faded in. The
 * button on the last page uses the ErrorCode to open the main screen (200) or the login screen
 * (1), or to show an error message and then open login. Every touch passes through a gesture
 * detector before reaching the pager.
 */
package com.arcsoft.baassistant.appstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.widget.T;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	private AssistantApplication mApp;
	private SharedPreferences mLoginInfo;
	private GestureDetector gestureDetector;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView mButton;
	private ProgressBar mProgressBar;
	/**
	 * Center images of pages one, two and three. They are revealed by the scale animation after
	 * each slide ends.
	 */
	private ImageView mIv1, mIv2, mIv4;
	/**
	 * Sliding images of the three pages, moved in by moveView.
	 */
	private ImageView mIv10, mIv20, mIv40;
	/**
	 * Index of the selected page. The slide listener reads it when the slide ends, so after a fast
	 * swipe the images of the page selected at that moment are shown.
	 */
	private int currentItem = 0;
	/**
	 * Outcome code from Appstart: 1 means login, 200 means main, and anything else is an error to
	 * report.
	 */
	private int mErrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		mApp = (AssistantApplication) this.getApplication();

		gestureDetector = new GestureDetector(this, new GuideViewTouch());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// getExtras must not be null here. Appstart always attaches a bundle with ErrorCode when
		// it starts this screen.
		mErrCode = getIntent().getExtras().getInt("ErrorCode");
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// 初始化引导图片列表
		views.add(inflater.inflate(R.layout.guide_item_one, null));
		// List order matters: indexes 0 to 2 are used below, and index 2 holds the progress bar
		// and the enter button.
		views.add(inflater.inflate(R.layout.guide_item_two, null));
		views.add(inflater.inflate(R.layout.guide_item_four, null));
		// 初始化Adapter
		vpAdapter = new ViewPagerAdapter(views, this);

		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);
		mProgressBar = (ProgressBar) views.get(2).findViewById(
				R.id.guide_progressbar);
		if (null != mProgressBar) {
			// Hidden until the enter button is tapped.
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		// 新手引导第1页
		mIv1 = (ImageView) views.get(0).findViewById(R.id.guide_item_image1);
		// 新手引导第2页
		mIv2 = (ImageView) views.get(1).findViewById(R.id.guide_item_image2);
		// 新手引导第3页
		mIv4 = (ImageView) views.get(2).findViewById(R.id.guide_item_image4);
		mIv10 = (ImageView) views.get(0).findViewById(R.id.guide_item_image10);
		mIv20 = (ImageView) views.get(1).findViewById(R.id.guide_item_image20);
		mIv40 = (ImageView) views.get(2).findViewById(R.id.guide_item_image40);
		mButton = (ImageView) views.get(2).findViewById(
				R.id.guide_item_imagebtn);

		// 左右滑动出场
		if (currentItem == 0 && null != mIv10 && null != mIv20
				&& null != mIv40) {
			mIv10.setVisibility(View.VISIBLE);
			mIv20.setVisibility(View.INVISIBLE);
			mIv40.setVisibility(View.INVISIBLE);
			// Starts 1000 pixels to the left and ends at the image's own position.
			moveView(mIv10, -1000f);
		}

		// 进入系统按钮
		if (null != mButton) {
			mButton.setClickable(true);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled at once so that a second tap cannot start navigation twice.
					v.setClickable(false);
					GoToMainActivity();
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only the selected page's sliding image stays visible. It replays its slide each time the
		// page is selected.
		currentItem = arg0;
		if (currentItem == 0 && null != mIv10) {
			mIv10.setVisibility(View.VISIBLE);
			mIv20.setVisibility(View.INVISIBLE);
			mIv40.setVisibility(View.INVISIBLE);
			moveView(mIv10, -1000f);
		}
		if (1 == currentItem && null != mIv20) {
			mIv10.setVisibility(View.INVISIBLE);
			mIv20.setVisibility(View.VISIBLE);
			mIv40.setVisibility(View.INVISIBLE);
			moveView(mIv20, -1000f);
		}
		if (2 == currentItem && null != mIv40) {
			mIv10.setVisibility(View.INVISIBLE);
			mIv20.setVisibility(View.INVISIBLE);
			mIv40.setVisibility(View.VISIBLE);
			moveView(mIv40, -1000f);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a gesture as handled, the event becomes a cancel before the
		// pager and the button receive it.
		if (gestureDetector.onTouchEvent(ev)) {
			// 手势已被处理时，取消传给子View的事件
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false from onFling leaves flings unconsumed, so the pager still receives them.
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}

	public void GoToMainActivity() {
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		try {
			// Reopens LoginCache through the package context and refreshes the shared editor.
			mLoginInfo = this.createPackageContext("com.arcsoft.baassistant",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"LoginCache", Context.MODE_PRIVATE);
			mApp.mEditor_Login = mLoginInfo.edit();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Example mapping: 105 shows the server-closed message. It is checked before the 101–199
		// range, so 150 shows the network message. 100 falls through to the unknown-error message.
		// -213, -205 and -228 each have their own message. Every error case then opens login.
		if (mErrCode == 1) {
			Intent intent = new Intent(GuideActivity.this,
					SimpleLoginActivity.class);
			startActivity(intent);
		} else if (mErrCode == 200) { // 登录成功,转向主view
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			startActivity(intent);
		} else { // 错误系统提示
			// 服务器关闭
			if (mErrCode == 105) {
				T.makeText(getString(R.string.serverclose),
						R.drawable.icon_shibai).show();
			} else if (mErrCode < 200 && mErrCode > 100) {
				// 自动登录网络连接错误
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
			} else if (mErrCode == -213) {
				// 门店不存在
				T.makeText(getString(R.string.storenotexist),
						R.drawable.icon_shibai).show();
			} else if (mErrCode == -205) {
				// 账号错误
				T.makeText(getString(R.string.accounterr),
						R.drawable.icon_shibai).show();
			} else if (mErrCode == -228) {
				T.makeText(getString(R.string.staffnotsuit),
						R.drawable.icon_shibai).show();
			} else { // 其他错误
				T.makeText(getString(R.string.unknowerr),
						R.drawable.icon_shibai).show();
			}
			Intent intent = new Intent(GuideActivity.this,
					SimpleLoginActivity.class);
			startActivity(intent);
		}
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		// Finishing removes the guide from the back stack.
		finish();
	}

	/**
	 * 结束当前界面时,补上渐变效果
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@SuppressLint("NewApi")
	private void setInfoToPreferences(String str, String info) {
		if (str.isEmpty() || info.isEmpty()) {
			return;
		}
		mApp.mEditor_Login.putString(str, info);
		mApp.mEditor_Login.commit();
	}

	@SuppressLint("NewApi")
	private String getInfoFromPreferences(String str) {
		String temp = "";
		if (str.isEmpty()) {
			return temp;
		}
		temp = mLoginInfo.getString(str, "");
		return temp;
	}

	// 补充scale动画
	public void scaleView(final View mView) {
		if (null != mView) {
			AnimationSet animationSet = new AnimationSet(true); // 共用一个插值器

			ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.1f,
					1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
			scaleAnimation.setDuration(400);
			animationSet.addAnimation(scaleAnimation);

			alphaAnimation.setDuration(400);
			animationSet.addAnimation(alphaAnimation);
			mView.startAnimation(animationSet);
		}
	}

	/**
	 * Slides the view from fromX to its own position in 200 ms with an overshoot. When the slide
	 * ends, it shows and scales the center image of whichever page is selected at that moment.
	 */
	public void moveView(final View mView, float fromX) {
		if (null != mView) {
			AnimationSet animationSet = new AnimationSet(true); // 共用一个插值器
			TranslateAnimation translateAnimation = new TranslateAnimation(
					fromX, 0, 0, 0);
			OvershootInterpolator t = new OvershootInterpolator();
			translateAnimation.setInterpolator(t);
			translateAnimation.setDuration(200);
			animationSet.addAnimation(translateAnimation);
			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (currentItem == 0 && null != mIv1) {
						mIv1.setVisibility(View.VISIBLE);
						mIv2.setVisibility(View.INVISIBLE);
						mIv4.setVisibility(View.INVISIBLE);
						scaleView(mIv1);
					}
					if (1 == currentItem && null != mIv2) {
						mIv1.setVisibility(View.INVISIBLE);
						mIv2.setVisibility(View.VISIBLE);
						mIv4.setVisibility(View.INVISIBLE);
						scaleView(mIv2);
					}
					if (2 == currentItem && null != mIv4) {
						mIv1.setVisibility(View.INVISIBLE);
						mIv2.setVisibility(View.INVISIBLE);
						mIv4.setVisibility(View.VISIBLE);
						scaleView(mIv4);

						// Sets the third page's center image visible again after 400 ms, the
						// length of its scale animation.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mIv4.setVisibility(View.VISIBLE);
							}
						}, 400);
					}
				}
			});
			mView.startAnimation(animationSet);
		}
	}
}
