/*
 * Account screen that shows the staff name, the bound mobile number with its middle digits masked,
 * and the avatar, all read from AssistantApplication.AccountInfo. A tap on the account entry
 * slides up an animated panel (mMenu), from which the user can rebind the mobile number, change
 * the password or open a second slide-up menu to change the photo. A new photo comes from the
 * camera or the gallery, is cropped to 200x200 and uploaded through mSNSAssistantContext with this
 * activity as listener. The server reply arrives in onRequest, which stores the new picture URL
 * and reloads the avatar. onActivityResult also refreshes the masked number after a successful
 * rebind.
 */
package com.arcsoft.baassistant.application.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.login.BindMobileNumberActivity;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.StoresInfo;
import com.engine.res.FindStoresRes;
import com.engine.res.ModifyPhotoRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.utils.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * 个人中心
 */
public class AccountManageActivity extends BaseActivity implements
		OnRequestListener {
	// 重新绑定
	private static final int REQUEST_REBIND = 1;
	// 拍照
	private static final int REQUEST_TAKE_PHOTO = 2;
	// 从相册中拿照片
	private static final int REQUEST_GET_PHOTO = 3;
	// 弹出菜单
	private SlideUpMenu mSlideUpMenu;

	/**
	 * Panel shown by showMenu and hidden by hideMenu; its visibility decides whether Back closes
	 * it or leaves the screen.
	 */
	private View mMenu;

	private AssistantApplication mApplication;
	// 获取云舖的数据接口
	private SNSAssistantContext mSNSAssistantContext;
	// 头像
	private ImageFetcher mImageWorker;
	/**
	 * Loaded from AccountInfo in initView and loaded again after a successful photo upload in
	 * onRequest.
	 */
	private ImageView mHeadImage;

	@Override
	protected int getResouceId() {
		return R.layout.activity_account_manage;
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView() {
		mMenu = findViewById(R.id.menu);
		// 我的账户
		findViewById(R.id.my_account).setOnClickListener(this);
		// 重新绑定
		findViewById(R.id.rebind).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// 修改密码
		findViewById(R.id.update_pwd).setOnClickListener(this);
		// 修改头像
		findViewById(R.id.change_head_photo).setOnClickListener(this);
		// 所属员工
		((TextView) findViewById(R.id.staff_name))
				.setText(AssistantApplication.AccountInfo.getName());
		// 重新绑定的手机号
		String mobile = AssistantApplication.AccountInfo.getMobile();
		// Keeps the first three and the last characters from index 7 on, so "13800001234" becomes
		// "138****1234"; substring(7) throws if the number has fewer than 7 characters.
		mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		// 显示绑定的手机号
		((TextView) findViewById(R.id.mobile_number)).setText(mobile);
		setSlideUpMenu();
		// The same fetcher instance later loads the new picture URL after an upload.
		mImageWorker = ImageFetcherFactory.getImageFetcher(this,
				R.drawable.icon_touxiang_more, 200);
		mHeadImage = (ImageView) findViewById(R.id.head_img);
		mImageWorker.loadImage(AssistantApplication.AccountInfo.getPicUrl(),
				mHeadImage);
	}

	@Override
	protected void initData() {
		mApplication = (AssistantApplication) getApplication();
		// Both photo paths in onActivityResult upload through this context, so it must be set
		// before a photo result arrives.
		mSNSAssistantContext = mApplication.getAssistantContext();
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	/**
	 * 修改头像
	 */
	private void setSlideUpMenu() {
		mSlideUpMenu = new SlideUpMenu(this, R.color.half_transparent);
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too quickly after the last one are dropped whole, including the photo
		// menu items, which also route here.
		if (!Util.isFastDoubleClick()) {
			switch (v.getId()) {
			// 关闭菜单
			case R.id.cancel:
				// Closes only the topmost layer: the photo menu if it is shown, otherwise the
				// account panel.
				if (mSlideUpMenu.isShown()) {
					mSlideUpMenu.hide();
				} else {
					hideMenu();
				}
				break;
			// 修改头像
			case R.id.change_head_photo:
				FlurryAgent.logEvent("Photo_V4.0");
				// Passing this as the listener sends the select_from_gallery and take_photo clicks
				// back into this onClick.
				mSlideUpMenu.setContentView(R.layout.menu_take_photo, this);
				mSlideUpMenu.show();
				break;
			// 触发弹出菜单
			case R.id.my_account:
				showMenu();
				break;
			// 重新绑定页面
			case R.id.rebind:
				FlurryAgent.logEvent("ChangePhone_0_V4.0");
				// 重新绑定手机号码的Activity
				hideMenu();
				Intent it = new Intent(this, BindMobileNumberActivity.class);
				// 标识是否是重新绑定数据
				it.putExtra("rebind", "1");
				startActivityForResult(it, REQUEST_REBIND);
				break;
			// 修改密码页面
			case R.id.update_pwd:
				FlurryAgent.logEvent("ChangePW_0_V4.0");
				Intent i = new Intent(this, UpdatePwdActivity.class);
				// 启动页面修改密码
				startActivity(i);
				break;
			/**
			 * 设置头像
			 */
			// 选择本地图片————》跳转到图片选择窗口
			case R.id.select_from_gallery:
				mSlideUpMenu.hide();
				// Asks the picker for a square crop at 128x128 returned in the "data" extra; if
				// that extra comes back empty, onActivityResult falls back to the returned URI.
				Intent intent = new Intent(
						Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 128);
				intent.putExtra("outputY", 128);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_GET_PHOTO);
				break;
			// 拍照照片截取
			case R.id.take_photo:
				mSlideUpMenu.hide();
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 获取文件对象，用来存储图像的完整尺寸，以获取一个文件，保存该文件
				File file = new File(Environment
						.getExternalStorageDirectory()
						+ "/tgrfbtfbytrjhuyjh");
				// 存储路径参数
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				// 请求捕捉本地图像
				startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				break;
			default:
				super.onClick(v);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before the switch below; a successful rebind result then also reaches the default
		// branch and super.onActivityResult.
		if (requestCode == REQUEST_REBIND && resultCode == RESULT_OK) {
			// 重新绑定的手机号
			String mobile = AssistantApplication.AccountInfo.getMobile();
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
			// 设置绑定的手机号
			((TextView) findViewById(R.id.mobile_number)).setText(mobile);
		}
		// A cancelled or failed result, such as leaving the camera without a shot, uploads nothing
		// and only goes to the base class.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case (REQUEST_TAKE_PHOTO):
				try {
					String path = Environment.getExternalStorageDirectory()
							+ "/tgrfbtfbytrjhuyjh";
					// The decode is limited to 2 * 1024 * 1024 = 2,097,152 of data. The image is
					// then turned upright from its EXIF data and center-cropped to 200x200. On any
					// exception no upload is made and a failure message is shown.
					Bitmap bmp = BitmapUtils.decodeFileRestrictDataSize(path,
							2 * 1024 * 1024);
					bmp = BitmapUtils.rotateByExifInfo(bmp, path);
					bmp = BitmapUtils.centerCrop(bmp, 200, 200);
					// This activity is the listener, so the server reply is handled in onRequest.
					mSNSAssistantContext.requestModifyPhoto(this, bmp);
				} catch (Exception e) {
					e.printStackTrace();
					T.makeText("修改头像失败", R.drawable.icon_shibai).show();
				}
				break;
			case (REQUEST_GET_PHOTO):
				try {
					// Prefers the cropped bitmap from the extra and reads the full image from the
					// content URI only when the extra is missing.
					Bitmap bmp = data.getParcelableExtra("data");
					if (bmp == null && data.getData() != null) {
						bmp = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());
					}
					// Both sources end at 200x200 before upload; any exception here shows the
					// failure message and sends nothing.
					bmp = BitmapUtils.centerCrop(bmp, 200, 200);
					mSNSAssistantContext.requestModifyPhoto(this, bmp);
				} catch (Exception e) {
					e.printStackTrace();
					T.makeText("修改头像失败", R.drawable.icon_shibai).show();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	/**
	 * 显示菜单
	 */
	private void showMenu() {
		// The panel is made visible first so the animations can play: it fades in over 300 ms
		// while its content slides up from one own height below.
		mMenu.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(300);
		mMenu.startAnimation(alpha);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		translate.setDuration(300);
		findViewById(R.id.menu_content).startAnimation(translate);
	}

	/**
	 * 隐藏菜单
	 */
	private void hideMenu() {
		// Visibility is set to GONE only when the slide-down ends, so for those 300 ms the panel
		// still counts as visible and Back calls hideMenu again.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(300);
		mMenu.startAnimation(alpha);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		translate.setDuration(300);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMenu.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.menu_content).startAnimation(translate);
	}

	@Override
	public void onBackPressed() {
		if (mMenu.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// A null response is treated as a network error whatever the request code.
		if (obj == null) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai)
					.show();
		} else {
			switch (requestCode) {
			// 查询门店
			case 207:
				FindStoresRes res = (FindStoresRes) obj;
				try {
					// Only code 200 updates the view; other codes are ignored. The loop stops at
					// the first store whose ID matches, and with no match store_name keeps its
					// text.
					if (res.getCode() == 200) {
						List<StoresInfo> StoreinfoList = res.getStores();
						if (StoreinfoList != null && StoreinfoList.size() > 0) {

							for (StoresInfo storesInfo : StoreinfoList) {
								if (storesInfo.getStoreID() == AssistantApplication.AccountInfo
										.getStoreID()) {
									// 设置所属门店的名称
									String StoreName = storesInfo.getStoreName();
									((TextView) findViewById(R.id.store_name))
											.setText(StoreName);
									break;
								}
							}
						}
					}
				} catch (ExpiredException e) {
					// An expired staff session is handed to the exception's own staffExpired
					// handling with this activity.
					e.staffExpired(this);
				}
				break;
			// 修改头像
			case 301:
				ModifyPhotoRes modify_photo_res = (ModifyPhotoRes) obj;
				try {
					if (modify_photo_res.getCode() == 200) {
						// Saving the URL in AccountInfo means initView shows the new picture the
						// next time this screen is built.
						AssistantApplication.AccountInfo
								.setPicUrl(modify_photo_res.getPicUrl());
						mImageWorker.loadImage(modify_photo_res.getPicUrl(),
								mHeadImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
