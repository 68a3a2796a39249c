/*
 * Collects a required note and, on commit, sends it through finishStockIn together with the
 * stock-out ID and bill type taken from the intent extras "stockoutid" and "stocktype". A reply
 * with code 200 shows a success toast and closes the screen.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Intent;
import android.view.View;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.BaseInputInfoActivity;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.res.FeedbackRes;

public class OrderFinishActivity extends BaseInputInfoActivity {
	private SNSAssistantContext mSNSAssistantContext;
	private int StockOutID;
	private int BeforeBillType;

	@Override
	protected void initData() {
		super.initData();
		mSNSAssistantContext = ((AssistantApplication) getApplication()).getAssistantContext();
		setTitle(R.string.title_activity_order_finish);
		setContentCanNull(false);
		setHint(R.string.order_finish_hint);
		Intent intent = getIntent();
		// Both values default to 0 when the extras are absent.
		StockOutID = intent.getIntExtra("stockoutid", 0);
		BeforeBillType = intent.getIntExtra("stocktype", 0);

	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// A null reply, or any code other than 200, leaves the screen open with no message. An
		// expired staff session is handed to ExpiredException.staffExpired.
		FeedbackRes res = (FeedbackRes) obj;
		if (res != null)

			try {
				if (res.getCode() == 200) {
					T.makeText(R.string.order_finish_success, R.drawable.icon_chenggong).show();
					finish();
				}
			} catch (ExpiredException e) {
				e.staffExpired(this);
			}
	}

	@Override
	public void onCommit(View v) {
		mSNSAssistantContext.finishStockIn(this, StockOutID, BeforeBillType, getContentTxt());
	}

}
