/*
 * Captures one photo with the android.hardware.Camera API and writes the JPEG to the Uri passed in
 * as MediaStore.EXTRA_OUTPUT. initData opens a camera, then setDisplayOrientation and
 * setPreviewSize configure it and size the SurfaceView. The preview starts only once
 * surfaceChanged has supplied a holder and a camera is open. Tapping capture hides the controls
 * and calls takePicture; onPictureTaken saves the bytes, writes an EXIF orientation tag from the
 * sensor's mounting angle, and shows a rotated review image with retake and use-photo buttons.
 * Pausing releases the camera, onResume reopens the same index, and use-photo finishes with
 * RESULT_OK.
 */
package com.arcsoft.baassistant.application.home.clock;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.arcsoft.camera.MSize;
import com.arcsoft.camera.MathUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Serves as both the surface callback and the JPEG picture callback, so the surface lifecycle
 * drives startPreview and takePicture hands its result straight back to this activity.
 */
@SuppressLint("NewApi")
public class MyCameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	private ImageView mReviewImage;
	private ImageView mCaptureBtn;
	private ImageView mSwitchSensor;//前后镜头开关按钮
	private SurfaceView mPreviewSurface;
	private TextView mUsePhoto;//保存图片，关闭相机
	private TextView mRetake;//重新拍照
	private Camera mCamera;
	/**
	 * Null when the launching intent carried no EXTRA_OUTPUT, in which case saveImage writes
	 * nothing.
	 */
	private Uri mUri;
	/**
	 * Set by onPause so that onResume reopens the camera only after a real pause, not on the first
	 * resume that follows initData.
	 */
	private boolean mbPaused = false;
	/**
	 * Also read by onPictureTaken for the EXIF angle and by onResume to reopen the same sensor.
	 */
	private int mCamId = 1;//相机索引，默认是1
	private int mNumofCameras = 2;//默认是2个摄像头
	/**
	 * Set in surfaceChanged and cleared in surfaceDestroyed; startPreview does nothing while it is
	 * null.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Result of the latest saveImage call; decides whether use-photo is offered after a capture.
	 */
	private boolean mImageSaved = false;
	@Override
	protected int getResouceId() {
		return R.layout.activity_my_camera;
	}

	@Override
	protected void initView() {
		mReviewImage = (ImageView)findViewById(R.id.camera_review);
		mPreviewSurface = (SurfaceView)findViewById(R.id.camera_preview);
		mSwitchSensor = (ImageView)findViewById(R.id.switch_sensor);
		mCaptureBtn = (ImageView)findViewById(R.id.capture_btn);
		mRetake = (TextView)findViewById(R.id.retake);
		mUsePhoto = (TextView)findViewById(R.id.use_photo);
	}

	@Override
	protected void initData() {
		try{
			mUri = getIntent().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			mNumofCameras = Camera.getNumberOfCameras();
			// This opens the highest camera index and records it in mCamId.
			mCamId = mNumofCameras - 1;
			mCamera = Camera.open(mCamId);
			setDisplayOrientation(mCamId);
			setPreviewSize();
		}catch(RuntimeException e)
		{
			// Camera.open throws RuntimeException when the camera is busy or absent; this dialog
			// cannot be dismissed with back, and its button finishes the activity.
			DialogFactory.getOKDialog(this, R.string.open_camera_error, new ConfirmDialog.OnConfirmListener() {
				
				@Override
				public void OnClick(View v) {
					MyCameraActivity.this.finish();
				}
			}).setCanBack(false).show();
		}
	}

	@Override
	protected void initListener() {
		// With a single camera the switch button is hidden, but it still gets the listener below.
		if(mNumofCameras <= 1)
		{
			mSwitchSensor.setVisibility(View.GONE);
		}
		mSwitchSensor.setOnClickListener(this);
		mCaptureBtn.setOnClickListener(this);
		mRetake.setOnClickListener(this);
		mUsePhoto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.capture_btn:
			if(mCamera != null)
			{
				//拍照时要隐藏的
				mCaptureBtn.setVisibility(View.GONE);
				mSwitchSensor.setVisibility(View.GONE);
				// The shutter and raw callbacks are null, so only the JPEG callback runs. The
				// preview stops after a capture, which is why retake has to call startPreview
				// again.
				mCamera.takePicture(null, null, this);
			}
			break;
		case R.id.retake:
			//重新拍照时要隐藏的
			mReviewImage.setVisibility(View.GONE);
			mRetake.setVisibility(View.GONE);
			mUsePhoto.setVisibility(View.GONE);
			//重新拍照时要显示的
			mCaptureBtn.setVisibility(View.VISIBLE);
			if(mNumofCameras > 1)
			{
				mSwitchSensor.setVisibility(View.VISIBLE);
			}
			startPreview();
			break;
		case R.id.switch_sensor:
			if(mCamera != null)
			{
				try{
					// Toggles between indices 0 and 1.
					if(mCamId == 1){mCamId = 0;}
					else{mCamId = 1;}
					// The current camera has to be released before another can be opened. If the
					// open fails, mCamera stays null and the error is only logged.
					mCamera.release();
					mCamera = null;
					mCamera = Camera.open(mCamId);
					setDisplayOrientation(mCamId);
					setPreviewSize();
					startPreview();
				}catch(RuntimeException e)
				{
					e.printStackTrace();
				}
			}
			break;
		case R.id.use_photo:
			// This button is visible only when mImageSaved is true, so the file at mUri already
			// holds the photo.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	
	}
	@Override
	protected void OnAfterGetCurrentMode() {

	}
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}
	/**
	 * Rotates the preview by combining the sensor's mounting angle with the display rotation.
	 * Example: a back camera at 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90. A front
	 * camera at 270 with the display at 90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
	 * Any exception is swallowed, leaving the orientation unchanged.
	 */
	private void setDisplayOrientation(int camId)
	{
		try
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(camId, info);
			int degrees = getDisplayRotation();

			int result;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (info.orientation - degrees + 360) % 360;
			}

			mCamera.setDisplayOrientation(result);
		}catch(Exception e){
		}
	}
	/**
	 * Converts the Surface rotation constant to degrees; any unknown value counts as 0.
	 */
	private int getDisplayRotation()
	{
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0: return 0;
			case Surface.ROTATION_90: return 90;
			case Surface.ROTATION_180: return 180;
			case Surface.ROTATION_270: return 270;
			default:break;
        }
        return 0;
	}
	private Point getScreenSize()
	{
		WindowManager wm = this.getWindowManager();			
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		// Display.getSize exists from API 13; older releases fall back to getWidth and getHeight.
		if(Build.VERSION.SDK_INT >= 13)
		{
			display.getSize(p);
		}
		else
		{
			p.x = display.getWidth();
			p.y = display.getHeight();
		}
		return p;
	}
	/**
	 * Must run after mCamera is open. It picks a picture size, then a preview size, applies both,
	 * and lays the surface out to keep the preview's aspect ratio.
	 */
	private void setPreviewSize()
	{
		Camera.Parameters paras =  mCamera.getParameters();
		List<Camera.Size> pictureSizeList = paras.getSupportedPictureSizes();
		// Passes the supported picture sizes to MathUtils.getPreferredResolution with 4:3 and
		// 640x480 as the ratio and size arguments.
		MSize pictureSize = MathUtils.getPreferredResolution(MSize.mapCameraSizeList2MSizeArray(pictureSizeList),new MSize(4,3),new MSize(640, 480), 1);
		
		paras.setPictureSize(pictureSize.width, pictureSize.height);

		List<Camera.Size> previewSizeList = paras.getSupportedPreviewSizes();
		// The chosen picture size is passed as both the ratio and the target, so the preview
		// follows the picture's shape.
		MSize perviewSize = MathUtils.getPreferredResolution(MSize.mapCameraSizeList2MSizeArray(previewSizeList),pictureSize,pictureSize, 1);

		paras.setPreviewSize(perviewSize.width, perviewSize.height);
		
		mCamera.setParameters(paras);
		
		SurfaceHolder holder = mPreviewSurface.getHolder();
		// Registering this callback is what later delivers surfaceChanged, which then starts the
		// preview.
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGB_565);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		Point p = getScreenSize();
		// Example: a 640x480 preview gives 0.75 and a 1080x1920 screen gives 0.5625. Their
		// quotient, about 1.33, exceeds 1.01, so the surface takes the full width 1080 and height
		// 1080 / 0.75 = 1440, with topMargin (1920 - 1440) / 2 = 240.
		float previewRatio = 1.0f * perviewSize.height / perviewSize.width;
		float screenRatio = 1.0f * p.x / p.y;
		int surfaceWidth = 0;
		int surfaceHeight = 0;
		int leftMargin = 0;
		int topMargin = 0;
		// The 1% tolerance sends nearly equal ratios to the else branch. That branch fills the
		// screen height and centres the surface horizontally with leftMargin.
		if((previewRatio / screenRatio) > 1.01f)
		{
			surfaceWidth = p.x;
			surfaceHeight = (int)(surfaceWidth / previewRatio + 0.5);
			topMargin = (p.y - surfaceHeight) / 2;
		}
		else
		{
			surfaceHeight = p.y;
			surfaceWidth = (int)(surfaceHeight * previewRatio + 0.5);
			leftMargin = (p.x - surfaceWidth) / 2;
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(surfaceWidth,surfaceHeight);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		mPreviewSurface.setLayoutParams(param);
	}
	
	private void startPreview()
	{
		// Needs both a surface and an open camera, so the preview is actually started by whichever
		// of surfaceChanged, retake, switching or onResume comes last.
		if(mSurfaceHolder == null || mCamera == null)
			return;
		try
		{
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		}catch(Exception e)
		{
			{
				DialogFactory.getOKDialog(MyCameraActivity.this, R.string.open_camera_error, new ConfirmDialog.OnConfirmListener() {
					
					@Override
					public void OnClick(View v) {
						MyCameraActivity.this.finish();
					}
				}).setCanBack(false).show();
			}
		}
	}
	
	@Override
	protected void onPause() {
		mbPaused = true;
		if(mCamera != null)
		{
			// Releases the camera while the activity is paused; onResume reopens index mCamId.
			mCamera.release();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume, because initData has already opened the camera.
		if(mbPaused)
		{
			mbPaused = false;
			try
			{
				mCamera = Camera.open(mCamId);
				setDisplayOrientation(mCamId);
				setPreviewSize();
				startPreview();
			}catch(Exception e)
			{
				DialogFactory.getOKDialog(MyCameraActivity.this, R.string.open_camera_error, new ConfirmDialog.OnConfirmListener() {
					
					@Override
					public void OnClick(View v) {
						MyCameraActivity.this.finish();
					}
				}).setCanBack(false).show();
			}
		}
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// A change in surface size also restarts the preview through startPreview.
		if(holder != null && holder.getSurface() != null)
		{
			mSurfaceHolder = holder;
			startPreview();
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder keeps startPreview from binding a surface that no longer exists.
		mSurfaceHolder = null;
	}
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// saveImage sets mImageSaved, which decides below whether use-photo appears.
		saveImage(mUri,data);
		//根据摄像头的方向写入图片的EXIF方向信息
		try
		{
			ExifInterface exif = new ExifInterface(mUri.getPath());
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCamId, info);
			// Maps the sensor mounting angle to an EXIF orientation tag; any other angle leaves
			// the tag unset. Failures here, such as no file because the save failed, are only
			// logged.
			switch(info.orientation)
			{
			case 0:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
				break;
			case 90:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
				break;
			case 180:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
				break;
			case 270:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
				break;
			default:break;
			}
			exif.saveAttributes();
		}catch(Exception e)
		{
			Log.e("MyCameraActivity", e.toString());
		}
		//显示用户拍摄的图片
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The bitmap is decoded from the in-memory bytes, then rotated by the angle read back from
		// the EXIF tag just written to the file.
		int degree = Util.readPictureDegree(mUri.getPath());
		mReviewImage.setImageBitmap(Util.rotateBitmap(bmp, degree));
		
		//拍照后要显示的
		mReviewImage.setVisibility(View.VISIBLE);
		mRetake.setVisibility(View.VISIBLE);
		mUsePhoto.setVisibility(mImageSaved ? View.VISIBLE : View.GONE);

	}
	
	//将拍摄的图片保存到mUri对应的Uri中。
	public void saveImage(Uri fileUri, byte[] mJpegData )
	{
        // Reset first, so a skipped or failed write leaves use-photo hidden.
        mImageSaved = false;
        if (fileUri != null && mJpegData != null )
        {
            OutputStream outputStream = null;
            try
            {
                outputStream = getContentResolver().openOutputStream(fileUri);
                outputStream.write(mJpegData);
                // Reached only when the write finished without an exception.
                mImageSaved = true;
            }
            catch (FileNotFoundException ex)
            {
                Log.e("MyCameraActivity", ex.toString());
            }
            catch (IOException ex)
            {
                Log.e("MyCameraActivity", ex.toString());
            }
            finally 
            {
                // Errors on close are ignored; the flag reflects only the write.
                try 
                {
                    if (null != outputStream)
                        outputStream.close();
                }
                catch (Throwable t) {
                }
            }
        }
	}
}
