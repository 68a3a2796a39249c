package com.arcsoft.baassistant.utils;

import android.graphics.Bitmap;

import com.belrolia.helpers.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class BitmapUtils2 {

	/**
	 * Scales the bitmap, keeping its proportions, to the smallest size that covers width x height.
	 * filter smooths the scaled pixels.
	 */
	public static Bitmap scaleCenterCrop(Bitmap bitmap, int width, int height, boolean filter) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		float scale = Math.max((float) width / srcWidth, (float) height / srcHeight);
		int dstWidth = Math.max(width, Math.round(srcWidth * scale));
		int dstHeight = Math.max(height, Math.round(srcHeight * scale));
		if (dstWidth == srcWidth && dstHeight == srcHeight) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
	}

	/**
	 * The middle part of the bitmap of exactly width x height, scaled to cover it first.
	 */
	public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
		return BitmapUtils.centerCrop(bitmap, width, height);
	}

	/**
	 * Turns the bitmap upright as the EXIF orientation of the file at path says.
	 */
	public static Bitmap rotateByExifInfo(Bitmap bitmap, String path) {
		return BitmapUtils.rotateByExifInfo(bitmap, path);
	}

	/**
	 * The bitmap as JPEG data of the given quality, 0 to 100.
	 */
	public static byte[] compressJPEG(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * The bitmap, scaled down to fit width x height, as JPEG data of at most maxDataSize bytes:
	 * the quality is lowered step by step until it fits, down to the lowest step.
	 */
	public static byte[] compressJPEGRestrictDataSize(Bitmap bitmap, int width, int height,
			int maxDataSize) {
		Bitmap scaled = BitmapUtils.scaleCenterInside(bitmap, width, height, true);
		int quality = 90;
		byte[] data = compressJPEG(scaled, quality);
		while (data.length > maxDataSize && quality > 10) {
			quality -= 10;
			data = compressJPEG(scaled, quality);
		}
		return data;
	}
}
