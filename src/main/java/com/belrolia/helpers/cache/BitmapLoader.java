package com.belrolia.helpers.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A thread that loads the bitmaps its BitmapInfoManager queues, one at a time, the latest request
 * first. A subclass opens the data of each bitmap in prepareResources and closes it in
 * releaseResources; this class reads and decodes it, runs the info's processor and reports each
 * stage through the info.
 */
public abstract class BitmapLoader extends Thread {

	private static final int BUFFER_SIZE = 8192;

	private BitmapInfoManager mBitmapInfoManager;
	private volatile boolean mPaused = false;
	private volatile boolean mDestroyed = false;
	private final Object mPauseLock = new Object();

	public BitmapLoader() {
		// Loaders never keep the process alive.
		setDaemon(true);
	}

	/**
	 * Takes the pool's initParam before the thread starts.
	 */
	public void initialize(Object initParam) {
	}

	public void setBitmapInfoManager(BitmapInfoManager manager) {
		mBitmapInfoManager = manager;
	}

	/**
	 * Opens the data of the named bitmap.
	 */
	protected abstract void prepareResources(String name, BitmapExtra extra) throws Exception;

	/**
	 * Bytes of data to read; 0 or less when unknown.
	 */
	protected abstract int getDataLength();

	protected abstract InputStream getInputStream();

	/**
	 * Options for decoding the data; null for the defaults.
	 */
	protected abstract BitmapFactory.Options getDecodeOptions();

	/**
	 * Bytes of memory the load will take.
	 */
	protected abstract int getTargetDataSize();

	/**
	 * Closes what prepareResources opened; called after every load, failed or not.
	 */
	protected abstract void releaseResources();

	/**
	 * True when the data may be decoded straight from the stream, without being read through
	 * onDataRead and reported as progress.
	 */
	protected boolean isDataSkipEnabled() {
		return true;
	}

	/**
	 * Sees each piece of data as it is read.
	 */
	protected void onDataRead(byte[] dataBuffer, int offset, int bytesRead) throws IOException {
	}

	public void pause() {
		mPaused = true;
	}

	public void goOn() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	/**
	 * Stops the thread after the load in progress.
	 */
	public void destroy() {
		mDestroyed = true;
		goOn();
		interrupt();
	}

	@Override
	public void run() {
		while (!mDestroyed) {
			synchronized (mPauseLock) {
				while (mPaused && !mDestroyed) {
					try {
						mPauseLock.wait();
					} catch (InterruptedException e) {
						// destroy interrupts; the loop checks the flag.
					}
				}
			}
			if (mDestroyed) {
				break;
			}
			BitmapInfo info = mBitmapInfoManager.takeNext();
			if (info != null && !mDestroyed) {
				load(info);
			}
		}
	}

	private void load(BitmapInfo info) {
		try {
			info.setProgress(BitmapInfo.BEFORE_PREPARE);
			info.setProgress(BitmapInfo.PREPAREING);
			prepareResources(info.getName(), info.getExtra());
			info.setProgress(BitmapInfo.AFTER_PREPARE);
			mBitmapInfoManager.makeRoom(getTargetDataSize(), info);

			info.setProgress(BitmapInfo.BEFORE_DATA_GET);
			Bitmap bitmap;
			if (isDataSkipEnabled()) {
				bitmap = BitmapFactory.decodeStream(getInputStream(), null, getDecodeOptions());
			} else {
				byte[] data = readData(info);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, getDecodeOptions());
			}
			info.setProgress(BitmapInfo.AFTER_DATA_GET);
			if (bitmap == null) {
				throw new Exception("Unable to decode bitmap \"" + info.getName() + "\".");
			}
			info.setBitmap(bitmap);

			info.setProgress(BitmapInfo.BEFORE_PROCESS);
			info.setProgress(BitmapInfo.PROCESSING);
			info.processBitmap();
			info.setProgress(BitmapInfo.AFTER_PROCESS);
			mBitmapInfoManager.onBitmapLoaded(info);
			info.setProgress(BitmapInfo.GET_BITMAP);
		} catch (Exception e) {
			int progress = info.getProgress();
			// From a data progress the info reports a change only as data; stepping past the data
			// stage first lets the error reach onGetError.
			if (progress > 0 && progress <= 100) {
				info.setProgress(BitmapInfo.AFTER_DATA_GET);
			}
			info.setProgress(BitmapInfo.GET_ERROR, e);
		} finally {
			releaseResources();
		}
	}

	/**
	 * Reads all the data, passing each piece to onDataRead and reporting the percent read, 1 to
	 * 100, when the length is known.
	 */
	private byte[] readData(BitmapInfo info) throws IOException {
		int length = getDataLength();
		ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : BUFFER_SIZE);
		InputStream in = getInputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int count;
		while ((count = in.read(buffer)) != -1) {
			onDataRead(buffer, 0, count);
			out.write(buffer, 0, count);
			total += count;
			if (length > 0) {
				info.setProgress((int) Math.max(1, Math.min(100, total * 100 / length)));
			}
		}
		return out.toByteArray();
	}

}
