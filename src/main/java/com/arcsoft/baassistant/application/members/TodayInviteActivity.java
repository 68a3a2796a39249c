/*
 * Shows a list of members to invite, taken from the third sub-list of the members data held by
 * AssistantApplication. From a row, the user can open that member's detail screen or place a phone
 * call. initView must run before initData, since initData toggles the list and no-member text that
 * initView finds; initListener then wires row taps. Call buttons in TodayInviteAdapter rows route
 * to onClick, which keeps the tapped TelephoneTag in mTelephoneTag; server replies arriving
 * through onRequest go to mHandler, whose 410 branch reads that same tag. A full-screen popup with
 * visit-outcome buttons is built once during setup, and the Back key dismisses it while it is
 * showing.
 */
package com.arcsoft.baassistant.application.members;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.res.FindConsumersDetailRes;

import java.util.ArrayList;
import java.util.List;

public class TodayInviteActivity extends BaseActivity implements View.OnClickListener, OnRequestListener {

    private static final String TAG = TodayInviteActivity.class.getSimpleName();

    /**
     * Request code for MemberDetailsActivity; onActivityResult matches it to clear the
     * application's force-refresh flag.
     */
    private static final int Intent_Member_Detail_From_GroupList = 2011;
    private AssistantApplication mApplication;
    /**
     * Shared with AssistantApplication by reference; this screen reads sub-list 2 for its rows and
     * sub-list 0 when a 410 reply succeeds.
     */
    private List<List<ConsumerInfo>> mMembersChildList;
    private SNSAssistantContext mSNSAssistantContext;
    private ListView mListView;
    public boolean mHasSimCard = false;
    /**
     * Passed to TodayInviteAdapter as its backing list, so the activity and adapter share this one
     * instance.
     */
    public List<ConsumerInfo> mList = new ArrayList<ConsumerInfo>();
    private TextView mtvNomenber;
    private int REQUEST_CALL = 2013;

    /**
     * Last TelephoneTag tapped in onClick; mHandler reads its memberId, so a 410 reply is matched
     * against the most recent tap.
     */
    private TelephoneTag mTelephoneTag = null;
    private int mScreenWidth;
    private int mScreenHeight;
    private PopupWindow mPopupWindow;
    private TodayInviteAdapter mTodayInviteAdapter;

    @Override
    protected int getResouceId() {
        return R.layout.today_invite_list;
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.mlv_today_invite_list);
        mtvNomenber = (TextView) findViewById(R.id.tv_no_invite_menber);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initData() {
        // Any exception during setup is logged, which leaves the screen partly set up.
        try {
            mApplication = (AssistantApplication) getApplication();
            mMembersChildList = mApplication.mMembersChildList;
            mSNSAssistantContext = mApplication.getAssistantContext();
            // The no-member text starts visible so it stays shown if the application holds no
            // members data; filterList4Invited then chooses between it and the list.
            mtvNomenber.setVisibility(View.VISIBLE);
            if (mMembersChildList != null) {
                filterList4Invited();
                mTodayInviteAdapter = new TodayInviteAdapter(this, mList);
                mTodayInviteAdapter.setParentActivity(TodayInviteActivity.this);
                if (mListView != null) {
                    mListView.setAdapter(mTodayInviteAdapter);
                }
            }
            // Built once here so that onKeyDown can check it and its buttons' clicks reach
            // onClick.
            getPopupWindowInstance(); // do not delete
        } catch (Exception e) {
            Log.e(TAG, "initData failed", e);

        }
    }

    @SuppressLint("SimpleDateFormat")
    private void filterList4Invited() {
        // Copies the source rows only when there are any; a null or empty source leaves mList as
        // it was, which is empty on first load, and the list is then hidden in favour of the
        // no-member text.
        List<ConsumerInfo> unvisitedMemberList = mMembersChildList.get(2);

        if (unvisitedMemberList != null && unvisitedMemberList.size() > 0) {
            mList.clear();
            mList.addAll(unvisitedMemberList);
        }
        if (mList.size()<=0) {          
            mtvNomenber.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mtvNomenber.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // A tap looks up the row's mobile number in the consumer details; the first match's member
        // ID is sent to MemberDetailsActivity as a string extra, and no match shows a not-a-member
        // toast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressLint("ShowToast")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    String transmitKey = "MemberID_In_MembersFragment";
                    List<FindConsumersDetailRes> consumersDetails = mSNSAssistantContext
                            .getConsumersDetailsByMobile(mTodayInviteAdapter.mList.get(position).getMobile());
                    if (null != consumersDetails && consumersDetails.size() > 0) {
                        String transmitValue = Integer.toString(consumersDetails.get(0).getMemberID());
                        Intent intent = new Intent();
                        if (null != transmitKey && null != transmitValue) {
                            intent.putExtra(transmitKey, transmitValue);
                        }
                        intent.setClass(getApplicationContext(), MemberDetailsActivity.class);
                        startActivityForResult(intent, Intent_Member_Detail_From_GroupList);
                    } else {
                        T.makeText(getString(R.string.customer_not_member), R.drawable.icon_jingshi).show();
                    }
                } catch (Exception e) {               
                    Log.e(TAG, "onItemClick failed", e);
                }
            }
        });

    }

    @Override
    protected void onTitleLeftBtnClick(View v) {
        // Reports RESULT_OK with an empty intent before the base class handles the button.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onTitleLeftBtnClick(v);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the row call button gets extra handling; after the switch, every click, popup
            // buttons included, is also passed to the base onClick.
            switch (v.getId()) {
                case R.id.btn_telephone_in_today_invite_list:
                    mTelephoneTag = (TelephoneTag) v.getTag();
                    if (mTelephoneTag != null) {
                        String telephone = mTelephoneTag.telephone;
                        int index = mTelephoneTag.index;
                        // TodayInviteAdapter sets index 1, so taps on its rows dial at once
                        // through ACTION_CALL with a tel: URI; any other index does nothing here.
                        if (1 == index) {
                            Intent intentTelephone = new Intent();
                            intentTelephone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone));
                            startActivityForResult(intentTelephone, REQUEST_CALL);
                        }
                    }
                    break;
            }
            super.onClick(v);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        // Checks the response for expiry, then packs the result into arg1 and the request code
        // into arg2 so mHandler processes it on the thread whose looper it was created with.
        checkExpired(obj);
        Message message = new Message();
        message.arg1 = result;
        message.arg2 = requestCode;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only request code 410 with result 200 is acted on: each member in sub-list 0 whose
            // ID equals the last tapped tag's memberId is marked as messaged.
            switch (msg.arg2) {
                case 410:
                    if (msg.arg1 == 200) {
                        List<ConsumerInfo> todayBirthdayList = mMembersChildList.get(0);

                        for (ConsumerInfo cInfo : todayBirthdayList) {
                            if (cInfo.getMemberID() == mTelephoneTag.memberId)
                                cInfo.setHasSMSed(true);
                        }

                        ConsumerInfo info = null;
                        List<ConsumerInfo> today_tmp = new ArrayList<ConsumerInfo>();

                        for (int i = 0; i < todayBirthdayList.size(); i++) {
                            ConsumerInfo item = todayBirthdayList.get(i);
                            if (item.getMemberID() == mTelephoneTag.memberId) {
                                info = item;
                            } else {
                                today_tmp.add(item);
                            }
                        }

                        if (info != null) {
                            today_tmp.add(info);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CALL == requestCode) {

        } else if (Intent_Member_Detail_From_GroupList == requestCode) {
            // Returning from a member's details clears the application's force-refresh flag if it
            // was set.
            if (true == mApplication.mIsNeedToForceRefreshGroup) {
                mApplication.mIsNeedToForceRefreshGroup = false;
            }
        }
    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return true;
    }
    
    @Override
    protected void OnAfterGetCurrentMode() {
        // Opens MainActivity with the extra IsFromMode set to true.
        Intent intent = new Intent(TodayInviteActivity.this,MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsFromMode", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup when it is showing and stays on this screen; otherwise normal Back
        // handling runs. Any other key returns false without reaching the base handler.
        if(keyCode==KeyEvent.KEYCODE_BACK){
              if(mPopupWindow == null || !mPopupWindow.isShowing()){
                  return super.onKeyDown(keyCode, event);
              }else{
                  mPopupWindow.dismiss();
              }
        }
         return false;
    }
   
    /**
     * Creates the popup only once; later calls keep the existing instance.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
        } else {
            initPopuptWindow();
        }
    }
    @SuppressWarnings("deprecation")
    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.popup_visit, null);
        Button btnNoAnswer = (Button) popupWindow.findViewById(R.id.no_answer);
        btnNoAnswer.setOnClickListener(this);
        Button mbtnNeedNextVisit = (Button) popupWindow.findViewById(R.id.need_next_visit);
        mbtnNeedNextVisit.setOnClickListener(this);
        Button mbtnCompleteVisit = (Button) popupWindow.findViewById(R.id.complete_visit);
        mbtnCompleteVisit.setOnClickListener(this);
        Button mbtnCancleVisit = (Button) popupWindow.findViewById(R.id.cancel_visit);
        mbtnCancleVisit.setOnClickListener(this);
        mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
