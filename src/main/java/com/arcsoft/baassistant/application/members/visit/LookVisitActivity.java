/*
 * Shows one member's visit history grouped into rounds. initData uses the MemberID extra to fetch
 * the member's detail from the assistant context. filterCallBacks splits that detail's call-back
 * list into rounds in mLookVisitList, and LookVisitAdapter draws one row per round plus a footer.
 * No request is sent from this screen, so when getConsumersDetail returns null only the footer
 * appears.
 */
package com.arcsoft.baassistant.application.members.visit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.SNSAssistantContext;
import com.engine.data.CallBackListInfo;
import com.engine.res.FindConsumersDetailRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LookVisitActivity extends BaseActivity {

    private static final String TAG = LookVisitActivity.class.getSimpleName();

    private ListView mLookVisitView = null;
    private LookVisitAdapter mLookVisitAdapter = null;
    private SNSAssistantContext mSNSAssistantContext;
    /**
     * The adapter is handed this same list object, so it is filled by filterCallBacks before the
     * adapter is created and needs no later notify.
     */
    private List<List<CallBackListInfo>> mLookVisitList = new ArrayList<List<CallBackListInfo>>();
    private int mMemberID;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {

        return R.layout.look_visit;
    }

    @Override
    protected void initView() {
        mLookVisitView = (ListView) findViewById(R.id.mlv_look_visit_list);

    }

    @Override
    protected void initData() {
        FindConsumersDetailRes findConsumersDetailRes = null;

        AssistantApplication application = (AssistantApplication) getApplication();
        mSNSAssistantContext = application.getAssistantContext();
        mMemberID = getIntent().getIntExtra("MemberID", 0);
        // MemberID defaults to 0 when the extra is missing; then no lookup is made and the list
        // stays empty.
        if (mMemberID > 0) {
            findConsumersDetailRes = mSNSAssistantContext.getConsumersDetail(mMemberID);
        }

        if (findConsumersDetailRes != null && findConsumersDetailRes.getCallBackList() != null) {
            filterCallBacks(findConsumersDetailRes.getCallBackList());
        }

        if (mLookVisitView != null) {
            mLookVisitView.setVerticalScrollBarEnabled(true);
            mLookVisitAdapter = new LookVisitAdapter(this, mLookVisitList);
            mLookVisitView.setAdapter(mLookVisitAdapter);
        }

    }

    // Groups call-backs into rounds, each ending at a finished (status 10) entry; newest round first
    private void filterCallBacks(List<CallBackListInfo> callBackLists) {
        if (null == callBackLists || callBackLists.size() <= 0) {
            return;
        }
        // Reverses the given list in place before grouping.
        Collections.reverse(callBackLists);

        List<CallBackListInfo> temList = new ArrayList<CallBackListInfo>();
        List<List<CallBackListInfo>> hasFinishedCallBackList = new ArrayList<List<CallBackListInfo>>();
        int size = callBackLists.size();
        for (int i = 0; i < size; i++) {
            CallBackListInfo info = callBackLists.get(i);
            temList.add(info);
            // Worked example: the reversed input [A, B(10), C, D(10), E] closes groups at B, at D
            // and at the last entry E. Inserting each at index 0 gives [[E], [C, D], [A, B]]. A
            // trailing group with no status-10 entry is still kept.
            if (info.getStatus() == 10 || i == size - 1) {
                hasFinishedCallBackList.add(0, temList);
                temList = new ArrayList<CallBackListInfo>();
            }
        }
        mLookVisitList.addAll(hasFinishedCallBackList);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return true;
    }

    @Override
    protected void OnAfterGetCurrentMode() {
        Intent intent2 = new Intent(LookVisitActivity.this, MainActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("IsFromMode", true);
        intent2.putExtras(bundle2);
        startActivity(intent2);

    }
}
