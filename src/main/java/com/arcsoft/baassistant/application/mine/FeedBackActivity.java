/*
 * Feedback screen built on BaseInputInfoActivity: the entered text is sent through
 * SNSAssistantContext.feedback on commit, and the reply in onRequest shows thanks and closes the
 * screen when the code is 200.
 */
package com.arcsoft.baassistant.application.mine;

import android.view.View;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.BaseInputInfoActivity;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.res.FeedbackRes;

public class FeedBackActivity extends BaseInputInfoActivity {

    private SNSAssistantContext mSNSAssistantContext;

    @Override
    protected void initData() {
        super.initData();
        mSNSAssistantContext = ((AssistantApplication) getApplication()).getAssistantContext();
        setTitle(R.string.cancel_order_product);
        // Marks the feedback text as required.
        setContentCanNull(false);
        setHint(R.string.feedback_hint);
        setTitle(R.string.feedback);
    }

    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        FeedbackRes res = (FeedbackRes) obj;
        // A null response is ignored silently, and any code other than 200 leaves the screen open
        // with the text kept.
        if (res != null) {
            try {
                if (res.getCode() == 200) {
                    T.makeText(R.string.thanks_for_your_feedback, R.drawable.icon_chenggong).show();
                    finish();
                }
            } catch (ExpiredException e) {
                e.staffExpired(this);
            }
        }
    }

    @Override
    public void onCommit(View v) {
        // This activity is the listener, so the server reply comes back to onRequest above.
        mSNSAssistantContext.feedback(this, getContentTxt());
    }
}
