package com.arcsoft.baassistant.application.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of home shortcuts. Each page is a grid of the ShowMoreItems in one list; tapping a cell
 * runs that item's click callback.
 */
public class MainPagerAdapter extends PagerAdapter {

	/**
	 * Cells per row of a page, so a page of ten shortcuts shows as two rows.
	 */
	private static final int NUM_COLUMNS = 5;

	private List<List<ShowMoreItem>> mList;
	private Context mContext;

	public MainPagerAdapter(List<List<ShowMoreItem>> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final List<ShowMoreItem> items = mList.get(position);
		GridView grid = new GridView(mContext);
		grid.setNumColumns(NUM_COLUMNS);
		grid.setAdapter(new GridViewAdapter(items, mContext));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				items.get(position).OnClick();
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after notifyDataSetChanged, so lists added later are shown.
		return POSITION_NONE;
	}

	/**
	 * One grid cell per ShowMoreItem, each inflated from the item's own layout.
	 */
	public static class GridViewAdapter extends BaseAdapter {

		private List<ShowMoreItem> mItems;

		public GridViewAdapter(List<ShowMoreItem> items, Context context) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mItems.get(position).getView(parent);
		}
	}
}
