/*
 * Holds the state of one named bitmap request: the decoded bitmap, a progress value, a priority
 * and a recycled flag. The progress field holds either a stage code (negative, zero, or 101 to
 * 106) or a data percentage from 1 to 100, and setProgress forwards changes to the extra's
 * listener. processBitmap swaps the bitmap for the processor's output, while recycle and reset
 * free its native memory. Callers outside the package see the bitmap only once progress is
 * GET_BITMAP.
 */
package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

public class BitmapInfo {

	/**
	 * The stage codes lie outside 1 to 100 so that the same field can also hold a download
	 * percentage. READY_TO_START is the initial value.
	 */
	public static final int BEFORE_PREPARE = -3;
	public static final int PREPAREING = -2;
	public static final int AFTER_PREPARE = -1;
	public static final int BEFORE_DATA_GET = 0;
	public static final int AFTER_DATA_GET = 101;
	public static final int BEFORE_PROCESS = 102;
	public static final int PROCESSING = 103;
	public static final int AFTER_PROCESS = 104;
	public static final int GET_BITMAP = 105;
	public static final int GET_ERROR = 106;
	public static final int READY_TO_START = -4;

	volatile String name = null;
	volatile BitmapExtra extra = null;
	volatile int progress = READY_TO_START;
	volatile Bitmap bitmap = null;
	volatile long priority = 0;
	volatile boolean recycled = false;

	BitmapInfo() {
	}

	void setBitmap(Bitmap bitmap) throws Exception {
		// Rejects a null or recycled bitmap, so a stored bitmap is always usable when it is set.
		if (bitmap == null || bitmap.isRecycled()) {
			throw new Exception("Can not set an invalid bitmap to BitmapInfo.");
		} else {
			this.bitmap = bitmap;
		}
	}

	void setProgress(int progress, Exception e) {
		// Without an extra and listener, progress is stored but not dispatched.
		if (extra == null || extra.listener == null) {
			this.progress = progress;
		} else {
			// A stage code is always stored and dispatched; a value from 1 to 100 is stored and
			// reported through onDataGet only when changed, e.g. 40 to 55.
			if (progress <= 0 || progress > 100) {
				this.progress = progress;
				// PREPAREING, PROCESSING and READY_TO_START are stored without any callback.
				switch (this.progress) {
				case BEFORE_PREPARE:
					extra.listener.onBeforePrepare(this);
					break;
				case AFTER_PREPARE:
					extra.listener.onAfterPrepare(this);
					break;
				case BEFORE_DATA_GET:
					extra.listener.onBeforeDataGet(this);
					break;
				case AFTER_DATA_GET:
					extra.listener.onAfterDataGet(this);
					break;
				case BEFORE_PROCESS:
					extra.listener.onBeforeProcess(this);
					break;
				case AFTER_PROCESS:
					extra.listener.onAfterProcess(this);
					break;
				case GET_BITMAP:
					extra.listener.onGetBitmap(this);
					break;
				case GET_ERROR:
					extra.listener.onGetError(this, e);
					break;
				}
			} else if (this.progress != progress) {
				this.progress = progress;
				extra.listener.onDataGet(this);
			}
		}
	}

	void setProgress(int progress) {
		setProgress(progress, null);
	}

	void processBitmap() throws Exception {
		if (extra != null && extra.processor != null) {
			Bitmap processedBitmap = null;
			try {
				// If the processor throws or returns null, the original bitmap is kept and a named
				// exception is thrown instead.
				processedBitmap = extra.processor.processBitmap(bitmap);
				if (processedBitmap == null) {
					throw new Exception();
				}
			} catch (Exception e) {
				throw new Exception("Process BitmapInfo \"" + name
						+ "\" failed, procedure occurs error.");
			} finally {
				// The old bitmap is recycled only when the processor returned a different object,
				// so a processor that works in place keeps its result.
				if (processedBitmap != null && processedBitmap != bitmap) {
					bitmap.recycle();
					bitmap = processedBitmap;
				}
			}
		}
	}

	int getRAMUsage() {
		// Gives the size in bytes: for example, 100 rows of 400 row bytes is 40000.
		return bitmap != null ? (bitmap.getHeight() * bitmap.getRowBytes()) : 0;
	}

	void recycle() {
		recycled = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Unlike recycle, this clears the flag and resets progress, so the info can be loaded again.
	 */
	void reset() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		recycled = false;
		progress = READY_TO_START;
	}

	@Override
	protected void finalize() throws Throwable {
		recycle();
	}

	public String getName() {
		return name;
	}

	public BitmapExtra getExtra() {
		return extra;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Clamps progress to 0 to 100: the stage -2 gives 0 and 105 gives 100.
	 */
	public int getDataProgress() {
		if (progress < 0) {
			return 0;
		} else if (progress <= 100) {
			return progress;
		} else {
			return 100;
		}
	}

	public boolean isGetBitmap() {
		return progress == GET_BITMAP;
	}

	public boolean isGetError() {
		return progress == GET_ERROR;
	}

	public boolean isFinished() {
		return progress == GET_BITMAP || progress == GET_ERROR;
	}

	public Bitmap getBitmap() {
		// Returns null until loading has reached GET_BITMAP, even if a bitmap is already held.
		return progress == GET_BITMAP ? bitmap : null;
	}
	
	public boolean isRecycled() {
		return recycled;
	}

}
