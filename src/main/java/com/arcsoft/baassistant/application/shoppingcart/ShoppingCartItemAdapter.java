/*
 * Adapts shopping-cart entries into list rows. In cart mode it shows product rows, then gift rows,
 * then a trailing footer; in order mode it shows one order row per entry and no footer. Entries
 * arrive through setList/updateListView, or through update() once the adapter is registered with a
 * source subject. update() appends the gift list after the source items, records where the gifts
 * start, and rebuilds checkedMap from each source item's isReallyBuy flag. The discount methods
 * write the same computed prices into the adapter's rows and into the application-wide cart list.
 * The reduction methods sum the application list and hand a reduced total to the parent fragment.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.home.OrderInStorateActivity;
import com.arcsoft.baassistant.utils.Common;
import com.engine.data.ConsumerDiscountInfo;
import com.engine.data.ConsumerInfo;
import com.engine.data.PromotionInfo;
import com.engine.res.FindDiscountInfoRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartItemAdapter extends BaseAdapter implements ShoppingcartSourceObserver {
    
	/**
	 * Index of the first gift row in mItemInfos, set by update() to the source list's size. Gifts
	 * fill every position from here to the last row; the value stays -1 until update() runs with a
	 * non-null gift list.
	 */
	private int mFirstGiftIndex = -1;
	/**
	 * True only after update() has appended gifts to a non-empty source list; getView needs it
	 * together with mFirstGiftIndex to pick the gift layout.
	 */
	private boolean mHasAddGiftToSource = false;
	/**
	 * Keyed by source position and filled by update() and putCheckItem; stays null until the first
	 * update(), which getView and getCheckedMapCount test for.
	 */
	private Map<Integer, Boolean> checkedMap; //相应项是否被CheckedBox选中
	/**
	 * Gift entries set by setGiftProductList; they are read only by the next update().
	 */
	private List<ShoppingCartItemDateModel> mGiftProductsList = null;

	/**
	 * Rows in display order. setList replaces this with a new list, except for null input, which
	 * clears it in place.
	 */
	private List<ShoppingCartItemInfo> mItemInfos=new ArrayList<ShoppingCartItemInfo>();
	/**
	 * Every gift row view inflated by getView or getGiftView is added here once.
	 */
	private List<View> mGiftViewList = new ArrayList<View>();
	private Activity mContext;
	private ImageFetcher mImageWorker;

	private AssistantApplication mApplication;

	private ShoppingCartFragment mParentFragment;

	private ShoppingcartSouceSubject mShoppingcartSouceSubject;

	/**
	 * Footer view, inflated lazily by getCurrentFooter and then reused for the last position in
	 * cart mode.
	 */
	private View mEmptyView;

	AllCheckedListener onAllCheckedListener;
	
	/**
	 * In order mode, rows use the order layout, there is no footer position, and row clicks go to
	 * the hosting activity.
	 */
	boolean mIsOrderMode = false;
	/**
	 * Receives the row position and the parsed count whenever a product row's count field changes.
	 */
	onProductCountListener onProductCountListener;

	/**
	 * 当商品数目修改的时候，触发该回调
	 * @param listener
	 */
	public void setOnProductCountListener(onProductCountListener listener) {
		onProductCountListener = listener;
	}

	/**
	 * Callback for count edits; the count is the field's text parsed as an int.
	 */
	public interface onProductCountListener {
		void onProductCountChange(int position,int count);
	}

	/**
	 * Counts the source positions from the last update() plus any extra keys added by
	 * putCheckItem; returns 0 before the first update().
	 */
	public int getCheckedMapCount() {
		if (checkedMap == null) {
			return 0;
		}
		return checkedMap.size();
	}

	/**
	 * Stores the subject but does not register with it; registration happens only in
	 * setShoppingcartSouceSubject. The rows stay empty until update() or setList runs.
	 */
	public ShoppingCartItemAdapter(Activity context, ShoppingcartSouceSubject delegate, int ThumbnailSize) {
		mContext = context;
		mShoppingcartSouceSubject = delegate;
		// The cast requires the app's Application object to be an AssistantApplication.
		mApplication = (AssistantApplication) mContext.getApplication();
		// Images load with the list placeholder drawable at a fixed size of 200.
		mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 200);
	}


	public ShoppingCartItemAdapter(Activity context, List<ShoppingCartItemDateModel> list, int ThumbnailSize) {
		mContext = context;
		// Rows are built right away from the given list; no redraw is requested.
		setList(list);
		mApplication = (AssistantApplication) mContext.getApplication();
		mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 200);
	}

	/*订单模式使用*/
	public ShoppingCartItemAdapter(Activity context, ShoppingcartDateListModel oderRequestDateListModel, int ThumbnailSize,boolean orderMode) {
		// The three-argument constructor runs first, so the context, application and image fetcher
		// are ready before the mode flag and rows are applied.
		this(context, oderRequestDateListModel,  ThumbnailSize);
		mIsOrderMode = orderMode;
		// Rows are loaded here only in order mode; otherwise they stay empty until set later.
		if (mIsOrderMode) {
			setList(oderRequestDateListModel.getShoppingCartDateModelList());
		}
	}

	/**
	 * Registers this adapter with the subject so that later source changes reach update(); each
	 * call registers with the subject passed.
	 */
	public void setShoppingcartSouceSubject(ShoppingcartSouceSubject delegate) {
	    mShoppingcartSouceSubject = delegate;
	    mShoppingcartSouceSubject.registerObserver(this);
    }
	
	
	/**
	 * The fragment receives button, check and price-view clicks, and supplies the label strings in
	 * updateSourceOfAllMemberPrice.
	 */
	public void setParentFragment(ShoppingCartFragment parent){
		mParentFragment = parent;
	}
	
	public void updateListView(List<ShoppingCartItemDateModel> list){
		setList(list);
		// Rebuilds the rows and then asks the list to redraw.
		notifyDataSetChanged();
	}
	
	/**
	 * Each incoming entry is matched by productID to an existing row. A matched row object is
	 * reused and its fields refreshed; an unmatched entry gets a new row. Example: old rows for
	 * ids 5 and 7, incoming ids 7 and 9 gives the reused row 7, a new row 9, and row 5 dropped.
	 */
	public void setList(List<ShoppingCartItemDateModel> list) {
		// Null input empties the current rows in place and requests no redraw.
		if (list == null) {
			if (mItemInfos != null) {
				mItemInfos.clear();
			}
			return;
		}

		List<ShoppingCartItemInfo> infos = new ArrayList<ShoppingCartItemInfo>();
		for (int i = 0; i < list.size(); ++i) {
			ShoppingCartItemDateModel shoppingCartInfo = list.get(i);
			boolean find = false;
			ShoppingCartItemInfo info = null;
			for (int j = 0; j < mItemInfos.size(); ++j) {
				info = mItemInfos.get(j);
				if (info != null && shoppingCartInfo.getProductID() == info.productID) {
					// Blanking the matched slot stops one old row from being reused for a second
					// incoming entry with the same id; that entry then gets a new row.
					mItemInfos.set(j, null);
					find = true;

					info.productID = shoppingCartInfo.getProductID();
					info.barCode = shoppingCartInfo.getBarCode();
					info.productCNName = shoppingCartInfo.getProductCNName();
					info.thumbUrl = shoppingCartInfo.getThumbUrl();
					info.price = shoppingCartInfo.getPrice();
					info.discountPrice = shoppingCartInfo.getDiscountPrice();
					info.productAmount = shoppingCartInfo.getProductAmount();
					info.isReallyBuy = shoppingCartInfo.getIsReallyBuy();
					info.isRecycled = shoppingCartInfo.getIsRecycled();
					info.isUseDiscountPrice = shoppingCartInfo.getIsUseDiscountPrice();
					info.discountPriceContent = shoppingCartInfo.getDiscountPriceContent();
					// The thumbnail filename uses the text after the last "/", so ".../a/p1.jpg"
					// yields "p1.jpg". A URL with no "/" gives index -1, so the whole URL is used.
					if (info.thumbUrl != null && info.thumbUrl.length() > 0) {
						int pos = info.thumbUrl.lastIndexOf("/");
						info.filename = Common.getThumbnailFilename(info.productID, info.thumbUrl.substring(pos + 1, info.thumbUrl.length()));
					}
					break;
				}
			}

			if (find == false) {
				info = new ShoppingCartItemInfo(shoppingCartInfo);
			}
			infos.add(info);
		}
		// The new list replaces the old one, so old rows that matched nothing are discarded.
		mItemInfos = infos;
	}
	
	@Override
	public int getCount() {
		// Order mode has one view per row. Cart mode adds one position for the footer, so 3 rows
		// give a count of 4.
		if (mIsOrderMode){
			return mItemInfos != null ? mItemInfos.size() : 0;
		}
		return mItemInfos != null ? mItemInfos.size() + 1 : 0;
	}

	public ShoppingCartItemInfo getItem(int position) {
		// Returns null at the footer position, which is the index equal to the row count.
		return mItemInfos != null && position != mItemInfos.size() ? mItemInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mIsOrderMode){
			// A fresh holder is made on each call but is filled only when a view is inflated; a
			// recycled view's holder comes from its tag instead.
			OrderViewHolder h = new OrderViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_request_list_item, null);
				h.BtnAdd = (Button) convertView.findViewById(R.id.btn_add_in_shopcart_item);
				h.BtnSub = (Button) convertView.findViewById(R.id.btn_subtract_in_shopcart_item);
				h.BtnDel = (Button) convertView.findViewById(R.id.btn_to_recyclebin_in_shopcart_item);
				h.ProductCount = (EditText) convertView.findViewById(R.id.et_product_count);
				h.ProductName = (TextView) convertView.findViewById(R.id.tv_product_name_in_shopcart_item);
				h.ProductNo = (TextView) convertView.findViewById(R.id.tv_product_no_value);
				h.ProductPrice = (TextView) convertView.findViewById(R.id.tv_product_price_value);
				h.IMG = (ImageView) convertView.findViewById(R.id.iv_product_image_in_shopcart_item);
				convertView.setTag(h); 
			}else {
				h = (OrderViewHolder) convertView.getTag();
			}
			ShoppingCartItemInfo itemData = mItemInfos.get(position);
			h.ProductName.setText(""+itemData.productCNName);
			h.ProductNo.setText(""+itemData.barCode);
			h.ProductPrice.setText(""+itemData.price);
			h.ProductCount.setText(""+itemData.productAmount);
			// The cast requires the hosting activity to be an OrderInStorateActivity in order
			// mode; the activity finds the row through each control's position tag.
			h.BtnAdd.setOnClickListener((OrderInStorateActivity) mContext);
			h.BtnAdd.setTag(position);
			h.BtnSub.setOnClickListener((OrderInStorateActivity) mContext);
			h.BtnSub.setTag(position);
			h.BtnDel.setOnClickListener((OrderInStorateActivity) mContext);
			h.BtnDel.setTag(position);
			h.ProductCount.setOnClickListener((OrderInStorateActivity) mContext);
			h.ProductCount.setTag(position);
			if(itemData!=null){
			mImageWorker.loadImage(itemData.thumbUrl, h.IMG);
			}

		}else{
			// The footer always takes the position just past the last row.
			if (position == mItemInfos.size()) {//最后一项Footer
			  convertView = getCurrentFooter(parent);
			} else if (mHasAddGiftToSource && position >= mFirstGiftIndex) {//赠品
				GiftViewHolder holder;
				// A view is reused only if it is a gift row. Because && short-circuits, the footer
				// is ruled out before isSameClass is called on its untagged view.
				if (convertView != null && convertView != getCurrentFooter(parent)
				        && isSameClass(convertView.getTag(), GiftViewHolder.class)) {
					// The current Item is a gift, so Reuse the Item
		            holder = (GiftViewHolder) convertView.getTag();
	            } else {
					// Inflate the Item
					convertView = LayoutInflater.from(mContext).inflate(R.layout.shoppingcart_list_gift_item, null);
		            // Records each newly inflated gift view.
		            if (!mGiftViewList.contains(convertView)) {
	                    mGiftViewList.add(convertView);
                    }
		            
		            holder = new GiftViewHolder();
					holder.tv_product_name_value = (TextView) convertView.findViewById(R.id.tv_product_name_in_shopcart_item);
					holder.shopcart_item = (ImageView) convertView.findViewById(R.id.iv_product_image_in_shopcart_item);
					convertView.setTag(holder);
		            
	            }
				holder.position = position;
				ShoppingCartItemInfo giftInfo = mItemInfos.get(position);
				holder.tv_product_name_value.setText(giftInfo.productCNName);
				mImageWorker.loadImage(giftInfo.thumbUrl, holder.shopcart_item);
	            
            } else {//商品
            	ProductViewHolder holder;
    			// In cart mode, any recycled view that is neither the footer nor tagged with a
    			// GiftViewHolder is a product row, so its tag is cast to ProductViewHolder.
    			if (convertView != null && convertView != getCurrentFooter(parent)
    			        && !isSameClass(convertView.getTag(), GiftViewHolder.class)) {
					holder = (ProductViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.shoppingcart_list_item, null);
					holder = new ProductViewHolder();
					holder.tv_product_name_value = (TextView) convertView.findViewById(R.id.tv_product_name_in_shopcart_item);
					holder.tv_product_price_value = (TextView) convertView.findViewById(R.id.tv_product_price_in_shopcart_item);
					holder.et_product_numbers = (EditText) convertView.findViewById(R.id.et_buynumber_in_shopcart_item);
					holder.shopcart_item = (ImageView) convertView.findViewById(R.id.iv_product_image_in_shopcart_item);
					holder.btn_add_product = (Button) convertView.findViewById(R.id.btn_add_in_shopcart_item);
					holder.btn_subtract_product = (Button) convertView.findViewById(R.id.btn_subtract_in_shopcart_item);
					holder.btn_recycle_product = (Button) convertView.findViewById(R.id.btn_to_recyclebin_in_shopcart_item);
					holder.cb_really_buy = (CheckBox)convertView.findViewById(R.id.iv_checked_in_shoppingcart);
					
					holder.tv_product_member_price_title = (TextView)convertView.findViewById(R.id.tv_product_member_price_title); // 会员折扣标题
					holder.tv_product_member_price = (TextView)convertView.findViewById(R.id.tv_product_member_price_in_shopcart_item); // 会员折扣价格
					holder.tv_product_member_price_content = (TextView)convertView.findViewById(R.id.tv_product_member_price_content_in_shopcart_item); // 会员折扣（促销）详情
				
					convertView.setTag(holder); 
				}
				holder.position = position;
				// The tag's holder is the same object as holder on both branches.
				setViewData(position, (ProductViewHolder) convertView.getTag(), mItemInfos.get(position));

				// Product positions are below the source size, and update() puts a key for each of
				// those positions, so the lookup finds a value to unbox after update() has run.
				if (checkedMap != null) {
					boolean isCheck = checkedMap.get(position);
					// This is the same CheckBox as holder.cb_really_buy, looked up by id.
					CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.iv_checked_in_shoppingcart);
					checkBox.setChecked(isCheck);
				}
				
			}
			
		}
		
		return convertView;
	}

	/**
	 * Returns one cached footer instance on every call, which lets getView recognise the footer by
	 * identity.
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		if (mEmptyView == null) {
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}
		mEmptyView.setFocusableInTouchMode(false);
	    return mEmptyView;
    }
	
	/**
	 * Inflates a new gift row against the parent's layout parameters, records it, and turns off
	 * focus in touch mode.
	 */
	protected View getGiftView(ViewGroup parent) {
		View giftView = inflateView(R.layout.shoppingcart_list_gift_item, parent);
		if (!mGiftViewList.contains(giftView)) {
			mGiftViewList.add(giftView);
		}
		giftView.setFocusableInTouchMode(false);
	    return giftView;
    }

	protected View inflateView(int resId, ViewGroup parent) {
		// attachToRoot is false: the parent supplies layout parameters, and the list attaches the
		// returned view itself.
		return ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false);
	}
	
	/**
	 * Binds the texts, image, listeners and position tags of a product row. The whole body sits in
	 * a try/catch that swallows exceptions, so a failure part-way leaves the rest of the row
	 * unbound.
	 */
	protected void setViewData(final int position,final ProductViewHolder viewHolder,ShoppingCartItemInfo shoppingCartItemInfo){
		try {
			final String productName = shoppingCartItemInfo.productCNName;
			if (productName != null) {
				viewHolder.tv_product_name_value.setText(productName);
			}			
			final String productPrice = shoppingCartItemInfo.price;
			if(productPrice != null){
				// The list price is prefixed with the currency string; the member price below gets
				// the unit string as a suffix.
				viewHolder.tv_product_price_value.setText(mContext.getString(R.string.RMB)+productPrice);
			}
			
			String memberPrice = shoppingCartItemInfo.discountPrice;
			if(memberPrice != null){
				viewHolder.tv_product_member_price.setText(memberPrice+mContext.getString(R.string.yuan));
			}

			if (shoppingCartItemInfo != null) {
				mImageWorker.loadImage(shoppingCartItemInfo.thumbUrl, viewHolder.shopcart_item);
			}
			
			// Each control shares the parent fragment as its listener and carries the row position
			// as its tag.
			viewHolder.btn_add_product.setOnClickListener(mParentFragment);
			viewHolder.btn_add_product.setTag(position);
			
			viewHolder.btn_subtract_product.setOnClickListener(mParentFragment);
			viewHolder.btn_subtract_product.setTag(position);
			
			viewHolder.tv_product_member_price.setOnClickListener(mParentFragment);
			viewHolder.tv_product_member_price.setTag(position);
			
			// Overwrites the member-price text set above with actualprice, or with the list price
			// when actualprice is empty. When the row uses a discount, displayMemberPrice later
			// sets the discount price plus unit.
			if(shoppingCartItemInfo.actualprice!=null&&!shoppingCartItemInfo.actualprice.equals(""))
			{
				viewHolder.tv_product_member_price.setText(shoppingCartItemInfo.actualprice);
			}
			else{
				viewHolder.tv_product_member_price.setText(productPrice);
			}
			
			viewHolder.btn_recycle_product.setOnClickListener(mParentFragment);
			viewHolder.btn_recycle_product.setTag(position);
			
			// The fragment gets checked-state changes; the click listener below separately reports
			// whether every position is checked.
			viewHolder.cb_really_buy.setOnCheckedChangeListener(mParentFragment);
			viewHolder.cb_really_buy.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	// Scans keys 0 to size-1 and reports false at the first unchecked one,
	            	// otherwise true. Example: {0:true, 1:false} reports allChecked(false).
	            	for (int i = 0;i < checkedMap.size();i++){
	            		if(!checkedMap.get(i)){
	            			if (onAllCheckedListener != null) {
								onAllCheckedListener.allChecked(false);
								return;
							}
	            			break;
	            		}
	            	}
					if (onAllCheckedListener != null) {
						onAllCheckedListener.allChecked(true);
					}
	            }
	        });			
			viewHolder.cb_really_buy.setTag(position);
			
			viewHolder.et_product_numbers.setTag(position);
			
			// An empty count field is reset to "1" when it loses focus, which fires the watcher
			// with 1.
			viewHolder.et_product_numbers.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if ("".equals(viewHolder.et_product_numbers.getText().toString())) {
							viewHolder.et_product_numbers.setText("1");
						}
					}
				}
			});

			// A recycled holder's old watcher is removed first, so edits are reported only with
			// this row's position and each field keeps a single watcher.
			if (viewHolder.numberWatcher != null) {
				viewHolder.et_product_numbers.removeTextChangedListener(viewHolder.numberWatcher);
			}
			viewHolder.et_product_numbers.addTextChangedListener(viewHolder.numberWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so clearing the field reports nothing; any other text
					// is parsed with Integer.parseInt.
					if("".toString().equals(s.toString())){
						return;
					}
					if (onProductCountListener != null) {
						onProductCountListener.onProductCountChange(position,Integer.parseInt(s.toString()));
					}
					// "0" is reported first and then replaced by "1". The clear fires the watcher
					// with empty text, which is ignored, and the append reports 1.
					if ("0".equals(s.toString())) {
						s.clear();
						s.append("1");
					}
					
				}
			});

			// Setting the text after the watcher is attached reports this row's current amount to
			// the count listener.
			String productAmount = Integer.toString(shoppingCartItemInfo.productAmount);
			if(productAmount != null){
				viewHolder.et_product_numbers.setText(productAmount);
			}
			
			// 显示会员折扣相关信息
			displayMemberPrice(viewHolder,shoppingCartItemInfo);
			
		} catch (Exception e) {
			
		}
	}

	/**
	 * Rebuilds the item list from the shoppingcart source, appending the gifts if any.
	 */
    @Override
    public void update(List<ShoppingCartItemDateModel> sourceDateList) {
    	// Points at the source list unless gifts are appended, in which case a copy is used and
    	// the source list is left unmodified.
    	List<ShoppingCartItemDateModel> tempList = sourceDateList;
		// Add Gift for shoppingcart source
	    if (mGiftProductsList != null) {
	        // Gifts start right after the source items. Example: 3 source items and 2 gifts give
	        // products at 0–2, gifts at 3–4 and the footer at 5. With an empty source, no gifts
	        // are appended.
	        mFirstGiftIndex = sourceDateList.size();
	        if (mFirstGiftIndex != 0) {
		        tempList = new ArrayList<ShoppingCartItemDateModel>(sourceDateList);
		        tempList.addAll(mGiftProductsList);
		        mHasAddGiftToSource = true;
	        } else {
		        mHasAddGiftToSource = false;
	        }
        } else {
	        mHasAddGiftToSource = false;
        }

		setList(tempList);

		//根据source 当中每项的ischeck来初始化checkedMap
		if(checkedMap==null){
			checkedMap = new HashMap<Integer, Boolean>();
		}
		
		// Checked state is keyed by source position. The map is cleared first, so it holds only
		// keys for the current source list.
		checkedMap.clear();
		// Only source items get keys, so gift positions have no checked entry.
		ShoppingCartItemDateModel item;
		for(int i=0;i<sourceDateList.size();i++){
			item = sourceDateList.get(i);
			if(item.getIsReallyBuy()){
				checkedMap.put(i, true);
			}else{
				checkedMap.put(i, false);
			}
		}
		
		// Notify
	    notifyDataSetChanged();
	    
	    // Refresh front-end UI
	    if (mParentFragment != null) {
		    // Refreshes the fragment's header after the rows have been redrawn.
		    mParentFragment.refreshHeadUIData();
	    }
	    
	    
    }
	
	/**
	 * Takes effect at the next update(); no redraw happens here.
	 */
	public void setGiftProductList(List<ShoppingCartItemDateModel> giftList) {
		mGiftProductsList = giftList;
	}

	/**
	 * The watcher is kept so that it can be removed when the view is recycled for another
	 * position.
	 */
	static final class ProductViewHolder {
		int position;
		TextView tv_product_name_value;
		TextView tv_product_price_value;
		EditText et_product_numbers;
		TextWatcher numberWatcher;
		ImageView shopcart_item;
		Button btn_add_product;
		Button btn_subtract_product;
		Button btn_recycle_product;
		CheckBox cb_really_buy;
		
		TextView tv_product_member_price_title;
		TextView tv_product_member_price;
		TextView tv_product_member_price_content;
	}
	
	/**
	 * Holds the views of a gift row, which has only a name and an image.
	 */
	static final class GiftViewHolder {
		int position;
		TextView tv_product_name_value;
		ImageView shopcart_item;
	}
	
	/**
	 * Holds the views of an order-mode row; getView sets each control's tag to the row position.
	 */
	static final class OrderViewHolder{
		int Position;
		TextView ProductName;
		TextView ProductNo;
		EditText ProductCount;
		Button BtnAdd,BtnDel,BtnSub;
		TextView ProductPrice;
		ImageView IMG;

	}
	
	/**
	 * Compares obj1's runtime class with obj2. Called with a Class object as obj2, it is true only
	 * for exactly that class, not for subclasses; obj1 must be non-null.
	 */
	public boolean isSameClass(Object obj1, Object obj2) {
		return obj1.getClass().equals(obj2);
    }
	
	/**
	 * activityLimit is a comma-separated list of member levels, compared exactly with no trimming.
	 * With no member, the check passes only if a token is "-1". Example: "-1,3" passes with no
	 * member, passes for level "3" and fails for level "2".
	 */
	private boolean isMemberInPromotionLimits(String activityLimit, ConsumerInfo selectedMember) {
		boolean z = false;

		String[] activityLimits = activityLimit.split(",");
		if (selectedMember == null) {// 未选择会员
			for (String item : activityLimits) {
				if (item.equals("-1")) {
					z = true;
					break;
				}
			}
		} else {
			for (String item : activityLimits) {
				if (item.equals(selectedMember.getMemberLevel())) {
					z = true;
					break;
				}
			}
		}

		return z;
	}
	
	/**
	 * conditionLimits 0 means no condition. Otherwise a member is required and bit value 2 must be
	 * set; the check then passes when the birthday month equals the current month. Any other
	 * non-zero value without bit 2 fails.
	 */
	private boolean isMemberInPromotionsConditionLimits(int conditionLimits, ConsumerInfo selectedMember) {
		boolean z = false;
		if (conditionLimits == 0) {//限制条件无
			z = true;
		} else {
			if (selectedMember == null) {//未选中会员不能执行促销
				z = false;
			} else {
				boolean isTodayBirthday = false;
				if ((conditionLimits & 2) != 0) { //生日判断
					isTodayBirthday = true;
				}

				if (isTodayBirthday) {
					String birthday = selectedMember.getBirthday();
					try {
						// The birthday must match this pattern, and a parse failure yields false.
						// Date.getMonth and Time.month are both 0-based, so the two months compare
						// directly.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date parseDate = dateFormat.parse(birthday);
						int month = parseDate.getMonth();
						Time time = new Time();
						time.setToNow();
						int monthNow = time.month;
						z = (month == monthNow) ? true : false;
					} catch (ParseException e) {
						e.printStackTrace();
						z = false;
					}
				} else {
					z = false;
				}
			}
		}
		return z;
	}
	
	/**
	 * 更新源数据-----会员价格
	 * @param findDiscountInfoRes 折扣信息
	 * @param selectedMember 选中的会员
	 * @param isNotifyObservers 是否通知
	 * @return 是否成功
	 */
	public boolean updateSourceOfAllMemberPrice(FindDiscountInfoRes findDiscountInfoRes, ConsumerInfo selectedMember, boolean isNotifyObservers) {
		boolean z = false;
		
		if (mItemInfos == null && mItemInfos.size() <= 0) {
			return z;
		}
		
		// Both the discount data and a member are required; otherwise it returns false.
		if(findDiscountInfoRes == null || selectedMember == null){
			return z;
		}
		
		// Rows are skipped for member level "-1" or brand -1. A discount entry matches when its ID
		// equals the member level and its brand equals the row's brand, or the row's brand is 0.
		// Example: price "200", rate 0.8, no discount yet gives "160.00". Each further match
		// multiplies the stored discount price again, and so does calling the method again.
		for(ShoppingCartItemInfo item : mItemInfos){
			String id = selectedMember.getMemberLevel();
			int brandId = item.brandID;
			if (id.equals("-1") || -1 == brandId) {
				continue;
			}
			Float discountRate = 1F;
			List<ConsumerDiscountInfo> DiscountInfoList = findDiscountInfoRes.getDiscountInfo();
			for (ConsumerDiscountInfo consumerDiscountInfo : DiscountInfoList) {
				if ((consumerDiscountInfo.getBrandID() == brandId || brandId == 0) && id.equals(consumerDiscountInfo.getID())) {
					discountRate = consumerDiscountInfo.getDefaultDiscount();
					float price = 0;
					float discountPrice = 0;
					
					try {
						// If the price fails to parse, the discount price is not parsed either, so
						// both stay 0.
						price = Float.parseFloat(item.getPrice());
						discountPrice = Float.parseFloat(item.getDiscountPrice());
					} catch (Exception e) {}

					//Set DiscountPrice & DiscountPriceContent
					if (item.getIsUseDiscountPrice()) {
						price = discountPrice * discountRate;
					} else {
						price = price * discountRate;
					}
					
					String strPrice = new DecimalFormat("0.00").format(price);
					item.setDiscountPrice(strPrice);
					item.setDiscountPriceContent(mParentFragment.getString(R.string.member_price) + discountRate.toString() + mParentFragment.getString(R.string.zhe)); 
					item.setIsUseDiscountPrice(true);
				}
			}
		}
		
		// The rows are redrawn first; the application's cart models are separate objects and get
		// the same calculation below.
		this.notifyDataSetChanged();
		
		// Set Shoppingcart Source
		if (mApplication != null) {
			// The application list is updated with the same rule so that the cart data matches the
			// rows; the model returned here is dereferenced directly.
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if (shoppingCartItemList != null && shoppingCartItemList.size() > 0) {
				for(ShoppingCartItemDateModel item : shoppingCartItemList){
					String id = selectedMember.getMemberLevel();
					int brandId = item.getBrandID();
					if (id.equals("-1") || -1 == brandId) {
						continue;
					}
					Float discountRate = 1F;
					List<ConsumerDiscountInfo> DiscountInfoList = findDiscountInfoRes.getDiscountInfo();
					for (ConsumerDiscountInfo consumerDiscountInfo : DiscountInfoList) {
						if ((consumerDiscountInfo.getBrandID() == brandId || brandId == 0) && id.equals(consumerDiscountInfo.getID())) {
							discountRate = consumerDiscountInfo.getDefaultDiscount();
							float price = 0;
							float discountPrice = 0;
							
							try {
								price = Float.parseFloat(item.getPrice());
								discountPrice = Float.parseFloat(item.getDiscountPrice());
							} catch (Exception e) {}

							//Set DiscountPrice & DiscountPriceContent
							if (item.getIsUseDiscountPrice()) {
								price = discountPrice * discountRate;
							} else {
								price = price * discountRate;
							}
							
							String strPrice = new DecimalFormat("0.00").format(price);
							item.setDiscountPrice(strPrice);
							item.setDiscountPriceContent(mParentFragment.getString(R.string.member_price) + discountRate.toString() + mParentFragment.getString(R.string.zhe)); 
							item.setIsUseDiscountPrice(true);
						}
					}
				}
			}
		}
		
		// Returns true once past the guards, whether or not any entry matched.
		z = true;
		return z;
	}
	
	/**
	 * Clears the discount on both the rows and the application list: price "0", empty detail, flag
	 * off. A redraw happens only when there are rows.
	 */
	public void notUseSourceOfAllDiscountPrice(boolean isNotifyObservers) {
		// Notify Listener
		if (mItemInfos != null && mItemInfos.size() > 0) {
			for(ShoppingCartItemInfo item : mItemInfos){
				item.setDiscountPrice("0");
				item.setDiscountPriceContent("");
				item.setIsUseDiscountPrice(false);
			}
			this.notifyDataSetChanged();
		}
		
		// Set Shoppingcart Source
		if (mApplication != null) {
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if (shoppingCartItemList != null && shoppingCartItemList.size() > 0) {
				for(ShoppingCartItemDateModel item : shoppingCartItemList){
					item.setDiscountPrice("0");
					item.setDiscountPriceContent("");
					item.setIsUseDiscountPrice(false);
				}
			}
		}
	}
	
	/**
	 * Shows the member title and detail only when the row uses a discount. Otherwise those two are
	 * hidden, and the price view keeps the text set earlier in setViewData.
	 */
	private void displayMemberPrice(ProductViewHolder viewHolder, ShoppingCartItemInfo shoppingCartItemInfo) {
		if (shoppingCartItemInfo.getIsUseDiscountPrice()) {
			viewHolder.tv_product_member_price_title.setVisibility(View.VISIBLE);//会员价
			viewHolder.tv_product_member_price.setText(shoppingCartItemInfo.getDiscountPrice()+mContext.getString(R.string.yuan));//会员价格
			viewHolder.tv_product_member_price_content.setText(shoppingCartItemInfo.getDiscountPriceContent());//促销详情
						
			viewHolder.tv_product_member_price.setVisibility(View.VISIBLE);
			viewHolder.tv_product_member_price_content.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_product_member_price_title.setVisibility(View.GONE);
			viewHolder.tv_product_member_price_content.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Row model copied from a cart entry, plus a thumbnail filename derived from it. actualprice
	 * is not copied by the constructor.
	 */
	public class ShoppingCartItemInfo{
		public int productID;
		public int brandID;
		public String barCode;
		public String productCNName;
		public String thumbUrl;
		public String price;
		public String discountPrice;
		public String actualprice;
		public String discountPriceContent;
		public int productAmount;
		public boolean isReallyBuy;
		public boolean isRecycled;
		public String discount;
		public boolean isUseDiscountPrice = false; // 是否使用会员折扣价

		String filename;
		public ShoppingCartItemInfo(ShoppingCartItemDateModel info){
			productID = info.getProductID();
			brandID = info.getBrandID();
			barCode = info.getBarCode();
			productCNName = info.getProductCNName();
			thumbUrl = info.getThumbUrl();
			price = info.getPrice();
			discountPrice = info.getDiscountPrice();
			discountPriceContent = info.getDiscountPriceContent();
			productAmount = info.getProductAmount();
			isReallyBuy = info.getIsReallyBuy();
			isRecycled = info.getIsRecycled();
			isUseDiscountPrice = info.getIsUseDiscountPrice();
			if (thumbUrl != null && thumbUrl.length() > 0) {
				int pos = thumbUrl.lastIndexOf("/");
				filename = Common.getThumbnailFilename(productID, thumbUrl.substring(pos + 1, thumbUrl.length()));
			}
		}

		public void setProductAmount(int productAmount) {
			this.productAmount = productAmount;
		}
		
		public String getPrice(){
			return price;
		}
		
		public void setDiscountPrice(String discountPrice){
			this.discountPrice = discountPrice;
		}
		
		public String getDiscountPrice(){
			return discountPrice;
		}
		
		public void setDiscountPriceContent(String discountPriceConten){
			this.discountPriceContent = discountPriceConten;
		}
		
		public String getDiscountPriceContent(){
			return discountPriceContent;
		}

		public boolean getIsUseDiscountPrice(){
			return isUseDiscountPrice;
		}
		
		public void setIsUseDiscountPrice(boolean isUseDiscountPrice){
			this.isUseDiscountPrice = isUseDiscountPrice;
		}
		
	}


	
	//--------------------------------------全单折扣方法 改变源数据---------------------------------------
	/**
	 * 刷新列表显示
	 * @param findDiscountInfoRes
	 * @param selectedMember 选中的会员
	 * @param isDisplayPromotion
	 */
	public void setIsDisplayPromotion(FindDiscountInfoRes findDiscountInfoRes, ConsumerInfo selectedMember,
			boolean isDisplayPromotion) {
		// Only requests a redraw.
		this.notifyDataSetChanged();
	}
	
	//------------------------------调用   全单打折   ---------------------------------//
	/**
	 * 1、判断选中会员在不在此条的限制范围
	 * 2、在，则获取折扣金额并实现相关操作
	 * 3、不在，直接返回
	 * @param selectedMember
	 * @param promotionInfo
	 * @param isNotifyObservers
	 */
	public void theWholeDiscountHandle(ConsumerInfo selectedMember, PromotionInfo promotionInfo, boolean isNotifyObservers){
		// A null promotion does nothing. Otherwise the whole-order discount is applied only if the
		// member passes both the level check and the condition check.
		if (promotionInfo != null) {
			String activityLimit = promotionInfo.getActivityLimits();
			int activityConditionLimits = promotionInfo.getActivityConditionLimits();
			
			if (!this.isMemberInPromotionLimits(activityLimit, selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits, selectedMember)) {
				return;
			}
			
			this.updateSourceOfWholeDiscountPrice(promotionInfo, isNotifyObservers);
		}
	}
	
	/**
	 * PIDFirst is a percentage from 0 to 100; out-of-range values return false. Rows with the
	 * promotion's brand, or every row when the brand is 0, are repriced from their discount price
	 * if they use one, else from the list price. Example: 85 and "100" give "85.00" with detail
	 * "(content)".
	 */
	public boolean updateSourceOfWholeDiscountPrice(PromotionInfo promotionInfo, boolean isNotifyObservers) {
		boolean z = false;
		
		if (mItemInfos == null && mItemInfos.size() <= 0) {
			return z;
		}
		
		if (promotionInfo == null) {
			return z;
		}
		
		int brandId = promotionInfo.getBrandID();
		int discountRate = promotionInfo.getPIDFirst();
		if (discountRate < 0 || discountRate > 100) {
			return z;
		}
		
		Float disRate = 1F;
		// Casting before dividing avoids integer division, so 85 becomes 0.85 rather than 0.
		disRate = (float) discountRate / 100;
		
		for(ShoppingCartItemInfo item : mItemInfos){
			if ((brandId == item.brandID || brandId == 0)) {
				float price = 0;
				float discountPrice = 0;
				
				try {
					price = Float.parseFloat(item.getPrice());
					discountPrice = Float.parseFloat(item.getDiscountPrice());
				} catch (Exception e) {}

				//Set DiscountPrice & DiscountPriceContent
				if (item.getIsUseDiscountPrice()) {
					price = discountPrice;
				}
				
				price = price * disRate;
				
				String strPrice = new DecimalFormat("0.00").format(price);
				item.setDiscountPrice(strPrice);
				item.setDiscountPriceContent("(" + promotionInfo.getActivityContent() + ")");
				item.setIsUseDiscountPrice(true);
			}
		}
		this.notifyDataSetChanged();
		
		// Set Shoppingcart Source
		if (mApplication != null) {
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if (shoppingCartItemList != null && shoppingCartItemList.size() > 0) {
				for(ShoppingCartItemDateModel item : shoppingCartItemList){
					// Repeats the row calculation on the application list so that both stay in
					// step.
					if ((brandId == item.getBrandID() || brandId == 0)) {
						float price = 0;
						float discountPrice = 0;
						
						try {
							price = Float.parseFloat(item.getPrice());
							discountPrice = Float.parseFloat(item.getDiscountPrice());
						} catch (Exception e) {}

						//Set DiscountPrice & DiscountPriceContent
						if (item.getIsUseDiscountPrice()) {
							price = discountPrice;
						}
						
						price = price * disRate;
						
						String strPrice = new DecimalFormat("0.00").format(price);
						item.setDiscountPrice(strPrice);
						item.setDiscountPriceContent("(" + promotionInfo.getActivityContent() + ")");
						item.setIsUseDiscountPrice(true);
					}
				}
			}
		}
		
		z = true;
		
		return z;
	}
	
	//---------------------------调用   满减   -------------------------------------//
	/**
	 * 1、选中会员和促销条件的判断
	 * 2、满减的相关计算
	 * 3、回调
	 * @param selectedMember
	 * @param promotionInfo
	 * @param isNotifyObservers
	 */
	public void theFullAndMinusHandle(ConsumerInfo selectedMember, PromotionInfo promotionInfo, boolean isNotifyObservers){
		if (promotionInfo != null) {
			String activityLimit = promotionInfo.getActivityLimits();
			int activityConditionLimits = promotionInfo.getActivityConditionLimits();
			
			if (!this.isMemberInPromotionLimits(activityLimit, selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits, selectedMember)) {
				return;
			}
			
			this.updateTotalPrice(promotionInfo);
		}
	}
	
	/**
	 * 通过满减促销信息更新总计金额
	 * 
	 * @param promotionInfo
	 *            满减促销信息
	 * @return
	 */
	public boolean updateTotalPrice(PromotionInfo promotionInfo) {
		boolean z = false;
		
		if (promotionInfo == null) {
			return z;
		}
		
		// The reduction needs a spending threshold (conditionFirst), an amount off (pidFirst) and
		// a brand, where brand 0 means all brands.
		int conditionFirst = promotionInfo.getConditionFirst();
		int pidFirst = promotionInfo.getPIDFirst();
		int brandId = promotionInfo.getBrandID();
		
		float disTotalPriceOfOneBrand = 0;// 具体品牌总金额
		
		float disTotalPriceOf = 0;
		if (mApplication != null) {
			ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
			if (shoppingcartDateListModel != null) {
				List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
				if (shoppingCartDateModelList != null) {
					// Sums only the items marked isReallyBuy in the application list. Items whose
					// price fails to parse are skipped; the unit price is the discount price when
					// one is used, else the list price.
					for(ShoppingCartItemDateModel dateModel : shoppingCartDateModelList){
						if (dateModel.getIsReallyBuy()) {
							float price = 0, disPrice = 0;
							int number = 0;
							try {
								price = Float.valueOf(dateModel.getPrice());
								if (dateModel.getIsUseDiscountPrice()) {
									disPrice = Float.valueOf(dateModel.getDiscountPrice());
								}
								number = dateModel.getProductAmount();
							} catch (Exception e) {
								continue;
							}
							
							if (((brandId == dateModel.getBrandID()) || brandId == 0)) {
								if (dateModel.getIsUseDiscountPrice()) {
									disTotalPriceOfOneBrand += (number * disPrice);
								} else {
									disTotalPriceOfOneBrand += (number * price);
								}
							}
							
							if (dateModel.getIsUseDiscountPrice()) {
								disTotalPriceOf += (number * disPrice);
							} else {
								disTotalPriceOf += (number * price);
							}
							
							// round to two decimal places
							disTotalPriceOfOneBrand = Math.round(disTotalPriceOfOneBrand * 100) / 100F;
							disTotalPriceOf = Math.round(disTotalPriceOf * 100) / 100F;
						}
					}
				}
			}
		}
			
		// Type 50 takes one reduction when the brand total, truncated to int, is strictly above
		// the threshold. Example: brand total 350, threshold 300, amount 50 and whole total 500
		// give 450; a brand total of exactly 300 gets no reduction.
		if (promotionInfo.getActivityType() == 50) { //满减
			if ((int)disTotalPriceOfOneBrand > conditionFirst) {
				if (mParentFragment != null) {
					disTotalPriceOf -= pidFirst;
					if (disTotalPriceOf < 0) {
						disTotalPriceOf = 0;
					}
					
					mParentFragment.setDisDisTotalPrice(disTotalPriceOf);
				}
			}
			
		} else if (promotionInfo.getActivityType() == 100) {//每满减
			if (mParentFragment != null) {
				// Type 100 takes the reduction once per full threshold reached, so conditionFirst
				// must be above zero. Example: brand total 650, threshold 200, amount 30 gives 3
				// times, and a whole total of 900 becomes 810; the total never goes below 0.
				int everyTime = ((int)disTotalPriceOfOneBrand) / conditionFirst;
				disTotalPriceOf = disTotalPriceOf - everyTime * pidFirst;

				if (disTotalPriceOf < 0) {
					disTotalPriceOf = 0;
				}
				
				mParentFragment.setDisDisTotalPrice(disTotalPriceOf);
			}
			
		}
		// Returns true for any non-null promotion, even when no reduction was applied.
		z = true;
		
		return z;
	}

	//---------------------------调用   每满减   -------------------------------------//
	/**
	 * 1、选中会员和促销条件的判断
	 * 2、每满减的相关计算
	 * 3、回调
	 * @param selectedMember
	 * @param promotionInfo
	 * @param isNotifyDisDisTotalPrice
	 */
	public void theEveryFullAndMinusHandle(ConsumerInfo selectedMember, PromotionInfo promotionInfo, boolean isNotifyDisDisTotalPrice){
		if (promotionInfo != null) {
			// 判断选中的会员能不能参加次活动
			String activityLimit = promotionInfo.getActivityLimits();
			int activityConditionLimits = promotionInfo.getActivityConditionLimits();
			// 会员不满足促销限制时直接返回
			if (!this.isMemberInPromotionLimits(activityLimit, selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits, selectedMember)) {
				return;
			}
			
			// updateTotalPrice picks the rule from the activity type, so this and
			// theFullAndMinusHandle run the same code.
			this.updateTotalPrice(promotionInfo);
		}
	}
	
	public void setOnAllCheckListener(AllCheckedListener listener) {
		onAllCheckedListener = listener;
	}

	public interface AllCheckedListener {
		void allChecked(boolean flag);
	}

	public void putCheckItem(int position, boolean flag) {
		// checkedMap must already exist, so update() must have run. A new key grows
		// getCheckedMapCount and widens the all-checked scan.
		checkedMap.put(position, flag);
	}


	/**
	 * 品牌打折
	 * @param selectedMember
	 * @param promotionInfo
	 * @param isNotifyObservers
	 */
	public void theBrandDiscountHandle(ConsumerInfo selectedMember, PromotionInfo promotionInfo, boolean isNotifyObservers){
		if (promotionInfo != null) {
			String activityLimit = promotionInfo.getActivityLimits();
			int activityConditionLimits = promotionInfo.getActivityConditionLimits();
			// 会员不满足促销限制时直接返回
			if (!this.isMemberInPromotionLimits(activityLimit, selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits, selectedMember)) {
				return;
			}
			
			// The brand limit comes from the promotion's brand id inside
			// updateSourceOfWholeDiscountPrice, where 0 means every brand.
			this.updateSourceOfWholeDiscountPrice(promotionInfo, isNotifyObservers);
		}
	}
	
}
