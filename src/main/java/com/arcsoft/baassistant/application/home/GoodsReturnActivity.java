/*
 * Lists return bills page by page, with pull-to-refresh and load-more when the last row becomes
 * visible. The fields page, mMaxPage and mData hold the paging state. onTopRefresh resets to page
 * 1, onGetMore moves one page on, and startRequestNet asks for the current page and stores the
 * request id. onRequest with result 1200 works out the page count, then either replaces or extends
 * the list; a failed request moves page back one step. A bill in status 5 offers a cancel action
 * that leads to result 1201, and one in status 10 offers an out-return action that leads to result
 * 1202; both reload from page 1 when they succeed. The title's right button opens
 * ReturnRequestActivity, and coming back with RESULT_OK also reloads.
 */
package com.arcsoft.baassistant.application.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.common.MyBaseAdapter;
import com.arcsoft.baassistant.application.products.ReturnRequestActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.param.OutReturnParam;
import com.engine.res.CommonRes;
import com.engine.res.ReturnRes;

import java.util.ArrayList;
import java.util.List;

public class GoodsReturnActivity extends BaseActivity implements OnRequestListener {
    /**
     * 退货列表
     */
    private PullToRefreshListView mListView;
    /**
     * 分页叠加
     */
    int page = 1;
    /**
     * 数据适配器
     */
    private MyBaseAdapter<ReturnRes.Bill> mAdapter;
    /**
     * 数据列表
     */
    private List<ReturnRes.Bill> mData;
    /**
     * 最大页码
     */
    int mMaxPage;
    /**
     * Id of the latest list request, set in startRequestNet. onRequestError compares against it so
     * that only a failed list request rolls back the page.
     */
    private int mListRequestId;
    private AssistantApplication mApp;
    private SNSAssistantContext mSNSAssistantContext;

    @Override
    protected void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onTopRefresh();
            }
        });
        // A grey divider 20px high separates the bill cards.
        mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.addproduct_line_gray)));
        mListView.getRefreshableView().setDividerHeight(20);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                onGetMore();
            }
        });
        // The empty-list view appears when the adapter has no rows.
        EmptyFactory.getInstance(this).setListEmptyView(mListView, R.drawable.img_nolist, "退货记录为空");
    }

    @Override
    protected void initData() {
        // setData, called last, builds the adapter and fires the first page request.
        setTitle("退货查询");
        mTitleBar.getRigthBtn().setText("退货申请");
        setData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void OnAfterGetCurrentMode() {

    }

    @Override
    protected boolean OnBeforeGetCurrentMode() {
        return false;
    }

    protected void onTopRefresh() {
        // Resetting to page 1 makes onRequest throw away the old rows instead of appending to
        // them.
        page = 1;
        startRequestNet();
    }

    protected void onGetMore() {
        // mMaxPage is 0 until a reply succeeds, so the test 1 <= 0 fails and no load-more starts
        // before the first page arrives.
        if (page <= mMaxPage) {
            mListView.setLoadingMore();
            page++;
            startRequestNet();
        }
    }

    @Override
    public void onRequestError(int requestID) {
        mListView.onRefreshComplete();
        // Steps back the page bumped by onGetMore, only for the list request and never below 1.
        if (requestID == mListRequestId && page > 1) page--;
        super.onRequestError(requestID);
    }

    @Override
    public void onRequest(int result, int resultId, int requestID, Object obj) {
        // The loading indicator is hidden for every result id before any branch runs.
        hideLoading();
        switch (resultId) {
            case 1200:
                if (result == 200) {
                    ReturnRes res = (ReturnRes) obj;
                    if (res != null)
                        try {
                            if (res.getCode() == 200) {
                                // Rounds up the page count. For example, 25 rows at 10 per page
                                // gives 25 % 10 = 5, so mMaxPage = 2 + 1 = 3; 20 rows gives
                                // exactly 2.
                                if (res.getTotalRows() % res.getPageSize() == 0) {
                                    mMaxPage = res.getTotalRows() / res.getPageSize();
                                } else {
                                    mMaxPage = res.getTotalRows() / res.getPageSize() + 1;
                                }
                                // mData is the same list the adapter holds. Clearing it on page 1
                                // empties the view, even when the new page turns out to be empty.
                                // Setting it to null then lets the new page's list take its place.
                                if (page == 1 && mData != null) {
                                    mData.clear();
                                    mAdapter.notifyDataSetChanged();
                                    mData = null;
                                }

                                if (res.getData() != null && res.getData().size() > 0) {
                                    if (mData == null) {
                                        // The first page's response list becomes the backing list
                                        // itself, and later pages are appended into it.
                                        mData = res.getData();
                                    } else {
                                        mData.addAll(res.getData());
                                    }

                                    mAdapter.setData(mData);
                                    mAdapter.notifyDataSetChanged();
                                    // Ends the refresh indicator 100ms after the adapter change;
                                    // the empty-page branch below does the same.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            mListView.onRefreshComplete();
                                        }
                                    }, 100);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            mListView.onRefreshComplete();
                                        }
                                    }, 100);
                                }
                            } else {
                                // A non-200 code undoes the page increment and shows a failure
                                // toast.
                                if (page > 1) page--;
                                T.makeText("获取退货列表失败").show();
                                mListView.onRefreshComplete();
                            }
                        } catch (ExpiredException e) {
                            e.staffExpired(this);
                        }
                } else {
                    if (page > 1) page--;
                    T.makeText("获取退货列表失败").show();
                    mListView.onRefreshComplete();
                }
                break;
            // Reply to cancelReturn. On success the list reloads from page 1. On failure obj is
            // read as CommonRes, and its message is shown, or a fixed text if the message is null
            // or empty.
            case 1201:
                if (result == 200) {
                    T.makeText("取消成功").show();
                    onTopRefresh();
                } else {
                    if (((CommonRes) obj).getMsg() != null && !((CommonRes) obj).getMsg().isEmpty()) {
                        T.makeText(((CommonRes) obj).getMsg()).show();
                    } else {
                        T.makeText("取消失败").show();
                    }
                }
                break;
            // Reply to outReturn, handled in the same way as 1201.
            case 1202:
                if (result == 200) {
                    T.makeText("退货出库成功").show();
                    onTopRefresh();
                } else {
                    if (((CommonRes) obj).getMsg() != null && !((CommonRes) obj).getMsg().isEmpty()) {
                        T.makeText(((CommonRes) obj).getMsg()).show();
                    } else {
                        T.makeText("退货出库失败").show();
                    }
                }
                break;
        }
    }

    /**
     * 0x64 is 100. onActivityResult does not check the request code, so any child that returns
     * RESULT_OK triggers a reload.
     */
    private static final int RETURN_REQUEST = 0x64;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onTopRefresh();
        }
    }

    @Override
    protected void onTitleRightBtnClick(View v) {
        // Opens the return request form; a RESULT_OK on return reloads page 1.
        startActivityForResult(new Intent(GoodsReturnActivity.this, ReturnRequestActivity.class), RETURN_REQUEST);
    }

    @Override
    protected int getResouceId() {
        return R.layout.stockorder_list;
    }

    /**
     * 初始化适配器并请求第一页数据
     */
    private void setData() {
        mApp = (AssistantApplication) getApplication();
        mSNSAssistantContext = mApp.getAssistantContext();
        // mData is still null here. The adapter first receives a list through setData when page 1
        // arrives.
        mAdapter = new MyBaseAdapter<ReturnRes.Bill>(mSNSAssistantContext, mData) {
            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ViewHolder vh;

                // A new row inflates the layout once and keeps its views in a ViewHolder tag; a
                // recycled row reuses that tag.
                if (convertView == null) {
                    vh = new ViewHolder();

                    convertView = getLayoutInflater().inflate(R.layout.good_return_item, null);

                    vh.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                    vh.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
                    vh.remarkLayout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
                    vh.remark = (TextView) convertView.findViewById(R.id.remark);
                    vh.price = (TextView) convertView.findViewById(R.id.price);
                    vh.count = (TextView) convertView.findViewById(R.id.count);
                    vh.status = (TextView) convertView.findViewById(R.id.status);

                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }

                final ReturnRes.Bill data = getItem(position);

                vh.orderTime.setText(data.getDateTime());
                vh.orderNumber.setText(data.getBillID());
                // The remark block is hidden when the remark is null or empty.
                if (data.getRemark() != null && !data.getRemark().isEmpty()) {
                    vh.remarkLayout.setVisibility(View.VISIBLE);
                    vh.remark.setText(data.getRemark());
                } else {
                    vh.remarkLayout.setVisibility(View.GONE);
                }
                vh.price.setText("¥ " + data.getTotalPrice());
                vh.count.setText(data.getAmount());
                vh.status.setText(data.getBillStatusStr());
                // Statuses 5 and 10 become buttons whose text is replaced with the action name.
                // Every other status shows the server's status text in red, aligned right. The
                // default branch resets the background, colour and gravity because a recycled row
                // may have been styled as a button.
                switch (data.getBillStatus()) {
                    case 5:
                    case 10:
                        vh.status.setBackground(getResources().getDrawable(R.drawable.confirm_button_selector));
                        vh.status.setTextColor(getResources().getColor(R.color.white));
                        vh.status.setGravity(Gravity.CENTER);
                        vh.status.setText(data.getBillStatus() == 5 ? "取消退货" : "退货出库");
                        break;
                    default:
                        vh.status.setBackground(null);
                        vh.status.setTextColor(getResources().getColor(R.color.bared));
                        vh.status.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;
                }

                // A listener is attached for every status, but a click only acts for 5 or 10, each
                // behind a confirmation dialog.
                vh.status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (data.getBillStatus() == 5) {
                            new ConfirmDialog(GoodsReturnActivity.this, "取消退货", "确定要取消此次退货申请吗")
                                    .setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {

                                        @Override
                                        public void OnClick(View v) {
                                            showLoading();
                                            // Cancels the return by bill id; the reply arrives as
                                            // result id 1201.
                                            mSNSAssistantContext.cancelReturn(GoodsReturnActivity.this, data.getBillID());
                                        }
                                    }).setOnRightBtn(R.string.cancel, null).show();
                        } else if (data.getBillStatus() == 10) {
                            new ConfirmDialog(GoodsReturnActivity.this, "退货出库", "确定要退货出库吗")
                                    .setOnLeftBtn(R.string.confirm, new ConfirmDialog.OnConfirmListener() {

                                        @Override
                                        public void OnClick(View v) {
                                            showLoading();
                                            // Builds one out-return product per product log entry,
                                            // using its return number as the actual number. This
                                            // call and the bill's remark go to outReturn, whose
                                            // reply arrives as 1202.
                                            List<OutReturnParam.Product> products = new ArrayList<OutReturnParam.Product>();
                                            for (ReturnRes.Bill.Product product : data.getProductLog()) {
                                                OutReturnParam.Product p = new OutReturnParam.Product();
                                                p.setProductID(product.getProductID());
                                                p.setActualNum(product.getReturnNum());
                                                products.add(p);
                                            }
                                            mSNSAssistantContext.outReturn(GoodsReturnActivity.this, data.getRemark(), data.getBillID(), products);
                                        }
                                    }).setOnRightBtn(R.string.cancel, null).show();
                        }
                    }
                });

                // Removes the previous bill's product rows, which a recycled convertView still
                // carries.
                final LinearLayout productsLL = (LinearLayout) convertView.findViewById(R.id.products);
                productsLL.removeAllViews();
                if (data.getProductLog() != null) {
                    final List<View> views = new ArrayList<View>();
                    for (int i = 0; i < data.getProductLog().size(); i++) {
                        ReturnRes.Bill.Product p = data.getProductLog().get(i);
                        FindProductInfo info;
                        // Looks up the product locally by id, only to get the picture URL. When
                        // nothing is found, a placeholder info with zero amount and price is used.
                        // The name, barcode, count and price shown come from the bill entry p.
                        ArrayList<FindProductInfo> infos = getSNSAssistantContext().getProductDetailbyId(Integer.valueOf(p.getProductID()));
                        if (infos == null || infos.size() == 0) {
                            info = new FindProductInfo();
                            info.setAmount(0);
                            info.setBarCode("######");
                            info.setProductCNName("手机上没有该商品信息");
                            info.setPrice(0f);
                        } else {
                            info = infos.get(0);
                        }
                        View v = getLayoutInflater().inflate(R.layout.good_return_inner_item, null);

                        TextView pname = (TextView) v.findViewById(R.id.product_name);
                        pname.setText(p.getProductName());

                        TextView pid = (TextView) v.findViewById(R.id.product_number);
                        pid.setText(p.getBarCode());

                        TextView pamount = (TextView) v.findViewById(R.id.product_amount);
                        pamount.setText("x " + p.getReturnNum());

                        TextView pprice = (TextView) v.findViewById(R.id.product_price);
                        pprice.setText(p.getPrice());

                        ImageView img = (ImageView) v.findViewById(R.id.product_image);

                        // 填充图片
                        String file_name = getFileName(info.getPicUrl(),
                                Integer.valueOf(p.getProductID()));

                        // An empty or null file name shows the default list picture.
                        if (file_name != null && !"".equals(file_name)) {
                            // A cache hit sets the bitmap. A miss clears the old image and starts
                            // a load, unless loading is paused or that file is already being
                            // loaded.
                            Bitmap cover_bmp = this.getBmpCache().get(file_name);
                            if (cover_bmp != null) {
                                img.setImageBitmap(cover_bmp);
                            } else {
                                img.setImageBitmap(null);
                                if (!mPause && !this.getLoadCache()
                                        .containsKey(file_name)) {
                                    this.loadImage(position, file_name,
                                            info.getPicUrl(), Integer.valueOf(p.getProductID()));
                                }

                            }
                        } else {
                            img.setImageResource(R.drawable.pic_list);
                        }
                        // The first two products go straight into the card, and the rest wait in
                        // views.
                        if (i >= 2) {
                            views.add(v);
                        } else {
                            productsLL.addView(v);
                        }
                    }
                    // c counts the hidden products. For example, five entries give c = 3, and the
                    // label reads the show_rest text, then 3, then the jian text. Tapping the
                    // label removes it and appends the three waiting rows.
                    int c = data.getProductLog().size() - 2;
                    if (c > 0) {
                        View tv = getLayoutInflater().inflate(R.layout.show_rest, null);
                        ((TextView) tv.findViewById(R.id.show_rest)).setText(new StringBuilder().append(getString(R.string.show_rest)).append(c).append(getString(R.string.jian)).toString());
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                productsLL.removeView(view);
                                for (View v : views) {
                                    productsLL.addView(v);
                                }
                            }
                        });
                        productsLL.addView(tv);
                    }
                }

                return convertView;
            }
        };

        // Attaches the adapter, shows the refresh spinner, then requests page 1, the starting
        // value of page.
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setRefreshing();
        startRequestNet();
    }

    protected void startRequestNet() {
        // Saves the id so that onRequestError can tell list failures apart from cancel or
        // out-return failures.
        mListRequestId = mSNSAssistantContext.getReturnList(this, page);
    }

    /**
     * Caches the row's views so that getView does not look them up again on each bind.
     */
    public class ViewHolder {
        public TextView orderTime;
        public TextView orderNumber;
        public LinearLayout remarkLayout;
        public TextView remark;
        public TextView price;
        public TextView count;
        public TextView status;
    }
}
