/*
 * Replacement for the image loader com.example.android.bitmapfun.util (ImageFetcher,
 * ImageFetcherFactory), sample code that was never published as a package, so no registry serves
 * it. Written from its callers: an ImageFetcher loads a picture from its address on a background
 * thread, scaled down near the size it was made for, shows it in the ImageView (a placeholder
 * meanwhile and when loading fails), and keeps recent pictures in a memory cache (LruCache).
 */
package com.example.android.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures by address into ImageViews. Call loadImage on the main thread. When a view is
 * given a new address before its last picture arrived, the late picture is not shown there.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	private static final int TIMEOUT_MS = 15000;

	/** Decoded pictures by address and size, up to an eighth of the heap. */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private static final ExecutorService sLoaders = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	/** The address each view last asked for (main thread only). */
	private static final Map<ImageView, String> sRequests = new WeakHashMap<ImageView, String>();

	private final int mLoadingResId;
	private final int mSize;

	ImageFetcher(int loadingResId, int size) {
		mLoadingResId = loadingResId;
		mSize = size > 0 ? size : 1;
	}

	/** Shows the picture at url in imageView: at once if cached, else when it has been loaded. */
	public void loadImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			sRequests.remove(imageView);
			showPlaceholder(imageView);
			return;
		}
		final String key = url + "@" + mSize;
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			sRequests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		sRequests.put(imageView, key);
		showPlaceholder(imageView);
		sLoaders.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url.trim());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							sCache.put(key, bitmap);
						}
						if (key.equals(sRequests.get(imageView))) {
							sRequests.remove(imageView);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	private void showPlaceholder(ImageView imageView) {
		if (mLoadingResId != 0) {
			imageView.setImageResource(mLoadingResId);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/** Reads and decodes the picture, scaled down by powers of two while it stays >= mSize. */
	private Bitmap load(String url) {
		try {
			byte[] data = read(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				Log.w(TAG, "not a picture: " + url);
				return null;
			}
			int sample = 1;
			while (options.outWidth / (sample * 2) >= mSize && options.outHeight / (sample * 2) >= mSize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url + ": " + e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "no memory for " + url);
			return null;
		}
	}

	/** The bytes at url: a web or file: address, or a path on this device. */
	private static byte[] read(String url) throws IOException {
		InputStream in;
		if (url.startsWith("/")) {
			in = new FileInputStream(url);
		} else {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			in = connection.getInputStream();
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
