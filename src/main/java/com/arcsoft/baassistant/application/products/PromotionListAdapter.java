/*
 * Feeds a promotion list straight from ProductInfo records, without copying them, and shows a
 * single placeholder image row when the list is null or empty. Each row splits Price into an
 * integer text and a separator-plus-decimals text, shows SalePrice struck through with a currency
 * sign, and dims the add-to-cart button for products already present in the target model. The
 * target is the application's shopping-cart model, or its order-in-storage model when the
 * ItemViewModify hook reports order mode. Clicking a button runs an anonymous listener that reads
 * the row position from the button's tag, skips products whose ID is already present, and
 * otherwise appends a quantity-one cart entry.
 */
package com.arcsoft.baassistant.application.products;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.widget.T;
import com.engine.data.ProductInfo;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromotionListAdapter extends BaseAdapter {
    
    private AssistantApplication mApplication;
    

    protected boolean mIsMetNetworkError = false;
    

    protected int mLastRequestIdUp = 0;

    private Activity mContext;

    /**
     * Holds the caller's list reference as given; setList does not copy it.
     */
    private List<ProductInfo> mItemInfos = new ArrayList<ProductInfo>();

    /**
     * The mImageWorker will load the bitmap and cache it for better performance
     */
    private ImageFetcher mImageWorker;
    
    /**
     * Optional hook that can replace the row holder and switches the target model to
     * order-in-storage when isOrder is true.
     */
    private ItemViewModify mItemViewModify;
    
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
        // Stores the reference directly, so later changes to the caller's list show up on the next
        // redraw.
        mItemInfos = list;
    }
    
    /**
     * Creates a new PromotionListAdapter.
     */
    
    public PromotionListAdapter(Activity context, List<ProductInfo> list, int ThumbnailSize ) {
        mContext = context;
        setList(list);
        
        mApplication = (AssistantApplication) mContext.getApplication();
        
        mImageWorker = ImageFetcherFactory.getImageFetcher( context, R.drawable.pic_list,  ThumbnailSize);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, which getView draws as the "no promotions"
        // image.
        return mItemInfos!=null&&mItemInfos.size()!=0?mItemInfos.size():1;
    }

    @Override
    public Object getItem(int position) {
         return mItemInfos.size()>position? mItemInfos.get(position):null;
    }

    @Override
    public long getItemId(int position) {
         return (mItemInfos.size()==0||position>=mItemInfos.size()) ? 0 : position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rv;
        
        // Real rows are drawn only when there is data; otherwise the single row becomes the
        // placeholder image.
        if( mItemInfos!=null&&mItemInfos.size()!=0 ){
                //展示促销信息
                if( convertView == null ) {
                    convertView = genItemView( parent, position );
                }
                else if( convertView instanceof ImageView ) {
                    convertView = genItemView(parent, position);
                }
                
                convertView.setContentDescription(mContext.getResources()
                        .getString(R.string.list_products_items) + position);
              
                ViewHolder container = (ViewHolder) convertView.getTag();
                // The click listener reads this tag at click time to pick the product from
                // mItemInfos.
                container.item_addto_cart.setTag( Integer.valueOf(position) );
                setViewData( container, (ProductInfo)mItemInfos.get(position), position );
              
                rv = convertView;
        }else{
            //展示"无特价商品"信息
            convertView = new ImageView(mContext);
            rv = convertView;
            ((ImageView)convertView).setImageResource(R.drawable.pic_wutejia);
            ((ImageView)convertView).setBackgroundColor(0xffeeeeee);
        }

        return rv;
    }
    
    /**
     * Builds one row from promotion_list_item and keeps its child views in a ViewHolder stored as
     * the view's tag.
     */
    protected View genItemView( ViewGroup parent, int position ){
        
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listViewItemView = li.inflate(R.layout.promotion_list_item,
                parent, false);

        ViewHolder holder = new ViewHolder();
        holder.item_product_name = (TextView) listViewItemView
                .findViewById(R.id.tv_product_name_in_productlist);
        
        holder.item_product_image = (ImageView) listViewItemView
                .findViewById(R.id.iv_product_image);

        holder.item_addto_cart = (ImageView) listViewItemView
                .findViewById(R.id.btn_product_addto_shoppingcart);
        
        holder.item_discount_price = (TextView) listViewItemView
                .findViewById(R.id.tv_discount_price_value);
        holder.item_discount_point_price = (TextView) listViewItemView
                .findViewById(R.id.tv_discount_point_value);
        holder.item_original_price = (TextView) listViewItemView
                .findViewById(R.id.tv_original_price_value);
        // The strike-through is set once when the row is created and stays with the view when it
        // is recycled.
        holder.item_original_price.setPaintFlags( Paint.STRIKE_THRU_TEXT_FLAG );//添加删除线符号
        holder.item_product_inventory = (TextView) listViewItemView
                .findViewById(R.id.tv_product_inventory_value);
        
        if( getmItemViewModify() != null ){
            holder = getmItemViewModify().modifyItemView(holder);
        }
        
        listViewItemView.setTag(holder);
        
        return listViewItemView;
    }
    
    protected void setViewData( ViewHolder holder, ProductInfo productInfo, final int position ){
        
        // Names longer than 20 characters are cut to their first 20.
        int MAX_PRODUCT_NAME_LEN = 20;
        {//name
            if (productInfo != null && productInfo.getProductCNName() != null ) {
                
                if (productInfo.getProductCNName().length() > MAX_PRODUCT_NAME_LEN) {
                
                    holder.item_product_name.setText(productInfo.getProductCNName()
                            .substring(0, MAX_PRODUCT_NAME_LEN));
                } else {
                    holder.item_product_name.setText(productInfo.getProductCNName());
                }
            }
        }

        
        if(productInfo != null){
            mImageWorker.loadImage( productInfo.getThumbUrl(), holder.item_product_image );
        }
        
        //促销特有数据整理
        {//price
            DecimalFormat df = new DecimalFormat("0.00");
            String formatPrice = df.format(productInfo.getPrice());
            
            // DecimalFormat uses the default locale's separator, which may not be "." (for example
            // "12,50"). The integer part and the separator with its decimals are shown apart.
            int pos = formatPrice.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator());
            // Splits at the locale's decimal separator, e.g. "12.50" gives pos 2, so "12" and
            // ".50" are shown in separate views.
            if( pos >= 0 ) {
                //整数部分单独显示，小数部分另行显示
                holder.item_discount_price.setText( formatPrice.substring(0, pos) );
                holder.item_discount_point_price.setText( formatPrice.substring(pos) );
            }else {
                // With no separator found, the whole string goes in the first view and the
                // decimals view is emptied.
                holder.item_discount_price.setText(formatPrice);
                holder.item_discount_point_price.setText( "" );
            }
            
            df = new DecimalFormat("0.00");
            // SalePrice is formatted the same way and prefixed with "¥", e.g. 99 becomes "¥99.00".
            formatPrice = df.format(productInfo.getSalePrice());
            
            //设置了删除线符号
            holder.item_original_price.setText(
                    "¥" + formatPrice   );
        }

        {//inventory
            holder.item_product_inventory.setText(productInfo.getAmount()
                    + mContext.getResources().getString(R.string.jian));
        }

        {//addto_shoppingcart btn
        
            ShoppingcartDateListModel model = mApplication .getShoppingcartDateListModel();
            
            // In order mode, both the dimming check and the click listener use the
            // order-in-storage model instead of the shopping cart.
            if( mItemViewModify!=null && mItemViewModify.isOrder() ) {
            	model = mApplication.getOrderInStorageListModel();
            }
            
            // Reset first, because a recycled row may still be dimmed from a product that was in
            // the model.
            holder.item_addto_cart.setAlpha(255);//可被点击，将Alpha设置为255
            holder.item_addto_cart.setClickable(true);
            
            if (model != null) {
                List<ShoppingCartItemDateModel> dataList = model.getShoppingCartDateModelList();
                
                if (dataList!=null&&dataList.size() > 0) {
                    Iterator<ShoppingCartItemDateModel> iterator = dataList.iterator();
                    while (iterator.hasNext()) {
                        ShoppingCartItemDateModel dm = (ShoppingCartItemDateModel) iterator
                                .next();

                        // Drawing treats a product as added only when ID and a non-null, equal
                        // barcode both match, whereas the click listener checks the ID alone.
                        if ( dm.getProductID() == productInfo.getProductID() && dm.getBarCode() != null && dm.getBarCode().equals(productInfo.getBarCode()) ) {
                            //已添加，不可再点击，将Alpha设置为128
                            
                            holder.item_addto_cart.setAlpha(128);
                            holder.item_addto_cart.setClickable(false);
                        }
                    }
                }

            }
            
            //设置 item_addto_cart 的 OnClickListener
            holder.item_addto_cart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag was set in getView to the row position, so each click resolves to
                    // the product shown at that moment.
                    int position_fixed = (Integer)v.getTag();
                    
                    ProductInfo productInfoItem = (ProductInfo) mItemInfos.get(position_fixed);
                    ShoppingcartDateListModel model = mApplication .getShoppingcartDateListModel();
                    if( mItemViewModify!=null && mItemViewModify.isOrder() ) {
                        model = mApplication.getOrderInStorageListModel();
                    }
                    
                    if (model != null) {
                        List<ShoppingCartItemDateModel> dataList = model.getShoppingCartDateModelList();
                        if (dataList != null&&dataList.size() > 0) {
                            // Returns without a toast when any model entry has the same product
                            // ID.
                            if( judgeHasAddedInShoppingcart(productInfoItem.getProductID(),dataList) ) {
                                return;
                            }
                        }
                    }
                    
                    ShoppingCartItemDateModel dateModel = new ShoppingCartItemDateModel();
                    
                    dateModel.setProductID(productInfoItem.getProductID());
                    dateModel.setBarCode(productInfoItem.getBarCode());
                    dateModel.setProductCNName(productInfoItem.getProductCNName());
                    
                    // Price is stored in the cart entry as a two-decimal string, e.g. 8 becomes
                    // "8.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String formatPrice = df.format(productInfoItem.getPrice());
                    dateModel.setPrice(formatPrice);
                    
                    // Each click adds exactly one unit.
                    dateModel.setProductAmount(1);
                    dateModel.setThumbUrl(productInfoItem.getThumbUrl());//url编码后的地址
                    dateModel.setBrandID(productInfoItem.getBrandID());
                    if (model != null) {
                        model.addOneInShoppingCartDateModelList(dateModel);
                    }

                    //需要点击后就设置成不可点击。
                        ((ImageView)v).setAlpha(128);
                        // Only the clicked button is dimmed at once; other rows pick up the new
                        // model state the next time they are drawn.
                        v.setClickable(false);
                        
                    Toast toast = T.makeText(
                            mContext.getString(R.string.producthasadd)
                            );
                    // Centred toast, shifted 300 pixels down from the centre.
                    toast.setGravity(Gravity.CENTER, 0, 300);
                    toast.show();
                }
            });
        }
    
    }
    
    /**
     * Returns true on the first entry with the same product ID; an exception thrown during
     * iteration is swallowed and gives false.
     */
    private boolean judgeHasAddedInShoppingcart(int productId,List<ShoppingCartItemDateModel> dataList ) {
        boolean rv = false;

        if( dataList != null ) {
            try{
                Iterator<ShoppingCartItemDateModel> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    ShoppingCartItemDateModel dateModel = (ShoppingCartItemDateModel) iterator.next();
                    if ( productId == dateModel.getProductID() ) {
                        rv = true;
                        break;
                    }
                }
            }catch( Exception e ) {
                
            }
        }else{
            // no item in shopping-cart
        }
        
        return rv;
    }
    
    

    protected View inflateView(int resource, ViewGroup root) {
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resource, root, false);
    }

    /**
     * Clears the error flag and request counter before a fresh load.
     */
    protected void checkRefresh() {
        mIsMetNetworkError = false;
        mLastRequestIdUp = 0;
    }
    
    /**
     * Cached child views of one promotion row.
     */
    public class ViewHolder {
     
        public TextView item_product_name;
        
        public ImageView item_product_image;
        
        public ImageView item_addto_cart;
       
        public TextView item_discount_price;//折扣价
        
        public TextView item_discount_point_price;//折扣价，小数点和小数点后的文字
        
        public TextView item_original_price;//原始价格
        
        public TextView item_product_inventory;//库存信息
    }

	public ItemViewModify getmItemViewModify() {
		return mItemViewModify;
	}

	public void setmItemViewModify(ItemViewModify mItemViewModify) {
		this.mItemViewModify = mItemViewModify;
	}
	
	/**
	 * Same hook contract as the products adapter, but typed to this adapter's ViewHolder.
	 */
	public static interface ItemViewModify{
    	public ViewHolder modifyItemView( ViewHolder holder );
    	public boolean isOrder() ;
    }
}
