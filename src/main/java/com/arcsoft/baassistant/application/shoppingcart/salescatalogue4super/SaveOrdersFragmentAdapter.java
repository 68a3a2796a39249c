/*
 * Turns a list of saved supermarket orders into list rows, each showing up to two product records
 * inline and any further records in an expandable inner layout. getView takes member and receipt
 * state from the map list given to the constructor, and product records from the order list given
 * to setAdapterInfo. setItemsInfo and setItemInfo fill each product slot, look up missing product
 * details through SNSAssistantContext, and start thumbnail loads. Loaded thumbnails go into an LRU
 * cache keyed by a generated file name and cause a redraw. Confirm, cancel, revert and receipt
 * clicks go to the fragment from setFragment; deletes go to the DeleteListener; binding near the
 * end asks the fragment for another page.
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
import com.engine.data.SuperMarketSaveOrdersInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SaveOrdersFragmentAdapter extends SimpleAdapter{
	
	/**
	 * The same list handed to SimpleAdapter, cast so rows can be read as string maps; a list that
	 * is not an ArrayList fails this cast in the constructor.
	 */
	private ArrayList<HashMap<String, String>> mAdapterList = null;
	private List<SuperMarketSaveOrdersInfo> mSaveOrdersInfos = new ArrayList<SuperMarketSaveOrdersInfo>();
	private Context mContext;
	private int layoutResource;
	/**
	 * When true, no new thumbnail load starts and bitmaps that arrive are not cached.
	 */
	private boolean mPause = false;
	private SNSAssistantContext mSNSAssistantContext;
	private PageLoadHelper mLoadHelper = null;
	private LruCache<String, Bitmap> mBmpCache;
	/**
	 * File names whose thumbnail load is in flight, mapped to the product id, so rebinding a row
	 * does not request the same image again.
	 */
	private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();
	private final Handler mLoadedHandler = new Handler();
	/**
	 * Passed both to the page loader and to resizeBitmap, so fetched and cached thumbnails use the
	 * same size.
	 */
	private int mThumbnailSize = 2;
	private SaveOrdersFragment mFragment;
	private DeleteListener deleteListener;
	
	
	public SaveOrdersFragmentAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		mAdapterList = (ArrayList<HashMap<String, String>>) data;
		mContext      = context;
		layoutResource = resource;
		// sizeOf counts kilobytes, so a capacity of 8 * 1024 units holds about 8 MB of bitmaps.
		mBmpCache = new LruCache<String, Bitmap>(8 * 1024) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// For example, a 100x100 bitmap with 400 row bytes counts as 40000 / 1024 = 39 KB.
				int size = (value.getRowBytes() * value.getHeight()) / 1024;
				// Bitmaps under 1 KB still count as 1, so every entry uses some capacity.
				if (size == 0) size = 1;
				return size;
			}
		};
	}
	
	public void setAdapterInfo(List<SuperMarketSaveOrdersInfo> list){
		// The reference is kept, so isShow flags toggled here are seen by whoever holds the same
		// list.
		mSaveOrdersInfos = list;
	}

	public void setThumbnailSize(int size) {
		
		mThumbnailSize = size;
	}
	
	public void setSNSAssistantContext(SNSAssistantContext snsAssistantContext){
		mSNSAssistantContext = snsAssistantContext;
		// loadImage does nothing while mLoadHelper is null, so thumbnails load only after this
		// call.
		mLoadHelper = new PageLoadHelper(mSNSAssistantContext);
	}
	
	public void setFragment(SaveOrdersFragment fragment){
		mFragment = fragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		final int pos = position;
		
		// SimpleAdapter inflates or reuses the row and binds its from/to columns; the inflate
		// below is only a fallback if it returns null.
		View rowView = super.getView(position, convertView, parent);
		// A fresh holder on every call, filled by findViewById each time rather than stored as a
		// view tag.
		final ViewHolder viewholder = new ViewHolder();
		if (rowView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			rowView = layoutInflater.inflate(layoutResource, null);
		}
		
		// Paging check runs first, so a request for more orders can start while this row is being
		// bound.
		this.checkGetMore(position);

		//获取ViewID
		viewholder.layout = (LinearLayout) rowView.findViewById(R.id.ordersfragment_item_whole_list);
		viewholder.memberlayout = (LinearLayout) rowView.findViewById(R.id.ordersfragment_item_username_layout);
		viewholder.nomemberlayout = (LinearLayout) rowView.findViewById(R.id.ordersfragment_item_nousername_layout);
		viewholder.receiptid = (EditText) rowView.findViewById(R.id.ordersfragment_item_code);
		viewholder.showmore = (TextView) rowView.findViewById(R.id.ordersfragment_item_more_item);
		viewholder.log_more = (RelativeLayout) rowView.findViewById(R.id.ordersfragment_item_more);
		
		viewholder.rl1 = (RelativeLayout) rowView.findViewById(R.id.ordersfragment_item_rl_1);
		viewholder.rl2 = (RelativeLayout) rowView.findViewById(R.id.ordersfragment_item_rl_2);
		
		viewholder.image1 = (ImageView) rowView.findViewById(R.id.ordersfragment_item_product_image1);
		viewholder.product_name1 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_name1_in_productlist);
		viewholder.price_value1 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_price_value1);
		viewholder.account1 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_account1);
		
		viewholder.image2 = (ImageView) rowView.findViewById(R.id.ordersfragment_item_product_image2);
		viewholder.product_name2 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_name2_in_productlist);
		viewholder.price_value2 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_price_value2);
		viewholder.account2 = (TextView) rowView.findViewById(R.id.ordersfragment_item_product_account2);
		((SwipeMenuLayout) (viewholder.rl1.getParent())).smoothClose();
		((SwipeMenuLayout) (viewholder.rl2.getParent())).smoothClose();
		// Both slots' swipe menus were just closed so a reused row does not show a previous row's
		// open menu; these two buttons report record index 0 and 1.
		viewholder.bt_delete_1 = (Button) rowView.findViewById(R.id.bt_delete_1);
		viewholder.bt_delete_2 = (Button) rowView.findViewById(R.id.bt_delete_2);
		viewholder.bt_delete_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(deleteListener!=null){
					deleteListener.onDelete(position,0);
				}
			}
		});
		viewholder.bt_delete_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(deleteListener!=null){
					deleteListener.onDelete(position,1);
				}
			}
		});
		//根据AdpterList设置用户信息
		if(mAdapterList != null && mAdapterList.get(position) != null){
		    final HashMap<String, String> data = mAdapterList.get(position);
		    // ItemMemberID "0" selects the no-member layout and any other number the member
		    // layout; a non-numeric value makes parseInt throw.
		    if(data.get("ItemMemberID")!=null){
			    if((Integer.parseInt(data.get("ItemMemberID"))) == 0){
			    	viewholder.memberlayout.setVisibility(View.GONE);
			    	viewholder.nomemberlayout.setVisibility(View.VISIBLE);			    
			    }
			    else{
			    	viewholder.memberlayout.setVisibility(View.VISIBLE);
			    	viewholder.nomemberlayout.setVisibility(View.GONE);
			    }
		    }
		    if(data.get("ItemMarketReceiptID")!=null){//设置小票号
			    String receiptid = data.get("ItemMarketReceiptID");
				// A row that already has a receipt number is not focusable; an empty one becomes
				// focusable and its click goes to the fragment with the row position as tag.
				if(receiptid.compareTo("") != 0){
		             viewholder.receiptid.setFocusable(false);
		        }
						
				else{
		             viewholder.receiptid.setFocusable(true);
		             viewholder.receiptid.setTag(position);
			         viewholder.receiptid.setOnClickListener(mFragment);
				}
		    }
		}
		
		// The map list and the order list are separate, so the order index is checked before
		// binding records.
		if(mSaveOrdersInfos != null && position < mSaveOrdersInfos.size()){
			setItemsInfo(mSaveOrdersInfos.get(position),viewholder,position);
		}
		//设置总量
		int num = 0;
		TextView t_account =  (TextView)rowView.findViewById(R.id.ordersfragment_item_account);
		// Total quantity is the sum of buyNum over the order's records, e.g. records of 2 and 3
		// show "5"; a missing order or log shows "0".
		if( position >= mSaveOrdersInfos.size() || mSaveOrdersInfos.get(position).getRecordLog() == null){
			t_account.setText("0");
		}else{
			for(SuperMarketSaveRecordLogInfo info : mSaveOrdersInfos.get(position).getRecordLog()){
				num += info.getBuyNum();
			}
			t_account.setText(String.valueOf(num));
		}
	    
		//绑定确认、取消、撤销点击事件
		TextView log_ok = (TextView) rowView.findViewById(R.id.ordersfragment_item_ok);
		TextView log_cancel = (TextView) rowView.findViewById(R.id.ordersfragment_item_cancel);
		TextView log_revert = (TextView) rowView.findViewById(R.id.ordersfragment_item_revert);

		// The tag carries the row position so the fragment's single onClick can tell which order
		// was tapped.
		log_ok.setTag(position);
		log_ok.setOnClickListener(mFragment);
		
		log_cancel.setTag(position);
		log_cancel.setOnClickListener(mFragment);
		
		log_revert.setTag(position);
		log_revert.setOnClickListener(mFragment);
		
		final LinearLayout layout = viewholder.layout;
		final TextView showmore = viewholder.showmore;
		// Toggles the extra-records layout and the order's isShow flag together, using the
		// position captured for this bind.
		viewholder.showmore.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(true == mSaveOrdersInfos.get(pos).isShow){
					layout.setVisibility(View.GONE);
					showmore.setText(mContext.getString(R.string.show_more));
					mSaveOrdersInfos.get(pos).isShow = false;
				}
				else{
					layout.setVisibility(View.VISIBLE);
					showmore.setText(mContext.getString(R.string.pack_up));
					mSaveOrdersInfos.get(pos).isShow = true;
				}
			}
		});
		
		// Reapplies the stored expanded state, since a reused row may still show another order's
		// state.
		if( position < mSaveOrdersInfos.size()){
			if(true == mSaveOrdersInfos.get(position).isShow){
				viewholder.layout.setVisibility(View.VISIBLE);
				viewholder.showmore.setText(mContext.getString(R.string.pack_up));
			}else{
				viewholder.layout.setVisibility(View.GONE);
				viewholder.showmore.setText(mContext.getString(R.string.show_more));
			}
		}
		
		return rowView;
	}
	
	/**
	 * Picks the layout by record count: one record fills slot 1, two fill both slots, and three or
	 * more also inflate one row per extra record into the expandable layout and show the
	 * more/pack-up controls.
	 */
	private void setItemsInfo(SuperMarketSaveOrdersInfo info,ViewHolder viewholder,int position){
		if( info == null || info.getRecordLog() == null || info.getRecordLog().isEmpty() ){
			return;
		}
		int account =  info.getRecordLog().size();
		// Equivalent to exactly one record.
		if(account > 0 && account <= 1){
			SuperMarketSaveRecordLogInfo LogInfo1 = info.getRecordLog().get(0);
			this.setItemInfo(LogInfo1, position, viewholder.image1, viewholder.product_name1, viewholder.price_value1, viewholder.account1);
			
			viewholder.rl1.setVisibility(View.VISIBLE);
			viewholder.rl2.setVisibility(View.GONE);
			
			viewholder.log_more.setVisibility(View.GONE);
			viewholder.showmore.setVisibility(View.GONE);
		}
		else if( 1 < account && account <= 2){
			SuperMarketSaveRecordLogInfo LogInfo1 = info.getRecordLog().get(0);
			this.setItemInfo(LogInfo1, position, viewholder.image1, viewholder.product_name1, viewholder.price_value1, viewholder.account1);
			SuperMarketSaveRecordLogInfo LogInfo2 = info.getRecordLog().get(1);
			this.setItemInfo(LogInfo2, position, viewholder.image2, viewholder.product_name2, viewholder.price_value2, viewholder.account2);

			viewholder.rl1.setVisibility(View.VISIBLE);
			viewholder.rl2.setVisibility(View.VISIBLE);
			
			viewholder.log_more.setVisibility(View.GONE);
			viewholder.showmore.setVisibility(View.GONE);
		}
		else{
			SuperMarketSaveRecordLogInfo LogInfo1 = info.getRecordLog().get(0);
			this.setItemInfo(LogInfo1, position, viewholder.image1, viewholder.product_name1, viewholder.price_value1, viewholder.account1);
			SuperMarketSaveRecordLogInfo LogInfo2 = info.getRecordLog().get(1);
			this.setItemInfo(LogInfo2, position, viewholder.image2, viewholder.product_name2, viewholder.price_value2, viewholder.account2);

			View mView[] = new View[account-2];
			LayoutInflater layoutInflater = (LayoutInflater)mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Cleared first because a reused row may still hold extra rows from an earlier bind.
			viewholder.layout.removeAllViews();
			for(int i = 0; i < account - 2; i++ )
			{
				mView[i] = layoutInflater.inflate(R.layout.catalogue_product_item, viewholder.layout, false);
				// Extra row i shows record i + 2; with 5 records, rows 0 to 2 show records 2 to 4.
				SuperMarketSaveRecordLogInfo productInfo = info.getRecordLog().get(i + 2);
				ImageView image = (ImageView)mView[i].findViewById(R.id.log_item_image);
				TextView product_name = (TextView)mView[i].findViewById(R.id.log_product_name);
				TextView price_value = (TextView)mView[i].findViewById(R.id.log_product_value);
				TextView product_account = (TextView)mView[i].findViewById(R.id.log_product_account);
				this.setItemInfo(productInfo, position, image, product_name, price_value, product_account);
				mView[i].setTag(position);
				mView[i].setId(i);
				viewholder.layout.addView(mView[i]);
				final int finalI = i;
				((SwipeMenuLayout) (mView[i])).smoothClose();
				// The inflated row is a SwipeMenuLayout, closed on bind; its delete reports finalI
				// + 2, which is the record's index in the order's log.
				mView[i].findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(deleteListener!=null){
							deleteListener.onDelete(position,finalI+2);
						}
					}
				});
			}
			
			viewholder.rl1.setVisibility(View.VISIBLE);
			viewholder.rl2.setVisibility(View.VISIBLE);
			
			viewholder.log_more.setVisibility(View.VISIBLE);
			viewholder.showmore.setVisibility(View.VISIBLE);
		}	
	}

	private void setItemInfo(SuperMarketSaveRecordLogInfo LogInfo1, int position, ImageView image,
			TextView name, TextView value, TextView account)
	{
		// Fills one product slot; when the record has no product info, the first match from
		// getProductDetailbyId is stored on the record so later binds skip the lookup.
		if(image != null && LogInfo1 != null)
		{
			if(LogInfo1.getProductInfo() == null && mSNSAssistantContext != null){
				List<FindProductInfo> list = mSNSAssistantContext.getProductDetailbyId(LogInfo1.getProductID());
				if(list!=null && list.size()>0){
					LogInfo1.setProductInfo(list.get(0));
				}
			}
			final int productid = LogInfo1.getProductID();
			if(LogInfo1.getProductInfo()!=null &&
					LogInfo1.getProductInfo().getPicUrl()!=null &&	!"".equals(LogInfo1.getProductInfo().getPicUrl())) {
				// The cache key combines the product id with the URL's last path segment, e.g.
				// ".../img/a.jpg" gives "a.jpg".
				String filename = generateFileNameFromUrl(LogInfo1.getProductInfo().getPicUrl(), productid);
				Bitmap coverBmp = mBmpCache.get(filename);
				if (coverBmp != null) {
					image.setImageBitmap(coverBmp);
				} else {
					// Cleared so the slot does not show a reused row's old bitmap while this one
					// loads.
					image.setImageBitmap(null);
					if (!mPause && !mLoadCache.containsKey(filename)) {
						loadImage(position, LogInfo1);
					}
				}
			}else {
				image.setImageBitmap(null);
			}
			
			if(LogInfo1.getProductInfo()!=null && LogInfo1.getProductInfo().getProductCNName()!=null && !"".equals(LogInfo1.getProductInfo().getProductCNName()))
				name.setText(LogInfo1.getProductInfo().getProductCNName());
			else
				name.setText("");
			// Unit price is actual price divided by quantity, e.g. 30 / 4 shows "7.50"; a quantity
			// of 0 skips the division.
			if(LogInfo1.getActualPrice() >= 0 && LogInfo1.getBuyNum() > 0)
				value.setText(String.format("%.2f", (float)LogInfo1.getActualPrice()/LogInfo1.getBuyNum()));
			if(LogInfo1.getBuyNum() >= 0)
				account.setText(String.valueOf(LogInfo1.getBuyNum()));

		}
	}
	
	/**
	 * Asks for the next page when no request is running, the list holds at least pageSize *
	 * (pageIndex - 1) orders, and the row is one of the last two. With pageSize 10, pageIndex 2
	 * and 10 orders, position 9 gives 10 - 9 = 1 and requests; position 8 gives 2 and does not.
	 */
	protected void checkGetMore(int currentPositoin) {
		if (mFragment != null && !mFragment.mIsRequestingMore) {
			if (mSaveOrdersInfos.size() >= mFragment.mPageSize * (mFragment.mPageIndex - 1)
					&& mSaveOrdersInfos.size()
							- currentPositoin < 2) {
				if (mFragment != null)
					mFragment.getOrdersFromServer();
			}
		}
	}
	
	private void loadImage(int index,SuperMarketSaveRecordLogInfo info) {
		// getProductInfo() is dereferenced here; setItemInfo calls this only after checking that
		// product info and its URL are set.
		if (!mPause && info != null && info.getProductInfo().getPicUrl() != null && mLoadHelper!=null) {
			final String filename = generateFileNameFromUrl(info.getProductInfo().getPicUrl(), info.getProductID());
			// Marked before the request starts so binds made while it runs do not request the same
			// file.
			mLoadCache.put(filename, info.getProductID());
			mLoadHelper.getPage(filename,info.getProductInfo().getPicUrl(), mThumbnailSize, false, new PageLoadHelper.OnLoadedListener() {
				
				@Override
				public void onLoaded(int type, final Bitmap bitmap, boolean downloadFromServer) {
					// Posted to the Handler created with the adapter, so the cache update and
					// notifyDataSetChanged run on that Handler's thread.
					mLoadedHandler.post(new Runnable() {

						@Override
						public void run() {
							if (!mPause) {
								if (bitmap != null && !bitmap.isRecycled()) {
									Bitmap resizedBitmap = mLoadHelper.resizeBitmap(bitmap, mThumbnailSize);
									mBmpCache.put(filename, resizedBitmap);
									// The redraw calls getView again, which now finds the bitmap
									// in mBmpCache.
									notifyDataSetChanged();
								}
							}
							
							// Removed whether or not a bitmap arrived, so a failed load can be
							// requested again on a later bind.
							mLoadCache.remove(filename);
						}
					});
				}
			});
			
		}
	}

	/**
	 * Returns null for a null or empty URL; a URL without "/" gives lastIndexOf -1, so the whole
	 * URL is used as the name part.
	 */
	private String generateFileNameFromUrl(String url, int productid) {
		if(url!=null && url.compareTo("")!=0) {
			int pos = url.lastIndexOf("/");
			return Common.getThumbnailFilename(productid, url.substring(pos + 1, url.length()));
		}
		else
			return null;
	}

	public void setDeleteListener(DeleteListener deleteListener){
		this.deleteListener=deleteListener;
	}

	/**
	 * position is the order row; index is the record's position in that order's log, 0 and 1 for
	 * the inline slots and 2 upward for expanded rows.
	 */
	public interface DeleteListener{
		void onDelete(int position,int index);
	}

	/**
	 * Views of one row, looked up again on each getView call.
	 */
	class ViewHolder {
		LinearLayout memberlayout;
		LinearLayout nomemberlayout;
	    EditText receiptid;
	    RelativeLayout log_more;
	    TextView showmore;
		RelativeLayout rl1,rl2;
		ImageView image1,image2;
		TextView product_name1, product_name2;
		TextView price_value1, price_value2;
		TextView account1, account2;
		LinearLayout layout;
		Button bt_delete_1,bt_delete_2;
	}
}
