/*
 * Wires the title bar in the subclass's root view to overridable left and right hooks once the
 * host activity exists, and supplies default request callbacks that ignore results and report
 * network errors.
 */
package com.arcsoft.baassistant.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.TitleBar;
import com.engine.OnRequestListener;

public abstract class BaseFragment extends Fragment implements OnRequestListener {
	/**
	 * Must return the inflated view by the time onActivityCreated runs, since the title bar is
	 * looked up in it.
	 */
	public abstract View getRootView();

	TitleBar mTitleBar;
	/**
	 * Hands back navigation to the host activity, so the fragment must be attached.
	 */
	protected void onTitleLeftBtnClick(View btn) {
		getActivity().onBackPressed();
	}

	protected void onTitleRightBtnClick(View btn) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar = (TitleBar) getRootView().findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

				@Override
				public void onrightBtnClick(View v) {
					onTitleRightBtnClick(v);
				}

				@Override
				public void onLeftBtnClick(View v) {
					onTitleLeftBtnClick(v);
				}
			});
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {

	}

	/**
	 * Unlike the activity bases, hides no loading dialog.
	 */
	@Override
	public void onRequestError(int result) {
		T.makeText(R.string.networkerr, R.drawable.icon_shibai).show();
	}

}
