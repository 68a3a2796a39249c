package com.arcsoft.baassistant.widget.showmoregrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid adapter that, while folded, shows only the first cells and a "show more" cell; tapping
 * that cell unfolds the grid, which then ends with a "show less" cell that folds it again.
 * Subclasses make the three kinds of cells.
 */
public abstract class ShowMoreGridAdapter<T> extends BaseAdapter {

	private List<T> mData = new ArrayList<T>();
	private int mFoldCount = Integer.MAX_VALUE;
	private boolean mUnfolded = false;

	public abstract View getShowMoreView(ViewGroup parent);

	public abstract View getHideMoreView(ViewGroup parent);

	public abstract View getGridView(int position, T data, View convertView, ViewGroup parent);

	/**
	 * @param foldCount how many cells show while folded (the "show more" cell not counted)
	 */
	public void setData(List<T> data, int foldCount) {
		mData = data != null ? data : new ArrayList<T>();
		mFoldCount = foldCount;
		notifyDataSetChanged();
	}

	private boolean canFold() {
		return mData.size() > mFoldCount;
	}

	@Override
	public int getCount() {
		if (!canFold()) {
			return mData.size();
		}
		return mUnfolded ? mData.size() + 1 : mFoldCount + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (canFold() && position == (mUnfolded ? mData.size() : mFoldCount)) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (canFold()) {
			if (!mUnfolded && position == mFoldCount) {
				return foldCell(getShowMoreView(parent), true);
			}
			if (mUnfolded && position == mData.size()) {
				return foldCell(getHideMoreView(parent), false);
			}
		}
		return getGridView(position, mData.get(position), convertView, parent);
	}

	private View foldCell(View cell, final boolean unfold) {
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUnfolded = unfold;
				notifyDataSetChanged();
			}
		});
		return cell;
	}
}
