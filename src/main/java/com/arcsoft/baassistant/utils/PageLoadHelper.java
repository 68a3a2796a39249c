/*
 * Loads album page bitmaps through the context's PageLoader and tracks each in-flight request in a
 * concurrent map keyed by the requested file name, so a repeat request for that name is ignored
 * until the first ends or is cancelled. getPage swaps the requested path for an already cached
 * file at a suitable resolution. Failing that, it can start a lower-resolution blur preview before
 * the full load. Listeners get fullfill false for the preview and true for the final, resized
 * page. Names being fetched are registered with Common's downloading set and removed when a load
 * ends or is cancelled.
 */
package com.arcsoft.baassistant.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.engine.PageLoader;
import com.engine.SNSAssistantContext;
import com.engine.Utils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class PageLoadHelper {
	SNSAssistantContext mSNSAlbumContext = null;
	private static final String TAG = PageLoadHelper.class.getSimpleName();
	public PageLoadHelper(SNSAssistantContext albumContext) {
		mSNSAlbumContext = albumContext;
	}

	/**
	 * mFileName is the map key the caller used, mLoadFileName the file actually fetched and
	 * mBlurFileName the preview being fetched. The preview name is cleared when it arrives or is
	 * cancelled; the load name is cleared only by cancel or cancelAll.
	 */
	private static class LoadItem {
		private String mFileName;

		private String mLoadFileName;
		private String mBlurFileName;

		private OnLoadedListener mLoadedListener;

		LoadItem(String fileName, OnLoadedListener l) {
			mFileName = fileName;
			mLoadFileName = fileName;
			mBlurFileName = null;
			mLoadedListener = l;
		}

		public void setLoadFile(String fileName) {
			mLoadFileName = fileName;
		}

		public void setBlurFile(String fileName) {
			mBlurFileName = fileName;
		}
	}

	/**
	 * fullfill is false for a blur preview and true for the final bitmap, which may be null.
	 */
	public interface OnLoadedListener {
		public void onLoaded(int loadFlag, Bitmap bitmap, final boolean fullfill);
	}

	private ConcurrentHashMap<String, LoadItem> mLoadingItemsMap = new ConcurrentHashMap<String, LoadItem>();

	/**
	 * Fetches one file with no preview or resizing. A null fileName, or one already loading,
	 * returns without calling the listener; a null listener throws AssertionError.
	 */
	public void loadBitmap(String fileName, String url, OnLoadedListener l) {
		if (l == null) {
			throw new AssertionError();
		}

		if (fileName == null || mLoadingItemsMap.containsKey(fileName))
			return;

		final LoadItem loadItem = new LoadItem(fileName, l);
		final PageLoader loader = mSNSAlbumContext.getPageLoader();
		PageLoader.OnLoadedListener loadedListener = new PageLoader.OnLoadedListener() {
			public void onLoad(int loadFlag, Bitmap bmp, final String url,
					boolean needCount) {
				if (null != loadItem) {
					Common.removeDownloadingFileName(loadItem.mFileName);
					Common.removeDownloadingFileName(loadItem.mBlurFileName);
				}
				Common.checkFileCache(loadItem.mFileName, needCount, true);
				// The entry is dropped before the listener runs, so the listener may request the
				// same file again.
				if (mLoadingItemsMap.containsKey(loadItem.mFileName)) {
					LoadItem item = mLoadingItemsMap.get(loadItem.mFileName);
					if (item != null && item.mBlurFileName != null)
						loader.cancel(item.mBlurFileName);
					mLoadingItemsMap.remove(loadItem.mFileName);
				}
				loadItem.mLoadedListener.onLoaded(loadFlag, bmp, true);
			}

		};
		mLoadingItemsMap.put(loadItem.mLoadFileName, loadItem);
		Common.addDownloadingFileName(loadItem.mFileName);
		Common.addDownloadingFileName(loadItem.mBlurFileName);
		loader.getBitmap(fileName, url, loadedListener);
	}

	/**
	 * size is the target edge in pixels, passed to PageLoader and to resizeBitmap. Returns without
	 * a callback when fileName is null or already loading, or when there is neither a valid cached
	 * clear file nor a url to download from.
	 */
	public void getPage(String fileName, String url, final int size,boolean enableBlurCache,
			OnLoadedListener l) {

		if (l == null) {
			throw new AssertionError();
		}
		if (fileName == null || mLoadingItemsMap.containsKey(fileName))
			return;

		final String blurFileName = getValidBlurFileName(fileName);
		String clearFileName = getValidClearFileName(fileName);

		if ((clearFileName == null || !Utils.isValidImage(clearFileName))
				&& url == null)
			return;

		final PageLoader laoder = mSNSAlbumContext.getPageLoader();

		final LoadItem loadItem = new LoadItem(fileName, l);

		// A cached clear file replaces the requested one for the actual load, while the map key
		// stays the requested name so cancel(fileName) still finds it.
		if (clearFileName != null && Utils.isValidImage(clearFileName)) {
			loadItem.setLoadFile(clearFileName);
			fileName = clearFileName;
			mLoadingItemsMap.put(loadItem.mFileName, loadItem);
		} else {
			loadItem.setLoadFile(fileName);

			// The preview is only tried when no clear file exists, and it is read with a null url,
			// so it comes from the local cache only.
			if (enableBlurCache && blurFileName != null && Utils.isValidImage(blurFileName)) {
				loadItem.setBlurFile(blurFileName);

				PageLoader.OnLoadedListener loadedListener = new PageLoader.OnLoadedListener() {
					public void onLoad(int loadFlag, Bitmap bmp,
							final String url, boolean needCount) {
						Common.removeDownloadingFileName(blurFileName);
						Common.checkFileCache(loadItem.mFileName, needCount, true);

						if (mLoadingItemsMap.containsKey(loadItem.mFileName)) {
							LoadItem tempItem = mLoadingItemsMap
									.get(loadItem.mFileName);
							if (tempItem != null) {
								if (tempItem.mLoadFileName == null) {
									mLoadingItemsMap.remove(loadItem.mFileName);
								} else {
									// Clearing the preview name keeps the final callback from
									// cancelling a preview that has already arrived.
									tempItem.setBlurFile(null);
								}
							}
						}

						loadItem.mLoadedListener.onLoaded(loadFlag, bmp, false);
					}
				};
				mLoadingItemsMap.put(loadItem.mFileName, loadItem);
				Common.addDownloadingFileName(blurFileName);
				laoder.getBitmap(blurFileName, null, size, loadedListener);
			} else {
				mLoadingItemsMap.put(loadItem.mFileName, loadItem);
			}
		}

		final String name = fileName;
		PageLoader.OnLoadedListener loadedListener = new PageLoader.OnLoadedListener() {
			public void onLoad(int loadFlag, Bitmap bmp, final String url,
					boolean needCount) {
				Common.removeDownloadingFileName(name);
				Common.checkFileCache(loadItem.mFileName, needCount, true);

				// Finishing the full load cancels any preview still pending and ends tracking of
				// the item.
				if (mLoadingItemsMap.containsKey(loadItem.mFileName)) {
					LoadItem tempItem = mLoadingItemsMap
							.get(loadItem.mFileName);
					if (tempItem != null && tempItem.mBlurFileName != null)
						laoder.cancel(tempItem.mBlurFileName);

					mLoadingItemsMap.remove(loadItem.mFileName);
				}

				// page stays null when bmp is null or resizing ran out of memory; the listener is
				// still called with fullfill true.
				Bitmap page = null;
				if (bmp != null) {
					page = resizeBitmap(bmp, size);
					if (page != bmp) {
						bmp.recycle();
					}
				}

				loadItem.mLoadedListener.onLoaded(loadFlag, page, true);
			}
		};

		Common.addDownloadingFileName(fileName);
		laoder.getBitmap(fileName, url, size, loadedListener);
	}

	/**
	 * Returns 0 for null, for paths outside the thumb cache dir and for paths containing "avatar",
	 * and callers read 0 as no album. The index skips the cache dir and one separator: for a path
	 * ending in 58/480x480/1.jpg, the rest starts "58/", its first slash is at 2 and the id is 58.
	 * A non-numeric first folder makes Integer.valueOf throw NumberFormatException.
	 */
	public int getAlbumIdFromFileName(String fileName) {
		int albumId = 0;
		String cacheDir = Common.THUMB_CACHE_DIR;
		if (null != fileName && fileName.contains(cacheDir)
				&& !fileName.contains("avatar")) {
			// /storage/emulated/0/baassistant/cache/58/480x480/1.jpg
			int index = cacheDir.length() + 1;
			StringBuilder rest = new StringBuilder();
			rest.append(fileName, index, fileName.length() - 1);
			index = rest.indexOf("/");
			if (index > 0 && index <= rest.length()) {
				albumId = Integer.valueOf(rest.substring(0, index));
			}
		}
		return albumId;
	}

	/**
	 * Searches upward from the smallest cached resolution that covers size and returns the first
	 * valid file, or null. The folders rank 184x184, 480x480, the plain album folder, 640x640,
	 * then 1024x1024, entered at size thresholds 184, 320, 480, 640 and 1024. For example, size
	 * 300 tries 480x480, the album folder, 640x640, then 1024x1024. Any size above 1024 yields
	 * null.
	 */
	public String getValidClearFileName(int albumId, int size) {
		String result = null;

		String prefx = Common.THUMB_CACHE_DIR + File.separator
				+ Integer.toString(albumId);
		String suffx = "1.jpg";
		String temp = null;
		if (size <= 184) {
			temp = prefx + File.separator + "184x184" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size <= 320) {
			temp = prefx + File.separator + "480x480" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size <= 480) {
			temp = prefx + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size <= 640) {
			temp = prefx + File.separator + "640x640" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size <= 1024) {
			temp = prefx + File.separator + "1024x1024" + File.separator
					+ suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}
		return result;
	}

	/**
	 * Runs the same upward search, starting from the level of the folder in fileName; the next
	 * candidates are made by replacing that folder segment. A file in 480x480 counts as level 320
	 * and one directly in the album folder as 480. For example, a 640x640 path tries itself, then
	 * 1024x1024.
	 */
	private String getValidClearFileName(String fileName) {
		String result = null;
		if (fileName == null)
			return result;

		int albumId = getAlbumIdFromFileName(fileName);
		if (albumId == 0)
			return result;

		String sPage = Integer.toString(albumId);

		int imageSize = 480;
		String prettyPrefixFolder = sPage + File.separator;

		if (fileName.contains("1024x1024")) {
			imageSize = 1024;
			prettyPrefixFolder = sPage + File.separator + "1024x1024"
					+ File.separator;
		} else if (fileName.contains("640x640")) {
			imageSize = 640;
			prettyPrefixFolder = sPage + File.separator + "640x640"
					+ File.separator;
		} else if (fileName.contains("480x480")) {
			imageSize = 320;
			prettyPrefixFolder = sPage + File.separator + "480x480"
					+ File.separator;
		} else if (fileName.contains("184x184")) {
			imageSize = 184;
			prettyPrefixFolder = sPage + File.separator + "184x184"
					+ File.separator;

			// A valid 184x184 file is already the lowest level and is used as is.
			if (Utils.isValidImage(fileName))
				return fileName;
		}

		String temp = null;
		if (imageSize <= 320) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "480x480" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize <= 480) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize <= 640) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "640x640" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize <= 1024) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "1024x1024" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}
		return result;
	}

	/**
	 * Walks strictly below size, from larger to smaller, so the preview is the best cached image
	 * lower than the request. For example, size 700 tries 640x640, the album folder, 480x480, then
	 * 184x184. A size of 184 or less yields null.
	 */
	public String getValidBlurFileName(int albumId, int size) {
		String result = null;

		String prefx = Common.THUMB_CACHE_DIR + File.separator
				+ Integer.toString(albumId);
		String suffx = "1.jpg";
		String temp = null;

		if (size > 640) {
			temp = prefx + File.separator + "640x640" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size > 480) {
			temp = prefx + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size > 320) {
			temp = prefx + File.separator + "480x480" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (size > 184) {
			temp = prefx + File.separator + "184x184" + File.separator + suffx;
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		return result;
	}

	/**
	 * Same downward walk relative to the folder in fileName. A 184x184 path has nothing lower and
	 * gets null; a plain album-folder path (level 480) tries 480x480, then 184x184.
	 */
	private String getValidBlurFileName(String fileName) {
		String result = null;
		if (fileName == null)
			return result;

		int albumId = getAlbumIdFromFileName(fileName);
		if (albumId == 0)
			return result;

		String sPage = Integer.toString(albumId);

		int imageSize = 480;
		String prettyPrefixFolder = sPage + File.separator;

		if (fileName.contains("1024x1024")) {
			imageSize = 1024;
			prettyPrefixFolder = sPage + File.separator + "1024x1024"
					+ File.separator;
		} else if (fileName.contains("640x640")) {
			imageSize = 640;
			prettyPrefixFolder = sPage + File.separator + "640x640"
					+ File.separator;
		} else if (fileName.contains("480x480")) {
			imageSize = 320;
			prettyPrefixFolder = sPage + File.separator + "480x480"
					+ File.separator;
		} else if (fileName.contains("184x184")) {
			imageSize = 184;
			prettyPrefixFolder = sPage + File.separator + "184x184"
					+ File.separator;
		}

		String temp = null;
		if (imageSize > 640) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "640x640" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize > 480) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize > 320) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "480x480" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}

		if (imageSize > 184) {
			temp = fileName.replace(prettyPrefixFolder, sPage + File.separator
					+ "184x184" + File.separator);
			if (Utils.isValidImage(temp)) {
				result = temp;
				return result;
			}
		}
		return result;
	}

	/**
	 * Returns true when nothing is tracked under fileName. Otherwise it returns the PageLoader
	 * result of the last cancel issued, which is the load file's when that was still set. Nulling
	 * the fields marks the item as cancelled for any callback still holding it.
	 */
	public boolean cancel(String fileName) {
		boolean result = true;
		if (fileName == null || !mLoadingItemsMap.containsKey(fileName))
			return true;

		LoadItem loadItem = mLoadingItemsMap.remove(fileName);
		if (loadItem != null) {
			if (loadItem.mBlurFileName != null) {
				result = mSNSAlbumContext.getPageLoader().cancel(
						loadItem.mBlurFileName);
				Common.removeDownloadingFileName(loadItem.mBlurFileName);
				loadItem.mBlurFileName = null;
			}

			if (loadItem.mLoadFileName != null) {
				result = mSNSAlbumContext.getPageLoader().cancel(
						loadItem.mLoadFileName);
				Common.removeDownloadingFileName(loadItem.mLoadFileName);
				loadItem.mLoadFileName = null;
			}
		}

		Common.removeDownloadingFileName(fileName);
		if (loadItem != null) {
			Common.removeDownloadingFileName(loadItem.mBlurFileName);
			Common.removeDownloadingFileName(loadItem.mLoadFileName);
		}

		return result;
	}

	/**
	 * Iterates the ConcurrentHashMap key set, which tolerates callbacks removing entries during
	 * the loop. Cancels each item's preview and load, then clears the map, and returns true
	 * whatever PageLoader reports.
	 */
	public boolean cancelAll() {
		boolean result = true;
		if (mLoadingItemsMap.size() > 0) {
			PageLoader pageLoader = mSNSAlbumContext.getPageLoader();
			// 遍历所有正在加载的项
			for (String fileName : mLoadingItemsMap.keySet()) {
				LoadItem loadItem = mLoadingItemsMap.get(fileName);
				if (loadItem != null) {
					if (loadItem.mBlurFileName != null) {
						pageLoader.cancel(loadItem.mBlurFileName);
						Common.removeDownloadingFileName(loadItem.mBlurFileName);
						loadItem.mBlurFileName = null;
					}
					if (loadItem.mLoadFileName != null) {
						pageLoader.cancel(loadItem.mLoadFileName);
						Common.removeDownloadingFileName(loadItem.mLoadFileName);
						loadItem.mLoadFileName = null;
					}
				}

				Common.removeDownloadingFileName(fileName);
				if (loadItem != null) {
					Common.removeDownloadingFileName(loadItem.mBlurFileName);
					Common.removeDownloadingFileName(loadItem.mLoadFileName);
				}
			}
		}

		mLoadingItemsMap.clear();
		return result;
	}

	/*
	 * 비트맵을 size x size 안에 들어가도록 축소한다. size가 0 이하이면 원본을 그대로
	 * 돌려준다. 축소하면 원본은 recycle 된다.
	 */
	public Bitmap resizeBitmap(Bitmap src, int size) {
		Bitmap resized = null;
		if (size <= 0)
			return src;

		if (src == null)
			return resized;

		int w = src.getWidth();
		int h = src.getHeight();

		// Scales only when the bitmap exceeds the fit-in box: 1000x500 with size 480 becomes
		// 480x240, while smaller bitmaps are returned unchanged.
		Point fitinSize = calcFitinSize(w, h, size, size);
		try {
			if (w > fitinSize.x || h > fitinSize.y) {
				resized = Bitmap.createScaledBitmap(src, fitinSize.x,
						fitinSize.y, false);
				src.recycle();
			} else {
				resized = src;
			}
		} catch (OutOfMemoryError ex) {
			// On OutOfMemoryError the source is recycled as well and null is returned, so the
			// caller loses the bitmap.
			if (resized != null) {
				resized.recycle();
				resized = null;
			}
			if (src != null) {
				src.recycle();
			}
			ex.printStackTrace();
		}
		return resized;
	}

	/**
	 * 给定一个原尺寸，按比例计算长宽都不大于给定大小的尺寸。
	 * */
	public static Point calcFitinSize(int orgWidth, int orgHeight,
			int outputWidth, int outputHeight) {
		Point size = new Point(orgWidth, orgHeight);
		if (orgWidth <= outputWidth && orgHeight <= outputHeight)
			return size;

		// 比例
		float scale = 0.0f;
		// Cross-multiplying compares aspect ratios without division, and the side that overshoots
		// more sets the scale. For 1000x500 into 480x480, 480000 > 240000, so the scale is 0.48
		// and the result is 480x240.
		if (orgWidth * outputHeight > outputWidth * orgHeight) {
			scale = (float) outputWidth / (float) orgWidth;
		} else {
			scale = (float) ((float) outputHeight / (float) orgHeight);
		}

		size.x = (int) ((float) ((float) orgWidth * scale));
		size.y = (int) ((float) ((float) orgHeight * scale));

		// avoid generate 0x0 thumb
		if (size.x < 1)
			size.x = 1;

		if (size.y < 1)
			size.y = 1;

		return size;
	}
}
