/*
 * Binds a list of string maps to refund rows, choosing for each row whether to show a refund
 * button or a refunded label, and whether to show the refund section, from its ItemState,
 * ItemRefundCount and ItemCount values. Row thumbnails come from an in-memory LRU cache keyed by a
 * filename built from the item URL and id. On a cache miss getView starts a load through
 * PageLoadHelper and records the filename in mLoadCache, so later binds do not start it again.
 * When the load ends, the bitmap is resized and cached, and the list is refreshed on the handler's
 * thread. setSNSAssistantContext must be called first, because it creates the helper that loads
 * images.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.Common;
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.SNSAssistantContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RefundAdapter extends SimpleAdapter{
	private Context mContext;
	private int layoutResource;
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	private int mThumbnailSize = 2;
	private PageLoadHelper mLoadHelper = null;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Filenames with a load in progress, mapped to their product id; each entry is removed when
	 * its callback runs.
	 */
	private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();

	/**
	 * Bound to the thread that builds the adapter, so cache writes and notifyDataSetChanged from
	 * load callbacks run there.
	 */
	private final Handler mLoadedHandler = new Handler();
	private LruCache<String, Bitmap> mBmpCache;
	
	public RefundAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// The caller must pass an ArrayList of HashMap<String, String>; any other List type fails
		// this cast.
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext = context;
		layoutResource = resource;
		
		// Capacity is counted in the units sizeOf returns, kilobytes, so about 8 MB of bitmaps
		// fit.
		mBmpCache = new LruCache<String, Bitmap>(8192) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// For example, 400 row bytes times 100 rows is 40000 bytes, or 39 KB after integer
				// division; a very small bitmap gives 0, so it is raised to 1 and still counts
				// toward capacity.
				int bitmap_size = value.getRowBytes() * value.getHeight() / 1024;
				if (0 == bitmap_size)
					bitmap_size = 1;
				return bitmap_size;
			}
		};
	}

	
	public void setThumbnailSize(int size) {
		mThumbnailSize = size;
	}
	
	public void setSNSAssistantContext(SNSAssistantContext snsAssistantContext) {
		mSNSAssistantContext = snsAssistantContext;
		// Until this runs mLoadHelper is null, so loadImage does nothing and rows show no
		// thumbnail.
		mLoadHelper = new PageLoadHelper(mSNSAssistantContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		
		// A new holder is filled on every call instead of being kept as a tag, so each view lookup
		// runs on every bind.
		ViewHolder viewholder = new ViewHolder();
		
		if(view == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(layoutResource, null);
		}
		viewholder.BtnRefund = (Button)view.findViewById(R.id.log_refund);
		viewholder.BtnRefund.setVisibility(View.VISIBLE);
		viewholder.image = (ImageView)view.findViewById(R.id.log_item_image);
		// Clears the image left by a recycled row before this row's image is applied.
		viewholder.image.setImageBitmap(null);
		viewholder.TvRefund = (TextView)view.findViewById(R.id.log_hasrefund);
		viewholder.TvRefund.setVisibility(View.GONE);
		
		viewholder.LLRefund = (LinearLayout)view.findViewById(R.id.log_product_account_layout_refund);
		viewholder.BtnRefund.setTag(position);
		// The context must be a RefundActivity; the position tag lets its click handler find the
		// row.
		viewholder.BtnRefund.setOnClickListener((RefundActivity)mContext);
		
		if(mAdapterList != null){
			if( mAdapterList.get(position) != null ){
				HashMap<String, String> info = mAdapterList.get(position);
				if( info.get("ItemState") != null )
				{
					int state = Integer.parseInt(info.get("ItemState"));
					// State -5 shows the refunded label whatever the counts are.
					if(-5 == state)
					{
						viewholder.TvRefund.setVisibility(View.VISIBLE);
						viewholder.BtnRefund.setVisibility(View.GONE);
					}
					else
					{
						if(( info.get("ItemRefundCount") != null ) && ( info.get("ItemCount") != null ))
						{
							int refundcount = Integer.parseInt(info.get("ItemRefundCount"));
							int count = Integer.parseInt(info.get("ItemCount"));
							
							// With ItemCount 3: a refund count of 3 shows the label; a count of 1
							// keeps the button and shows the refund section; a count of 0 hides
							// that section.
							if(refundcount >= count)
							{
								viewholder.TvRefund.setVisibility(View.VISIBLE);
								viewholder.BtnRefund.setVisibility(View.GONE);
							}
							else
							{
								viewholder.TvRefund.setVisibility(View.GONE);
								viewholder.BtnRefund.setVisibility(View.VISIBLE);
		
								if(0 == refundcount)
								{
									viewholder.LLRefund.setVisibility(View.GONE);
								}
								else
								{
									viewholder.LLRefund.setVisibility(View.VISIBLE);
								}
							}
						}
						else
						{
							viewholder.TvRefund.setVisibility(View.GONE);
							viewholder.BtnRefund.setVisibility(View.VISIBLE);
						}
					}
				}
				
				// ItemId must parse as an int, and an id of 0 leaves the row without a thumbnail.
				if( info.get("ItemUrl") != null && info.get("ItemUrl").compareTo("") != 0 && info.get("ItemId") != null ){
					String url = info.get("ItemUrl");
					int productid = Integer.parseInt( info.get("ItemId") );
					if( 0 != productid ){
						String filename = generateFileNameFromUrl(url, productid);
						Bitmap coverBmp = mBmpCache.get(filename);
						if ( null != coverBmp ){
							viewholder.image.setImageBitmap(coverBmp);
						}else{
							viewholder.image.setImageBitmap(null);
							// Skips a filename that is already loading, so rebinding before the
							// load ends does not start a duplicate.
							if( !mLoadCache.containsKey(filename) ){
								loadImage(position, url, productid);
							}
						}
					}
				}
			}
		}
		return view;
	}
	
	
	private void loadImage(final int index, String url, int productid){	
		if( null != url && null != mLoadHelper ){
			final String filename = generateFileNameFromUrl(url, productid);
			mLoadCache.put(filename, productid);
			mLoadHelper.getPage(filename, url, mThumbnailSize, false, new PageLoadHelper.OnLoadedListener(){
				@Override
				public void onLoaded(int cmd, final Bitmap bitmap,
						boolean isOnline) {
					mLoadedHandler.post(new Runnable(){
						public void run(){
							if( bitmap != null && !bitmap.isRecycled() ){
								Bitmap resizedBitmap = mLoadHelper.resizeBitmap(bitmap, mThumbnailSize);
								mBmpCache.put(filename, resizedBitmap);
								// Rebinds the visible rows, which now find the bitmap in the
								// cache.
								RefundAdapter.this.notifyDataSetChanged();
							}
							// Removed even when no bitmap came back, so a later bind can try
							// again.
							mLoadCache.remove(filename);
						}
					});
				}
			});
		}
	}
	
	private String generateFileNameFromUrl(String url, int productid){
		if( null != url && url.compareTo("") != 0 ){
			// For "a/b/c.jpg" this gives "c.jpg"; with no slash, lastIndexOf returns -1 and the
			// whole URL is used.
			int pos = url.lastIndexOf("/");
			return Common.getThumbnailFilename(productid, url.substring(pos + 1, url.length()));
		}
		return null;
	}
	
	class ViewHolder{
		Button BtnRefund;
		LinearLayout LLRefund;
		ImageView image;
		TextView TvRefund;
	}
	
}
