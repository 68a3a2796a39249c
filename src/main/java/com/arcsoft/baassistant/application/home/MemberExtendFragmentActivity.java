/*
 * Shows a QR code and share actions that promote the AMP install link and, when configured, a
 * WeiXin code. initView reads the AMP and WeiXin entries from the application data under
 * "Share_and_SMS". It builds a staff-tagged install URL and starts a background short-link request
 * that fills mShortShareUrl when the response arrives. A radio group switches the QR image between
 * the two URLs. onClick then shares through WXApiUtils, an SMS intent or the clipboard, using
 * whichever mode is checked and the short link if it has arrived.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;
import com.arcsoft.baassistant.utils.WXApiUtils;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.data.AMP;
import com.engine.data.WeiXin;
import com.engine.res.GetShareInfoAndSMSRes;
import com.flurry.android.FlurryAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.belrolia.helpers.network.HttpTextReader;
import com.belrolia.helpers.utils.StringUtils;
import com.belrolia.helpers.utils.UnitUtils;

import java.util.HashMap;
import java.util.Map;

public class MemberExtendFragmentActivity extends BaseFragmentActivity
        implements View.OnClickListener {

	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	/**
	 * Falls back to a built-in URL and string resources in initView when the server sent no AMP
	 * entry, so later code can read it without null checks.
	 */
	private AMP mAMP; // 存储服务端给的AMP信息
	private String mAMPInstallUrl; // 带员工ID的AMP安装地址
	/**
	 * Stays null until the short-link callback parses a response; the SMS and copy actions fall
	 * back to mAMP's URL while it is null.
	 */
	private String mShortShareUrl; // AMP安装地址转短链
	/**
	 * May be null or carry an empty URL; initView then hides both mode buttons and only the AMP
	 * code is shown.
	 */
	private WeiXin mWeiXin; // 存储服务端给的微信信息
	RadioGroup itemgroup;
	RadioButton mRB1;
	RadioButton mRB2;
	TextView qrNameTextView;
	TextView mShareTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
		initTitleRightBtn();
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_member_extend_fragment;
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	/** 强制回到商友模式后需要处理的任务 */
	@Override
	protected void OnAfterGetCurrentMode() {

	}

	protected void initView() {
		mApp = (AssistantApplication) getApplication();
		// Both lookups cast the same stored response; a missing entry makes the cast result null
		// and the getter call throws.
		mAMP = ((GetShareInfoAndSMSRes) mApp.getData("Share_and_SMS"))
				.getAMP();
		mWeiXin = ((GetShareInfoAndSMSRes) mApp
				.getData("Share_and_SMS")).getWeiXin();

		mSNSAssistantContext = ((AssistantApplication) getApplication())
				.getAssistantContext();

		if(mAMP == null){
			mAMP = new AMP();
			mAMP.setUrl("http://www.amp-host.example/amp/900013/2907/1");
			mAMP.setTitle(getString(R.string.default_amp_title));
			mAMP.setDes(getString(R.string.default_amp_desc));
		}
		// Appends the staff ID as a query string, e.g. a URL U and staff ID 42 give U?f=ba&s=42;
		// this tagged form is used only for the QR code.
		mAMPInstallUrl = mAMP.getUrl()+"?f=ba&s="+AssistantApplication.AccountInfo.getStaffID();
		// 请求转短链
		HttpTextReader textReader = new HttpTextReader("utf-8") {

			@Override
			public void onTextReceived(String text) throws Exception {
				// Takes the text between "shorturl":" and the next quote in the response body,
				// i.e. the value of that JSON field.
				String after = "\"shorturl\":\"";
				String before = "\"";
				mShortShareUrl = StringUtils.getStringBetween(text, after, before);
			}
		};
		// Shortens mAMP's plain URL, not the staff-tagged install URL.
		textReader.addUrl(mSNSAssistantContext.setShortURL(mAMP.getUrl()));
		textReader.start();
		
		// Draws the AMP code first, so a QR image is present even when the WeiXin mode is hidden
		// and no radio check ever fires.
		setQRCode(mAMPInstallUrl);
		itemgroup = (RadioGroup) findViewById(R.id.MemberExtendFragmentAcitivity_radiogroup);
		mRB1 = (RadioButton) findViewById(R.id.MemberExtendFragmentAcitivity_weixin);
		mRB2 = (RadioButton) findViewById(R.id.MemberExtendFragmentAcitivity_amp);
		qrNameTextView = (TextView) findViewById(R.id.qr_name);
		mShareTextView = (TextView) findViewById(R.id.share_text);
		itemgroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.MemberExtendFragmentAcitivity_amp:
							setQRCode(mAMPInstallUrl);
							qrNameTextView.setText(R.string.download_amp);
							mShareTextView.setText(R.string.share_amp);
							// The SMS and copy-link buttons only carry the AMP URL, so they are
							// shown in AMP mode and hidden in WeiXin mode.
							findViewById(R.id.duanxin).setVisibility(View.VISIBLE);
							findViewById(R.id.link).setVisibility(View.VISIBLE);
							break;
						case R.id.MemberExtendFragmentAcitivity_weixin:
							setQRCode(mWeiXin.getUrl());
							qrNameTextView.setText(R.string.weixin_companyscan);
							mShareTextView.setText(R.string.share_weixin);
							findViewById(R.id.duanxin).setVisibility(View.GONE);
							findViewById(R.id.link).setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				});
		// Without a usable WeiXin URL both buttons are hidden and nothing gets checked, leaving
		// the AMP code from above in place; otherwise checking the first child fires the listener,
		// which sets the QR image and labels.
		if(mWeiXin == null || mWeiXin.getUrl() == null || "".equals(mWeiXin.getUrl())){
			mRB1.setVisibility(View.GONE);
			mRB2.setVisibility(View.GONE);
		}else {
			((RadioButton) itemgroup.getChildAt(0)).toggle();
		}
	}

	protected void initData() {

	}

	protected void initListener() {
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.pengyouquan).setOnClickListener(this);
		findViewById(R.id.duanxin).setOnClickListener(this);
		findViewById(R.id.link).setOnClickListener(this);

	}

	/** 初始化标题栏的按钮 */
	protected void initTitleRightBtn() {

		View btn = findViewById(R.id.btn_top_right);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FlurryAgent.logEvent("MemExtendedData_V4.0");
					Intent extendedIntent = new Intent(getApplication(),
							MemberExtendDataActivity.class);
					startActivity(extendedIntent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		ImageView imageView = (ImageView) findViewById(R.id.qr_code);
		// The share image is whatever QR bitmap is currently displayed, so in WeiXin mode the QR
		// code itself is sent as both image and thumbnail.
		Bitmap thumb = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		
		switch (v.getId()) {

		case R.id.weixin: {// 微信
			FlurryAgent.logEvent("MemWechat_V4.0");
			if(WXApiUtils.isAppInstalled()){
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang);
				
				// The WeiXin QR image is shared only while that mode is checked; in every other
				// case the AMP page is shared as a web link with the bundled logo as its
				// thumbnail.
				if (mWeiXin != null && !"".equals(mWeiXin.getUrl()) && itemgroup.getCheckedRadioButtonId() == R.id.MemberExtendFragmentAcitivity_weixin) {
					WXApiUtils.shareImageSession(thumb, "分享公众号", "赶快分享给你的朋友们吧",thumb);
				} else {
					WXApiUtils.shareWebpageSession(mAMP.getUrl(), mAMP.getTitle(), mAMP.getDes(), defaultImg);
				}
			}else {
				T.makeText(R.string.install_wx_first, R.drawable.icon_jingshi).show();
			}
			break;
		}

		case R.id.pengyouquan: {// 朋友圈
			FlurryAgent.logEvent("MemWCircle_V4.0");
			if(WXApiUtils.isAppInstalled()){
				Bitmap defaultImg = BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang);
				
				// Same choice as the chat share above, but posted to the timeline variants of the
				// share calls.
				if (mWeiXin != null && !"".equals(mWeiXin.getUrl()) && itemgroup.getCheckedRadioButtonId() == R.id.MemberExtendFragmentAcitivity_weixin) {
					WXApiUtils.shareImageTimeline(thumb, "分享公众号", "赶快分享给你的朋友们吧",thumb);
				} else {
					WXApiUtils.shareWebpageTimeline(mAMP.getUrl(), mAMP.getTitle(), mAMP.getDes(), defaultImg);
				}
			}else {
				T.makeText(R.string.install_wx_first, R.drawable.icon_jingshi).show();
			}
			break;
		}
		case R.id.duanxin: {// 发送短信
			FlurryAgent.logEvent("MemProMessage_V4.0");
			// The empty "smsto:" target opens a messaging app with no recipient, and "sms_body"
			// pre-fills the text with the amp_sms string followed by the link.
			Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
			intent.putExtra("sms_body", getString(R.string.amp_sms)+(mShortShareUrl != null ? mShortShareUrl : mAMP.getUrl()));
			startActivity(intent);
			break;
		}
		case R.id.link: {// 复制链接
			FlurryAgent.logEvent("MemProCopy_V4.0");
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the short link if the request has already answered, otherwise the full AMP
			// URL.
			cmb.setText(mShortShareUrl != null ? mShortShareUrl : mAMP.getUrl());
			T.makeText(R.string.link_copied, R.drawable.icon_chenggong).show();
		}
		}
	}

	/**
	 * Any failure while encoding or setting the image is printed and leaves the previous image
	 * showing; a null bitmap from getQRCode clears the image.
	 */
	private void setQRCode(String shareurl) {
		try {
			ImageView imageView = (ImageView) findViewById(R.id.qr_code);
			imageView.setImageBitmap(getQRCode(shareurl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码
	 */
	private Bitmap getQRCode(String shareurl) {
		Bitmap bitmap = null;

		try {
			// Asks ZXing for a 160dp square, converted to pixels for this screen.
			int width = UnitUtils.dipToPxInt(this, 160);// 二维码的宽

			int height = UnitUtils.dipToPxInt(this, 160); // 二维码的高

			QRCodeWriter writer = new QRCodeWriter();

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

			// Level H error correction keeps the code readable with about 30% of it damaged, at
			// the cost of denser modules.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix martix = writer.encode(shareurl, BarcodeFormat.QR_CODE, width, height, hints);
			int offset = 0;
			int martixwidth = martix.getWidth();
			int martixheight = martix.getHeight();

			// ZXing pads the code with a white quiet zone. Walking the diagonal finds the first
			// dark module, which is the corner of the top-left finder pattern, and that index is
			// the margin width. E.g. in a 480x480 matrix with the first dark cell at (40,40),
			// offset 40 gives a 400x400 bitmap. If the diagonal has no dark cell, offset stays 0
			// and nothing is cropped.
			for (int i = 0; i < martixwidth && i < martixheight; i++) {
				if (martix.get(i, i)) {
					offset = i;
					break;
				}
			}

			// Trims the same margin from both sides, assuming the quiet zone is symmetric.
			int bitwidth = martixwidth - 2 * offset;
			int bitheight = martixheight - 2 * offset;
			bitmap = Bitmap.createBitmap(bitwidth, bitheight, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < bitwidth; x++) {
				for (int y = 0; y < bitheight; y++) {
					bitmap.setPixel(x, y, martix.get(x + offset, y + offset) ? Color.BLACK : Color.WHITE);
				}
			}

			return bitmap;
		} catch (WriterException e) {
			return bitmap;
		}
	}
}
