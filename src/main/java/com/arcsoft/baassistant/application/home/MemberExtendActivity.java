/*
 * Shows the staff member's share link as a QR code and offers four share actions: two WeChat
 * shares, a clipboard copy and an SMS. initView reads the AMP link from a cached
 * GetShareInfoAndSMSRes, or builds a default one if that response has none. It then builds an
 * install URL tagged with the staff ID, which only the QR code uses, and starts an HTTP text
 * request for a shortened form of the plain AMP URL. The copy and SMS actions prefer that short
 * URL once it has been parsed, while both WeChat shares always send the plain AMP URL. The title
 * bar's right button opens MemberExtendDataActivity.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.WXApiUtils;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.data.AMP;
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

public class MemberExtendActivity extends BaseActivity {
	
	private String mAMPInstallUrl;
	private AMP mAMP;
	private String mShortShareUrl;
	private SNSAssistantContext mSNSAssistantContext;
	private AssistantApplication mApp;
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_member_extend;
	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		FlurryAgent.logEvent("MemExtendedData_V4.0");
		Intent i = new Intent(this, MemberExtendDataActivity.class);
		startActivity(i);
	}
	
	@Override
	protected void initView() {
		mApp = (AssistantApplication) getApplication();
		// Requires a GetShareInfoAndSMSRes stored under "Share_and_SMS". Only its AMP may be null,
		// and that case is handled below.
		mAMP = ((GetShareInfoAndSMSRes) mApp.getData("Share_and_SMS"))
				.getAMP();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		// The fallback AMP takes its title and description from string resources.
		if(mAMP == null) {
			mAMP = new AMP();
			mAMP.setUrl("http://www.amp-share.example/amp/900013/2907/1");
			mAMP.setTitle(getString(R.string.default_amp_title));
			mAMP.setDes(getString(R.string.default_amp_desc));
		}
		// Appends f=ba and the staff ID as query parameters. A staff ID of 42 gives
		// "<url>?f=ba&s=42".
		mAMPInstallUrl= mAMP.getUrl() + "?f=ba&s=" + AssistantApplication.AccountInfo.getStaffID();
		
		// The short URL is read from the response text as everything between "shorturl":" and the
		// next quote. Until that happens, mShortShareUrl stays null, and the copy and SMS actions
		// use the bare AMP URL instead.
		HttpTextReader req = new HttpTextReader("utf-8") {

			@Override
			public void onTextReceived(String text) throws Exception {
				final String after = "\"shorturl\":\"";
				final String before = "\"";
				mShortShareUrl = StringUtils.getStringBetween(
						text, after, before);
			}
		};
		// The shortening request is built from the bare AMP URL, not the staff-tagged install URL.
		req.addUrl(mSNSAssistantContext.setShortURL(mAMP.getUrl()));
		req.start();
		
		setQRCode();
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void initListener() {
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.pengyouquan).setOnClickListener(this);
		findViewById(R.id.duanxin).setOnClickListener(this);
		findViewById(R.id.link).setOnClickListener(this);
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	
	private void setQRCode() {
		
		try {
			ImageView mQRCodeImage = (ImageView) findViewById(R.id.qr_code);
			
			// The QR code is requested as a 160 dp square converted to pixels for this screen.
			final int WIDTH = UnitUtils.dipToPxInt(this, 160.0f);
			final int HEIGHT = UnitUtils.dipToPxInt(this, 160.0f);

			QRCodeWriter writer = new QRCodeWriter();
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Uses error-correction level H and UTF-8 encoding for the URL text.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix martix = writer.encode(mAMPInstallUrl, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
			int matrixWidth = martix.getWidth();
			int matrixHeigh = martix.getHeight();

			// 沿对角线找到第一个黑点，作为四周留白的宽度
			int padding = 0;
			int val,x,y;
			// Walks the diagonal (i, i) and takes the index of the first dark module as the width
			// of the blank margin. If the first dark cell is at (12, 12), the padding is 12. If no
			// dark cell is found, the padding stays 0.
			for (int i = 0; i < matrixWidth && i < matrixHeigh; i++) {
				val = i;
				x = i;
				y = i;
				if (martix.get(x, y)) {
					padding = val;
					break;
				}
			}

			// The margin is removed on both sides. A 320-pixel matrix with padding 12 becomes a
			// 296-pixel bitmap.
			int bitmapWidth = matrixWidth - padding * 2;
			int bitmapHeight = matrixHeigh - padding * 2;
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < bitmapWidth; i++) {
				for (int j = 0; j < bitmapHeight; j++) {
					// Light modules are drawn transparent rather than white, so the view's
					// background shows through.
					bitmap.setPixel(i, j, martix.get(i + padding, j + padding) ? Color.BLACK : Color.TRANSPARENT);
				}
			}
			mQRCodeImage.setImageBitmap(bitmap);
		} catch (WriterException ex) {
			// An encoding failure is only logged, and the ImageView keeps whatever image it had.
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin:{
			FlurryAgent.logEvent("MemWechat_V4.0");
			// Shares the plain AMP URL with its title, description and the square logo, but only
			// when WeChat is installed. Otherwise a warning toast is shown.
			if(WXApiUtils.isAppInstalled()) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang);				
				WXApiUtils.shareWebpageSession(mAMP.getUrl(), mAMP.getTitle(), mAMP.getDes(), bmp);
			} else {
				T.makeText(R.string.install_wx_first, R.drawable.icon_jingshi).show();
			}
		} break;
		case R.id.pengyouquan:{
			FlurryAgent.logEvent("MemWCircle_V4.0");

			if(WXApiUtils.isAppInstalled()) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang);
				WXApiUtils.shareWebpageTimeline(mAMP.getUrl(), mAMP.getTitle(), mAMP.getDes(), bmp);
			} else {
				T.makeText(R.string.install_wx_first, R.drawable.icon_jingshi).show();
			}
		} break;
		
		case R.id.link:{
			FlurryAgent.logEvent("MemProCopy_V4.0");

			ClipboardManager cmb = (ClipboardManager) 
					getSystemService(Context.CLIPBOARD_SERVICE); 
			// Copies the short URL if it has been parsed, and the plain AMP URL otherwise.
			cmb.setText(mShortShareUrl != null ? mShortShareUrl : mAMP.getUrl());
			T.makeText(R.string.link_copied, R.drawable.icon_chenggong).show();
		} break;
		
		case R.id.duanxin:{
			FlurryAgent.logEvent("MemProMessage_V4.0");

			// An smsto URI with no number opens the SMS composer with the body filled in and the
			// recipient left empty.
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			it.putExtra("sms_body", getString(R.string.amp_sms) + (mShortShareUrl != null ? mShortShareUrl : mAMP.getUrl()));
			startActivity(it);
		} break;
		
		default:
			// Any other view ID is passed to the base class's click handling.
			super.onClick(v);
			break;
		}
	}
}
