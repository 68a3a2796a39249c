/*
 * Binds one supermarket order to each list row. SimpleAdapter fills the mapped text fields from a
 * list of maps; getView then reads the member, receipt and state keys from the same map, and the
 * matching SuperMarketOrdersInfo by position, to set visibilities, line items and the quantity
 * total. setItemsInfo and setItemInfo look up missing product details and draw thumbnails from an
 * LRU cache, starting loadImage on a miss; a loaded bitmap is cached and notifyDataSetChanged
 * redraws the list. Each rendered row also calls checkGetMore, which can ask the owning fragment
 * for the next page. setSNSAssistantContext and setFragment must be called before images, product
 * lookups, reverts and paging work.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.arcsoft.baassistant.widget.SwipeMenuLayout;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRecordLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrdersFragmentAdapter extends SimpleAdapter {
	
	public OrdersFragmentAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		
		super(context, data, resource, from, to);
		// The cast needs data to be an ArrayList. The same list object backs SimpleAdapter's own
		// binding, so the map that getView reads at pos is the row SimpleAdapter has just bound.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext = context;
		mResouce = resource;
		// Bitmap cache sized in KB
		mBmpCache = new LruCache<String, Bitmap>(8192) {
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: 800 bytes per row times 200 rows is 160000 bytes, counted as 156 KB. A
				// bitmap under 1 KB would round down to 0, so it is counted as 1 and every entry
				// has some weight.
				int size = value.getRowBytes() * value.getHeight() / 1024;
				if (size == 0) {
					size = 1;
				}
				return size;
			}
		};
	}
	
	private Context mContext;
	private OrdersFragment mFragment;
	/**
	 * Order details are indexed by the same position as mAdapterList. This list may be shorter, so
	 * getView checks pos against its size before reading.
	 */
	private List<SuperMarketOrdersInfo> mOrdersInfos = new ArrayList<SuperMarketOrdersInfo>();
	private int mResouce;
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	private SNSAssistantContext mSNSAssistantContext;
	private boolean mPause = false;
	private PageLoadHelper mLoadHelper = null;
	private LruCache<String, Bitmap> mBmpCache;
	/**
	 * File names whose download is in flight, mapped to the product id. setItemInfo does not start
	 * a second load for a name found here.
	 */
	private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();
	/**
	 * Created on the thread that builds the adapter, so load callbacks are moved onto that thread
	 * before they touch the cache and the views.
	 */
	private final Handler mLoadedHandler = new Handler();
	private int mThumbnailSize = 2;

	public void setAdapterInfo(List<SuperMarketOrdersInfo> list) {
		mOrdersInfos = list;
	}
	
	public void setThumbnailSize(int thumbnailSize)
	{
		mThumbnailSize = thumbnailSize;
	}
	
	public void setSNSAssistantContext(SNSAssistantContext snsAssistantContext)
	{
		mSNSAssistantContext = snsAssistantContext;
		// Until this runs, mLoadHelper is null, so loadImage does nothing and setItemInfo does no
		// product lookup.
		mLoadHelper = new PageLoadHelper(mSNSAssistantContext);
	}
	
	public void setFragment(OrdersFragment fragment)
	{
		this.mFragment = fragment;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		// SimpleAdapter binds the from/to text fields first; the code below adjusts only what
		// those bindings cannot express.
		View v = super.getView(pos, convertView, parent);
		ViewHolder vh = new ViewHolder();
		final int pos1 = pos;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (View) vi.inflate(mResouce, null);
		}
		
		// Paging is checked for every rendered position; checkGetMore decides whether this row is
		// close enough to the end.
		checkGetMore(pos); 

		vh.layout = (LinearLayout) v.findViewById(R.id.ordersfragment_item_whole_list);
		vh.memberlayout = (LinearLayout) v.findViewById(R.id.ordersfragment_item_username_layout);
		vh.nomemberlayout = (LinearLayout) v.findViewById(R.id.ordersfragment_item_nousername_layout);
		vh.receiptid = (EditText) v.findViewById(R.id.ordersfragment_item_code);
		vh.showmore = (TextView) v.findViewById(R.id.ordersfragment_item_more_item);
		vh.log_more = (RelativeLayout) v.findViewById(R.id.ordersfragment_item_more);
		vh.rl1 = (RelativeLayout) v.findViewById(R.id.ordersfragment_item_rl_1);
		vh.rl2 = (RelativeLayout) v.findViewById(R.id.ordersfragment_item_rl_2);
		((SwipeMenuLayout)vh.rl1.getParent()).setSwipeEnable(false);
		((SwipeMenuLayout)vh.rl2.getParent()).setSwipeEnable(false);
		vh.log_hasrevert = (TextView) v.findViewById(R.id.ordersfragment_item_hasrevert);
		
		vh.image1 = (ImageView) v.findViewById(R.id.ordersfragment_item_product_image1);
		vh.product_name1 = (TextView) v.findViewById(R.id.ordersfragment_item_product_name1_in_productlist);
		vh.price_value1 = (TextView) v.findViewById(R.id.ordersfragment_item_product_price_value1);
		vh.account1 = (TextView) v.findViewById(R.id.ordersfragment_item_product_account1);
		
		vh.image2 = (ImageView) v.findViewById(R.id.ordersfragment_item_product_image2);
		vh.product_name2 = (TextView) v.findViewById(R.id.ordersfragment_item_product_name2_in_productlist);
		vh.price_value2 = (TextView) v.findViewById(R.id.ordersfragment_item_product_price_value2);
		vh.account2 = (TextView) v.findViewById(R.id.ordersfragment_item_product_account2);
		
		// Stays 0 when the map or its ItemState key is missing, and state 0 later shows the revert
		// button.
		int t_state = 0;
		if (mAdapterList != null && mAdapterList.get(pos) != null)
		{
			HashMap<String, String> t_map_hashlistorders = mAdapterList.get(pos);
			if(t_map_hashlistorders.get("ItemMemberID") != null)
			{
				int t_memberid = Integer.parseInt(t_map_hashlistorders
											.get("ItemMemberID"));
		    	// A member id of 0 shows the no-member layout; any other id shows the member
		    	// layout.
		    	if(t_memberid == 0)
		    	{
		    		vh.memberlayout.setVisibility(View.GONE);
		    		vh.nomemberlayout.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		vh.memberlayout.setVisibility(View.VISIBLE);
		    		vh.nomemberlayout.setVisibility(View.GONE);
		    	}
			}
	    	
			if(t_map_hashlistorders.get("ItemMarketReceiptID") != null)
			{
				String t_receiptid = t_map_hashlistorders
				.get("ItemMarketReceiptID");
				// The receipt field is display-only. An empty receipt id gets placeholder text;
				// any other value keeps what the binding set.
				vh.receiptid.setFocusable(false);
				if(t_receiptid.compareTo("") == 0)
				{
					vh.receiptid.setText(mContext.getString(R.string.no_marketreceiptid));
				}		  
			} 
			
			if(t_map_hashlistorders.get("ItemState") != null)
			{
				 t_state = Integer.parseInt(t_map_hashlistorders
					  .get("ItemState"));
			   // -5: order has been reverted
			   if(-5 == t_state)
			   {
				   vh.log_hasrevert.setVisibility(View.VISIBLE);
			   }
			   else
			   {
				   vh.log_hasrevert.setVisibility(View.GONE);
			   }
			}
		} 
		
		if ((mOrdersInfos != null) && (pos < mOrdersInfos.size())) 
		{
			setItemsInfo(mOrdersInfos.get(pos), vh, pos);
		} 

	    // The total quantity is the sum of getBuyNum over all line items, e.g. 2 + 1 + 3 gives 6.
	    // An order without a record log shows 0.
	    int t_account = 0;	    
	    TextView t_account_all = (TextView) v.findViewById(R.id.ordersfragment_item_account);
	    if (pos < mOrdersInfos.size() && mOrdersInfos.get(pos).getRecordLog() != null)
	    {
	    	for(SuperMarketRecordLogInfo SuperMarketRecordLogInfo : mOrdersInfos.get(pos).getRecordLog())
	    	{
	    		t_account = t_account + SuperMarketRecordLogInfo.getBuyNum();
	    	}
	    	t_account_all.setText(String.valueOf(t_account));	    	
	    }
	    else
	    {
	    	t_account_all.setText("0");
	    }
    
	    TextView log_ok = (TextView) v.findViewById(R.id.ordersfragment_item_ok);
	    TextView log_cancel = (TextView) v.findViewById(R.id.ordersfragment_item_cancel);
	    TextView log_revert = (TextView) v.findViewById(R.id.ordersfragment_item_revert);
	    TextView log_refundcheck = (TextView) v.findViewById(R.id.ordersfragment_item_refundchecking);
	    log_ok.setVisibility(View.GONE);
	    log_cancel.setVisibility(View.GONE);
	    // 4: refund being checked, -5: already reverted
	    if (4 == t_state)
	    {
	    	log_revert.setVisibility(View.GONE);
	    	log_refundcheck.setVisibility(View.VISIBLE);
	    }
	    else if (-5 == t_state)
	    {
	    	log_revert.setVisibility(View.GONE);
	    	log_refundcheck.setVisibility(View.GONE);
	    }
	    else
	    {
	    	log_revert.setVisibility(View.VISIBLE);
	    	log_refundcheck.setVisibility(View.GONE);
	    }
	    // The position travels in the tag, so the fragment's shared click handler can tell which
	    // order was tapped.
	    log_revert.setTag(pos);
	    log_revert.setOnClickListener(this.mFragment);
	    
	    final LinearLayout layout = vh.layout;
	    final TextView showmore = vh.showmore;
	    // Toggling writes isShow back into the order object, so the expanded state survives when a
	    // later getView rebuilds the row.
	    vh.showmore.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				if(true == mOrdersInfos.get(pos).isShow)
				{
					layout.setVisibility(View.GONE);
					showmore.setText(mContext.getString(R.string.show_more));
					mOrdersInfos.get(pos1).isShow = false;
				}
				else
				{					
					layout.setVisibility(View.VISIBLE);
					showmore.setText(mContext.getString(R.string.pack_up));
					mOrdersInfos.get(pos1).isShow = true;
				}
			}
	    });
	    
	    // Reapplies the stored isShow state, because the row view may have been recycled from
	    // another order.
	    if(pos < mOrdersInfos.size())
	    {
		    if(true == mOrdersInfos.get(pos).isShow)
		    {
		    	vh.layout.setVisibility(View.VISIBLE);
		    	vh.showmore.setText(mContext.getString(R.string.pack_up));
		    }
		    else
		    {
		    	vh.layout.setVisibility(View.GONE);
		    	vh.showmore.setText(mContext.getString(R.string.show_more));
		    }
	    }
		return v;
	}
	
	/**
	 * Chooses by line-item count. One item fills the first slot and two fill both. More than two
	 * fill both slots and inflate one extra row per remaining item into the collapsible layout
	 * behind show-more. A null order or record log returns without changing the row.
	 */
	private void setItemsInfo(SuperMarketOrdersInfo OrderInfo, ViewHolder vh, int pos)
	{
		if (OrderInfo == null || OrderInfo.getRecordLog() == null) return;
		int size = OrderInfo.getRecordLog().size(); 
		if (size > 0)
		{
			if (size > 0 && size <= 1)
			{
				SuperMarketRecordLogInfo LogInfo1 = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(0);
				setItemInfo(LogInfo1, pos, vh.image1, vh.product_name1, vh.price_value1, vh.account1);
				vh.rl1.setVisibility(View.VISIBLE);
				vh.rl2.setVisibility(View.GONE);
				vh.log_more.setVisibility(View.GONE);
				vh.showmore.setVisibility(View.GONE);
			}
			else if (1 < size && size <= 2)
			{
				SuperMarketRecordLogInfo LogInfo1 = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(0);
				setItemInfo(LogInfo1, pos, vh.image1, vh.product_name1, vh.price_value1, vh.account1);
				
				SuperMarketRecordLogInfo LogInfo2 = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(1);
				setItemInfo(LogInfo2, pos, vh.image2, vh.product_name2, vh.price_value2, vh.account2);
				vh.rl1.setVisibility(View.VISIBLE);
				vh.rl2.setVisibility(View.VISIBLE);
				vh.log_more.setVisibility(View.GONE);
				vh.showmore.setVisibility(View.GONE);
			}
			else
			{
				SuperMarketRecordLogInfo LogInfo1 = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(0);
				setItemInfo(LogInfo1, pos, vh.image1, vh.product_name1, vh.price_value1, vh.account1);
				
				SuperMarketRecordLogInfo LogInfo2 = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(1);
				setItemInfo(LogInfo2, pos, vh.image2, vh.product_name2, vh.price_value2, vh.account2);
				
				View mView[] = new View[size - 2];
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Clearing first keeps a recycled row from stacking extra rows left over from an
				// earlier order.
				vh.layout.removeAllViews();

				int position = 0;
				// Example: five items give three extra rows for entries 2, 3 and 4, with view ids
				// 0, 1 and 2.
				for(int i = 0; i < size - 2; i++)
				{
					position = i;
					mView[position] = (View) vi.inflate(R.layout.catalogue_product_item, null);				
					SuperMarketRecordLogInfo productInfo = (SuperMarketRecordLogInfo) OrderInfo.getRecordLog().get(i+2);
										
					ImageView image = (ImageView) mView[position].findViewById(R.id.log_item_image);
					TextView product_name = (TextView) mView[position].findViewById(R.id.log_product_name);
					TextView price_value = (TextView) mView[position].findViewById(R.id.log_product_value);
					TextView product_account = (TextView) mView[position].findViewById(R.id.log_product_account);
					
					setItemInfo(productInfo, pos, image, product_name, price_value, product_account);
					
					// The root of each inflated catalogue_product_item must be a SwipeMenuLayout
					// for this cast; swiping is disabled, as in the fixed slots.
					SwipeMenuLayout swipelayout = (SwipeMenuLayout)mView[position];
					swipelayout.setSwipeEnable(false);
					mView[position].setId(i);
					vh.layout.addView(mView[position]);
				}
				
				vh.rl1.setVisibility(View.VISIBLE);
				vh.rl2.setVisibility(View.VISIBLE);
				vh.log_more.setVisibility(View.VISIBLE);
				vh.showmore.setVisibility(View.VISIBLE);
			}	
		}		
	}
	
	/**
	 * Fills one line-item slot; nothing is updated when image or the log entry is null.
	 */
	private void setItemInfo(SuperMarketRecordLogInfo LogInfo1, final int pos, ImageView image, TextView name, TextView value, TextView account)
	{
		if (image != null)
		{
			if (LogInfo1 != null)
			{
				// Missing product details are fetched by product id and stored on the log entry,
				// so later redraws reuse them without another lookup.
				if (LogInfo1.getProductInfo() == null && this.mSNSAssistantContext != null) {
					List<FindProductInfo> list = this.mSNSAssistantContext
							.getProductDetailbyId(LogInfo1.getProductID());
					if (list != null && list.size() > 0) {
						LogInfo1.setProductInfo(list.get(0));
					}
				}
				final int productid = LogInfo1.getProductID(); 
				if (LogInfo1.getProductInfo() != null
						&& LogInfo1.getProductInfo().getPicUrl() != null
						&& !"".equals(LogInfo1.getProductInfo().getPicUrl()))
				{
					final String filename = generateFileNameFromUrl(LogInfo1
							.getProductInfo().getPicUrl(), productid);
					Bitmap coverBmp = mBmpCache.get(filename);
					if (coverBmp != null)
					{
						image.setImageBitmap(coverBmp);
					} else
					{
						// Cleared on a miss so a recycled view doesn't keep another product's
						// picture. A load starts only when none is already pending for this file.
						image.setImageBitmap(null);
						if (!mPause && !mLoadCache.containsKey(filename))
						{
							loadImage(pos, LogInfo1);
						}
					}
				}
				else
				{
					image.setImageBitmap(null);
				}
				
				if (LogInfo1.getProductInfo() != null
						&& LogInfo1.getProductInfo().getProductCNName() != null
						&& !"".equals(LogInfo1.getProductInfo()
								.getProductCNName())) 
				{
					name.setText(LogInfo1.getProductInfo().getProductCNName());
				}
				else
				{
					name.setText("");
				}
				
				// Shows the unit price as actual price over quantity, e.g. 30 over 3 prints 10.00.
				// A zero quantity leaves the old text instead of dividing by zero.
				if (LogInfo1.getActualPrice() >= 0 && LogInfo1.getBuyNum() > 0) 
				{
					value.setText(String.format("%.2f",
							(LogInfo1.getActualPrice()) / (LogInfo1.getBuyNum())));
				}
				
				if (LogInfo1.getBuyNum() >= 0) 
				{
					account.setText(String.valueOf(LogInfo1.getBuyNum()));
				}
			}			
		}
	}
	//检查是不是需要去服务器获取新数据  
	protected void checkGetMore(int currentPositoin)
	{
		//如果正在从服务器获取更多，则返回。
		if(mFragment == null || mFragment.mIsRequestingMore)
			return;
        // Uses the all-orders page index or the filtered one, chosen by mIsAll. A request is made
        // when the list holds at least pageSize times (index − 1) entries and this is the last
        // position. Example: with page size 10, index 3 and 20 orders, position 19 triggers a
        // request (20 − 19 = 1) but position 18 does not.
        if( true == mFragment.mIsAll)
		{		
			if(mOrdersInfos.size() >=
					mFragment.mPageSize * (mFragment.mPageIndex_all - 1)
					&& mOrdersInfos.size() - currentPositoin < 2 
					&& mFragment != null)
			{
				mFragment.getOrdersFromServer();
			}
		}
		else
		{
			if(mOrdersInfos.size() >=
					mFragment.mPageSize * (mFragment.mPageIndex_filtrate - 1)
					&& mOrdersInfos.size() - currentPositoin < 2 
					&& mFragment != null)
			{
				mFragment.getOrdersFromServer();
			}
		} 
	}
	
	private void loadImage(final int pos, SuperMarketRecordLogInfo SuperMarketRecordLogInfo )
	{
		// Returns early while paused, without a loader, or without a picture URL.
		if (mPause || SuperMarketRecordLogInfo == null 
				|| SuperMarketRecordLogInfo.getProductInfo().getPicUrl() == null 
				|| mLoadHelper == null) 
		{
			return;
		}
		
		final String filename = generateFileNameFromUrl(SuperMarketRecordLogInfo.getProductInfo().getPicUrl(), SuperMarketRecordLogInfo.getProductID());
		// Recorded before the request, so later getView calls don't start the same download twice.
		mLoadCache.put(filename, SuperMarketRecordLogInfo.getProductID());
		mLoadHelper.getPage(filename, SuperMarketRecordLogInfo.getProductInfo().getPicUrl(),
				mThumbnailSize, false, new PageLoadHelper.OnLoadedListener() {
					@Override
					public void onLoaded(int controlId, final Bitmap bitmap, boolean clear) {
						// The result is handed to mLoadedHandler so that caching and
						// notifyDataSetChanged run on the thread that created the adapter.
						mLoadedHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!mPause && bitmap != null && !bitmap.isRecycled()) {
									Bitmap resizedBitmap = mLoadHelper.resizeBitmap(bitmap, mThumbnailSize); 
									// Stores the resized copy and redraws; the next getView finds
									// it in mBmpCache and shows it.
									mBmpCache.put(filename, resizedBitmap);
									notifyDataSetChanged();
								}
								// Removed after a failure too, so a later getView can retry the
								// download.
								mLoadCache.remove(filename);
							}
						});
					}
				});
	}
	
	/**
	 * Keeps the text after the last slash, e.g. a/b/pic.jpg gives pic.jpg; with no slash the whole
	 * URL is kept. That text and the product id go to Common.getThumbnailFilename. A null or empty
	 * URL returns null.
	 */
	private String generateFileNameFromUrl(String url ,int productID)
	{
		if(url == null || url.compareTo("") == 0)
			return null;
		
		int pos = url.lastIndexOf("/");
		String filename = url.substring(pos + 1, url.length());
		return Common.getThumbnailFilename(productID,filename);
	}
	
    /**
     * Per-call bundle of the row's views; getView builds a new one each time and does not store it
     * on the view.
     */
    class ViewHolder {
  	  LinearLayout layout;	  	  
	  EditText receiptid;  	  
	  TextView showmore;
  	  RelativeLayout log_more;
  	  RelativeLayout rl1;
  	  RelativeLayout rl2;
  	  TextView log_hasrevert;
  	  
  	  ImageView image1;
  	  TextView product_name1;
  	  TextView price_value1;
  	  TextView account1;
  	  
  	  ImageView image2;
  	  TextView product_name2;
  	  TextView price_value2;
  	  TextView account2;
  	  
  	  /**
  	   * When ItemMemberID is present, exactly one of these two layouts is visible, chosen by
  	   * whether the id is 0.
  	   */
  	  LinearLayout memberlayout;
  	  LinearLayout nomemberlayout;

  }
}
