package com.belrolia.helpers.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A menu that slides up from the bottom of an activity over a coloured layer covering the
 * screen. Tapping the layer outside the menu hides it.
 */
public class SlideUpMenu {

	private static final int DURATION = 250;

	private final Activity mActivity;
	private final FrameLayout mLayer;
	private View mContentView;
	private boolean mShown;

	public SlideUpMenu(Activity activity, int backgroundColorResId) {
		mActivity = activity;
		mLayer = new FrameLayout(activity);
		mLayer.setBackgroundColor(activity.getResources().getColor(backgroundColorResId));
		mLayer.setVisibility(View.GONE);
		mLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * Puts the layout in the menu. Each view of it that has an id reports its clicks to
	 * listener, except lists, which report their items themselves.
	 */
	public void setContentView(int layoutResId, View.OnClickListener listener) {
		mLayer.removeAllViews();
		mContentView = LayoutInflater.from(mActivity).inflate(layoutResId, mLayer, false);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		mLayer.addView(mContentView, params);
		// Taps on the menu itself do not reach the layer, which would hide it.
		mContentView.setClickable(true);
		if (listener != null) {
			setClickListener(mContentView, listener);
		}
	}

	private void setClickListener(View view, View.OnClickListener listener) {
		if (view instanceof AdapterView) {
			return;
		}
		if (view.getId() != View.NO_ID) {
			view.setOnClickListener(listener);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setClickListener(group.getChildAt(i), listener);
			}
		}
	}

	public View getContentView() {
		return mContentView;
	}

	public boolean isShown() {
		return mShown;
	}

	public void show() {
		if (mShown || mContentView == null) {
			return;
		}
		if (mLayer.getParent() == null) {
			ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
			root.addView(mLayer, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mShown = true;
		mLayer.setVisibility(View.VISIBLE);
		mLayer.bringToFront();
		mContentView.startAnimation(slide(1f, 0f));
	}

	public void hide() {
		if (!mShown) {
			return;
		}
		mShown = false;
		Animation anim = slide(0f, 1f);
		// Stays below its place until the layer is gone.
		anim.setFillAfter(true);
		mContentView.startAnimation(anim);
		mLayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A show called during the slide keeps the menu up.
				if (!mShown) {
					mLayer.setVisibility(View.GONE);
				}
			}
		}, DURATION);
	}

	/**
	 * Moves the menu vertically, in parts of its own height: 1 is just below its place.
	 */
	private Animation slide(float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(DURATION);
		return anim;
	}

}
