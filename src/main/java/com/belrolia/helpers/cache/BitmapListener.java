package com.belrolia.helpers.cache;

/**
 * Told of each stage of a bitmap load, on the loader's thread. Every method does nothing unless
 * overridden; a load that ends, with a bitmap or an error, also reaches onFinish.
 */
public abstract class BitmapListener {

	public void onBeforePrepare(BitmapInfo info) {
	}

	public void onAfterPrepare(BitmapInfo info) {
	}

	public void onBeforeDataGet(BitmapInfo info) {
	}

	/**
	 * The data progress has changed; BitmapInfo.getDataProgress gives it.
	 */
	public void onDataGet(BitmapInfo info) {
	}

	public void onAfterDataGet(BitmapInfo info) {
	}

	public void onBeforeProcess(BitmapInfo info) {
	}

	public void onAfterProcess(BitmapInfo info) {
	}

	public void onGetBitmap(BitmapInfo info) {
		onFinish(info, null);
	}

	public void onGetError(BitmapInfo info, Exception e) {
		onFinish(info, e);
	}

	/**
	 * The load has ended; ex is null when the bitmap was got.
	 */
	public void onFinish(BitmapInfo info, Exception ex) {
	}

}
