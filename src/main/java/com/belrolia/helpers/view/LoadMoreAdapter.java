/*
 * List adapter that appends one trailing row which drives paging: when getView renders that row
 * while more data exists and no load is running, it flags loading and calls doLoadMoreData. The
 * subclass must then call doLoadComplete to clear the flag and record whether more remains, and
 * resetAdapterState returns to the starting state; both refresh the list.
 */
package com.belrolia.helpers.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter {

	private boolean mIsLoadingMoreData = false;
	private boolean mHasMoreData = true;

	public abstract View getNormalView(int position, View container,
			ViewGroup parent);

	public abstract View getLoadMoreView(View container, ViewGroup parent,
			boolean isLoadingMoreData, boolean hasMoreData);

	public abstract int getNormalCount();

	public abstract void doLoadMoreData();

	public boolean isLoadMoreViewAlwaysVisible() {
		return false;
	}

	@Override
	public int getCount() {
		int normalCount = getNormalCount();

		// Hides the trailing row when there is no data unless the subclass keeps it visible;
		// otherwise it adds one row, e.g. 5 items give a count of 6.
		if (normalCount == 0 && !isLoadMoreViewAlwaysVisible()) {
			return 0;
		} else {
			return normalCount + 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return getNormalViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The last type index is reserved for the trailing row; with the BaseAdapter defaults that
		// is type 1, and normal rows are type 0.
		if (position == getCount() - 1) {
			return getViewTypeCount() - 1;
		} else {
			return getNormalViewType(position);
		}
	}

	public int getNormalViewTypeCount() {
		return super.getViewTypeCount();
	}

	public int getNormalViewType(int position) {
		return super.getItemViewType(position);
	}

	public void doLoadComplete(boolean hasMoreData) {
		mIsLoadingMoreData = false;
		mHasMoreData = hasMoreData;

		notifyDataSetChanged();
	}

	public void resetAdapterState() {
		mIsLoadingMoreData = false;
		mHasMoreData = true;

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		View view;

		if (position == getCount() - 1) {
			if (mHasMoreData && mIsLoadingMoreData == false) {
				mIsLoadingMoreData = true;

				doLoadMoreData();
			}

			view = getLoadMoreView(container, parent, mIsLoadingMoreData,
					mHasMoreData);
		} else {
			view = getNormalView(position, container, parent);
		}

		return view;
	}

}
