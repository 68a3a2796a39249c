/*
 * Feeds a product list view from ProductInfo records by copying each into a ProductItemInfo row
 * model and drawing rows through a ViewHolder kept in the row view's tag. setList merges an
 * incoming server list with the current rows by product ID, reusing matched row objects and
 * dropping the rest. While mHasMoreItems is set, getCount adds one footer row after the data. Each
 * getView call first runs checkGetMore, which asks the parent ProductListActivity for the next
 * page once the position is within three rows of the end. Add-to-cart buttons carry their row
 * position as a tag, send clicks to the parent activity, and are dimmed when the product is
 * already in the application's shopping-cart model.
 */
package com.arcsoft.baassistant.application.products;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Iterator;
import java.util.List;

public class ProductsListAdapter extends BaseAdapter {
    

    private ProductListActivity mParentActivity;
    private AssistantApplication mApplication;
    
    /**
     * Rows in display order; a non-null setList replaces this with a new list object rather than
     * editing it in place.
     */
    private List<ProductItemInfo> mItemInfos = new ArrayList<ProductItemInfo>();
    /**
     * When true, getCurrentFooter hands out mGetMoreView instead of the loading view; checkRefresh
     * clears it.
     */
    protected boolean mIsMetNetworkError = false;
    
    /**
     * Makes getCount report one extra row at index mItemInfos.size(), which getView draws as the
     * loading footer.
     */
    protected boolean mHasMoreItems = false;
    /**
     * Only touched here by checkRefresh, which resets it to zero.
     */
    protected int mLastRequestIdUp = 0;

    private Activity mContext;
    
    /**
     * Inflated lazily from refresh_footer and then reused for every footer row, so at most one
     * instance exists per adapter.
     */
    protected View mWaitingView;
    protected View mGetMoreView;
    
    // The mImageWorker will load the bitmap and cache it for better performance
    private ImageFetcher mImageWorker;
    
    /**
     * Optional hook; genItemView stores whatever holder it returns, and setViewData consults its
     * isOrder flag.
     */
    private ItemViewModify mItemViewModify;

    /**
     * Row model holding the fields the list draws, copied from a ProductInfo so later merges can
     * update it in place.
     */
    public static class ProductItemInfo{
        //ProductID,BarCode,ProductCNName,ThumbUrl,Price,Amount
        private int ProductID;
        private String BarCode;
        private String ProductCNName;
        private String ThumbUrl;
        private Float Price;
        private int Amount;
        private boolean IsPromotionProduct;
        private Float SalePrice;
        
        /**
         * Package-private and left null when ThumbUrl is null or empty.
         */
        String filename;
        
        public ProductItemInfo(ProductInfo model){
            ProductID = model.getProductID();
            BarCode = model.getBarCode();
            ProductCNName = model.getProductCNName();
            ThumbUrl = model.getThumbUrl();
            Price = model.getPrice();
            Amount = model.getAmount();
            IsPromotionProduct = model.getIsPromotionProduct();
            SalePrice = model.getSalePrice();
            
            if(ThumbUrl!=null&&ThumbUrl.length()>0){
            	// Takes the last path segment, e.g. "img/p/123.jpg" gives pos 5 and "123.jpg";
            	// with no slash pos is -1 and the whole string is used.
            	int pos = ThumbUrl.lastIndexOf("/");
            	filename = Common.getThumbnailFilename( ProductID,ThumbUrl.substring(pos+1, ThumbUrl.length())  );
            }
            
        }
    }
    
    /**
     * 设置并加载数据。
     * @param list
     */
    public void setAndUpdateDataSource( List<ProductInfo> list ) {
        setList( list );
        notifyDataSetChanged();
    }
    
    /**
     * 加载更多时使用。
     * @param list
     */
    public void setList(List<ProductInfo> list) {
        
        // A null list only empties the rows; callers that need a redraw go through
        // setAndUpdateDataSource.
        if( list == null ){
            if( mItemInfos != null ){
                mItemInfos.clear();
            }
        }else{
            // The result follows the order of the incoming list, so any old row whose product ID
            // is absent from it is dropped.
            List<ProductItemInfo> mItemInfosNew = new ArrayList<ProductItemInfo>();
            for(int i =0; i<list.size(); i++){
                ProductInfo model = list.get(i);
                boolean find = false;
                int j;
                ProductItemInfo entry = null;
                
                // Linear search of the old rows for the same product ID; a matched slot is set to
                // null so it cannot match twice, e.g. if ID 7 arrives twice and one old row has ID
                // 7, the first reuses it and the second gets a new ProductItemInfo.
                for( j = 0; j < mItemInfos.size(); j++ ){
                    entry = mItemInfos.get(j);
                    if( entry != null && model.getProductID() == entry.ProductID ){
                        mItemInfos.set(j, null);
                        find = true;
                        break;
                    }
                }
                
                // A matched row keeps its object identity and has its fields refreshed; SalePrice
                // is only overwritten for promotion products, so other rows keep their previous
                // SalePrice.
                if( find == true ){
                    // 更新
                    entry.ProductID = model.getProductID();
                    entry.BarCode = model.getBarCode();
                    entry.ProductCNName = model.getProductCNName();
                    entry.ThumbUrl = model.getThumbUrl();
                    entry.IsPromotionProduct = model.getIsPromotionProduct();
                    
                    if(!model.getIsPromotionProduct()){
                        entry.Price = model.getPrice();
                    }else{
                        entry.Price = model.getPrice();
                        entry.SalePrice = model.getSalePrice();
                    }
                    
                    entry.Amount = model.getAmount();
                    // filename is recomputed only for a non-empty ThumbUrl; otherwise the row
                    // keeps its earlier filename.
                    if( entry.ThumbUrl != null && entry.ThumbUrl.length() > 0 ){
                        int pos = entry.ThumbUrl.lastIndexOf("/");
                        entry.filename = Common.getThumbnailFilename(entry.ProductID, entry.ThumbUrl.substring(pos+1, entry.ThumbUrl.length()));
                    }
                }
                else {
                    entry = new ProductItemInfo(model);
                }
                if( entry != null ){
                    mItemInfosNew.add(entry);
                }
            }
            // The old list is swapped out only after the whole merge, so lookups above still see
            // the previous rows.
            mItemInfos = mItemInfosNew;
        }
    }
    
    
    /**
     * Needed before rows are drawn: setViewData reads mInventory_warning from this activity and
     * uses it as the button click listener, and checkGetMore requests pages through it.
     */
    public void setParentActivity( ProductListActivity activity ){
        mParentActivity = activity;
    }
    
    public void setHasMoreItems( boolean hasMore ){
        mHasMoreItems = hasMore;
    }
    
    /**
     * Creates a new ProductsListAdapter.
     */
    
    public ProductsListAdapter(Activity context, List<ProductInfo> list, int ThumbnailSize ) {
        mContext = context;
        // Runs before mApplication and mImageWorker are set; setList uses neither.
        setList(list);
        
        mApplication = (AssistantApplication) mContext.getApplication();
        
        // pic_list is the placeholder drawable given to the fetcher, sized by ThumbnailSize.
        mImageWorker = ImageFetcherFactory.getImageFetcher( context, R.drawable.pic_list,  ThumbnailSize);
    }

    @Override
    public int getCount() {
        // For example 10 rows with more pages pending gives 11, the last being the loading footer.
        return mHasMoreItems ? mItemInfos.size() + 1 : mItemInfos.size();
    }

    @Override
    public Object getItem(int position) {
         // The footer position and anything past the data return null.
         return mItemInfos.size()>position? mItemInfos.get(position):null;
    }

    @Override
    public long getItemId(int position) {
         // The row position serves as the ID; the footer and out-of-range positions map to 0.
         return (mItemInfos.size()==0||position>=mItemInfos.size()) ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rv;
        // Runs for every position, including the footer, so scrolling near the end is what
        // triggers the next page request.
        checkGetMore(position);

        // Only the extra position counted by getCount reaches this branch, and only while
        // mHasMoreItems is still true.
        if (position == mItemInfos.size() && mHasMoreItems) {
            // 用于显示"正在加载中...".
            if (mWaitingView == null) {
                mWaitingView = inflateView(R.layout.refresh_footer, parent);
            }
            TextView text = (TextView) mWaitingView
                    .findViewById(R.id.pull_to_refresh_text);
            // Text and progress visibility are reset on every draw, since the same footer view is
            // reused.
            text.setText(mContext.getString(R.string.loading));
            ProgressBar progress = (ProgressBar) mWaitingView
                    .findViewById(R.id.pull_to_refresh_progress);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            // Returns mWaitingView unless a network error is flagged, in which case mGetMoreView
            // is returned.
            rv = getCurrentFooter(parent);
        }else{    
            // Reuse the row view unless it is the footer
            if( convertView == null ) {
                convertView = genItemView(parent, position);
            }
            else if( convertView == getCurrentFooter(parent) ) {
                convertView = genItemView(parent, position);
            }

            // Per-row description, e.g. the list_products_items string followed by "3" for the
            // fourth row.
            convertView.setContentDescription(mContext.getResources().getString(R.string.list_products_items) + position);
                
                ViewHolder container = (ViewHolder) convertView.getTag();
                
                // The parent activity's click handler reads this tag to find which row's button
                // was pressed.
                container.item_addto_cart.setTag( Integer.valueOf(position) );
                  setViewData( container, mItemInfos.get(position), position );
                rv = convertView;
        }

        return rv;
    }
    
    
    /**
     * Builds one row from products_list_item and caches its child views in a ViewHolder stored as
     * the view's tag, which getView later reads back.
     */
    protected View genItemView( ViewGroup parent, int position ){
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listViewItemView = li.inflate(R.layout.products_list_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.item_product_name = (TextView) listViewItemView
                .findViewById(R.id.tv_product_name_in_productlist);
        holder.item_product_image = (ImageView) listViewItemView
                .findViewById(R.id.iv_product_image);

        holder.item_product_price = (TextView) listViewItemView
                .findViewById(R.id.tv_product_price_value);
        holder.item_addto_cart = (ImageView) listViewItemView
                .findViewById(R.id.btn_product_addto_shoppingcart);

        holder.item_product_price2 = (TextView) listViewItemView
                .findViewById(R.id.tv_product_price_value1);
        holder.item_product_saleprice2 = (TextView) listViewItemView
                .findViewById(R.id.tv_product_price_value2);
        holder.item_product_inventory = (TextView) listViewItemView
                .findViewById(R.id.tv_product_inventory);
        holder.item_inventory_value = (TextView) listViewItemView
                .findViewById(R.id.tv_product_inventory_value);
        holder.item_product_layout1 = (LinearLayout) listViewItemView
                .findViewById(R.id.linearLayout_1);
        holder.item_product_layout2 = (LinearLayout) listViewItemView
                .findViewById(R.id.linearLayout_2);
        
        // The hook may return a different holder, and that returned holder is the one attached to
        // the view.
        if( getmItemViewModify() != null ){
            holder = getmItemViewModify().modifyItemView(holder);
        }
        
        listViewItemView.setTag(holder);
    
        return listViewItemView;
    }

    /**
     * Fills a recycled or new row; every visual state is set explicitly here, because a recycled
     * view still shows the previous product's values.
     */
    protected void setViewData( ViewHolder holder, ProductItemInfo productInfo, final int position ){
        
        // Names longer than 20 characters are cut, e.g. a 25-character name shows only its first
        // 20.
        int MAX_PRODUCT_NAME_LEN = 20;
        {//name
        	if (productInfo != null && productInfo.ProductCNName != null ) {
			
				if (productInfo.ProductCNName.length() > MAX_PRODUCT_NAME_LEN) {
				
					holder.item_product_name.setText(productInfo.ProductCNName
							.substring(0, MAX_PRODUCT_NAME_LEN));
				} else {
					holder.item_product_name.setText(productInfo.ProductCNName);
				}
			} else {
				holder.item_product_name.setText("");
			}
        }
        
        if(productInfo != null){
            // The thumbnail URL and target ImageView go to mImageWorker, created with pic_list as
            // its placeholder.
            mImageWorker.loadImage( productInfo.ThumbUrl, holder.item_product_image );
        }
        
        {//price
        	// The "0.00" pattern always prints two decimals, e.g. 12.5 becomes "12.50".
        	DecimalFormat df = new DecimalFormat("0.00");
        	String formatPrice = df.format(productInfo.Price);
                // Non-promotion products show layout1 with one price; promotion products show
                // layout2 with both Price and SalePrice.
                if(!productInfo.IsPromotionProduct){
                    //没有促销信息
                    if(holder.item_product_layout1!=null){
                        holder.item_product_layout1.setVisibility(View.VISIBLE);
                    }
                    if(holder.item_product_layout2!=null){
                        holder.item_product_layout2.setVisibility(View.GONE);
                    }
                    holder.item_product_price.setText(formatPrice
                            + mContext.getString(R.string.yuan));
                }else{
                    //有促销信息
                    if(holder.item_product_layout2!=null){
                        holder.item_product_layout2.setVisibility(View.VISIBLE);
                    }
                    if(holder.item_product_layout1!=null){
                        holder.item_product_layout1.setVisibility(View.GONE);
                    }
                    holder.item_product_price2.setText(formatPrice
                            + mContext.getString(R.string.yuan));
                    df = new DecimalFormat("0.00");
                    formatPrice = df.format(productInfo.SalePrice);
                    holder.item_product_saleprice2.setText(formatPrice
                            + mContext.getString(R.string.yuan));
                }
        }

        {//inventory
            holder.item_product_inventory.setVisibility(View.VISIBLE);
            holder.item_inventory_value.setText(productInfo.Amount
                    + mContext.getResources().getString(R.string.jian));
        }

        {//addto_shoppingcart btn
        
            // Cart contents come from the application-wide model, shared with the rest of the app.
            ShoppingcartDateListModel model = mApplication.getShoppingcartDateListModel();
            if( mItemViewModify!=null && mItemViewModify.isOrder() ) {
            	model = mApplication.getShoppingcartDateListModel();
            }
            if (model != null) {
                List<ShoppingCartItemDateModel> dataList = model.getShoppingCartDateModelList();
                
                if (dataList!=null&&dataList.size() > 0) {
                    // The row view may be recycled, so start from the clickable state
                    holder.item_addto_cart.setClickable(true);
                    holder.item_addto_cart.setAlpha(255);
                    Iterator<ShoppingCartItemDateModel> iterator = dataList.iterator();
                    while (iterator.hasNext()) {
                        ShoppingCartItemDateModel dm = (ShoppingCartItemDateModel) iterator
                                .next();

                        // A product counts as already added only when both its ID and a non-null,
                        // equal barcode match a cart entry; the loop keeps going after a match.
                        if ( dm.getProductID() == productInfo.ProductID && dm.getBarCode() != null && dm.getBarCode().equals(productInfo.BarCode) ) {
                            //已添加，不可再点击，将Alpha设置为128
                            
                            holder.item_addto_cart.setClickable(false);
                            holder.item_addto_cart.setAlpha(128);
                        }
                    }
                } else {
                    //可被点击，将Alpha设置为255
                    holder.item_addto_cart.setClickable(true);
                    holder.item_addto_cart.setAlpha(255);
                }
            }

            // All rows share the parent activity as listener; it tells rows apart through the
            // position tag set in getView.
            holder.item_addto_cart.setOnClickListener(mParentActivity);
            
            // In inventory-warning mode the add-to-cart button is hidden and the stock value is
            // shown instead.
            if(mParentActivity.mInventory_warning){
                 holder.item_addto_cart.setVisibility(View.GONE);
                 holder.item_inventory_value.setVisibility(View.VISIBLE);
            }
        }
    
    }

    /**
     * Inflates against root for layout parameters without attaching the view, since the list
     * attaches it.
     */
    protected View inflateView(int resource, ViewGroup root) {
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resource, root, false);
    }

    /**
     * Returns the footer view shown at the end of the list.
     * @param parent
     * @return
     */
    protected View getCurrentFooter(ViewGroup parent) {
        // Picks the footer for the current state: mGetMoreView after a network error, otherwise
        // the lazily built waiting view.
        View v;
        if (mIsMetNetworkError) {
            if (mGetMoreView == null) {
            }
            v = mGetMoreView;
        } else {
            if (mWaitingView == null) {
                mWaitingView = inflateView(R.layout.refresh_footer, parent);
            }
            mWaitingView.setFocusableInTouchMode(false);
            v = mWaitingView;
        }
        return v;
    }


    /**
     * Only hides the view; getCount still counts the footer row while mHasMoreItems stays true.
     */
    public void hideWaitingView() {
        if (mWaitingView != null) {
            mWaitingView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the next page near the end of the list, e.g. with 20 rows, position 18 gives 20 -
     * 18 = 2 < 3, so mPageIndex is incremented and fetched; it relies on the parent's
     * mIsRequestingMore flag to avoid repeats and does not set that flag itself.
     */
    protected void checkGetMore(int currentPositoin) {
        
        //更新页码
        if( mParentActivity != null && mParentActivity.mIsRequestingMore == false  ) {
            //请求更多
            {
                if( mItemInfos.size() - currentPositoin < 3) {
                    if( mParentActivity != null ) {
                        mParentActivity.mPageIndex++;
                        mParentActivity.getProductsFromServer(mParentActivity.mPageIndex);
                    }
                }
            }
            
        }
    }

    /**
     * Restores the state for a fresh load: footer shown, error cleared, request counter zeroed.
     */
    protected void checkRefresh() {
        mHasMoreItems = true;
        mIsMetNetworkError = false;
        mLastRequestIdUp = 0;
    }
    
    /**
     * Cached child views of one row; layout1 and layout2 are null-checked in setViewData before
     * use, the other views are not.
     */
    public class ViewHolder {
        public TextView item_product_name;

        public ImageView item_product_image;

        public TextView item_product_price;

        public ImageView item_addto_cart;

        public TextView item_product_inventory;

        public TextView item_inventory_value;

        public TextView item_product_price2;
        public TextView item_product_saleprice2;
        public LinearLayout item_product_layout1,item_product_layout2;
    }
    
    /**
     * Lets a caller swap or adjust the row holder as each row is built, and switch rows into order
     * mode.
     */
    public static interface ItemViewModify{
    	public ViewHolder modifyItemView( ViewHolder holder );
    	public boolean isOrder() ;
    }

	public ItemViewModify getmItemViewModify() {
		return mItemViewModify;
	}

	public void setmItemViewModify(ItemViewModify mItemViewModify) {
		this.mItemViewModify = mItemViewModify;
	}
}
