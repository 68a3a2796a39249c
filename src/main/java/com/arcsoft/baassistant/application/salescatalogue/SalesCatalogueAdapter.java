/*
 * Renders each sales order as a list row showing member name, date, bill code, up to two product
 * slots, an expandable list of further products, totals and action buttons that depend on the
 * order's status. Product thumbnails come from an LRU bitmap cache. A cache miss starts an
 * asynchronous load through PageLoadHelper, and the load is tracked in mLoadCache so a filename
 * has at most one request in flight. The owning activity reports the visible rows through
 * syncCache, which preloads PREDECODING_NUM rows on each side, and through clearLoaderCache, which
 * cancels loads outside that margin. It also sets the scroll flags that hold back loads and
 * refreshes. Showing the last row asks the activity for the next page.
 */
package com.arcsoft.baassistant.application.salescatalogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.SNSAssistantContext;
import com.engine.data.SaleOrderInfo;
import com.engine.data.SaleRecordLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SalesCatalogueAdapter extends BaseAdapter {

    private static final String TAG = SalesCatalogueAdapter.class.getSimpleName();
    /**
     * Number of rows beyond each edge of the visible window that syncCache preloads and
     * clearLoaderCache keeps pending loads for.
     */
    private static final int PREDECODING_NUM = 4;
    /**
     * Thumbnails keyed by record filename; sizes are counted in kilobytes by sizeOf, so the
     * capacity below is a kilobyte budget.
     */
    private LruCache<String, Bitmap> mBmpCache;
    /**
     * Filenames whose load is in flight, mapped to the record's product ID. An entry is added
     * before the request and removed when the callback runs, and both getView and loadOne check it
     * to avoid duplicate requests.
     */
    private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();
    PageLoadHelper mLoadHelper = null;
    /**
     * Bound to the Looper of the thread that builds the adapter. Load callbacks are posted through
     * it, so the cache write and notifyDataSetChanged run on that thread.
     */
    private final Handler mLoadedHandler = new Handler();

    public List<SaleOrderInfo> mItemInfos = new ArrayList<SaleOrderInfo>();
    private Activity mContext;
    private SNSAssistantContext mSNSAssistantContext;
    private int mIndex = 0;
    private LayoutInflater mInflater;
    /**
     * While true, loadImage returns at once and finished loads are not stored in the cache.
     */
    private boolean mPause = false;

    private SalesCatalogueActivity mSalesCatalogue;

    /**
     * Target thumbnail size handed to getPage and resizeBitmap; the constructor always overwrites
     * this default.
     */
    private int mThumbnailSize = 2;

    /**
     * Visible window last recorded by syncCache, with the start inclusive and the end exclusive.
     * Both stay -1 until the first call, and while they do, every finished load refreshes the
     * list.
     */
    private int mStartIndex = -1;
    private int mEndIndex = -1;
    /**
     * mbScrolled stops getView from starting new loads; mbScrolling stops finished loads from
     * calling notifyDataSetChanged.
     */
    private boolean mbScrolled = false;
    private boolean mbScrolling = false;

    public SalesCatalogueAdapter(Activity context, SNSAssistantContext snsContext, int size) {
        mContext = context;
        mSNSAssistantContext = snsContext;
        mLoadHelper = new PageLoadHelper(mSNSAssistantContext);
        mThumbnailSize = size;
        mInflater = LayoutInflater.from(mContext);

        mBmpCache = new LruCache<String, Bitmap>(8192) {   // 8M
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size in KB. For example, rowBytes 400 and height 100 give 40000 / 1024 = 39.
                int bitmapSize = (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
                // Tiny bitmaps round down to 0 (rowBytes 40 and height 10 give 400 / 1024 = 0), so
                // they are charged 1 to keep every entry counted against the budget.
                return bitmapSize == 0 ? 1 : bitmapSize;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                    Bitmap newValue) {
                // evicted bitmaps are left as they are
            }
        };
    }

    public void setScrolled(boolean scrolled) {
        mbScrolled = scrolled;
    }

    public void setScrolling(boolean scrolling) {
        mbScrolling = scrolling;
    }

    public void setAndUpdateDataSource(List<SaleOrderInfo> list) {
        setList(list);
        notifyDataSetChanged();
    }

    public void setList(List<SaleOrderInfo> list) {
        // Keeps the caller's list itself without copying it, so a later addList appends into that
        // same list object.
        mItemInfos = list;
    }

    public void addList(List<SaleOrderInfo> list) {
        // A null list is ignored. No refresh is triggered here, so the caller has to call
        // notifyDataSetChanged.
        if (list != null) {
            mItemInfos.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mItemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs move whenever the list is replaced or grows at the
        // front.
        return position;
    }

    static final class ViewHolder {
        Button btn_purchase_by_date;
    }

    public void setParentActivity(SalesCatalogueActivity activity) {
        // getView depends on this being set: checkGetMore reads the activity's request flag and
        // page index, and the row buttons use it as their click listener.
        mSalesCatalogue = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter's defaults give a single view type, 0, for every row.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {

        return super.getViewTypeCount();
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Runs first, so showing the last row fires the next-page request before the row is built.
        checkGetMore(position);

        final View ItemView;
        final int pos;
        pos = position;
        SaleOrderInfo info = (SaleOrderInfo) getItem(position);


        // A new view is inflated on every call and convertView is ignored. Visibility and
        // clickable settings made below therefore never carry over from another row, at the cost
        // of one inflation per row shown.
        ItemView = LayoutInflater.from(mContext).inflate(R.layout.catalogue_item, null);
        final LinearLayout layout = (LinearLayout) ItemView.findViewById(R.id.log_whole_list);
        final TextView showmore = (TextView) ItemView.findViewById(R.id.log_more_item);
        RelativeLayout log_more = (RelativeLayout) ItemView.findViewById(R.id.log_more);
        RelativeLayout rl1 = (RelativeLayout) ItemView.findViewById(R.id.log_rl_1);
        RelativeLayout rl2 = (RelativeLayout) ItemView.findViewById(R.id.log_rl_2);

        ImageView image1 = (ImageView) ItemView.findViewById(R.id.log_product_image1);
        TextView product_name1 = (TextView) ItemView.findViewById(R.id.log_product_name1_in_productlist);
        TextView price_value1 = (TextView) ItemView.findViewById(R.id.log_product_price_value1);
        TextView account1 = (TextView) ItemView.findViewById(R.id.log_product_account1);

        ImageView image2 = (ImageView) ItemView.findViewById(R.id.log_product_image2);
        TextView product_name2 = (TextView) ItemView.findViewById(R.id.log_product_name2_in_productlist);
        TextView price_value2 = (TextView) ItemView.findViewById(R.id.log_product_price_value2);
        TextView account2 = (TextView) ItemView.findViewById(R.id.log_product_account2);

        TextView username = (TextView) ItemView.findViewById(R.id.username);
        // A null or empty member name shows the not_member string instead.
        if (info.getDetail().getSaleBill().getMemberName() != null
                && !info.getDetail().getSaleBill().getMemberName().equals("")) {
            username.setText(info.getDetail().getSaleBill().getMemberName());
        } else {
            username.setText(mContext.getString(R.string.not_member));
        }
        TextView date = (TextView) ItemView.findViewById(R.id.log_date);
        // If parsing fails, d keeps the current time, so today's date is shown. parse ignores
        // trailing text such as a time part. Calendar months are zero-based, hence the +1, and the
        // output has no leading zeros, so month 03 prints as 3. An empty AddTime leaves the
        // layout's text in place.
        if (info.getAddTime() != null && !"".equals(info.getAddTime())) {
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat(pattern);
            Date d = new Date();
            try{
                d = dateFormat.parse(info.getAddTime());
            }catch(Exception e) {}
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int month = cal.get(Calendar.MONTH) + 1;
            date.setText(cal.get(Calendar.YEAR) + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH));
        }
        TextView code = (TextView) ItemView.findViewById(R.id.code);
        // Any ID from 0 upward is shown; -1 or lower leaves the view's text as inflated.
        if (info.getSaleBillJsonID() > -1) {
            code.setText(String.valueOf(info.getSaleBillJsonID()));
        }

        // The number of product records picks the layout. Zero records matches no branch below, so
        // the slots keep their default visibility from the layout.
        int account = info.getDetail().getSaleRecordLog().size();

        if (account > 0 && account <= 1) {
            SaleRecordLogInfo LogInfo1 = info.getDetail().getSaleRecordLog().get(0);
            if (LogInfo1 != null) {
                if (LogInfo1.getfilename() != null && !"".equals(LogInfo1.getfilename())) {
                    Bitmap coverBmp = null;
                    // On a cache hit the bitmap is shown. On a miss the image is cleared, and a
                    // load starts only if loading is not paused, the list is not flagged as
                    // scrolled and the file is not already in flight; the load's completion later
                    // redraws the row. Every other slot below follows this same pattern.
                    coverBmp = mBmpCache.get(LogInfo1.getfilename());
                    if (coverBmp != null) {
                        image1.setImageBitmap(coverBmp);
                    } else {
                        image1.setImageBitmap(null);
                        if (!mPause && !mbScrolled) {
                            if (!mLoadCache.containsKey(LogInfo1.getfilename())) {
                                loadImage(position, LogInfo1);
                            }
                        }
                    }
                }
                if (LogInfo1.getProductCNName() != null && !"".equals(LogInfo1.getProductCNName())) {
                    product_name1.setText(LogInfo1.getProductCNName());
                }
                // A negative price or quantity leaves the layout's text. Prices print with two
                // decimals in the default locale, so 12.5 becomes 12.50.
                if (LogInfo1.getActualPrice() >= 0) {
                    price_value1.setText(String.format("%.2f", LogInfo1.getActualPrice()));
                }
                if (LogInfo1.getBuyNum() >= 0) {
                    account1.setText(String.valueOf(LogInfo1.getBuyNum()));
                }
            }
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);
            log_more.setVisibility(View.GONE);
            showmore.setVisibility(View.GONE);
        } else if (1 < account && account <= 2) {

            // Exactly two records: both fixed slots are filled the same way as in the
            // single-record case.
            SaleRecordLogInfo LogInfo1 = info.getDetail().getSaleRecordLog().get(0);
            if (LogInfo1 != null) {
                if (LogInfo1.getfilename() != null && !"".equals(LogInfo1.getfilename())) {
                    Bitmap coverBmp = null;
                    coverBmp = mBmpCache.get(LogInfo1.getfilename());
                    if (coverBmp != null) {
                        image1.setImageBitmap(coverBmp);
                    } else {
                        image1.setImageBitmap(null);
                        if (!mPause && !mbScrolled) {
                            if (!mLoadCache.containsKey(LogInfo1.getfilename())) {
                                loadImage(position, LogInfo1);
                            }
                        }
                    }
                }
                if (LogInfo1.getProductCNName() != null && !"".equals(LogInfo1.getProductCNName())) {
                    product_name1.setText(LogInfo1.getProductCNName());
                }
                if (LogInfo1.getActualPrice() >= 0) {
                    price_value1.setText(String.format("%.2f", LogInfo1.getActualPrice()));
                }
                if (LogInfo1.getBuyNum() >= 0) {
                    account1.setText(String.valueOf(LogInfo1.getBuyNum()));
                }
            }

            SaleRecordLogInfo LogInfo2 = info.getDetail().getSaleRecordLog().get(1);
            if (LogInfo2 != null) {
                if (LogInfo2.getfilename() != null && !"".equals(LogInfo2.getfilename())) {
                    Bitmap coverBmp = null;
                    coverBmp = mBmpCache.get(LogInfo2.getfilename());
                    if (coverBmp != null) {
                        image2.setImageBitmap(coverBmp);
                    } else {
                        image2.setImageBitmap(null);
                        if (!mPause && !mbScrolled) {
                            if (!mLoadCache.containsKey(LogInfo2.getfilename())) {
                                loadImage(position, LogInfo2);
                            }
                        }
                    }
                }
                if (LogInfo2.getProductCNName() != null && !"".equals(LogInfo2.getProductCNName())) {
                    product_name2.setText(LogInfo2.getProductCNName());
                }
                if (LogInfo2.getActualPrice() >= 0) {
                    price_value2.setText(String.format("%.2f", LogInfo2.getActualPrice()));
                }
                if (LogInfo2.getBuyNum() >= 0) {
                    account2.setText(String.valueOf(LogInfo2.getBuyNum()));
                }
            }
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.VISIBLE);
            log_more.setVisibility(View.GONE);
            showmore.setVisibility(View.GONE);
        } else if (account > 2) {

            // Three or more records: the first two fill the fixed slots, and the rest become extra
            // rows inside the expandable layout.
            SaleRecordLogInfo LogInfo1 = info.getDetail().getSaleRecordLog().get(0);
            if (LogInfo1 != null) {
                if (LogInfo1.getfilename() != null && !"".equals(LogInfo1.getfilename())) {
                    Bitmap coverBmp = null;
                    coverBmp = mBmpCache.get(LogInfo1.getfilename());
                    if (coverBmp != null) {
                        image1.setImageBitmap(coverBmp);
                    } else {
                        image1.setImageBitmap(null);
                        if (!mPause && !mbScrolled) {
                            if (!mLoadCache.containsKey(LogInfo1.getfilename())) {
                                loadImage(position, LogInfo1);
                            }
                        }
                    }
                }
                if (LogInfo1.getProductCNName() != null && !"".equals(LogInfo1.getProductCNName())) {
                    product_name1.setText(LogInfo1.getProductCNName());
                }
                if (LogInfo1.getActualPrice() >= 0) {
                    price_value1.setText(String.format("%.2f", LogInfo1.getActualPrice()));
                }
                if (LogInfo1.getBuyNum() >= 0) {
                    account1.setText(String.valueOf(LogInfo1.getBuyNum()));
                }
            }

            SaleRecordLogInfo LogInfo2 = info.getDetail().getSaleRecordLog().get(1);
            if (LogInfo2 != null) {
                if (LogInfo2.getfilename() != null && !"".equals(LogInfo2.getfilename())) {
                    Bitmap coverBmp = null;
                    coverBmp = mBmpCache.get(LogInfo2.getfilename());
                    if (coverBmp != null) {
                        image2.setImageBitmap(coverBmp);
                    } else {
                        image2.setImageBitmap(null);
                        if (!mPause && !mbScrolled) {
                            if (!mLoadCache.containsKey(LogInfo2.getfilename())) {
                                loadImage(position, LogInfo2);
                            }
                        }
                    }
                }
                if (LogInfo2.getProductCNName() != null && !"".equals(LogInfo2.getProductCNName())) {
                    product_name2.setText(LogInfo2.getProductCNName());
                }
                if (LogInfo2.getActualPrice() >= 0) {
                    price_value2.setText(String.format("%.2f", LogInfo2.getActualPrice()));
                }
                if (LogInfo2.getBuyNum() >= 0) {
                    account2.setText(String.valueOf(LogInfo2.getBuyNum()));
                }
            }
            // One extra row per record beyond the first two. For example, 5 records give 3 rows
            // built from records 2, 3 and 4.
            View[] mView = new View[account - 2];
            for (int i = 0; i < account - 2; i++) {
                mView[i] = mInflater.inflate(R.layout.catalogue_product_item, null);
                SaleRecordLogInfo productInfo = info.getDetail().getSaleRecordLog().get(i + 2);
                ImageView image = (ImageView) mView[i].findViewById(R.id.log_item_image);
                TextView product_name = (TextView) mView[i].findViewById(R.id.log_product_name);
                TextView price_value = (TextView) mView[i].findViewById(R.id.log_product_value);
                TextView product_account = (TextView) mView[i].findViewById(R.id.log_product_account);
                if (productInfo != null) {
                    if (productInfo.getfilename() != null && !"".equals(productInfo.getfilename())) {
                        Bitmap coverBmp = null;
                        coverBmp = mBmpCache.get(productInfo.getfilename());
                        if (coverBmp != null) {
                            image.setImageBitmap(coverBmp);
                        } else {
                            image.setImageBitmap(null);
                            if (!mPause && !mbScrolled) {
                                if (!mLoadCache.containsKey(productInfo.getfilename())) {
                                    // The load is tagged with the order's position rather than the
                                    // record's, so the refresh check in loadImage tests this list
                                    // row.
                                    loadImage(position, productInfo);
                                }
                            }
                        }
                    }
                    if (productInfo.getProductCNName() != null && !"".equals(productInfo.getProductCNName())) {
                        product_name.setText(productInfo.getProductCNName());
                    }
                    if (productInfo.getActualPrice() >= 0) {
                        price_value.setText(String.format("%.2f", productInfo.getActualPrice()));
                    }
                    if (productInfo.getBuyNum() >= 0) {
                        product_account.setText(String.valueOf(productInfo.getBuyNum()));
                    }
                }
                // Each extra row gets its index within this order as its ID, so the IDs repeat
                // across orders; mIndex is left holding the last one.
                mIndex = i;
                mView[i].setId(mIndex);
                layout.addView(mView[i]);
            }
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.VISIBLE);
            // The toggle link and its container appear only in this branch, because only here is
            // there anything to expand.
            log_more.setVisibility(View.VISIBLE);
            showmore.setVisibility(View.VISIBLE);
        }
        TextView t_price = (TextView) ItemView.findViewById(R.id.log_price);
        // The order total comes from the sale bill, not from summing the records' prices.
        if (info.getDetail().getSaleBill().getActualPrice() >= 0) {
            t_price.setText(String.format("%.2f", info.getDetail().getSaleBill().getActualPrice()));
        }

        TextView t_account = (TextView) ItemView.findViewById(R.id.log_account);
        // The quantity is the sum of buyNum over all records, for example 2 + 1 + 3 = 6. A null
        // record list shows 0.
        int num = 0;
        if (info.getDetail().getSaleRecordLog() != null) {
            for (SaleRecordLogInfo info1 : info.getDetail().getSaleRecordLog()) {
                num += info1.getBuyNum();
            }
            t_account.setText(String.valueOf(num));
        } else {
            t_account.setText("0");
        }

        LinearLayout log_newlog = (LinearLayout) ItemView.findViewById(R.id.log_newlog);
        TextView log_ok = (TextView) ItemView.findViewById(R.id.log_ok);
        TextView log_cancel = (TextView) ItemView.findViewById(R.id.log_cancel);
        TextView log_revert = (TextView) ItemView.findViewById(R.id.log_revert);

        // The position tag lets the activity's shared onClick find which order a button belongs
        // to.
        log_ok.setTag(position);
        log_ok.setOnClickListener(mSalesCatalogue);

        log_cancel.setTag(position);
        log_cancel.setOnClickListener(mSalesCatalogue);

        log_revert.setTag(position);
        log_revert.setOnClickListener(mSalesCatalogue);

        // Status 5 shows the log_newlog group with its ok and cancel buttons and hides the revert
        // button.
        if (info.getStatus() == 5) {
            log_newlog.setVisibility(View.VISIBLE);
            log_ok.setVisibility(View.VISIBLE);
            log_cancel.setVisibility(View.VISIBLE);
            log_revert.setVisibility(View.GONE);
        } else if (info.getStatus() == 10) {
            // Status 10 hides the ok/cancel group and shows the revert button with the
            // revert_order text; it stays clickable.
            log_newlog.setVisibility(View.GONE);

            log_revert.setVisibility(View.VISIBLE);
            log_revert.setText(mContext.getString(R.string.revert_order));
        } else if (info.getStatus() == 118) {
        	// Status 118 shows the revert button with the reverting_order text and turns its
        	// clicks off.
        	log_newlog.setVisibility(View.GONE);
        	
        	log_revert.setVisibility(View.VISIBLE);
            log_revert.setText(mContext.getString(R.string.reverting_order));
            log_revert.setClickable(false);
        } else {
        	// Any other status shows the revered_order text and also turns clicks off.
        	log_newlog.setVisibility(View.GONE);
        	
        	log_revert.setVisibility(View.VISIBLE);
            log_revert.setText(mContext.getString(R.string.revered_order));
            log_revert.setClickable(false);
        }
        // The expanded flag is stored on the SaleOrderInfo itself, so the state survives the fresh
        // inflation that every getView performs.
        showmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (true == mItemInfos.get(pos).isShow()) {
                    layout.setVisibility(LinearLayout.GONE);
                    showmore.setText(mContext.getString(R.string.show_more));
                    mItemInfos.get(pos).setShow(false);
                } else {
                    layout.setVisibility(LinearLayout.VISIBLE);
                    showmore.setText(mContext.getString(R.string.pack_up));
                    mItemInfos.get(pos).setShow(true);
                }

            }
        });
        // Restores the expanded or collapsed state saved by the toggle onto this newly inflated
        // view.
        if (true == mItemInfos.get(position).isShow()) {
            layout.setVisibility(LinearLayout.VISIBLE);
            showmore.setText(mContext.getString(R.string.pack_up));
        } else {
            layout.setVisibility(LinearLayout.GONE);
            showmore.setText(mContext.getString(R.string.show_more));
        }

        return ItemView;
    }

    // Requests the next page when the shown position is close to the end of the list
    protected void checkGetMore(int currentPositoin) {
        // Does nothing while the activity reports a page request already in progress.
        if (mContext != null && mSalesCatalogue.mIsRequestingMore) {
            return;
        }

        // Items left from this position onward. With 20 items, position 19 leaves 1 and triggers a
        // request; position 18 leaves 2 and does not.
        int nLeftCount = mItemInfos.size() - currentPositoin;
        if (nLeftCount < 2) {
            if (mSalesCatalogue != null) {
                // The pre-increment advances the activity's page index before passing it, so each
                // trigger asks for the following page.
                mSalesCatalogue.getOrdersFromServer(++mSalesCatalogue.mPageIndex);
            }
        }
    }

    public void clearLoaderCache(int first, int last) {
        if (mItemInfos == null) {
            return;
        }

        // Clamps the window: a negative first becomes 0, and a last beyond the list size becomes
        // the size.
        int startIdx = first < 0 ? 0 : first;
        int endIdx = last > mItemInfos.size() ? mItemInfos.size() : last;

        // Keeps a margin of PREDECODING_NUM rows on each side. For example, first 10 and last 15
        // with 30 items scan rows 6 to 18.
        int cacheStartIdx = startIdx - PREDECODING_NUM;
        int cacheEndIdx = endIdx + PREDECODING_NUM;

        if (cacheStartIdx < 0) {
            cacheStartIdx = 0;
        }

        if (cacheEndIdx > mItemInfos.size()) {
            cacheEndIdx = mItemInfos.size();
        }


        // Removing entries while walking this key view is allowed, since ConcurrentHashMap
        // iterators do not throw on concurrent change.
        Set<String> filenames = mLoadCache.keySet();
        boolean bFind = false;
        for (String filename : filenames) {
            bFind = false;
            for (int idx = cacheStartIdx; idx < cacheEndIdx; idx++) {
                SaleOrderInfo info = mItemInfos.get(idx);
                // The break leaves only this record loop; bFind stays true while the remaining
                // rows are scanned.
                for (int j = 0; j < info.getDetail().getSaleRecordLog().size(); j++) {
                    SaleRecordLogInfo logInfo = info.getDetail().getSaleRecordLog().get(j);
                    if (filename.equals(logInfo.getfilename())) {
                        bFind = true;
                        break;
                    }
                }
            }

            // The filename is used by no row in the margin, so its request is cancelled. Dropping
            // the entry lets getView or loadOne request it again later.
            if (!bFind) {
                mLoadHelper.cancel(filename);
                mLoadCache.remove(filename);
            }
        }
    }

    /**
     * Records the visible window and starts loads for missing thumbnails: first for the visible
     * rows, then for up to PREDECODING_NUM rows on each side, nearest rows first.
     */
    public void syncCache(int first, int last) {
        if (mItemInfos == null) {
            return;
        }

        int startIdx = first < 0 ? 0 : first;
        int endIdx = last > mItemInfos.size() ? mItemInfos.size() : last;

        // An unchanged window returns early, so repeated scroll callbacks for the same rows start
        // no work.
        if ((mStartIndex == startIdx) && (mEndIndex == endIdx)) {
            return;
        }

        mStartIndex = startIdx;
        mEndIndex = endIdx;

        int cacheStartIdx = mStartIndex - PREDECODING_NUM;
        int cacheEndIdx = mEndIndex + PREDECODING_NUM;

        if (cacheStartIdx < 0) {
            cacheStartIdx = 0;
        }

        if (cacheEndIdx > mItemInfos.size()) {
            cacheEndIdx = mItemInfos.size();
        }

        // Visible rows load first, so their requests go out before the preload ones.
        for (int idx = startIdx; idx < endIdx; idx++) {
            loadOne(idx);
        }

        // Alternates after and before the window. With start 10, end 15 and 30 items, i = 1 loads
        // rows 15 and 9, and i = 4 loads rows 18 and 6; rows past the clamped bounds are skipped.
        for (int i = 1; i <= PREDECODING_NUM; ++i) {
            int cacheSecondIdx = mEndIndex - 1 + i;
            int cacheFirstIdx = mStartIndex - i;

            if (cacheSecondIdx < cacheEndIdx) {
                loadOne(cacheSecondIdx);
            }

            if (cacheFirstIdx >= cacheStartIdx) {
                loadOne(cacheFirstIdx);
            }
        }
    }

    /**
     * Starts one asynchronous thumbnail load for a record. When it finishes, the result is resized
     * and cached, and the list is refreshed if the row is still on screen.
     */
    private void loadImage(final int index, final SaleRecordLogInfo info) {
        if (mPause) {
            return;
        }

        if (info == null || info.getfilename() == null) {
            return;
        }

        // The file is marked in flight before the request, so calls made meanwhile see it and skip
        // it.
        mLoadCache.put(info.getfilename(), info.getProductID());
        mLoadHelper.getPage(info.getfilename(), info.getthumbnailUrl(), mThumbnailSize, false,
                new PageLoadHelper.OnLoadedListener() {
                    @Override
                    public void onLoaded(int pageId, final Bitmap bitmap, boolean clear) {
                        mLoadedHandler.post(new Runnable() {
                            public void run() {
                                if (!mPause && bitmap != null && !bitmap.isRecycled()) {
                                    // The bitmap is resized to mThumbnailSize before caching, so
                                    // every cached entry is thumbnail-sized.
                                    Bitmap resizedBitmap = mLoadHelper.resizeBitmap(bitmap, mThumbnailSize);
                                    mBmpCache.put(info.getfilename(), resizedBitmap);
                                    // The list is refreshed only while not scrolling, and only for
                                    // a row inside the recorded window, with the end inclusive
                                    // here, or before any window has been recorded.
                                    if (!mbScrolling) {
                                        if (mStartIndex == -1 || mEndIndex == -1
                                                || (index >= mStartIndex && index <= mEndIndex)) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The entry is removed whether or not a bitmap arrived, so a
                                // failed or discarded load can be requested again.
                                mLoadCache.remove(info.getfilename());
                            }
                        });
                    }
                });
    }

    /**
     * Requests every thumbnail of one order's records that is neither cached nor already in
     * flight.
     */
    private void loadOne(int index) {
        SaleOrderInfo info = mItemInfos.get(index);
        if (info != null) {
            for (int j = 0; j < info.getDetail().getSaleRecordLog().size(); j++) {
                SaleRecordLogInfo logInfo = info.getDetail().getSaleRecordLog().get(j);
                if (logInfo.getfilename() != null && !"".equals(logInfo.getfilename())) {
                    Bitmap logPic = mBmpCache.get(logInfo.getfilename());
                    if ((logPic == null) && !mLoadCache.containsKey(logInfo.getfilename())) {
                        loadImage(index, logInfo);
                    }
                }
            }
        }
    }
}
