package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.Closeable;
import java.io.IOException;
import java.util.Calendar;

public class Util {

	/**
	 * Two clicks closer than this count as one.
	 */
	private static final long FAST_CLICK_INTERVAL = 500;

	private static long sLastClickTime = -1;

	/**
	 * Letters and digits a sort key may hold.
	 */
	private static final String SORT_CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * True when this call comes sooner than FAST_CLICK_INTERVAL after the last one that was let
	 * through.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (sLastClickTime >= 0 && now >= sLastClickTime
				&& now - sLastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	/**
	 * True when the date (month 1 to 12) is before today.
	 */
	public static boolean isLessThanToday(int year, int month, int day) {
		Calendar today = Calendar.getInstance();
		int thisYear = today.get(Calendar.YEAR);
		int thisMonth = today.get(Calendar.MONTH) + 1;
		int thisDay = today.get(Calendar.DAY_OF_MONTH);
		if (year != thisYear) {
			return year < thisYear;
		}
		if (month != thisMonth) {
			return month < thisMonth;
		}
		return day < thisDay;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobilePhoneNumber(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Rotation the picture's EXIF orientation asks for, in degrees; 0 when it has none.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Returns the bitmap turned clockwise by degree; the same bitmap when there is nothing to turn.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The characters kept in a pinyin sort key.
	 */
	public static String getCharSet(Context context) {
		return SORT_CHARSET;
	}

	/**
	 * Sort key of an upper-case pinyin name: the name itself when it starts with a letter, else
	 * "#".
	 */
	public static String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		String trimmed = str.trim();
		if (trimmed.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(trimmed.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return trimmed.toUpperCase();
		}
		return "#";
	}
}
