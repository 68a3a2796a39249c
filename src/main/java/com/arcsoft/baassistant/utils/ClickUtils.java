package com.arcsoft.baassistant.utils;

import android.view.View;

public class ClickUtils {

	/**
	 * Clicks on one view closer together than this count as one.
	 */
	private static final long MIN_CLICK_INTERVAL = 500;

	public interface NoFastClickListener {
		public void onNoFastClick(View v);
	}

	/**
	 * Passes the view's clicks to the listener, dropping a click that comes too soon after the
	 * last one passed.
	 */
	public static void setNoFastClickListener(View view, final NoFastClickListener listener) {
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			private long mLastClickTime = -1;

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				if (mLastClickTime >= 0 && now >= mLastClickTime
						&& now - mLastClickTime < MIN_CLICK_INTERVAL) {
					return;
				}
				mLastClickTime = now;
				if (listener != null) {
					listener.onNoFastClick(v);
				}
			}
		});
	}
}
