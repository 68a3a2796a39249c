package com.arcsoft.baassistant.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * A camera photo is decoded within this many bytes of pixels.
	 */
	private static final int MAX_PHOTO_DATA = 8 * 1024 * 1024;

	/**
	 * Where photos taken for products are kept, on external storage.
	 */
	private static final String PHOTO_DIR = "data/BA_Assistant";

	/**
	 * Decodes the picture file, at a smaller sample size when it is large; null when it is not a
	 * picture.
	 */
	public static Bitmap getBitmap(String path) {
		return com.belrolia.helpers.utils.BitmapUtils.decodeFileRestrictDataSize(path,
				MAX_PHOTO_DATA);
	}

	/**
	 * Writes the bitmap as a JPEG named fileName in the photo folder of external storage and
	 * returns its path; null when it cannot be written.
	 */
	public static String saveBitmapToSdcard(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), PHOTO_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			Util.closeSilently(out);
		}
	}
}
