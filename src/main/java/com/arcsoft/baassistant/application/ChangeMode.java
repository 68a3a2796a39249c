/*
 * Keeps one shared object that asks the server for the app mode, stores the latest successful
 * result in a static field and forwards it to a single registered listener. Activities register
 * themselves on resume and clear the slot on pause, so only the screen in front is notified.
 */
package com.arcsoft.baassistant.application;

import com.arcsoft.baassistant.AssistantApplication;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.res.FindAppModeRes;

/*
 * this class is to common use it
 * */
public class ChangeMode implements OnRequestListener {

	/**
	 * Created lazily by Instance() on first use.
	 */
	private static ChangeMode mInstance = null;

	/**
	 * Latest successful result, shared by all callers; null until one arrives.
	 */
	public static FindAppModeRes mFindAppModeRes = null;

	/**
	 * One slot only: each setOnGetModeListener call replaces the previous listener, and null stops
	 * delivery.
	 */
	private ChangeMode.OnGetCurrentModeListener mOnGetCurrentModeListener;

	public static ChangeMode Instance() {
		if (mInstance == null) {
			mInstance = new ChangeMode();
		}
		return mInstance;
	}

	/*
	 * searching current mode listener
	 * 
	 * @see
	 * SearchCurrentMode(SNSAssistantContext mSNSAssistantContext)
	 */
	public interface OnGetCurrentModeListener {
		public void onGetCurrentMode(FindAppModeRes mode);
	}

	public void setOnGetModeListener(
			final OnGetCurrentModeListener onGetCurrentModeListener) {
		mOnGetCurrentModeListener = onGetCurrentModeListener;
	}

	public FindAppModeRes getMode() {
		return mFindAppModeRes;
	}

	/**
	 * Sends nothing when the context is null or no non-empty OAuth token is stored, so no callback
	 * follows.
	 */
	public void SearchCurrentMode(SNSAssistantContext mSNSAssistantContext) {
		if (mSNSAssistantContext != null
				&& AssistantApplication.AccountInfo.getOAuthToken() != null
				&& AssistantApplication.AccountInfo.getOAuthToken().compareTo("") != 0) {
			mSNSAssistantContext.requestGetAppMode(this);
		}
	}

	

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Only result 200 with a body updates the cache; other results and errors leave the
		// previous mode in place.
		if (result == 200 && obj != null) {
			FindAppModeRes res = (FindAppModeRes) obj;
			mFindAppModeRes = res;
			if (mOnGetCurrentModeListener != null) {
				mOnGetCurrentModeListener.onGetCurrentMode(mFindAppModeRes);

			}
		}

	}

	@Override
	public void onRequestError(int result) {

	}
}
