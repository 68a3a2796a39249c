/*
 * Replacement for the image loader com.example.android.bitmapfun.util (ImageFetcher,
 * ImageFetcherFactory), sample code that was never published as a package, so no registry serves
 * it. Written from its callers: an ImageFetcher loads a picture from its address on a background
 * thread, scaled down near the size it was made for, shows it in the ImageView (a placeholder
 * meanwhile and when loading fails), and keeps recent pictures in a memory cache (LruCache).
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Makes ImageFetchers; they all share one memory cache. */
public class ImageFetcherFactory {

	private ImageFetcherFactory() {
	}

	/** A fetcher without placeholder, for pictures up to the longer side of the screen. */
	public static ImageFetcher getImageFetcher(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ImageFetcher(0, Math.max(dm.widthPixels, dm.heightPixels));
	}

	/** A fetcher without placeholder, for pictures of about size pixels. */
	public static ImageFetcher getImageFetcher(Context context, int size) {
		return new ImageFetcher(0, size);
	}

	/** A fetcher showing the drawable loadingResId until (or unless) the picture is loaded. */
	public static ImageFetcher getImageFetcher(Context context, int loadingResId, int size) {
		return new ImageFetcher(loadingResId, size);
	}
}
