/*
 * List adapter base that holds the item list and loads product thumbnails asynchronously for
 * subclasses' getView. loadImage marks the filename as pending and asks PageLoadHelper for the
 * picture. The callback is posted to the handler's thread, where the bitmap is resized, stored in
 * the LRU cache and the list is refreshed. getView code checks the cache and the pending map
 * before starting a load. mPause stops new loads and drops results; mbScrolling holds back
 * refreshes.
 */
package com.arcsoft.baassistant.application.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.SNSAssistantContext;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 列表页面的adapter，封装了图片加载的方法
 * @param <T>
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	// 图片加载器
	PageLoadHelper mLoadHelper;
	protected boolean mPause = false;
	/**
	 * Maps filenames with a load in flight to their product ID. The entry is removed when the
	 * callback runs, whether or not a bitmap arrived, so a failed load can be tried again.
	 */
	private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();

	/**
	 * Capacity is in kilobytes, as sizeOf counts them, so about 8 MB of bitmaps are kept.
	 */
	private LruCache<String, Bitmap> mBmpCache = new LruCache<String, Bitmap>(8192) {
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {

		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// A bitmap with 320 row bytes and 80 rows counts 25600/1024 = 25; anything under 1 KB
			// counts as 1, so every entry uses capacity.
			int size = (value.getRowBytes() * value.getHeight()/1024);
			if (size == 0) size = 1;
			return size;
		}
	};

	protected boolean mbScrolling = false;
	/**
	 * Created on the thread that builds the adapter, so load results are applied on that thread's
	 * looper.
	 */
	private final Handler mLoadedHandler = new Handler();
	private int mStartIndex = -1;
	private int mEndIndex = -1;
	Context mCtx;
	private SNSAssistantContext mSNSAssistantContext;
	
	public MyBaseAdapter(Context context, SNSAssistantContext snsContext, List<T> datas) {
		mCtx = context;
		mSNSAssistantContext = snsContext;
		setIMGLoad(snsContext);
		setData(datas);
	}
	
	/**
	 * Leaves mCtx null, so getMyLayoutInflater must not be called on adapters built this way.
	 */
	public MyBaseAdapter(SNSAssistantContext snsContext, List<T> datas) {
		mSNSAssistantContext = snsContext;
		setIMGLoad(snsContext);
		setData(datas);
	}
	
	protected LayoutInflater getMyLayoutInflater() {
		return (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setScrolling(boolean bscrolling) {
		mbScrolling = bscrolling;
	}
	public void setScrolled(boolean bscrolled) {
	}
	public void setIMGLoad(SNSAssistantContext s) {
		mLoadHelper = new PageLoadHelper(s);
	}
	protected void loadImage(final int position, final String filename, final String picUrl, final int productID) {
		if (mPause) return;
		if (filename != null) {
			getLoadCache().put(filename,productID);
			if(mLoadHelper==null) {
				setIMGLoad(getSNSAssistantContext());
			}
			mLoadHelper.getPage(filename, picUrl, 220, false, new PageLoadHelper.OnLoadedListener() {

				@Override
				public void onLoaded(final int result, final Bitmap bitmap, final boolean clear) {

					mLoadedHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!mPause && bitmap != null && !bitmap.isRecycled()) {
								final Bitmap 	resizedBitmap = mLoadHelper.resizeBitmap(bitmap, 80);
								getBmpCache().put(filename, resizedBitmap);

								// While either bound is -1, any position passes the range check;
								// otherwise only rows inside the range trigger a refresh.
								if (!mbScrolling && 
										(mStartIndex == -1 || mEndIndex == -1 ||
										(position>=mStartIndex && position<=mEndIndex))) {
									MyBaseAdapter.this.notifyDataSetChanged();
								}
							}

							getLoadCache().remove(filename);

						}
					});
				}
			});
		}
	}
	protected String getFileName(String picUrl, int productID) {
		if (picUrl != null && picUrl.length() > 0) {
			// Only the part after the last slash is used: a/b/c.jpg gives c.jpg, and a URL without
			// a slash is used whole.
			int pos = picUrl.lastIndexOf("/");
			final String thumbnailFilename = Common.getThumbnailFilename(productID, picUrl.substring(pos + 1, picUrl.length()));	
			return thumbnailFilename;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {

		// Unlike getCount, this does not guard against a null list.
		return getData().get(position);
	}

	@Override
	public int getCount() {
		return (getData() == null) ? 0 : getData().size();
	}

	public List<T> getData() {
		return mData;
	}

	public void setData(List<T> mData) {
		this.mData = mData;
	}

	private List<T> mData;
	
	public LruCache<String, Bitmap> getBmpCache() {
		return mBmpCache;
	}

	public ConcurrentHashMap<String, Integer> getLoadCache() {
		return mLoadCache;
	}

	public SNSAssistantContext getSNSAssistantContext() {
		return mSNSAssistantContext;
	}

	protected boolean isEdit;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}
}
