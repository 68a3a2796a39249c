package com.arcsoft.baassistant.application.home.ampInvite;

import android.app.Activity;

import com.engine.data.InteractiveOrderInfo;

import java.util.List;

/**
 * Adapter for the handled orders (status 5). Rows look like the pending ones; the activity hands
 * the list in already grouped as today, tomorrow, then later days.
 */
public class AmpListDoneAdapter extends AmpListAdapter {

	public AmpListDoneAdapter(Activity c, List<InteractiveOrderInfo> list) {
		super(c, list);
	}
}
