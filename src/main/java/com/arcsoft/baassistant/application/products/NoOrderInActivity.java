/*
 * Records products received without an order. The user types or scans a bar code into the search
 * field; once it is longer than two characters, a DoSearchThread runs the lookup, fills
 * mSearchList and sends message 11 to searchHandler, which shows a drop-down. Picking an entry
 * makes it currentProduct and opens a saving panel for a positive count and an optional expiry
 * date. Save adds the product to the application's NoOrderInListModel. The activity observes that
 * model: onUpdated rewrites the summary line and enables submit, which opens SubmitActivity. The
 * observer and promotion-listener registrations made in initData are undone in onDestroy.
 */
package com.arcsoft.baassistant.application.products;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.shoppingcart.NoOrderInListModel;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.RegExpUtils;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;
import com.flurry.android.FlurryAgent;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoOrderInActivity extends BaseActivity implements SNSAssistantContext.OnGetPromotionListener,
        NoOrderInListModel.NoOrderInListListener {
    private LinearLayout savingItem,ll_time;
    private TextView productName,save,time,cancel,count,submit;
    private EditText itemCount;
    /**
     * Request code used to pick out the scanner's result in onActivityResult.
     */
    private static final int Request_CODE_SWEEP = 65;
    private ClearAutoCompleteEditText mClearEditText;
    private DoSearchThread mDoSearchThread;
    /**
     * Trimmed search text, read by the search Runnable when it runs, so it reflects the latest
     * typing.
     */
    private String mInqueryStr;
    private SearchProAdapter mSearchAdapter;
    private List<ProductInfo> mSearchList = new ArrayList<ProductInfo>();
    /**
     * Set when a suggestion is picked; it suppresses the next search in the text watcher or the
     * next drop-down in the handler, and is cleared by whichever sees it first.
     */
    private boolean isItemClicked;
    private ProductInfo currentProduct;
    /**
     * Holds the last accepted expiry date and seeds the picker the next time it opens.
     */
    private Calendar calendar = Calendar.getInstance();

    private SNSAssistantContext mSNSAssistantContext;
    /**
     * Handles only messages with arg1 11, sent after mSearchList has been refilled. All exceptions
     * here are swallowed, so a failure leaves the drop-down as it was.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 11) {
                    if (mSearchList == null || mSearchList.isEmpty()) {
                        return;
                    }
                    // Six or more results cap the drop-down at 260dp converted to pixels; fewer
                    // let it wrap its content.
                    if (mSearchList.size() >= 6) {
                        mClearEditText.setDropDownHeight(CommonUtils.Dp2Px(NoOrderInActivity.this, 260.0F));
                    } else {
                        mClearEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (this != null) {
                        mSearchAdapter = new SearchProAdapter(NoOrderInActivity.this,
                                R.layout.list_item_relative_word, mSearchList);
                    }
                    if (mSearchAdapter != null) {
                        mClearEditText.setAdapter(mSearchAdapter);
                    }
                    try {
                        if (!isItemClicked) {
                            mClearEditText.showDropDown();
                        } else {
                            isItemClicked = false;
                        }

                    } catch (Exception e) {
                    }
                    // The click position indexes mSearchList directly. Clicks are ignored while
                    // the query is empty.
                    mClearEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FlurryAgent.logEvent("ProSearch_1_V4.0");
                            if (!(mInqueryStr != null && !TextUtils.isEmpty(mInqueryStr))) {
                                return;
                            }
                            try {
                                currentProduct = mSearchList.get(position);
                                if (currentProduct != null) {
                                    isItemClicked = true;
                                    mClearEditText.setTextWithoutTextChangeActtion(currentProduct.getBarCode());
                                    mClearEditText.dismissDropDown();
                                    mClearEditText.setSelection(mClearEditText.getText().toString().length());
                                    savingItem.setVisibility(View.VISIBLE);
                                    productName.setText(currentProduct.getProductCNName());
                                    save.setEnabled(false);
                                    // Clearing the count also disables save through the count
                                    // watcher, and the date text goes back to the placeholder that
                                    // onClick tests for.
                                    itemCount.setText("");
                                    time.setText("请点击选择有效期");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e){

            }


        };

    };


    @Override
    protected int getResouceId() {
        return R.layout.no_order_in;
    }

    @Override
    protected void initView() {
        savingItem = (LinearLayout) findViewById(R.id.saving_item);
        ll_time= (LinearLayout) findViewById(R.id.ll_time);
        productName= (TextView) findViewById(R.id.product_name);
        save= (TextView) findViewById(R.id.save);
        time= (TextView) findViewById(R.id.time);
        cancel= (TextView) findViewById(R.id.cancel);
        count= (TextView) findViewById(R.id.count);
        submit= (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        itemCount= (EditText) findViewById(R.id.item_count);
        mClearEditText = (ClearAutoCompleteEditText) findViewById(R.id.cet_filterproduct_in_products);
        // The search field accepts number input only.
        mClearEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onTitleRightBtnClick(View v) {
        super.onTitleRightBtnClick(v);
        // Opens the bar code scanner and waits for its result in onActivityResult.
        Intent intentToSweep = new Intent(NoOrderInActivity.this, CaptureActivity.class);
        intentToSweep.putExtra("where", CaptureActivity.FFROMRECKONING);
        startActivityForResult(intentToSweep, Request_CODE_SWEEP);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
          case R.id.cancel :
              cancel.setVisibility(View.GONE);
              mClearEditText.dismissDropDown();
              hideSystemKeyBoard(NoOrderInActivity.this);
              break;
              case R.id.ll_time:
                  showTimeDialog();
                  break;
                  case R.id.save:
                      // The count must pass RegExpUtils.isPositiveInteger. The expiry date is
                      // stored only when the date text no longer contains the character found in
                      // the placeholder, meaning a real date was picked.
                      if (RegExpUtils.isPositiveInteger(itemCount.getText().toString())) {
                          save.setEnabled(false);
                          currentProduct.setActualNum(Integer.valueOf(itemCount.getText().toString()));
                          if (!time.getText().toString().contains("请")) {
                              currentProduct.setExpiredDate(time.getText().toString());
                          }

                          mApp.getNoOrderInListModel().add(currentProduct);
                          T.makeText("暂存成功！", R.drawable.icon_chenggong).show();
                          // After saving, the panel is hidden and currentProduct cleared, so a new
                          // suggestion must be picked before the next save.
                          savingItem.setVisibility(View.INVISIBLE);
                          currentProduct = null;
                      } else {
                          T.makeText("商品数量须为正整数！", R.drawable.icon_shibai).show();
                      }

                      break;
                      case R.id.submit:
                          startActivity(new Intent(NoOrderInActivity.this,SubmitActivity.class));
                          break;
        }
    }

    private void showTimeDialog() {
        AYDatePick datePicker = new AYDatePick(this);
        datePicker.setOnSetListener(new AYDatePick.OnDateSetListener() {
            @Override
            public void onDateSet(String dateStr, int year, int month, int day) {
                // The picker's month is 0-based: the today-check gets month + 1, while
                // Calendar.MONTH takes it raw. A date before today is rejected and the earlier
                // text stays.
                if (Util.isLessThanToday(year, month + 1, day)) {
                    T.makeText("有效期不得小于今天", R.drawable.icon_shibai).show();
                } else {
                    time.setText(dateStr);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                }
            }
        });
        datePicker.setDate(calendar).create().show();
    }

    @Override
    protected void initData() {
        mSNSAssistantContext = mApp.getAssistantContext();
        mSNSAssistantContext.setOnGetPromotionListener(this);
        // After registering, the model is told to notify its observers so the summary is filled
        // from what is already stored.
        mApp.getNoOrderInListModel().registerObserver(this);
        mApp.getNoOrderInListModel().notifyObservers();
    }

    @Override
    protected void OnAfterGetCurrentMode() {

    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return false;
    }

    @Override
    protected void initListener() {
        ll_time.setOnClickListener(this);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        itemCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only while the count field has text; the value itself is checked
                // on click.
                if (s.length() >0 ){
                    save.setEnabled(true);
                }else {
                    save.setEnabled(false);
                }
            }
        });
        if (mClearEditText != null) {
            mClearEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mInqueryStr = s.toString().trim();
                    // Empty text closes the drop-down.
                    if (mInqueryStr.length() > 0) {
                        cancel.setVisibility(View.VISIBLE);
                    } else {
                        mClearEditText.dismissDropDown();
                    }

                    // Searches start from three characters. Text containing the literal
                    // "ProductInfo" never starts one.
                    if (mInqueryStr.length() > 2) {
                        if (isItemClicked) {
                            isItemClicked = false;
                        } else {
                            if (!s.toString().contains("ProductInfo")) {
                                mDoSearchThread = new DoSearchThread("lock");
                                mDoSearchThread.start();
                            }
                        }
                    }
                }
            });}
    }

    @Override
    public void onUpdated(List<ProductInfo> list) {
        // Sums each stored product's actual count. For example, two products with 3 and 5 show 2
        // products and 8 pieces in total. With no products, submit is disabled and 0 is shown.
        int totalCount= 0;
        if (list != null && list.size() >0){
            for (ProductInfo info : list){
                totalCount += info.getActualNum();
            }
            submit.setEnabled(true);
        }else {
            submit.setEnabled(false);
        }
        count.setText(Html.fromHtml("<font color='#585858'>已暂存 </font><font color='#F66C6A'><big>" + (list == null ? "0" : list.size())  + "</big></font><font color='#585858'> 件商品，共计 </font><font color='#F66C6A'><big>" + totalCount + "</big></font><font color='#585858'> 件</font>"));
    }

    @Override
    public void OnGetPromotions(boolean isSuccess) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared model and clears the promotion listener so neither keeps
        // calling into this activity after it is destroyed.
        mApp.getNoOrderInListModel().removeObserver(this);
        if (mSNSAssistantContext != null) {
            mSNSAssistantContext.setOnGetPromotionListener(null);
        }
    }
    /**
     * The thread only posts a Runnable to searchHandler, so the search itself runs on the thread
     * that owns the handler. Every instance passes the literal "lock", and Java interns string
     * literals, so all searches share one monitor.
     */
    class DoSearchThread extends Thread {

        private String mThreadLock;

        public DoSearchThread(String lock) {
            mThreadLock = lock;
        }

        @Override
        public void run() {
            searchHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (mThreadLock) {
                        if (mSNSAssistantContext != null) {
                            List<ProductInfo> productInfoList = mSNSAssistantContext.getProductsBySearch(mInqueryStr);
                            if (productInfoList != null && productInfoList.size() > 0) {
                                if(mSearchList == null)
                                {
                                    mSearchList = new ArrayList<ProductInfo>();
                                }
                                else
                                {
                                    mSearchList.clear();
                                }
                                mSearchList.addAll(productInfoList);
                                
                                Message msg = new Message();
                                msg.arg1 = 11;
                                // The results message is delayed by 100 ms. A search with no
                                // results just closes the drop-down.
                                searchHandler.sendMessageDelayed(msg, 100);
                            } else {
                                mClearEditText.dismissDropDown();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Request_CODE_SWEEP) {
            // The scanned code comes from the "result_barcode" extra. Setting the text triggers
            // the search watcher, so a code longer than two characters starts a lookup.
            String mSweepBarCode = data.getExtras().getString("result_barcode");
            if (!mSweepBarCode.isEmpty()) {
                mClearEditText.setText(mSweepBarCode);
            }
        }
    }

}
