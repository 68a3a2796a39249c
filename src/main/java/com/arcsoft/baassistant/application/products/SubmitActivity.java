/*
 * Shows the products held in the assistant context's no-order stock-in list, lets the user edit
 * each one, and submits the whole list as a single stock-in request. The context is the shared
 * store. Every edit made in the list rows (quantity, expiry date or deletion) is written back
 * through it. Each edit is then followed by an adapter redraw and, when quantities change, by
 * initProductsCount to refresh the totals line. The submit reply comes back through onRequest; a
 * successful reply clears the stored list and closes the screen. initData reads the count and
 * submit views, so initView must have run before it.
 */
package com.arcsoft.baassistant.application.products;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.NumberSelectorDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.EtDialog;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;
import com.engine.data.StockInProduct;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Activity whose layout and lifecycle hooks are driven by BaseActivity; it also acts as the click
 * listener for the submit button.
 */
public class SubmitActivity extends BaseActivity {

    private TextView  count;
    private TextView  submit;
    private ListView  savingList;
    /**
     * Adapter over the stored products; showDeleteDialog replaces its data after a removal.
     */
    private MyBaseAdapter<ProductInfo> mAdapter;
    /**
     * Loads each row's thumbnail into its ImageView.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Shared store of the pending products; every read and write of the list goes through it.
     */
    private SNSAssistantContext mSNSAssistantContext;


    @Override
    protected int getResouceId() {
        return R.layout.submit_order;
    }


    @Override
    protected void initView() {
        savingList = (ListView) findViewById(R.id.saving_list);
        count = (TextView) findViewById(R.id.count);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // A fully transparent divider of 10 dp turns the divider into plain spacing between rows.
        savingList.setDivider(new ColorDrawable(0));
        savingList.setDividerHeight(Util.dip2px(this, 10));

    }


    /**
     * Reads the two totals from the context and renders them as coloured HTML; if the context
     * returns null, the text and the button state are left as they were.
     */
    private void initProductsCount() {
        // Key "pcid" is shown as the number of stored products and "psa" as the total pieces, both
        // in red inside grey text.
        HashMap<String, Integer> map = mSNSAssistantContext.getNoOrderInProductsCount();
        if (map != null) {
            int mCountID = map.get("pcid");
            int mSumAmount = map.get("psa");
            count.setText(Html
                .fromHtml("<font color='#585858'>已暂存 </font><font color='#F66C6A'>" + mCountID +
                          "</font><font color='#585858'> 件商品，共计 </font><font color='#F66C6A'>" +
                          mSumAmount + "</font><font color='#585858'> 件</font>"));
            // Submitting is only allowed when at least one product is stored.
            if (mCountID > 0) {
                submit.setEnabled(true);
            } else {
                submit.setEnabled(false);
            }
        }
    }


    @Override
    protected void initData() {
        mApp = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();
        initProductsCount();
        // The fetcher uses the pic_list drawable while images load.
        mImageFetcher = ImageFetcherFactory.getImageFetcher(this, R.drawable.pic_list, 180);

        // The adapter starts with the list returned by the context at this moment; later edits
        // change the same ProductInfo objects and then redraw.
        mAdapter = new MyBaseAdapter<ProductInfo>(mSNSAssistantContext,
                                                  mSNSAssistantContext.getNoOrderInProducts()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A fresh holder is built on every call, but it is replaced by the tagged one when
                // a row view is reused.
                ViewHolder holder = new ViewHolder();
                final ProductInfo info = getItem(position);
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.submit_item, null);
                    holder.logo = (ImageView) convertView.findViewById(R.id.product_image);
                    holder.productName = (TextView) convertView.findViewById(R.id.product_name);
                    holder.barCode = (TextView) convertView.findViewById(R.id.bar_code);
                    holder.price = (TextView) convertView.findViewById(R.id.product_price);
                    holder.expiredTime = (TextView) convertView.findViewById(R.id.expired_time);
                    holder.count = (EditText) convertView.findViewById(R.id.count);
                    holder.add = (TextView) convertView.findViewById(R.id.btn_add);
                    holder.subtract = (TextView) convertView.findViewById(R.id.btn_subtract);
                    // expired_time and expiredTime both point at the same view, so the date text
                    // and the date-picker click end up on one widget.
                    holder.expired_time = (TextView) convertView.findViewById(R.id.expired_time);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                mImageFetcher.loadImage(info.getThumbUrl(), holder.logo);
                holder.productName.setText(info.getProductCNName());
                holder.barCode.setText(info.getBarCode());
                holder.price.setText(String.valueOf(info.getPrice()));
                holder.count.setText(info.getActualNum() + "");
                // A null or empty date shows a prompt asking the user to tap and choose an expiry
                // date.
                if (info.getExpiredDate() != null && !info.getExpiredDate().isEmpty()) {
                    holder.expiredTime.setText(info.getExpiredDate());
                } else {
                    holder.expiredTime.setText("请点击选择有效期");
                }
                // Listeners are reattached on every bind so that a reused row acts on the product
                // it currently shows, not on the one it was created for.
                holder.expired_time.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        java.util.Calendar calendar = java.util.Calendar.getInstance();
                        String exTime = info.getExpiredDate();
                        // Preselect the stored expiry date (yyyy-MM-dd) if there is one
                        if (info.getExpiredDate() != null && !info.getExpiredDate().isEmpty()) {
                            // The stored date is split into year, month and day parts; one is
                            // subtracted from the month because Calendar months start at zero.
                            String[] times = exTime.split("-");
                            calendar.set(Calendar.YEAR, Integer.valueOf(times[0]));
                            calendar.set(Calendar.MONTH, Integer.valueOf(times[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(times[2]));
                        }

                        AYDatePick ayDatePick = new AYDatePick(parent.getContext())
                            .setOnSetListener(new AYDatePick.OnDateSetListener() {

                                @Override
                                public void onDateSet(String dateString, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // One is added to monthOfYear before the past-date check,
                                    // while dateString is stored as given.
                                    if (Util.isLessThanToday(year, monthOfYear + 1, dayOfMonth)) {
                                        T.makeText("有效期不得小于今天", R.drawable.icon_shibai).show();
                                    } else {
                                        // Only dates that are not before today are saved; the
                                        // totals do not depend on the date, so only a redraw
                                        // follows.
                                        info.setExpiredDate(dateString);
                                        mSNSAssistantContext.updateNoOrderInProduct(info);
                                        notifyDataSetChanged();
                                    }
                                }
                            }).setDate(calendar).create();
                        ayDatePick.show();
                    }
                });
                holder.add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Increments the quantity by one with no upper bound, then saves it,
                        // redraws and refreshes the totals.
                        int num = info.getActualNum();
                        info.setActualNum(++num);
                        mSNSAssistantContext.updateNoOrderInProduct(info);
                        notifyDataSetChanged();
                        initProductsCount();
                    }
                });
                holder.subtract.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int num = info.getActualNum();
                        // The quantity never drops below 1 this way; pressing minus at 1 offers
                        // deletion instead.
                        if (num > 1) {
                            info.setActualNum(--num);
                            mSNSAssistantContext.updateNoOrderInProduct(info);
                            notifyDataSetChanged();
                            initProductsCount();
                        } else {

                            showDeleteDialog(info);

                        }
                    }
                });
                holder.count.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The number dialog opens preset to the current quantity.
                        final NumberSelectorDialog dialog = new NumberSelectorDialog(getWindow()
                            .getDecorView(), SubmitActivity.this.mContext, info.getActualNum());
                        dialog.setNegativeButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                int num = dialog.getBuyNumber();
                                // A chosen number of zero or less does not change the quantity; it
                                // asks whether to delete the product, which stays unchanged unless
                                // that is confirmed.
                                if (num > 0) {
                                    info.setActualNum(num);
                                    mSNSAssistantContext.updateNoOrderInProduct(info);
                                    notifyDataSetChanged();
                                    initProductsCount();
                                } else {
                                    showDeleteDialog(info);
                                }

                            }
                        });
                        dialog.show();
                    }
                });
                return convertView;
            }

            // Caches a row's child views so that findViewById runs only when a row is first
            // inflated.
            class ViewHolder {
                ImageView logo;
                TextView  productName;
                TextView  price;
                TextView  barCode;
                TextView  expiredTime;
                EditText  count;
                TextView  add;
                TextView  subtract;
                TextView  expired_time;
            }
        };
        savingList.setAdapter(mAdapter);
    }


    /**
     * Confirms removal of one product; cancelling leaves the store and the list untouched.
     */
    private void showDeleteDialog(final ProductInfo info) {
         new EtDialog(this, "删除", getString(R.string.delete_hint), false,
         "",
         false) {
        
         @Override
         public void onOkClick(String inputStr) {
         super.onOkClick(inputStr);
         // After deleting, the adapter is given a freshly fetched list, since the old data still
         // contains the removed product.
         mSNSAssistantContext.deleteNoOrderInProduct(info);
         initProductsCount();
         mAdapter.setData(mSNSAssistantContext.getNoOrderInProducts());
         mAdapter.notifyDataSetChanged();
         };
         }.show();
    }


    @Override
    protected void initListener() {

    }


    @Override
    protected boolean OnBeforeGetCurrentMode() {
        // Always returns false for this screen.
        return false;
    }


    @Override
    protected void OnAfterGetCurrentMode() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.submit:
                // Each stored product is copied into a StockInProduct with its ID, quantity and
                // expiry date, so the request carries exactly the rows shown.
                showLoading();
                List<StockInProduct> products = new ArrayList<StockInProduct>();
                for (ProductInfo info : mSNSAssistantContext.getNoOrderInProducts()) {
                    StockInProduct product = new StockInProduct();
                    product.setProductID(info.getProductID());
                    product.setActualNum(info.getActualNum());
                    product.setExpireDate(info.getExpiredDate());
                    products.add(product);
                }
                // Passing this activity as the callback routes the reply to onRequest or
                // onRequestError.
                mSNSAssistantContext.submitStockIn(this, products, 0, 0, -10);
                break;

            default:
                break;
        }
    }


    @Override
    public void onRequest(int result, int requestCode, int requestId, Object obj) {
        super.onRequest(result, requestCode, requestId, obj);
        switch (requestCode) {
            // Only request code 1005 is handled, and only a 200 result clears the stored list,
            // hides the loading state, shows a success message and closes the screen.
            case 1005:
                if (result == 200) {

                    mSNSAssistantContext.clearNoOrderInProducts();

                    hideLoading();
                    T.makeText("入库成功！", R.drawable.icon_chenggong).show();

                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onRequestError(int code) {
        super.onRequestError(code);
        // After a failed request the submit button is enabled again so that the user can retry.
        submit.setEnabled(true);
    }

}
