/*
 * Runs a single photo-and-location clock event, either clock-in or clock-out as picked by the
 * FromWhere extra. On start it begins a Baidu location request and tries to open MyCameraActivity
 * at once. The returned photo is cropped to 320x240 and its arrival time recorded, while the first
 * fix carrying an address fills the coordinates and address text. The check button sends these
 * through requestStaffClockIn or requestStaffClockOut, but only within ten minutes of the photo. A
 * success reply shows the clock time, sets RESULT_OK and closes the screen three seconds later
 * through the handler.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.BitmapUtils2;
import com.arcsoft.baassistant.utils.ClickUtils;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.engine.SNSAssistantContext;
import com.engine.res.StaffClockRes;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

@SuppressLint("HandlerLeak")
public class CheckInActivity extends BaseActivity implements ClickUtils.NoFastClickListener {
    @SuppressLint("SdCardPath")
    private final File PHOTO_DIR = new File(Common.PHOTOBOOK_DIR);
    private static final String TAG = CheckInActivity.class.getSimpleName();
    private TextView mTvLocation,mClockSuccess,mClockTime, mTvCheck, mTvTakePhoto;
    /**
     * Stay null until a fix with an address arrives, and are sent as they are either way.
     */
    private Float mLat, mLng;
    public LocationClient mLocationClient = null;
    public MyLocationListenner mListener = new MyLocationListenner();
    private AssistantApplication mApplication;
    private SNSAssistantContext mSNSAssistantContext;
    /**
     * Address text sent with the clock request; it starts as the location_failed string and is
     * replaced only by a fix that carries an address.
     */
    private String mData;
    private Bitmap mPhoto = null;
    /**
     * Defaults to clock-in, and a FromWhere value other than check_in or check_out keeps that
     * default.
     */
    private boolean mIsCheckIn = true;
    /**
     * Clock time taken from the server reply when that reply holds a non-empty one; shown on
     * screen and returned to the caller.
     */
    private String mTakeTime;
    private File mCurrentPhotoFile;
    private RoundedImageView mIvPhoto;
    private static final int Request_CODE_TAKE_PHOTO = 13;
    /**
     * Message 1, posted by showClockSuccess with a 3000 ms delay, closes the screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch(msg.what){
        		case 1:
        			finish();
        			break;
        	}
        };
    };
    @Override
    public void onDestroy() {
        // Drops the pending delayed finish and stops location updates before the client reference
        // is cleared.
        mHandler.removeCallbacksAndMessages(null);
        mLocationClient.stop();
        mLocationClient = null;
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();

	}
    
    @Override
    protected int getResouceId() {
        return R.layout.check_on_photo;
    }

    @Override
    protected void initView() {
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvCheck = (TextView) findViewById(R.id.btn_check);
        mTvTakePhoto = (TextView) findViewById(R.id.take_photo);
        mIvPhoto = (RoundedImageView) findViewById(R.id.iv_photo_check);
        mClockSuccess = (TextView) findViewById(R.id.clock_success);
        mClockTime = (TextView) findViewById(R.id.clock_time);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {
    	mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
    	mData = getString(R.string.location_failed);
        String fromWhere = getIntent().getStringExtra("FromWhere");
        if (fromWhere.equals("check_in")) {
            mIsCheckIn = true;
        } else if (fromWhere.equals("check_out")) {
            mIsCheckIn = false;
        }
        if (mIsCheckIn) {
            mTvCheck.setText(R.string.check_in);
            mTvCheck.setBackgroundResource(R.drawable.btn_ff9281_selector);
            setTitle(R.string.check_in);
        } else {
            mTvCheck.setText(R.string.check_out);
            mTvCheck.setBackgroundResource(R.drawable.btn_7ebad2_selector);
            setTitle(R.string.check_out);
        }
       
        // The listener is registered and the options set before start, so the first fix already
        // uses GPS and the 3000 ms scan span.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(mListener);
        setLocationOption();
        mLocationClient.start();
        if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
        
        if (!PHOTO_DIR.exists())
            PHOTO_DIR.mkdirs();

        // Fixed file name, so each capture overwrites the last; its URI is handed to the camera as
        // the output target.
        mCurrentPhotoFile = new File(PHOTO_DIR + "/EmployeesCheckIn.jpg");
    }

    @Override
    protected void initListener() {
    	ClickUtils.setNoFastClickListener(mTvCheck, this);
        ClickUtils.setNoFastClickListener(mTvTakePhoto, this);
        // Opens the camera as soon as the listeners are set, so the user starts on the photo step.
        if(mTvTakePhoto != null){
 		   onNoFastClick(mTvTakePhoto);
 	   }
    }
    
    private void showClockSuccess(){
    	mTvCheck.setVisibility(View.GONE);
        mTvTakePhoto.setVisibility(View.GONE);
    	mClockSuccess.setVisibility(View.VISIBLE);
    	mClockTime.setText(getString(R.string.clock_time_2)+mTakeTime);
    	mClockTime.setVisibility(View.VISIBLE);
    	
    	 // The caller receives the server's clock time under TakePhotoTime; it stays null when no
    	 // reply carried one.
    	 Intent intent = new Intent();
	     intent.putExtra("TakePhotoTime",mTakeTime);
	     setResult(RESULT_OK, intent);
	     
    	// Keeps the success state visible for three seconds before message 1 finishes the
    	// activity.
    	mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onRequest(int result, int requestCode, int requestId,
            Object data) {
    	checkExpired(data);
    	try{
	        hideLoading();
	        switch (requestCode) {
	            case 703: {
	                StaffClockRes staffClockRes = (StaffClockRes) data;
	                staffClockRes.getCode();
	                // Status -2020 is handled the same as 200, so both show success.
	                if (result == 200 || result == -2020) {
	                    if(staffClockRes.getClockIn()!=null&&!staffClockRes.getClockIn().equals("")){
	                    	mTakeTime=staffClockRes.getClockIn();
	                    }
	                    showClockSuccess();
	                } else {
	                    T.makeText(R.string.check_err, R.drawable.icon_shibai).show();
	                }
	                break;
	            }
	            case 704: {
	                StaffClockRes staffClockRes = (StaffClockRes) data;
	                staffClockRes.getCode();
	                if (result == 200 || result == -2020) {
	                    if(staffClockRes.getClockOut()!=null&&!staffClockRes.getClockOut().equals("")){
	                    	mTakeTime=staffClockRes.getClockOut();
	                    }
	                    showClockSuccess();
	                } else {
	                    T.makeText(R.string.check_err, R.drawable.icon_shibai).show();
	                }
	                break;
	            }
	            default:
	                break;
	        }
    	}catch(Exception ex){
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
            if (ex instanceof ExpiredException) {
                ExpiredException ee = (ExpiredException) ex;
                ee.staffExpired(this);
            }
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onNoFastClick(View view) {
    	Intent intent=new Intent();
    	super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.btn_check: {
                	// Stops with an expired dialog when the photo is over ten minutes old or none
                	// has been taken yet.
                	if(checkTakePhotoTimeOK()){
	                    // The listener stops the client after its first fix with an address, so a
	                    // client that is still started means no address yet. The user then
	                    // confirms before sending the current mData, which may still be the
	                    // location_failed text with null coordinates.
	                    if (mLocationClient.isStarted()) {
	                            DialogFactory.getLeftOkDialog(this).setMsg(R.string.requesting_location).setOnLeftBtn(R.string.ok, new ConfirmDialog.OnConfirmListener() {
	                                @Override
	                                public void OnClick(View v) {
	                                    if (mIsCheckIn) {
	                                        mSNSAssistantContext.requestStaffClockIn(CheckInActivity.this, mPhoto, mLat, mLng, mData);
	                                    } else {
	                                        mSNSAssistantContext.requestStaffClockOut(CheckInActivity.this,  mPhoto, mLat, mLng, mData);
	                                    }
	                                    // The progress dialog is shown after the request is
	                                    // issued, and onRequest hides it.
	                                    startProgressDialog(getResources().getString(R.string.checking));
	                                }
	                            }).setOnRightBtn(R.string.cancel, null).show();
	                    }else{
		                    if (mIsCheckIn) {
		                            mSNSAssistantContext.requestStaffClockIn(CheckInActivity.this, mPhoto, mLat, mLng, mData);
		                    } else {
		                            mSNSAssistantContext.requestStaffClockOut(CheckInActivity.this,  mPhoto, mLat, mLng, mData);
		                    }
		                    startProgressDialog(getResources().getString(R.string.checking));
	                    }
                	}
                    break;
                }
                case R.id.take_photo: {
                    // The camera writes to external storage, so capture is refused with a warning
                    // when storage is not mounted.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        T.makeText(getString(R.string.sdcard_err),R.drawable.icon_jingshi).show();
                        break;
                    }
                    intent = new Intent(CheckInActivity.this, MyCameraActivity.class);
                    try {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                        startActivityForResult(intent, Request_CODE_TAKE_PHOTO);
                    } catch (Exception e) {
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
          

    }
    
    /**
     * Epoch milliseconds at which the last camera result arrived; zero until a photo comes back.
     */
    long mTakePhotoTime;
    /**
     * Allows clocking only within 10*60*1000 = 600000 ms of the last capture. Before any photo
     * mTakePhotoTime is 0, so the difference is the whole current epoch time and the check fails.
     * A failed check shows a dialog that cannot be backed out of and whose OK button closes the
     * screen.
     */
    private boolean checkTakePhotoTimeOK(){
    	long currentTime=System.currentTimeMillis();
    	if(currentTime-mTakePhotoTime>10*60*1000){//已过期
    		DialogFactory.getOKDialog(this, R.string.clock_expired, new ConfirmDialog.OnConfirmListener()
	        {
	            @Override
	            public void OnClick(View v)
	            {
	                finish();
	            }
	        }).setCanBack(false).show();
    		return false;
    	}
    	return true;
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Request_CODE_TAKE_PHOTO) {
        	// The ten-minute window starts when the camera result is delivered here.
        	mTakePhotoTime=System.currentTimeMillis();
            // 显示图片
            if (mPhoto != null) {
                // The view lets go of the old bitmap before it is recycled, so it is not left
                // drawing a recycled bitmap.
                mIvPhoto.setImageBitmap(null);
                mPhoto.recycle();
                mPhoto = null;
            }
            final String filePath = mCurrentPhotoFile.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // The full-size decode is scaled and center-cropped to 320x240, then rotated by the
            // file's EXIF orientation; this bitmap is what the clock request uploads.
            mPhoto = BitmapUtils2.rotateByExifInfo(BitmapUtils2.centerCrop(BitmapUtils2.scaleCenterCrop(bitmap, 320, 240, true), 320, 240),
                    filePath);
            
            mIvPhoto.setImageBitmap(mPhoto);
            // A new photo re-enables the check button.
            mTvCheck.setEnabled(true);
        }
    }

    @Override
    protected void OnAfterGetCurrentMode() {
        // Opens MainActivity with IsFromMode set to true.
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

    public void startProgressDialog(String msg) {
        // Puts the given message on the loading view and shows it.
        initLoading(msg, false);
        showLoading();
    }

    private void setLocationOption() {
        if (mLocationClient != null) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 是否打开GPS
            option.setAddrType("all");// 设置返回地址
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
            mLocationClient.setLocOption(option);
        }
    }

    /**
     * Ignores fixes without a non-empty address. The first fix with one is stored through logMsg
     * and stops the client, which also moves the check button onto its direct-send path.
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location != null && location.getAddrStr() != null && !location.getAddrStr().equals("")) {
                logMsg(location);
                mLocationClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void logMsg(final BDLocation location) {
        try {
            mData = location.getAddrStr();
            // Coordinates are narrowed from double to float before they are sent.
            mLat = (float) location.getLatitude();
            mLng = (float) location.getLongitude();
            if (mTvLocation != null) {
                mTvLocation.setText(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
