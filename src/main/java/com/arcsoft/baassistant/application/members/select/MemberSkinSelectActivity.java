/*
 * Shows the skin types from the shared dictionary in a list and returns the tapped one to the
 * caller as an activity result. initData uses the dictionary already held by the assistant
 * context. If there is none, it asks for one a single time and shows an adapter with no list
 * meanwhile. onRequest passes a successful dictionary reply to myHandler, which stores it back
 * into the context and refills the adapter. Item taps read the same mSkinTypeList field, so they
 * see whichever list was stored last.
 */
package com.arcsoft.baassistant.application.members.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.SkinTypeInfo;
import com.engine.res.FindDictionaryRes;

import java.util.List;

public class MemberSkinSelectActivity extends BaseActivity
        implements OnRequestListener {

    private ListView mMyListView = null;
    private AssistantApplication mApplication = null;
    private SNSAssistantContext mSNSAssistantContext;
    private List<SkinTypeInfo> mSkinTypeList;
    private FindDictionaryRes mFindDictionaryRes = null;
    private MemberSkinSelectAdapter mMemberSkinSelectAdapter = null;
    /**
     * Nonzero once a dictionary request has been issued; initData checks it so that running again
     * does not send a second request.
     */
    private int mRequestDictionaryId = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getResouceId() {
        return R.layout.skin_select;
    }

    @Override
    protected void initView() {
        mMyListView = (ListView) findViewById(R.id.mlv_member_skin_list);

    }

    @Override
    protected void initData() {
        mApplication = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApplication.getAssistantContext();
        mFindDictionaryRes = mSNSAssistantContext.getDictionary();
        if (mFindDictionaryRes == null) {
            if (mRequestDictionaryId == 0) {
                // In this branch mSkinTypeList stays null, so the adapter below starts with a null
                // list until myHandler supplies the real one.
                mRequestDictionaryId = mSNSAssistantContext
                        .requestDictionary(this);
            }
        } else {
            mSkinTypeList = mFindDictionaryRes.getSkinType();
        }

        if (mMyListView != null) {
            mMyListView.setVerticalScrollBarEnabled(true);
            mMemberSkinSelectAdapter = new MemberSkinSelectAdapter(this,
                    mSkinTypeList);
            mMyListView.setAdapter(mMemberSkinSelectAdapter);
        }

    }

    @Override
    protected void initListener() {
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // The position indexes mSkinTypeList directly, matching the adapter's rows; if
                    // the list is still null the exception is caught below and the tap does
                    // nothing.
                    SkinTypeInfo selectedSkinTypeInfo = mSkinTypeList.get(position);
                    Bundle bundle = new Bundle();
                    // The caller reads the chosen entry from the result Intent under the key
                    // "selectedSkinTypeInfo".
                    bundle.putSerializable("selectedSkinTypeInfo", selectedSkinTypeInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    MemberSkinSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception ex) {

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    prevOnClick();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onRequest(int resultCode, int requestCode, int requestId,
            Object result) {
        // Only a 200 reply to request code 104, the dictionary request, is forwarded; every other
        // reply is dropped here. Sending it through myHandler makes the list update run on the
        // thread that built the activity, where its views may be touched.
        if (200 == resultCode
                && myHandler != null
                && requestCode == 104) {
            Message newMessage = new Message();
            newMessage.arg1 = resultCode;
            newMessage.what = requestCode;
            newMessage.obj = result;
            myHandler.sendMessage(newMessage);
        }
    }

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // dictionary request result
                    case 104:
                        mFindDictionaryRes = (FindDictionaryRes) msg.obj;
                        if (mFindDictionaryRes != null) {
                            // Storing the reply in the shared context lets a later opening of this
                            // screen take the cached branch in initData without a request.
                            mSNSAssistantContext
                                    .updateDictionary(mFindDictionaryRes);
                            mSkinTypeList = mFindDictionaryRes.getSkinType();
                            // A null or empty skin list leaves the adapter showing what it had,
                            // although mSkinTypeList has already been replaced and item taps will
                            // read the new value.
                            if (mSkinTypeList != null && mSkinTypeList.size() > 0) {
                                mMemberSkinSelectAdapter.updateListView(mSkinTypeList);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return true;
    }

    @Override
    protected void OnAfterGetCurrentMode() {
        // Opens MainActivity with IsFromMode set to true in its extras.
        Intent intent2 = new Intent(MemberSkinSelectActivity.this, MainActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("IsFromMode", true);
        intent2.putExtras(bundle2);
        startActivity(intent2);
    }
}
