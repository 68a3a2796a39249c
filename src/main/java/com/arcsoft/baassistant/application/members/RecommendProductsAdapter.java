/*
 * Lists recommended products in rows that cannot be tapped, each showing a name, a thumbnail, a
 * price and an add-to-cart button. setViewData fills each row and loads the thumbnail through an
 * ImageFetcher. It tags the image and the cart button with the row position, so the
 * CheckSkinResultActivity passed to setParentActivity can handle their clicks. If the
 * application's shopping cart already holds the same product ID, the cart button shows as pushed
 * and stops taking clicks.
 */
package com.arcsoft.baassistant.application.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.engine.data.RecommendProductInfo;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductsAdapter extends BaseAdapter {

    /**
     * Builds the image fetcher once, and every row's thumbnail reuses it.
     */
    public RecommendProductsAdapter(Context context, AssistantApplication application)
    {
        mContext = context;
        mApplication = application;
        mImageWorker = ImageFetcherFactory.getImageFetcher(context, 400);
    }

    private Context mContext;
    private AssistantApplication mApplication;
    private CheckSkinResultActivity mCheckSkinResultActivity;
    private ImageFetcher mImageWorker;

    private List<RecommendProductInfo> mItemInfos = new ArrayList<RecommendProductInfo>();

    /**
     * Replaces the list reference and redraws. A null list makes getCount throw.
     */
    public void setAndUpdateDataSource(List<RecommendProductInfo> list)
    {
        mItemInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mItemInfos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItemInfos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Rows report disabled, yet the image and the cart button still take taps through their own
     * listeners.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Set this before rows are bound. Until then, the click listeners that setViewData installs
     * are null.
     */
    public void setParentActivity(CheckSkinResultActivity parent)
    {
        mCheckSkinResultActivity = parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skin_recommend_item, null);
            ViewHolder holder = new ViewHolder();

            holder.catologe = (TextView) convertView.findViewById(R.id.skin_recommend_catologe); 
            holder.product_name = (TextView) convertView.findViewById(R.id.skin_recommend_product_name);
            holder.item_image = (ImageView) convertView.findViewById(R.id.skin_recommend_img);
            holder.product_price = (TextView) convertView.findViewById(R.id.skin_recommend_product_price);
            holder.add_shoppingcart = (ImageView) convertView.findViewById(R.id.skin_recommend_add_shoppingcart);

            convertView.setTag(holder);
        } else
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        setViewData(holder, position, mItemInfos.get(position));
        return convertView;
    }

    protected void setViewData(ViewHolder view, int position, RecommendProductInfo ItemInfo)
    {
        if (null != ItemInfo.getProductCNName() && !"".equals(ItemInfo.getProductCNName())) {
            view.product_name.setText(ItemInfo.getProductCNName());
        }
        else
        {
            view.product_name.setText("no such product!");
        }

        // The row position is stored as an Integer tag, so the activity can tell which product was
        // tapped.
        view.item_image.setTag(Integer.valueOf(position));
        view.item_image.setOnClickListener(mCheckSkinResultActivity);
        
        if (null != ItemInfo.getThumbUrl()&& !"".equals(ItemInfo.getThumbUrl()))
        {            
        	final String mUrl = ItemInfo.getThumbUrl();
			mImageWorker.loadImage(mUrl, view.item_image);
        }
        else
        {
            // Clears the image when there is no URL, so a recycled row does not keep the previous
            // product's thumbnail.
            view.item_image.setImageDrawable(null);
        }

        // A negative price shows fallback text. Other prices get two decimals, so 129.5 becomes
        // "129.50".
        if( ItemInfo.getSalePrice() >= 0.0)
        {
            view.product_price.setText(String.format("%.2f", ItemInfo.getSalePrice()));
        }
        else
        {
            view.product_price.setText("no such price!");
        }
        
        view.add_shoppingcart.setTag(Integer.valueOf(position));
        // setOnClickListener makes the button clickable again, which re-enables a recycled button.
        // The button is disabled below only when the product is already in the cart, and the
        // background is reset here for the same reason.
        view.add_shoppingcart.setOnClickListener(mCheckSkinResultActivity);
        view.add_shoppingcart.setBackgroundResource(0);
        ShoppingcartDateListModel shoppingcartDateListModel=mApplication.getShoppingcartDateListModel();
        if(shoppingcartDateListModel!=null)
        {
            List<ShoppingCartItemDateModel> shoppingCartDateModelList=shoppingcartDateListModel.getShoppingCartDateModelList();
            if(shoppingCartDateModelList!=null&&shoppingCartDateModelList.size()>0)
            {
                // Compares each cart entry's product ID with this row's. Any match shows the
                // pushed image and disables clicks, and that disabling must come after
                // setOnClickListener.
                for(ShoppingCartItemDateModel item:shoppingCartDateModelList)
                {
                    if(item.getProductID()==ItemInfo.getProductID())
                    {
                        view.add_shoppingcart.setBackgroundResource(R.drawable.btn_result_shoppingcart_push);
                        view.add_shoppingcart.setClickable(false);
                    }
                }
            }
        }

    }

    /**
     * Caches the row's views in its tag, so recycled rows skip findViewById.
     */
    final static class ViewHolder
    {
    	TextView catologe;
        TextView product_name;
        ImageView item_image;
        TextView product_price;
        ImageView add_shoppingcart;

    }

}
