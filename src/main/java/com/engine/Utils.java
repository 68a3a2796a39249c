/*
 * Holds shared string keys and static helpers for closing streams, loading image files downscaled
 * and upright, reading image bounds, and UTF-8 URL encoding and decoding. loadBitmap drives the
 * image path: it reads bounds only, asks calcFitinSize for a target box and calcSampleSize for a
 * coarse decode factor, decodes with createNativeAllocOptions, scales exactly if still too large,
 * then reads the EXIF orientation and hands the bitmap to rotate. isValidImage relies on the
 * bounds-only read in getImageSize. No state is shared; the data classes call URLDecode on their
 * received string fields.
 */
package com.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Utils {
	public static final String KEY_AUTH_ID = "authid";
	public static final String KEY_REFRESH_FLAG = "refresh";
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_SEX = "sex";
	public static final String KEY_ALBUM_SHARE_ID = "shareId";
	public static final String KEY_ALBUM_NEW_SHARE_ID = "newShareId";
	public static final String KEY_PRIVATE = "public";
	public static final String KEY_SIGNATURE = "signature";
	public static final String KEY_PRE_ID = "preId";
	public static final String KEY_REPORT_ID = "reportId";
	public static final String KEY_FRIEND_ID = "friendId";
	public static final int INVALID_REQUEST_ID = 0;

	public static final String KEY_REQUEST_ID = "id";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_COUNT = "count";
	public static final String KEY_SHARE_RENREN = "share_renren";
	public static final String KEY_SHARE_TENCENT = "share_tencent";
	public static final String KEY_SHARE_SINA = "share_sina";
	public static final String KEY_HOT_TAG = "hotTag";
	public static final String KEY_MOCK_ALBUM_ID = "mockAlbumId";

	public static final int INVALID_ID = 0;

	/**
	 * A null argument is ignored and any Throwable from close is swallowed, so this can run in a
	 * finally block without hiding the exception that got there first.
	 */
	static public void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns the input untouched when degrees is 0 or the bitmap is null. When a new bitmap is
	 * produced the input is recycled, so callers must use only the returned one; on
	 * OutOfMemoryError the original, unrotated bitmap comes back.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			// Rotating about the centre with createBitmap and a matrix gives a result sized to the
			// rotated bounds, so 90 or 270 degrees swaps width and height.
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				// createBitmap can hand back the same instance; recycling only a different one
				// keeps the returned bitmap usable.
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return b;
	}

	/**
	 * Builds decode options with the hidden inNativeAlloc flag set by reflection when that field
	 * exists; any lookup or access failure is printed and the options are returned anyway. The
	 * pixel format is always ARGB_8888.
	 */
	public static BitmapFactory.Options createNativeAllocOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Field inNativeAllocField = null;
		try {
			inNativeAllocField = BitmapFactory.Options.class
					.getDeclaredField("inNativeAlloc");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// A missing field is printed only on versions before ICE_CREAM_SANDWICH; on later
			// versions it is passed over silently.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				e.printStackTrace();
		}
		if (inNativeAllocField != null) {
			inNativeAllocField.setAccessible(true);
			try {
				inNativeAllocField.setBoolean(options, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/**
	 * maxPixels bounds both width and height as a square box, not a pixel count; 0 or less loads
	 * full size. Returns null when decoding fails or memory runs out. Example: a 4000x3000 file
	 * with maxPixels 1000 gets fit size 1000x750 and sample size 4, decodes at 1000x750 and needs
	 * no further scaling.
	 */
	public static Bitmap loadBitmap(String fileName, int maxPixels) {
		BitmapFactory.Options opt = Utils.createNativeAllocOptions();
		BitmapFactory.Options optQuery = new BitmapFactory.Options();
		optQuery.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(fileName, optQuery);
		int orgWidth = optQuery.outWidth;
		int orgHeight = optQuery.outHeight;

		Point size = new Point(orgWidth, orgHeight);
		if (maxPixels > 0) {
			size = calcFitinSize(orgWidth, orgHeight, maxPixels, maxPixels);
			opt.inSampleSize = calcSampleSize(orgWidth, orgHeight, size.x,
					size.y);
		}
		try {
			bitmap = BitmapFactory.decodeFile(fileName, opt);
			// inSampleSize is only a coarse integer factor, so the decoded bitmap can still exceed
			// the fit size on either side and is scaled exactly here.
			if (bitmap != null
					&& (bitmap.getWidth() > size.x || bitmap.getHeight() > size.y)) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
		} catch (OutOfMemoryError ex) {
			// Any partly built bitmap is recycled so the method returns null rather than an
			// unscaled image.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			ex.printStackTrace();
		}
		// EXIF is read even if decoding failed; an unreadable file just leaves orientation
		// unapplied.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (bitmap != null) {
			int rotation = 0;
			if (exif != null) {
				// A missing tag reads as 0; only the three plain rotation values turn the bitmap,
				// any other orientation leaves it as decoded.
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotation = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotation = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotation = 270;
				}
				if (rotation > 0)
					bitmap = rotate(bitmap, rotation);
			}
		}
		return bitmap;
	}

	/**
	 * Shrinks to fit inside the destination box keeping the aspect ratio, never enlarges, and
	 * keeps each side at least 1. Cross-multiplying picks the limiting side without division:
	 * 500x2000 into 400x400 compares 200000 with 800000, so height limits, scale is 0.2 and the
	 * result is 100x400.
	 */
	public static Point calcFitinSize(int orgWidth, int orgHeight,
			int dstWidth, int dstHeight) {
		Point size = new Point(orgWidth, orgHeight);
		if (orgWidth > dstWidth || orgHeight > dstHeight) {
			float scale = 1.f;
			if (orgWidth * dstHeight > dstWidth * orgHeight) {
				scale = (float) dstWidth / orgWidth;
			} else {
				scale = (float) dstHeight / orgHeight;
			}
			size.x = (int) ((float) orgWidth * scale);
			size.y = (int) ((float) orgHeight * scale);
			if (size.x < 1)
				size.x = 1;
			if (size.y < 1)
				size.y = 1;
		}
		return size;
	}

	/**
	 * Returns 1 unless the target is smaller on both axes, otherwise the larger of the two integer
	 * ratios; 4000x3000 to 1000x750 gives 4000/1000 = 4 and 3000/750 = 4, so 4.
	 */
	public static int calcSampleSize(int orgWidth, int orgHeight,
			int dstWidth, int dstHeight) {
		int sampleSize = 1;
		if (dstWidth < orgWidth && dstHeight < orgHeight) {
			sampleSize = orgWidth / dstWidth;
			if ((orgHeight / dstHeight) > sampleSize) {
				sampleSize = orgHeight / dstHeight;
			}
		}
		return sampleSize;
	}

	/**
	 * True only when the file exists and the bounds read reports a positive width and height; EXIF
	 * is skipped because only positivity matters here.
	 */
	public static boolean isValidImage(String filename) {
		boolean valid = false;

		File file = new File(filename);
		if (file.exists()) {
			int[] size = getImageSize(filename, false);
			if (size[0] > 0 && size[1] > 0) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Returns {width, height} from a bounds-only decode, so no pixels are loaded. With adjustExif,
	 * 90 and 270 degree orientations swap the pair so it matches the upright image loadBitmap
	 * produces.
	 */
	public static int[] getImageSize(String filename, boolean adjustExif) {
		int[] size = new int[2];
		BitmapFactory.Options optQuery = new BitmapFactory.Options();
		optQuery.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filename, optQuery);

		size[0] = optQuery.outWidth;
		size[1] = optQuery.outHeight;

		if (adjustExif) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90
						|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					size[0] = optQuery.outHeight;
					size[1] = optQuery.outWidth;
				}
			}
		}

		return size;
	}

	/**
	 * Null gives null. Encoding uses form rules, so a space becomes '+'; if UTF-8 were unsupported
	 * the unencoded copy is returned.
	 */
	public static String URLEncode(String str) {
		if (str == null)
			return null;
		else {
			String ret = new String(str);
			try {
				ret = URLEncoder.encode(ret, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Null gives null, and '+' decodes to a space. An unsupported charset yields null, while a
	 * malformed % escape makes URLDecoder throw IllegalArgumentException, which is not caught
	 * here.
	 */
	public static String URLDecode(String str) {
		String ret = null;
		if (str != null) {
			try {
				ret = URLDecoder.decode(str, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
