/*
 * Binds pooled bitmaps to views inside the rows of an AbsListView. doInGetView builds a name from
 * the row position, the child view id and a random per-instance tag. It attaches a BitmapExtra
 * carrying this listener and a processor, asks the BitmapPool for that name, and passes whatever
 * comes back to notifyView at once. Later load callbacks are posted to the activity's UI thread,
 * which finds the row now showing that position and notifies it only if the names still match.
 * setBitmapPool and setEnviroment must be called before any of this runs.
 */
package com.belrolia.helpers.cache;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belrolia.helpers.utils.StringUtils;

import java.util.ArrayList;

public abstract class AbsListBitmapGetter extends BitmapListener {

	private BitmapPool mBitmapPool;
	private Activity mActivity;
	private AbsListView mAbsListView;
	/**
	 * A hyphen plus an eight-character random string, appended to every name this instance builds,
	 * including the names checked in findViewToNotify.
	 */
	private String mNameTag;
	private ArrayList<String> mErrorNames;

	public AbsListBitmapGetter(boolean rememberError) {
		mNameTag = "-"
				+ StringUtils.random(8);
		// Null switches off remembering failed names, so every access below checks for null first.
		mErrorNames = rememberError ? new ArrayList<String>() : null;
	}

	public void setBitmapPool(BitmapPool bitmapPool) {
		mBitmapPool = bitmapPool;
	}

	public void setEnviroment(Activity activity, AbsListView absListView) {
		mActivity = activity;
		mAbsListView = absListView;
	}

	public String getNamePrefix(int position, View view, ViewGroup parent,
			int viewId) {
		// For example, position 3 and view id 7 give "3-7", and doInGetView then appends mNameTag.
		return String.valueOf(position) + "-" + String.valueOf(viewId);
	}

	public float getMaxSideLength(int position, View view, ViewGroup parent,
			int viewId) {
		// Float.MAX_VALUE is passed on to SimpleBitmapProcessor as both the width and the height
		// limit.
		return Float.MAX_VALUE;
	}

	public float getRoundCorner(int position, View view, ViewGroup parent,
			int viewId) {
		return 0f;
	}

	public BitmapProcessor getBitmapProcessor(int position, View view,
			ViewGroup parent, int viewId) {
		float maxSide = getMaxSideLength(position, view, parent, viewId);
		float roundCorner = getRoundCorner(position, view, parent, viewId);
		// The same side length is used for both dimensions.
		return new SimpleBitmapProcessor(maxSide, maxSide, roundCorner);
	}

	abstract public BitmapExtra getBitmapExtra(int position, View view,
			ViewGroup parent, int viewId);

	public void doInGetView(int position, View view, ViewGroup parent,
			int viewId) {
		try {
			final String name = getNamePrefix(position, view, parent, viewId)
					+ mNameTag;
			// A name that failed before skips the pool request: the throw lands in the catch,
			// which notifies with null.
			if (mErrorNames != null) {
				synchronized (mErrorNames) {
					if (mErrorNames.contains(name)) {
						throw new Exception("Remembered error bitmap.");
					}
				}
			}
			BitmapExtra extra = getBitmapExtra(position, view, parent, viewId);
			extra.setPosition(position);
			extra.setViewId(viewId);
			// Registering this getter as the listener is what routes the pool's progress callbacks
			// into the overrides below.
			extra.setListener(this);
			BitmapProcessor processor = getBitmapProcessor(position, view,
					parent, viewId);
			extra.setProcessor(processor);
			BitmapInfo info = mBitmapPool.get(name, extra);
			View viewForInfo = view.findViewById(viewId);
			// beforeGet true marks the synchronous call made from getView, and the info may still
			// be loading.
			notifyView(info, viewForInfo, true);
		} catch (Exception e) {
			View viewForInfo = view.findViewById(viewId);
			notifyView(null, viewForInfo, true);
		}
	}

	private void findViewToNotify(BitmapInfo info) {
		try {
			// Converts the adapter position to a child index: position 12 with the first visible
			// position 10 gives child 2.
			final int position = info.getExtra().getPosition()
					- mAbsListView.getFirstVisiblePosition();
			if (position < mAbsListView.getChildCount()) {
				View parent = mAbsListView.getChildAt(position);
				if (parent != null) {
					final int originPosition = info.getExtra().getPosition();
					final int viewId = info.getExtra().getViewId();
					View view = parent.findViewById(viewId);
					if (view != null) {
						final String name = getNamePrefix(originPosition,
								parent, mAbsListView, viewId) + mNameTag;
						// The name is rebuilt from the current row view, so a subclass prefix that
						// reads the view can reject a row now bound to other data.
						if (name.equals(info.getName())) {
							notifyView(info, view, false);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Unable to findViewToNotify", e.getMessage());
		}
	}

	private void onProgress(final BitmapInfo info) {
		// Callbacks may arrive off the UI thread, and the view lookup and notifyView must run on
		// it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				findViewToNotify(info);
			}
		});
	}

	public abstract void notifyView(BitmapInfo info, View view,
			boolean beforeGet);

	@Override
	public void onBeforeDataGet(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onDataGet(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onGetBitmap(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onGetError(BitmapInfo info, Exception e) {
		// Records the failed name so a later doInGetView for it bails out early until it is
		// cleared.
		if (mErrorNames != null) {
			synchronized (mErrorNames) {
				mErrorNames.add(info.getName());
			}
		}
		onProgress(info);
	}

	/**
	 * Removing a name lets the next doInGetView for it request the bitmap again.
	 */
	public void clearErrorName(String name) {
		if (mErrorNames != null) {
			synchronized (mErrorNames) {
				mErrorNames.remove(name);
			}
		}
	}

	public void clearErrorNames() {
		if (mErrorNames != null) {
			synchronized (mErrorNames) {
				mErrorNames.clear();
			}
		}
	}

}
