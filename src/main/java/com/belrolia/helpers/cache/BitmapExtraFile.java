/*
 * An extra that names a local image file, given either as a File or as a path. BitmapLoaderFile
 * casts its extra to this type and reads the file from it, and getFilePath returns null when no
 * file is set.
 */
package com.belrolia.helpers.cache;

import java.io.File;

public class BitmapExtraFile extends BitmapExtra {

	private File mFile;

	public BitmapExtraFile() {
		mFile = null;
	}

	public BitmapExtraFile(String filePath) {
		mFile = new File(filePath);
	}

	public BitmapExtraFile(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	public String getFilePath() {
		return mFile == null ? null : mFile.getAbsolutePath();
	}

	public void setFile(File file) {
		mFile = file;
	}

	public void setFilePath(String filePath) {
		mFile = new File(filePath);
	}

}
