package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crops a square out of a picture: the picture is shown under a square frame and can be moved
 * with one finger and zoomed with two; GetCutImage returns what lies inside the frame.
 */
public class CutView extends View {

	private static final int MAX_IMAGE_SIZE = 1280;

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private RectF mCropRect = new RectF();
	private float mScale = 1.0f;
	private boolean mNeedsFit = false;
	private float mLastX;
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private ScaleGestureDetector mScaleDetector;

	public CutView(Context context) {
		this(context, null);
	}

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				mScale *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	/** Loads the picture at path (scaled down if large) and centres it under the frame. */
	public void SetImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_IMAGE_SIZE || opts.outHeight / sample > MAX_IMAGE_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		mBitmap = BitmapFactory.decodeFile(path, opts);
		mNeedsFit = true;
		invalidate();
	}

	/**
	 * Zoom against the size at which the picture just covers the frame (1 = just covers), centred
	 * under the frame.
	 */
	public void setScale(float scale) {
		mScale = scale;
		mNeedsFit = true;
		invalidate();
	}

	/** What lies inside the frame, at screen size; null without a picture. */
	public Bitmap GetCutImage() {
		if (mBitmap == null) {
			return null;
		}
		fitIfNeeded();
		int side = (int) mCropRect.width();
		if (side <= 0) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.translate(-mCropRect.left, -mCropRect.top);
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content the view takes all the room it is offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = getResources().getDisplayMetrics().heightPixels;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float side = Math.min(w, h) * 0.8f;
		mCropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		mNeedsFit = true;
	}

	private void fitIfNeeded() {
		if (!mNeedsFit || mBitmap == null || mCropRect.isEmpty()) {
			return;
		}
		mNeedsFit = false;
		float cover = Math.max(mCropRect.width() / mBitmap.getWidth(),
				mCropRect.height() / mBitmap.getHeight()) * mScale;
		mMatrix.reset();
		mMatrix.postScale(cover, cover);
		mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * cover / 2,
				mCropRect.centerY() - mBitmap.getHeight() * cover / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Carry on dragging from the finger that stays down.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			fitIfNeeded();
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		// Dim everything outside the frame, then draw the frame.
		Paint shade = new Paint();
		shade.setColor(0x99000000);
		canvas.drawRect(0, 0, getWidth(), mCropRect.top, shade);
		canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, shade);
		canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, shade);
		Paint border = new Paint();
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		canvas.drawRect(mCropRect, border);
	}
}
