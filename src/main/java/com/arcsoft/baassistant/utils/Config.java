package com.arcsoft.baassistant.utils;

import java.io.File;

/**
 * Settings read while the app runs: the size of the file cache counted so far, whether the fonts
 * have been unpacked and whether memory is short.
 */
public class Config {

	/**
	 * Below this heap limit the smaller cache is used.
	 */
	private static final long LOW_MEMORY_HEAP = 64L * 1024 * 1024;

	private static final String[] FONT_FILES = { "TarzaNar.ttf", "TarzaNarBol.ttf", "TarzaWid.ttf" };

	private static Config sInstance;

	private long mCacheSize = 0;

	private Config() {
	}

	public static synchronized Config Instance() {
		if (sInstance == null) {
			sInstance = new Config();
		}
		return sInstance;
	}

	/**
	 * True when all the font files are in Common.FONT_CACHE_DIR.
	 */
	public boolean isInitFiles() {
		for (String name : FONT_FILES) {
			if (!new File(Common.FONT_CACHE_DIR, name).isFile()) {
				return false;
			}
		}
		return true;
	}

	public synchronized long getCacheSize() {
		return mCacheSize;
	}

	public synchronized void setCacheSize(long cacheSize) {
		mCacheSize = cacheSize;
	}

	public boolean isLowerMemory() {
		return Runtime.getRuntime().maxMemory() < LOW_MEMORY_HEAP;
	}
}
