/*
 * A horizontal banner that never holds more than three children. resetViews asks the adapter for
 * the current position and its neighbours, places them side by side and scrolls to the current
 * one. Swipes and the auto-flow timer animate the scroll through snapToScreen; when the animation
 * ends, computeScroll shifts mCurrentAdapterIndex by the number of screens moved and calls
 * resetViews again, so the scroll never has to reach past the three loaded views. The indicator is
 * told the adapter position after each rebuild.
 */
package com.arcsoft.baassistant.widget.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontal strip of adapter views, one screen wide each, swiped or flowed one at a time. Only
 * the current view and its two neighbours are made, so the adapter may report a very large count
 * (for an endless strip). setmSideBuffer gives the number of distinct items, which the indicator
 * shows as dots.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in pixels per second above which a release moves one view in the fling's
	 * direction, however short the drag.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	private int mCurrentAdapterIndex = 0;
	/**
	 * Place of the current view among the loaded children: 0 at the first adapter item or with no
	 * items, otherwise 1.
	 */
	private int mCurrentBufferIndex = 0;
	/**
	 * Buffer index a snap is animating towards, or -1 when none; computeScroll uses it up once the
	 * scroller finishes.
	 */
	private int mNextScreen = -1;
	/**
	 * Only passed to the indicator through getViewsCount; the buffer always keeps one view on each
	 * side whatever this is.
	 */
	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private CircleFlowIndicator mIndicator;
	private ScrollView mOutScrollView;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean mBeingDragged = false;

	private Handler mHandler = new Handler();
	/**
	 * Each run posts itself again, so once started the loop continues until its callbacks are
	 * removed; it skips the move while fewer than two views are loaded, the view has no width yet,
	 * or the user is dragging.
	 */
	private Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 1 && getWidth() > 0 && !mBeingDragged) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	/**
	 * Any adapter change rebuilds the loaded views around the current position.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregisters from the previous adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		mNextScreen = -1;
		mScroller.forceFinished(true);
		// The position is clamped in resetViews; clearing mNextScreen stops a pending snap from
		// moving away from it afterwards.
		mCurrentAdapterIndex = position;
		resetViews();
	}

	/** Leaves horizontal swipes to this view instead of the ScrollView around it. */
	public void setOutScrollView(ScrollView scrollView) {
		mOutScrollView = scrollView;
	}

	/** The number of distinct items (the dots of the indicator). */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(mCurrentAdapterIndex);
	}

	/** The time each view stays before the flow moves on, in milliseconds. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Moves on to the next view every time span, until the view leaves the window. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			mHandler.removeCallbacks(mFlowRunnable);
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	/** Makes the views for the current position and its neighbours again. */
	private void resetViews() {
		// The old children are offered back to the adapter as convert views in order, so a rebuild
		// after each move can reuse them instead of making new ones.
		LinkedList<View> recycled = new LinkedList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		if (count > 0) {
			// With 1000 items and index 5, positions 4, 5 and 6 are loaded and the buffer index is
			// 1; at index 0 only 0 and 1 are loaded and the buffer index is 0.
			mCurrentAdapterIndex = Math.max(0, Math.min(count - 1, mCurrentAdapterIndex));
			int first = Math.max(0, mCurrentAdapterIndex - 1);
			int last = Math.min(count - 1, mCurrentAdapterIndex + 1);
			for (int position = first; position <= last; position++) {
				View view = mAdapter.getView(position, recycled.poll(), this);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(view, -1, lp, true);
				mLoadedViews.add(view);
			}
			mCurrentBufferIndex = mCurrentAdapterIndex - first;
		} else {
			mCurrentBufferIndex = 0;
		}
		// Shows the current view at once; before the first layout the width is 0, and onLayout
		// repeats this scroll with the real width.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child gets exactly the strip's width, so one child fills the visible area.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i widths, so a scroll of i * width shows child i.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped while a snap animates or a drag is in progress, where resetting the scroll would
		// make the strip jump.
		if (mScroller.isFinished() && !mBeingDragged) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(getChildCount() - 1, whichScreen));
		mNextScreen = whichScreen;
		int dx = whichScreen * getWidth() - getScrollX();
		// Twice the distance in milliseconds, at most 600: 150 px takes 300 ms, a full 720 px
		// screen 600 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		invalidate();
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds the scroll to the nearest child: with width 720, a scroll of 400 gives (400 +
			// 360) / 720 = 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != -1) {
			// A snap from buffer index 1 to 2 gives direction +1, so the adapter index advances
			// and the views are rebuilt; a snap back to the same view rebuilds nothing.
			int direction = mNextScreen - mCurrentBufferIndex;
			mNextScreen = -1;
			if (direction != 0) {
				mCurrentAdapterIndex += direction;
				resetViews();
			}
		}
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag starts only for a mostly horizontal move beyond the slop; then the ScrollView
		// given to setOutScrollView, or else the direct parent, is asked not to intercept.
		if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mBeingDragged = true;
			mLastMotionX = ev.getX();
			if (mOutScrollView != null) {
				mOutScrollView.requestDisallowInterceptTouchEvent(true);
			} else if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			// A press while a snap is still animating counts as a drag at once, so the finger
			// catches the moving strip.
			mBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfMoved(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no children, touches are left to the views below.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap so the finger takes over the strip.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfMoved(ev);
			}
			if (mBeingDragged) {
				int max = (getChildCount() - 1) * getWidth();
				int x = (int) (getScrollX() + mLastMotionX - ev.getX());
				// Clamped between the first and the last loaded child.
				scrollTo(Math.max(0, Math.min(max, x)), 0);
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocityX = mVelocityTracker.getXVelocity();
				// A positive velocity is a fling to the right, which goes back one view; the
				// buffer-index checks keep the target among the loaded views.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				snapToDestination();
			}
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Ends a gesture, whether it was lifted or cancelled, and frees the velocity tracker, which
	 * onTouchEvent obtains again on the next touch.
	 */
	private void endTouch() {
		mBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (mAutoFlow) {
			// A touch restarts the wait before the next automatic move.
			mHandler.removeCallbacks(mFlowRunnable);
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
		}
	}
}
