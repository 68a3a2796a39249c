/*
 * Turns a list of ProductInfo records into rows of a product ListView, with an optional loading
 * footer after the last row. setList copies each incoming product into a ProductItemInfo and
 * reuses the old holder object when a product ID matches. getView builds rows through genItemView
 * and fills them through setViewData. Through checkGetMore it also asks the parent
 * NewProductListActivity for the next page once a row near the end is drawn. An optional
 * ItemViewModify hook can change each new row's ViewHolder, and it also picks which list model
 * setViewData reads. setParentActivity must be called before rows are bound, because setViewData
 * reads the parent's inventory-warning flag.
 */
package com.arcsoft.baassistant.application.products;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.utils.Common;
import com.engine.data.ProductInfo;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewProductsListAdapter extends BaseAdapter {

    private Activity mContext;

    protected View mWaitingView;
    private ImageFetcher mImageWorker;
    /**
     * When true, getCurrentFooter returns the mGetMoreView field instead of the waiting view;
     * checkRefresh sets it back to false.
     */
    protected boolean mIsMetNetworkError = false;
    /**
     * When true, getCount reports one extra row, which getView draws as the footer.
     */
    protected boolean mHasMoreItems = false;
    /**
     * Only reset to 0 by checkRefresh; no other member of this class reads it.
     */
    protected int mLastRequestIdUp = 0;
    protected View mGetMoreView;
    private NewProductListActivity mParentActivity;
    private AssistantApplication mApplication;
    private ItemViewModify mItemViewModify;

    /**
     * Row data in adapter order; every position below its size is a real row, and position == size
     * is the footer.
     */
    private List<ProductItemInfo> mItemInfos = new ArrayList<NewProductsListAdapter.ProductItemInfo>();

    /**
     * Row data is built first; the application object is then cast to AssistantApplication so
     * setViewData can reach its list models.
     */
    public NewProductsListAdapter(Activity context, List<ProductInfo> list, int ThumbnailSize) {
        mContext = context;
        setList(list);
        mApplication = (AssistantApplication) mContext.getApplication();
        mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, ThumbnailSize);
    }

    /**
     * Replaces the row data and tells the attached list to redraw.
     */
    public void setAndUpdateDataSource(List<ProductInfo> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * A null list empties the current rows in place. Otherwise a new list is built in the incoming
     * order and then replaces the old one. Any old row whose ID does not appear again is dropped.
     */
    public void setList(List<ProductInfo> list) {
        if (list == null) {
            if (mItemInfos != null) {
                mItemInfos.clear();
            }
        } else {
            List<ProductItemInfo> infos = new ArrayList<NewProductsListAdapter.ProductItemInfo>();
            for (int i = 0; i < list.size(); i++) {
                ProductInfo productInfo = list.get(i);
                boolean find = false;
                ProductItemInfo info = null;
                // Linear scan of the old rows for the same product ID, so a refresh costs old size
                // times new size comparisons.
                for (int j = 0; j < mItemInfos.size(); j++) {
                    info = mItemInfos.get(j);
                    if (info != null && productInfo.getProductID() == info.ProductID) {
                        find = true;
                        // Clearing the matched slot stops a duplicate ID from sharing one holder.
                        // For example, old [A(id 2)] and new [2, 2]: the first 2 reuses A, and the
                        // second finds a null slot and gets a fresh object.
                        mItemInfos.set(j, null);
                        
                        info.ProductID = productInfo.getProductID();
                        info.BarCode = productInfo.getBarCode();
                        info.ProductCNName = productInfo.getProductCNName();
                        info.ThumbUrl = productInfo.getThumbUrl();
                        // Price is copied in both branches, but SalePrice is only overwritten for
                        // promotion products, so a reused holder keeps its earlier SalePrice
                        // otherwise.
                        if (!productInfo.getIsPromotionProduct()) {
                            info.Price = productInfo.getPrice();
                        } else {
                            info.Price = productInfo.getPrice();
                            info.SalePrice = productInfo.getSalePrice();
                        }
                        
                        info.Amount = productInfo.getAmount();
                        info.IsPromotionProduct = productInfo.getIsPromotionProduct();
                        
                        // The file name uses the text after the last '/', so "img/a.jpg" gives
                        // "a.jpg". With no slash, lastIndexOf returns -1 and pos + 1 is 0, so the
                        // whole URL is used.
                        if (info.ThumbUrl != null && info.ThumbUrl.length() > 0) {
                            int pos = info.ThumbUrl.lastIndexOf("/");
                            info.filename = Common.getThumbnailFilename(info.ProductID,
                                    info.ThumbUrl.substring(pos + 1, info.ThumbUrl.length()));
                        }
                        
                        break;
                    }
                }
                
                if (!find) {
                    info = new ProductItemInfo(productInfo);
                }
                
                infos.add(info);
            }
            mItemInfos = infos;
        }
    }
    
    public void setParentActivity(NewProductListActivity parent) {
        mParentActivity = parent;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    @Override
    public int getCount() {
        // For example, 10 rows with more to load gives 11, and position 10 is the footer.
        return mHasMoreItems ? mItemInfos.size() + 1 : mItemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer position or any position past the data.
        return mItemInfos.size() > position ? mItemInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Real rows use their position as the ID; the footer and an empty list give 0.
        return (mItemInfos.size() == 0 || position >= mItemInfos.size()) ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentFooter;
        // Runs for every drawn position, including the footer, so scrolling near the end asks for
        // the next page.
        checkGetMore(position);
        // The footer is a single shared view, inflated once and refilled with the loading text and
        // a visible spinner each time it is drawn.
        if (position == mItemInfos.size() && mHasMoreItems) {
            if (mWaitingView == null) {
                mWaitingView = inflateView(R.layout.refresh_footer, parent);
            }
            TextView textView = (TextView) mWaitingView.findViewById(R.id.pull_to_refresh_text);
            textView.setText(mContext.getString(R.string.loading));
            ProgressBar progressBar = (ProgressBar) mWaitingView.findViewById(R.id.pull_to_refresh_progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            currentFooter = getCurrentFooter(parent);
        } else {
            // A recycled footer has no ViewHolder tag, so it cannot be reused as a product row and
            // a fresh row is inflated instead.
            if (convertView == null || convertView == getCurrentFooter(parent)) {
                convertView = genItemView(parent, position);
            }

            convertView.setContentDescription(mContext.getResources().getString(R.string.list_products_items) + position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            setViewData(holder, mItemInfos.get(position), position);
            currentFooter = convertView;
        }
        return currentFooter;
    }

    /**
     * Inflates without attaching to the parent, as adapter rows must be. If a hook is set, the
     * ViewHolder it returns becomes the row tag.
     */
    protected View genItemView(ViewGroup parent, int position) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.new_products_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.item_product_name = (TextView) view.findViewById(R.id.tv_product_name_in_productlist);
        holder.item_product_image = (ImageView) view.findViewById(R.id.iv_product_image);
        holder.item_product_price = (TextView) view.findViewById(R.id.tv_product_price_value);
        holder.item_product_inventory = (TextView) view.findViewById(R.id.tv_product_inventory);
        holder.item_inventory_value = (TextView) view.findViewById(R.id.tv_product_inventory_value);
        holder.expired_time = (TextView) view.findViewById(R.id.expired_time);
        if(getmItemViewModify()!=null){
            holder = getmItemViewModify().modifyItemView(holder);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * Names longer than 20 characters show only their first 20. Prices use the "0.00" pattern, so
     * 12.5 shows as "12.50" followed by the currency string. Promotion products show SalePrice in
     * place of Price.
     */
    protected void setViewData(ViewHolder view, ProductItemInfo productInfo, int position) {
        
        
        int maxProductNameLength = 20;

        if (productInfo != null && productInfo.ProductCNName != null) {
            if (productInfo.ProductCNName.length() > maxProductNameLength) {
                view.item_product_name.setText(productInfo.ProductCNName.substring(0, 20));
            } else {
                view.item_product_name.setText(productInfo.ProductCNName);
            }
        }

        if (productInfo != null) {
            mImageWorker.loadImage(productInfo.ThumbUrl, view.item_product_image);
        }

        String price = new DecimalFormat("0.00").format(productInfo.Price);
        
        
        if (!productInfo.IsPromotionProduct) {
            view.item_product_price.setText(price + mContext.getString(R.string.yuan));
        } else {
            String SalePrice = new DecimalFormat("0.00").format(productInfo.SalePrice);
            view.item_product_price.setText(SalePrice + mContext.getString(R.string.yuan));
            
        }

        ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
        // In order mode, reported by the hook, the order-in-storage model is read instead of the
        // shopping cart model.
        if(mItemViewModify!=null&&mItemViewModify.isOrder()){
            shoppingcartDateListModel = mApplication.getOrderInStorageListModel();
        }
        if (shoppingcartDateListModel != null) {
            List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
                    .getShoppingCartDateModelList();
            if (shoppingCartDateModelList != null && shoppingCartDateModelList.size() > 0) {
                for (ShoppingCartItemDateModel item : shoppingCartDateModelList) {
                    if ((item.getProductID() == productInfo.ProductID) && (item.getBarCode() != null)
                            && item.getBarCode().equals(productInfo.BarCode)) {
                        
                    }
                }

            }
        }
        
        // This method only ever makes the inventory views visible, and only when the parent's
        // warning flag is set.
        if(mParentActivity.mInventory_warning){
            view.item_inventory_value.setVisibility(View.VISIBLE);
            view.item_product_inventory.setVisibility(View.VISIBLE);
            view.item_inventory_value.setText(productInfo.Amount + mContext.getString(R.string.jian));
        }

    }

    protected View inflateView(int resId, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resId, parent, false);
    }

    /**
     * The local variable shadows the field; under a network error the field's current value is
     * returned unchanged. Otherwise the waiting view is inflated lazily and made not focusable in
     * touch mode.
     */
    protected View getCurrentFooter(ViewGroup parent) {
        View mGetMoreView;
        if (mIsMetNetworkError) {
            if (this.mGetMoreView == null) {
            }
            mGetMoreView = this.mGetMoreView;
        } else {
            if (mWaitingView == null) {
                mWaitingView = inflateView(R.layout.refresh_footer, parent);
            }
            mWaitingView.setFocusableInTouchMode(false);
            mGetMoreView = mWaitingView;
        }
        return mGetMoreView;
    }
    
    /**
     * Hides the footer without discarding it; getView does not set the footer view itself back to
     * visible.
     */
    public void hideWaitingView() {
        if(mWaitingView != null) {
            mWaitingView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Asks for the next page when a parent is set, it is not already requesting, and fewer than 3
     * rows remain after this position. For example, 20 rows at position 18 gives 2, so it fires.
     * The parent's mPageIndex is pre-incremented, so the new index is what gets requested.
     */
    protected void checkGetMore(int currentPositoin) {
        if ((mParentActivity==null || !mParentActivity.mIsRequestingMore) 
            && (mItemInfos.size() - currentPositoin) < 3 
            && mParentActivity != null) {
            mParentActivity.getProductsFromServer(++mParentActivity.mPageIndex);
        } 
    }

    /**
     * Resets paging state so the footer shows again and error mode is left.
     */
    protected void checkRefresh() {
        mHasMoreItems = true;
        mIsMetNetworkError = false;
        mLastRequestIdUp = 0;
    }

    /**
     * View references cached as each row's tag, so binding a row does not repeat findViewById.
     */
    public class ViewHolder {
        ImageView item_product_image;
        TextView item_product_name;
        TextView item_product_inventory;
        TextView item_product_price;
        TextView item_inventory_value;
        TextView expired_time;
    }
    
    /**
     * Per-row copy of the ProductInfo fields that the list shows.
     */
    public static class ProductItemInfo {
        private int ProductID;
        private String BarCode;
        private String ProductCNName;
        private String ThumbUrl;
        private Float Price;
        private int Amount;
        private boolean IsPromotionProduct;
        private Float SalePrice;
        
        /**
         * Set only when ThumbUrl is non-empty, and built the same way as in setList.
         */
        String filename;
        
        public ProductItemInfo(ProductInfo info) {
            ProductID = info.getProductID();
            BarCode = info.getBarCode();
            ProductCNName = info.getProductCNName();
            ThumbUrl = info.getThumbUrl();
            Price = info.getPrice();
            Amount = info.getAmount();
            IsPromotionProduct = info.getIsPromotionProduct();

            SalePrice = info.getSalePrice();
            
            if (ThumbUrl != null && ThumbUrl.length() > 0) {
                int pos = ThumbUrl.lastIndexOf("/");
                filename = Common.getThumbnailFilename(ProductID,
                        ThumbUrl.substring(pos + 1, ThumbUrl.length()));
            }
        }
    }

    /**
     * Hook through which a host can change new rows, and whether rows are matched against the
     * order-in-storage model.
     */
    public interface ItemViewModify {
        public ViewHolder modifyItemView(ViewHolder view);
        public boolean isOrder();
    }
    
    public ItemViewModify getmItemViewModify() {
        return mItemViewModify;
    }

    public void setmItemViewModify(ItemViewModify mItemViewModify) {
        this.mItemViewModify = mItemViewModify;
    }
}
