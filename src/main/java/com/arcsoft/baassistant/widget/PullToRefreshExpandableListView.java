/*
 * Pull-to-refresh on an expandable list works by growing the list's top padding. onTouchEvent
 * turns a downward drag that starts with the list at its top into a pull distance, setPull stores
 * it in mPull and adds it to the padding, and dispatchDraw writes a hint in the gap this opens.
 * Releasing with mPull at least mLoadingHeight sets mRefreshing, which holds the gap open and
 * sends touches straight to the list until onRefreshComplete clears it and closes the gap.
 */
package com.arcsoft.baassistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that refreshes when pulled down from its top: while pulled, the list moves
 * down and the space above it shows a hint; let go past the threshold, it calls
 * OnExpandListRefreshListener and keeps showing "loading" until onRefreshComplete.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnExpandListRefreshListener {
		void onExpandListRefresh();
	}

	/**
	 * The drag distance is divided by this, so the list moves half as far as the finger: a 200 px
	 * drag gives a 100 px pull.
	 */
	private static final float FRICTION = 2.0f;

	private OnExpandListRefreshListener mRefreshListener;
	/**
	 * Top padding from the layout, read once in init; every pull is added to it, so the layout's
	 * own padding comes back when the pull returns to 0.
	 */
	private int mBasePaddingTop;
	private int mLoadingHeight;
	private int mTouchSlop;
	/**
	 * Current pull in pixels, 0 when the gap is closed; dispatchDraw draws a hint only while it is
	 * above 0.
	 */
	private int mPull = 0;
	private float mStartY;
	private boolean mPulling = false;
	private boolean mRefreshing = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mBasePaddingTop = getPaddingTop();
		// Both the release threshold and the height of the gap held during a refresh: 50 dp, e.g.
		// 150 px at density 3.
		mLoadingHeight = (int) (50 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(14 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setonRefreshListener(OnExpandListRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		setPull(0);
	}

	/**
	 * An empty list counts as at the top. setPull changes the padding, so the first row is
	 * compared against the current padding, pull included.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setPull(int pull) {
		mPull = pull;
		setPadding(getPaddingLeft(), mBasePaddingTop + pull, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mStartY;
				// A pull starts only after a downward move beyond the touch slop with the list at
				// its top; the start point is reset then, so the pull grows from 0 instead of
				// jumping by the slop.
				if (!mPulling && dy > mTouchSlop && isAtTop()) {
					mPulling = true;
					mStartY = ev.getY();
					dy = 0;
				}
				if (mPulling) {
					// Returning true keeps the list from scrolling as well; dragging back above
					// the start point holds the pull at 0.
					setPull((int) Math.max(0, dy / FRICTION));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					// With mLoadingHeight 150, a 320 px drag gives a pull of 160 and starts a
					// refresh, while 280 px gives 140 and the gap closes.
					if (mPull >= mLoadingHeight) {
						mRefreshing = true;
						setPull(mLoadingHeight);
						if (mRefreshListener != null) {
							mRefreshListener.onExpandListRefresh();
						}
					} else {
						setPull(0);
					}
					// The list saw the press but not the drag: cancel it so it clicks nothing.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPull > 0) {
			String text;
			// The hint follows the state: refreshing, pulled past the threshold, or still below
			// it.
			if (mRefreshing) {
				text = "正在刷新...";
			} else if (mPull >= mLoadingHeight) {
				text = "松开刷新";
			} else {
				text = "下拉刷新";
			}
			// Centres the text in the gap: the gap's middle is mBasePaddingTop + mPull / 2
			// (integer division), and subtracting half of ascent plus descent moves the baseline
			// so the glyphs straddle that middle.
			float y = mBasePaddingTop + mPull / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(text, getWidth() / 2, y, mPaint);
		}
	}
}
