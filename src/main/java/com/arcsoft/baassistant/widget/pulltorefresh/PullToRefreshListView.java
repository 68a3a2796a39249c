package com.arcsoft.baassistant.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView (getRefreshableView) with pull to refresh.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (id, visibility, padding...) stay on this outer view; callers set
		// the list's own look through getRefreshableView().
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}
}
