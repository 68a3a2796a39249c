package com.belrolia.helpers.cache;

import android.graphics.Bitmap;

/**
 * Turns a loaded bitmap into the one kept and shown. It may return the same bitmap or a new one;
 * a null result counts as a failure.
 */
public interface BitmapProcessor {

	public Bitmap processBitmap(Bitmap bitmap);

}
