/*
 * Loads a bitmap from a local file for BitmapLoader. prepareResources reads only the image bounds,
 * then picks a power-of-two sample size that keeps the estimated size at 4 bytes per pixel within
 * 4 MiB, and opens the file stream. The other overrides hand back the options, the stream, the
 * file length and the target size, and releaseResources closes the stream. The extra must be a
 * BitmapExtraFile.
 */
package com.belrolia.helpers.cache;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapLoaderFile extends BitmapLoader {

	private FileInputStream mFileInputStream;
	private BitmapFactory.Options mOptions;
	private File mFile;
	private int mTargetDataSize;

	@Override
	protected void prepareResources(String name, BitmapExtra extra)
			throws Exception {
		BitmapExtraFile extraFile = (BitmapExtraFile) extra;
		mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(extraFile.getFilePath(), mOptions);
		// Zero or negative bounds mean the file could not be decoded as an image.
		if (mOptions.outWidth <= 0 || mOptions.outHeight <= 0) {
			throw new Exception("Invalid image file.");
		}
		int tempWidth = mOptions.outWidth;
		int tempHeight = mOptions.outHeight;
		int sampleSize = 1;
		int TARGET_MAX_SIZE = 1024 * 1024 * 4;
		// For example, 3000x2000 gives 24,000,000 bytes, which is more than 4,194,304; halving to
		// 1500x1000 still exceeds it, and 750x500 gives 1,500,000, so the sample size is 4.
		while (tempWidth * tempHeight * 4 > TARGET_MAX_SIZE) {
			sampleSize *= 2;
			tempWidth /= 2;
			tempHeight /= 2;
		}
		mOptions.inSampleSize = sampleSize;
		// Switched back so that the real decode returns pixels and not just bounds.
		mOptions.inJustDecodeBounds = false;
		mTargetDataSize = tempWidth * tempHeight * 4;
		mFile = extraFile.getFile();
		mFileInputStream = new FileInputStream(mFile);
	}

	@Override
	protected int getDataLength() {
		return (int) mFile.length();
	}

	@Override
	protected InputStream getInputStream() {
		return mFileInputStream;
	}

	@Override
	protected BitmapFactory.Options getDecodeOptions() {
		return mOptions;
	}

	@Override
	protected int getTargetDataSize() {
		return mTargetDataSize;
	}

	@Override
	protected void releaseResources() {
		try {
			// A failure to close is ignored.
			mFileInputStream.close();
		} catch (Exception e) {
		}
	}

}
