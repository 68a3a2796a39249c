/*
 * Shows product images in a list where row 0 holds one large image and each later row holds two
 * side by side, loading thumbnails on demand. setAndUpdateDataSource appends items and derives
 * each thumbnail file name, which setViewData uses as the key into an LruCache of bitmaps. On a
 * cache miss loadImage asks PageLoadHelper for the image, and mLoadCache stops a second request
 * for the same name while one is pending. Results are posted through a Handler, resized, cached
 * and redrawn, and image taps go to the supplied OnItemClickListener with the item's index.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductConditionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ExtendProductAdapter extends BaseAdapter {
	/**
	 * Names of icons whose load is in progress, each mapped to its condition key; an entry is
	 * removed once its callback runs.
	 */
	private ConcurrentHashMap<String, String> mLoadCache = new ConcurrentHashMap<String, String>();
	public List<ProductConditionInfo> mItemInfos = new ArrayList<ProductConditionInfo>();
	private SNSAssistantContext mSNSAssistantContext = null;
	private boolean mPause = false;

	PageLoadHelper mLoadHelper = null;
	private final Handler mLoadedHandler = new Handler();
	private Context mContext;
	private AdapterView.OnItemClickListener mListener;

	private LruCache<String, Bitmap> mBmpCache;

	private int mThumbnailSize = 2;
	private int mStartIndex = -1;
	private int mEndIndex = -1;
	private boolean mbScrolled = false;
	private boolean mbScrolling = false;

	public ExtendProductAdapter(Context context, SNSAssistantContext snsContext, int ThumbnailSize, AdapterView.OnItemClickListener l) {
		this.mListener = l;
		mContext = context;
		mSNSAssistantContext = snsContext;
		mThumbnailSize = ThumbnailSize;
		mLoadHelper = new PageLoadHelper(mSNSAssistantContext);

		// Capacity is counted in kilobytes (see sizeOf), so 8192 allows roughly 8 MB of bitmaps
		// before the least recently used are evicted.
		mBmpCache = new LruCache<String, Bitmap>(8192) {
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			}

			/**
			 * Measure item size in kilobytes rather than units which is more
			 * practical for a bitmap cache
			 */
			@Override
			protected int sizeOf(String key, Bitmap value) {
				final int bitmapSize = value.getRowBytes() * value.getHeight() / 1024;
				// Very small bitmaps round down to 0 KB, so they are counted as 1 to make every
				// entry weigh something.
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
		};
	}

	public void setScrolled(boolean bscrolled) {
		mbScrolled = bscrolled;
	}

	public void setScrolling(boolean bscrolling) {
		mbScrolling = bscrolling;
	}

	public void setAndUpdateDataSource(List<ProductConditionInfo> list) {
		mItemInfos.addAll(list);
		// Every item is renamed, including earlier ones; the part after the last slash is used, so
		// an icon with no slash is passed whole to getThumbnailFilename.
		for (ProductConditionInfo productConditionInfo : mItemInfos) {
			if (productConditionInfo.getIcon() != null && productConditionInfo.getIcon().length() > 0) {

				int pos = productConditionInfo.getIcon().lastIndexOf("/");
				String filename = Common.getThumbnailFilename(1, productConditionInfo.getIcon().substring(pos + 1, productConditionInfo.getIcon().length()));
				productConditionInfo.setIconName(filename);

			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count is size/2+1: for example 5 items give 3 rows (0 | 1,2 | 3,4), and 4 items give
		// 3 rows where the last row shows item 3 and hides the right image.
		return mItemInfos.size() == 0 ? 0 : mItemInfos.size() / 2 + 1;
	}

	@Override
	public ProductConditionInfo getItem(int position) {
		return mItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row 0 shows the first item alone; every later row shows two items side by side
		if (position == 0) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.extend_product_item_top, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.extend_iv);
			setViewData(iv, position, getItem(position));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vi) {
					mListener.onItemClick(null, vi, 0, vi.getId());
				}
			});
		} else {
			// Row n shows items 2n-1 and 2n; the left index is at most size-1 for every row
			// counted by getCount.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.extend_product_item, null);
			ImageView left = (ImageView) convertView.findViewById(R.id.left_iv);
			setViewData(left, position * 2 - 1, getItem(position * 2 - 1));
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vi) {
					mListener.onItemClick(null, vi, position * 2 - 1, vi.getId());
				}
			});

			ImageView right = (ImageView) convertView.findViewById(R.id.right_iv);
			// With an even item count the last row has no right item, so that image is kept
			// invisible to preserve the layout.
			if ((position * 2) >= mItemInfos.size()) {
				right.setVisibility(View.INVISIBLE);
			} else {
				right.setVisibility(View.VISIBLE);
				setViewData(right, position * 2, getItem(position * 2));
				right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View vi) {
						mListener.onItemClick(null, vi, position * 2, vi.getId());
					}
				});
			}
		}

		// Makes the whole row clickable with no action, so taps outside the images are consumed by
		// the row rather than by the ListView.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected void setViewData(ImageView view, int position, ProductConditionInfo ItemInfo) {

		if (ItemInfo != null && ItemInfo.getIconName() != null && !"".equals(ItemInfo.getIconName())) {
			Bitmap coverBmp = mBmpCache.get(ItemInfo.getIconName());
			if (coverBmp != null) {
				view.setImageBitmap(coverBmp);
			} else {
				view.setImageBitmap(null);
				// Loading is skipped while paused or scrolled, or when a request for this name is
				// already pending; the image stays blank until a later bind.
				if (!mPause && !mbScrolled && !mLoadCache.containsKey(ItemInfo.getIconName())) {

					loadImage(position, ItemInfo);
				}
			}
		}

	}

	private void loadImage(final int index, final ProductConditionInfo info) {
		if (!mPause && info != null && info.getIconName() != null) {
			mLoadCache.put(info.getIconName(), info.getConditionKey());
			mLoadHelper.getPage(info.getIconName(), info.getIcon(), mThumbnailSize, false, new PageLoadHelper.OnLoadedListener() {

				@Override
				public void onLoaded(int result, final Bitmap bitmap, boolean clear) {
					mLoadedHandler.post(new Runnable() {

						@Override
						public void run() {

							if (!mPause && bitmap != null && !bitmap.isRecycled()) {
								Bitmap resizedBitmap = mLoadHelper.resizeBitmap(bitmap, mThumbnailSize);
								mBmpCache.put(info.getIconName(), resizedBitmap);
								if (!mbScrolling) {
									// Bounds of -1 mean no visible range is set, so any index
									// redraws; otherwise only loads within mStartIndex..mEndIndex
									// redraw.
									if (mStartIndex == -1 || mEndIndex == -1 || index >= mStartIndex && index <= mEndIndex) {
										notifyDataSetChanged();
									}
								}
							}
							// The pending mark is cleared even when no bitmap arrived, so a failed
							// load can be retried on the next bind.
							mLoadCache.remove(info.getIconName());
						}
					});
				}
			});
		}
	}

	static final class ViewHolder {
		ImageView item_class_image;
	}
}
