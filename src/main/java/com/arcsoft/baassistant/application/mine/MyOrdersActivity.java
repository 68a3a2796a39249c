/*
 * Hosts MyOrdersFragment in android.R.id.tabcontent of activity_my_orders, and leaves the base
 * class's mode hooks doing nothing.
 */
package com.arcsoft.baassistant.application.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;

public class MyOrdersActivity extends BaseFragmentActivity {

	
	@Override
	protected int getResouceId() {
		return R.layout.activity_my_orders;
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	@Override
	protected void OnAfterGetCurrentMode() {

	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fragmentMgr = getSupportFragmentManager();

		// Adds the fragment only when the container is empty, so a re-created activity whose
		// fragment manager restored it gets no second copy. commitAllowingStateLoss avoids an
		// exception if the state was already saved.
		if (fragmentMgr.findFragmentById(android.R.id.tabcontent) == null) {
			Fragment frag = new MyOrdersFragment();

			FragmentTransaction trans = fragmentMgr.beginTransaction();

			trans.add(android.R.id.tabcontent, frag);
			trans.show(frag).commitAllowingStateLoss();
		}

	}

	

}
