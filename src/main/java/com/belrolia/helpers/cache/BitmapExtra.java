/*
 * Carries one request's context along with its name into the pool: the row position and view id
 * used to find the target view again, plus the processor and listener that BitmapInfo reads while
 * loading. The fields are volatile so that a value set on one thread is visible to the others.
 */
package com.belrolia.helpers.cache;

import android.view.View;
import android.view.ViewGroup;

public class BitmapExtra {

	private volatile int mPosition;
	private volatile ViewGroup mParent;
	private volatile View mView;
	private volatile int mViewId;
	volatile BitmapProcessor processor;
	volatile BitmapListener listener;

	public void setProcessor(BitmapProcessor processor) {
		this.processor = processor;
	}

	public void setListener(BitmapListener listener) {
		this.listener = listener;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}

	public View getParent() {
		return mParent;
	}

	public void setParent(ViewGroup parent) {
		mParent = parent;
	}

	public int getViewId() {
		return mViewId;
	}

	public void setViewId(int viewId) {
		mViewId = viewId;
	}

}
