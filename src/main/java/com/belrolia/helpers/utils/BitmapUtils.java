package com.belrolia.helpers.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Each method returns a new bitmap, or the given one when nothing has to change; the given bitmap
 * is never recycled here.
 */
public class BitmapUtils {

	/**
	 * Scales the bitmap to cover width x height, keeping its proportions, and cuts the middle part
	 * of exactly that size; a 400x300 bitmap cut to 100x100 is scaled to 133x100 first.
	 */
	public static Bitmap centerCrop(Bitmap bitmap, float width, float height) {
		int targetWidth = Math.max(1, Math.round(width));
		int targetHeight = Math.max(1, Math.round(height));
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		if (srcWidth == targetWidth && srcHeight == targetHeight) {
			return bitmap;
		}
		float scale = Math.max((float) targetWidth / srcWidth, (float) targetHeight / srcHeight);
		// The part of the source that fills the target after scaling.
		float cropWidth = targetWidth / scale;
		float cropHeight = targetHeight / scale;
		int left = Math.round((srcWidth - cropWidth) / 2);
		int top = Math.round((srcHeight - cropHeight) / 2);
		int right = Math.min(srcWidth, left + Math.max(1, Math.round(cropWidth)));
		int bottom = Math.min(srcHeight, top + Math.max(1, Math.round(cropHeight)));

		Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, new Rect(left, top, right, bottom),
				new RectF(0, 0, targetWidth, targetHeight), paint);
		return result;
	}

	/**
	 * Rounds the corners of the bitmap with the radius in pixels; outside the corners is
	 * transparent.
	 */
	public static Bitmap roundCorner(Bitmap bitmap, float radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return result;
	}

	/**
	 * Scales the bitmap down, keeping its proportions, until it fits inside width x height; a
	 * bitmap that fits already is returned as it is. filter smooths the scaled pixels.
	 */
	public static Bitmap scaleCenterInside(Bitmap bitmap, float width, float height,
			boolean filter) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		float scale = Math.min(width / srcWidth, height / srcHeight);
		if (scale >= 1f) {
			return bitmap;
		}
		int dstWidth = Math.max(1, Math.round(srcWidth * scale));
		int dstHeight = Math.max(1, Math.round(srcHeight * scale));
		return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
	}

	/**
	 * Decodes the image file at a sample size that keeps the decoded pixels, at 4 bytes each,
	 * within maxDataSize bytes; null when the file is not an image.
	 */
	public static Bitmap decodeFileRestrictDataSize(String path, int maxDataSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		long width = options.outWidth;
		long height = options.outHeight;
		while (width * height * 4 > maxDataSize && width > 1 && height > 1) {
			sampleSize *= 2;
			width /= 2;
			height /= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Turns the bitmap upright as the EXIF orientation of the file at path says; unchanged when
	 * the file has none.
	 */
	public static Bitmap rotateByExifInfo(Bitmap bitmap, String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			degree = 0;
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

}
