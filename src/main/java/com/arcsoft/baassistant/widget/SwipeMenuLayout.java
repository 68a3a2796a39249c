/*
 * A swipe-to-reveal row. All visible children are laid side by side from the left, the first as
 * wide as the row, so the menu starts off the right edge and showing it is only a matter of the
 * layout's horizontal scroll, kept between 0 and mMenuWidth. onMeasure sums the menu widths into
 * mMenuWidth, the touch methods move the scroll while dragging, and on release smoothScrollTo
 * animates it through mScroller and computeScroll. With no menu or with swiping disabled, touches
 * are handled as in a plain ViewGroup.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child fills the row and whose other children (the menu, such as a delete
 * button) wait beyond its right edge. Swiping the row left reveals the menu; it snaps open or
 * closed when let go.
 */
public class SwipeMenuLayout extends ViewGroup {

	private Scroller mScroller;
	private int mTouchSlop;
	/**
	 * Total width of the visible children after the first, recomputed on each measure; while it is
	 * 0 the row cannot be swiped.
	 */
	private int mMenuWidth = 0;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging = false;
	private boolean mSwipeEnable = true;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnable(boolean enable) {
		mSwipeEnable = enable;
		if (!enable) {
			smoothClose();
		}
	}

	public void smoothClose() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Every animation lasts 200 ms whatever the distance, and starts from the current scroll,
		// so one that replaces an earlier animation carries on from where that left off.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			if (i == 0) {
				// The content child is forced to the row's width, while menu children may be at
				// most that wide, as their layout params ask.
				childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						0, lp.width);
			}
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
			if (i > 0) {
				mMenuWidth += child.getMeasuredWidth();
			}
		}
		// The row is as tall as its tallest child, within what the parent allows.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		// The menu takes the full row height.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getMeasuredHeight() != getMeasuredHeight()) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children sit at x 0, then the row width, then after each menu child in turn, so a
			// scroll of mMenuWidth shows exactly the menu.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnable || mMenuWidth == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Only a mostly horizontal move beyond the slop starts a swipe, so a vertical drag is
			// left to the list; once it starts, the parent is asked not to take the gesture back.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child under the finger, so the
		// moves reach onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnable || mMenuWidth == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Claims the gesture when no child took the press, so the following moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// A finger moving left raises the scroll; the clamp keeps the row from moving
				// right of its place or further left than the menu is wide.
				int x = (int) (getScrollX() + mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Snaps open when more than half the menu shows: with a 200 px menu a scroll of 120
			// opens it and 90 closes it.
			smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
			return true;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
