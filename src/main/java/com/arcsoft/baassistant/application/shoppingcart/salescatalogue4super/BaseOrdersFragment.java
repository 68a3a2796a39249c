/*
 * Base for order-list fragments. onCreateView inflates the layout whose id the subclass supplies,
 * then lets the subclass bind views and load data. The public mIsRequestingMore flag marks a
 * request for more data that is still in progress.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragment;
import com.arcsoft.baassistant.widget.T;

public abstract class BaseOrdersFragment extends BaseFragment {

	//true 为正在请求新数据
	public boolean mIsRequestingMore = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View layoutview = inflater.inflate(
				getResouceId(), container, false);
		// Views are bound before initData runs, so data loading can fill them.
		initView(layoutview);
		initData();
		
		return layoutview;
	}
	
	public void getOrdersFromServer() {
		// Without a network connection only a failure toast is shown
		if (!AssistantApplication.isConnect(getActivity())) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
		}
	}
	
	protected abstract int getResouceId();

	protected abstract void initView(View layoutview);

	protected abstract void initData();

}
