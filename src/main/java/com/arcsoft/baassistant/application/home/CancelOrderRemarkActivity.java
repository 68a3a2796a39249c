/*
 * Lets the user write or pick a remark and then cancel a stock order. initData reads the order id
 * from the launching intent, builds the content view and links the select button to a slide-up
 * menu. The menu lists preset remarks from a string array, and tapping one puts it into the input.
 * onCommit sends the order id and the current text through the shared assistant context. onRequest
 * handles the reply: on code 200 it sets RES_CANCEL_ORDER_OK and closes the screen.
 */
package com.arcsoft.baassistant.application.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.BaseInputInfoActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.engine.SNSAssistantContext;
import com.engine.res.StockOrderCancelRes;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.utils.UnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类名称：CancelOrderRemarkActivity <br>
 */
public class CancelOrderRemarkActivity extends BaseInputInfoActivity implements View.OnClickListener {

    /**
     * Taken from the application in initData; onCommit needs it to send the cancel request.
     */
    private SNSAssistantContext mSNSAssistantContext;
    /**
     * 订单信息
     */
    private int mOrderId;
    /**
     * 取消订单选择
     */
    Button mSelect;
    /**
     * 读取列表
     */
    public List<String> mMsg;
    /**
     * 列表适配器
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // mMsg stays null until initSlideUpMenu fills it, so the list shows zero rows before
            // that.
            return mMsg != null ? mMsg.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0, so the click handler reads the text
            // from mMsg by position rather than through the adapter.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is cast straight to TextView, which relies on the template layout's
            // root being a TextView.
            TextView content = (TextView) view;
            if (content == null) {
                content = (TextView) LayoutInflater.from(CancelOrderRemarkActivity.this).inflate(R.layout.item_message_template, viewGroup, false);
            }
            content.setText(mMsg.get(i));
            return content;
        }
    };

    @Override
    protected void initData() {
        super.initData();
        mSNSAssistantContext = ((AssistantApplication) getApplication()).getAssistantContext();
        mOrderId = getIntent().getIntExtra(Constant.Home.ORDER_ID, 0);
        setTitle(R.string.cancel_order_product);
        setContentCanNull(false);
        setNewContentView(R.layout.content_cancel_order);
        mSelect = (Button) findViewById(R.id.btn_select);
        mSelect.setOnClickListener(this);
        initSlideUpMenu();
    }

    /**
     * 菜单
     */
    private SlideUpMenu mSlideUpMenu;

    /**
     * 初始化菜单
     */
    private void initSlideUpMenu() {
        mSlideUpMenu = new SlideUpMenu(this, R.color.half_transparent);
        mSlideUpMenu.setContentView(R.layout.menu_message_template, this);
        ListView listView = (ListView) mSlideUpMenu.getContentView().findViewById(R.id.message_list);
        ((TextView) mSlideUpMenu.getContentView().findViewById(R.id.gentle_msg)).setText(R.string.select_default_remark);
        // The list height fits three 50dp rows plus four dividers. At a density of 2 with 1px
        // dividers, that is 3×100 + 4×1 = 304px; longer lists scroll.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UnitUtils.dipToPxInt(this, 50) * 3 +
                        listView.getDividerHeight() * 4);
        listView.setLayoutParams(param);
        // data
        String[] rms = getResources().getStringArray(R.array.cancel_order_templete);
        // Copies the string array into a list so that getCount and getView can index it.
        mMsg = new ArrayList<String>(rms.length);
        Collections.addAll(mMsg, rms);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the menu, then passes the chosen template text to setContentTxt as the
                // remark.
                mSlideUpMenu.hide();
                setContentTxt(mMsg.get(i));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // Hides the soft keyboard of the input field mContent before the menu slides up.
                hideSystemKeyBoard(this, mContent);
                mSlideUpMenu.show();
                break;

            // The menu was created with this activity passed to setContentView, and its cancel
            // view's click arrives here.
            case R.id.cancel:
                mSlideUpMenu.hide();
                break;
            default:
                // Any other view falls through to the base class handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRequest(int result, int resultId, int requestID, Object obj) {


        switch (resultId) {
            // 1007 is the stock order cancel reply. A null response, or any code other than 200,
            // leaves the screen open and shows no message.
            case 1007:
                StockOrderCancelRes res = (StockOrderCancelRes) obj;
                if (res != null)
                    try {
                        if (res.getCode() == 200) {
                            setResult(Constant.Home.RES_CANCEL_ORDER_OK);
                            finish();
                        }
                    } catch (ExpiredException e) {
                        e.staffExpired(this);
                    }
                break;
        }
    }

    @Override
    public void onCommit(View v) {
        // Sends whatever text the input holds at the moment of commit, typed or picked from the
        // menu.
        mSNSAssistantContext.stockOrderCancel(this, mOrderId, getContentTxt());
    }
}
