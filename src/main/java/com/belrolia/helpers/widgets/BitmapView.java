/*
 * Image view that loads a bitmap from a file path or URL through a BitmapPool and shows a
 * placeholder, error or result drawable. Setting a path builds a pool key from the path's MD5 plus
 * this view's hashCode, attaches the shared listener and processor to a file or URL BitmapExtra,
 * asks the pool for a BitmapInfo and shows its current state at once. When the listener fires for
 * the still-current info, it posts the finish view processor and then the drawable update.
 * setBitmapPool must come before any non-null path, and the path setters touch the view directly,
 * so they belong on the UI thread.
 */
package com.belrolia.helpers.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.cache.BitmapExtra;
import com.belrolia.helpers.cache.BitmapExtraFile;
import com.belrolia.helpers.cache.BitmapExtraURL;
import com.belrolia.helpers.cache.BitmapInfo;
import com.belrolia.helpers.cache.BitmapListener;
import com.belrolia.helpers.cache.BitmapPool;
import com.belrolia.helpers.cache.BitmapProcessor;
import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.view.ViewProcessor;

public class BitmapView extends SafeImageView {

	private BitmapPool mBitmapPool;
	private String mImagePath;
	private String mBitmapName;
	private BitmapExtra mBitmapExtra;
	private BitmapInfo mBitmapInfo;
	private boolean mWillNotScaleBitmap;

	private Drawable mEmptyDrawable;
	private Drawable mErrorDrawable;

	private ViewProcessor mViewProcessor;

	/**
	 * Shows the error drawable for a finished failed load, the bitmap for a finished successful
	 * one, and the empty drawable while loading or when no info is set.
	 */
	private Runnable mSetBitmapRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBitmapInfo != null && mBitmapInfo.isFinished()) {
				if (mBitmapInfo.isGetError()) {
					setImageDrawable(mErrorDrawable);
				} else {
					setImageBitmap(mBitmapInfo.getBitmap());
				}
			} else {
				setImageDrawable(mEmptyDrawable);
			}
		}
	};

	private Runnable mProcessViewRunnabe = new Runnable() {
		@Override
		public void run() {
			if (mViewProcessor != null) {
				mViewProcessor.proccessView(BitmapView.this);
			}
		}
	};

	private BitmapListener mBitmapListener = new BitmapListener() {

		@Override
		public void onFinish(BitmapInfo bitmapInfo, Exception ex) {
			// The identity check drops results for a path this view has since replaced, e.g. after
			// the view is reused in a list.
			if (mBitmapInfo == bitmapInfo) {
				post(mProcessViewRunnabe);
				post(mSetBitmapRunnable);
			}
		}

	};

	private BitmapProcessor mBitmapProcessor = new BitmapProcessor() {
		@Override
		public Bitmap processBitmap(Bitmap bitmap) {
			// Scales only when both layout sizes are fixed pixel values; MATCH_PARENT and
			// WRAP_CONTENT are negative and skip scaling. E.g. width 200 and height 100 lead to
			// scaleCenterInside(bitmap, 200, 100, true).
			int width = getLayoutParams().width;
			int height = getLayoutParams().height;

			if (mWillNotScaleBitmap == false && width > 0 && height > 0) {
				return BitmapUtils.scaleCenterInside(bitmap, width, height,
						true);
			} else {
				return bitmap;
			}
		}
	};

	public BitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitmapView(Context context) {
		super(context);
	}

	public BitmapPool getBitmapPool() {
		return mBitmapPool;
	}

	public void setBitmapPool(BitmapPool bitmapPool) {
		mBitmapPool = bitmapPool;
	}

	public String getImagePath() {
		return mImagePath;
	}

	/**
	 * Runs the setter synchronously, so the empty drawable appears at once.
	 */
	public void setImagePathNone() {
		mImagePath = null;
		mBitmapName = null;
		mBitmapExtra = null;
		mBitmapInfo = null;

		mSetBitmapRunnable.run();
	}

	public void setImagePathFile(String imagePath) {
		if (imagePath == null) {
			setImagePathNone();
		} else {
			mImagePath = imagePath;
			// Appending hashCode makes the pool name specific to this view as well as to the path.
			mBitmapName = SecurityUtils.getMD5String(mImagePath.getBytes())
					+ hashCode();
			mBitmapExtra = new BitmapExtraFile(mImagePath);
			mBitmapExtra.setListener(mBitmapListener);
			mBitmapExtra.setProcessor(mBitmapProcessor);
			mBitmapInfo = mBitmapPool.get(mBitmapName, mBitmapExtra);

			mSetBitmapRunnable.run();
		}
	}

	public void setImagePathURL(String imageURL) {
		if (imageURL == null) {
			setImagePathNone();
		} else {
			mImagePath = imageURL;
			mBitmapName = SecurityUtils.getMD5String(mImagePath.getBytes())
					+ hashCode();
			mBitmapExtra = new BitmapExtraURL(mImagePath);
			mBitmapExtra.setListener(mBitmapListener);
			mBitmapExtra.setProcessor(mBitmapProcessor);
			mBitmapInfo = mBitmapPool.get(mBitmapName, mBitmapExtra);

			mSetBitmapRunnable.run();
		}
	}

	public boolean getWillNotScaleBitmap() {
		return mWillNotScaleBitmap;
	}

	public void setWillNotScaleBitmap(boolean willNotScaleBitmap) {
		mWillNotScaleBitmap = willNotScaleBitmap;
	}

	/**
	 * Only extras created by later path calls get the new processor, and a replacement bypasses
	 * mWillNotScaleBitmap, which only the default processor reads.
	 */
	public void setBitmapProcessor(BitmapProcessor bitmapProcessor) {
		mBitmapProcessor = bitmapProcessor;
	}

	public Drawable getEmptyDrawable() {
		return mEmptyDrawable;
	}

	public void setEmptyDrawable(Drawable emptyDrawable) {
		mEmptyDrawable = emptyDrawable;
	}

	public void setEmptyDrawableResource(int resourceId) {
		mEmptyDrawable = getContext().getResources().getDrawable(resourceId);
	}

	public Drawable getErrorDrawable() {
		return mErrorDrawable;
	}

	public void setErrorDrawable(Drawable errorDrawable) {
		mErrorDrawable = errorDrawable;
	}

	public void setErrorDrawableResource(int resourceId) {
		mErrorDrawable = getContext().getResources().getDrawable(resourceId);
	}

	/**
	 * Captures whatever drawable is shown now as both the loading and the error placeholder.
	 */
	public void setEmptyErrorDrawableAsCurrent() {
		mEmptyDrawable = getDrawable();
		mErrorDrawable = getDrawable();
	}

	/**
	 * True both when no path is set and while a load is still pending.
	 */
	public boolean isEmpty() {
		return mBitmapInfo == null || mBitmapInfo.isFinished() == false;
	}

	public boolean isSuccess() {
		return mBitmapInfo == null ? false : mBitmapInfo.isGetBitmap();
	}

	public boolean isError() {
		return mBitmapInfo == null ? false : mBitmapInfo.isGetError();
	}

	public ViewProcessor getFinishViewProcessor() {
		return mViewProcessor;
	}

	public void setFinishViewProcessor(ViewProcessor viewProcessor) {
		mViewProcessor = viewProcessor;
	}

	public void setFinishViewProcessorAlpha(final int duration) {
		mViewProcessor = new ViewProcessor() {
			@Override
			public void proccessView(View view) {
				FadeAnim.fadeVisible(duration, new View[] { view });
			}
		};
	}

}
