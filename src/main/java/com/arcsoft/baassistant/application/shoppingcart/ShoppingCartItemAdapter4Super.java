/*
 * Backs a shopping-cart list and prices its items. The list shows one row per cart product, then
 * any gift rows, then one shared footer row at the end. Source lists reach the adapter through
 * update(), which the cart source subject calls on its observers. update() appends any gift list,
 * rebuilds the row data through setList and rebuilds checkedMap, which holds each row's checkbox
 * state. The pricing methods apply member prices, whole-cart discounts and spend-and-reduce totals
 * by rewriting the discount fields of the rows and, by the same rules, of the application's shared
 * cart model list, and then refresh the list. setParentFragment must be called before rows are
 * bound or prices applied, because row clicks, price labels and promotion totals all go through
 * that fragment.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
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

public class ShoppingCartItemAdapter4Super extends BaseAdapter implements
		ShoppingcartSourceObserver {
	private static final String TAG = ShoppingCartItemAdapter.class
			.getSimpleName();

	private Activity mContext;
	private AssistantApplication mApplication;

	private View mEmptyView;
	/**
	 * Position of the first gift row, equal to the source list size at the last update; it is read
	 * only while mHasAddGiftToSource is true.
	 */
	private int mFirstGiftIndex = -1;
	/**
	 * True only when the last update appended gifts after a non-empty source list; getView uses it
	 * with mFirstGiftIndex to pick the gift layout.
	 */
	private boolean mHasAddGiftToSource = false;

	/**
	 * Gifts set by setGiftProductList take effect only on the next update, when they are appended
	 * after the source items.
	 */
	private List<ShoppingCartItemDateModel> mGiftProductsList = null;

	private ShoppingCartFragment4Super mParentFragment;

	/**
	 * Row data rebuilt by setList; its size is also the footer's position, because getCount adds
	 * one extra row for the footer.
	 */
	private List<ShoppingCartItemInfo> mItemInfos = new ArrayList<ShoppingCartItemInfo>();

	/**
	 * Gift row views inflated by getView or getGiftView, each one recorded once.
	 */
	private List<View> mGiftViewList = new ArrayList<View>();

	private ShoppingcartSouceSubject mShoppingcartSouceSubject;
	/**
	 * Checkbox state keyed by source row position 0 to n-1. It stays null until the first update
	 * call, so putCheckItem and the checkbox step in getView depend on update having run first.
	 */
	public Map<Integer, Boolean> checkedMap;
	
	/**
	 * This counts map entries, one for each position of the current source list.
	 */
	public int getCheckedMapCount() {
		return checkedMap == null ? 0 : checkedMap.size();
	}
	
	/**
	 * Told after each checkbox click whether every source row is now checked.
	 */
	ShoppingCartItemAdapter.AllCheckedListener onAllCheckedListener;

	public void setOnAllCheckListener(ShoppingCartItemAdapter.AllCheckedListener os) {
		onAllCheckedListener = os;
	}

	
	private ImageFetcher mImageWorker;

	/**
	 * This constructor only stores the subject and does not register with it; only
	 * setShoppingcartSouceSubject registers, so the adapter receives update calls only after that
	 * setter runs.
	 */
	public ShoppingCartItemAdapter4Super(final Activity context,
			final ShoppingcartSouceSubject sourceSubject,
			final int ThumbnailSize) {
		mContext = context;
		mShoppingcartSouceSubject = sourceSubject;
		mApplication = (AssistantApplication) mContext.getApplication();

		mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 200);
	}

	/**
	 * Fills the rows straight from the given list, with no gifts and no checkedMap until update
	 * runs.
	 */
	public ShoppingCartItemAdapter4Super(final Activity context,
			final List<ShoppingCartItemDateModel> list, 
			final int ThumbnailSize) {
		mContext = context;
		setList(list);
		mApplication = (AssistantApplication) mContext.getApplication();

		mImageWorker = ImageFetcherFactory.getImageFetcher(context, R.drawable.pic_list, 200);
	}

	public void setShoppingcartSouceSubject(
			ShoppingcartSouceSubject SourceSubject) {
		mShoppingcartSouceSubject = SourceSubject;
		// Registering makes the subject deliver its source lists through update.
		mShoppingcartSouceSubject.registerObserver(this);
	}

	/**
	 * Must be set before rows are bound: the row buttons and checkbox use this fragment as their
	 * listener, and the pricing text uses its strings.
	 */
	public void setParentFragment(final ShoppingCartFragment4Super parent) {
		mParentFragment = parent;
	}

	/**
	 * Rebuilds the rows without touching gifts or checkedMap, unlike update.
	 */
	public void updateListView(List<ShoppingCartItemDateModel> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Rebuilds mItemInfos in the order of list, reusing an old row object whenever its product ID
	 * matches. A matched old slot is set to null, so each old object is reused at most once, and a
	 * second entry with the same ID gets a new object. Example: old rows A,B and new list B,C keep
	 * the old B object refreshed, create C and drop A. A reused object keeps the fields not copied
	 * here, such as brandID, actualprice and discount.
	 */
	public void setList(List<ShoppingCartItemDateModel> list) {
		// A null list empties the rows, which leaves only the footer row.
		if (list == null) {
			if (mItemInfos != null) {
				mItemInfos.clear();
			}
		} else {
			List<ShoppingCartItemInfo> infos = new ArrayList<ShoppingCartItemInfo>();
			for (int i = 0; i < list.size(); i++) {
				ShoppingCartItemDateModel shoppingCartInfo = list.get(i);

				boolean find = false;
				ShoppingCartItemInfo info = null;
				for (int j = 0; j < mItemInfos.size(); j++) {
					info = mItemInfos.get(j);
					if (info != null) {
						// Products are matched by product ID alone.
						if (shoppingCartInfo.getProductID() == info.productID) {
							mItemInfos.set(j, null);
							find = true;
							break;
						}
					}
				}

				if (find) {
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
					// The thumbnail filename is built from the part of the URL after the last
					// slash; with no slash, lastIndexOf returns -1 and the whole URL is used.
					if (info.thumbUrl != null && info.thumbUrl.length() > 0) {
						int slashIndex = info.thumbUrl.lastIndexOf("/");
						info.filename = Common.getThumbnailFilename(info.productID,
								info.thumbUrl.substring(slashIndex + 1));
					}
				} else {
					info = new ShoppingCartItemInfo(shoppingCartInfo);
				}
				infos.add(info);
			}

			// Old objects that were not matched are dropped together with the old list.
			mItemInfos = infos;
		}
	}

	@Override
	public int getCount() {
		// Adds one row for the footer, so an empty cart still reports one row.
		return mItemInfos != null ? mItemInfos.size() + 1 : 0;
	}

	@Override
	public ShoppingCartItemInfo getItem(final int position) {
		// The footer position has no data behind it and returns null.
		return (mItemInfos != null && position != mItemInfos.size()) ? mItemInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// The position just past the data is always the shared footer view.
		if (position == mItemInfos.size()) {
			return getCurrentFooter(parent);
		} else if (mHasAddGiftToSource && position >= mFirstGiftIndex) {
			GiftViewHolder holder = null;
			View view = null;
			// The footer instance is shared and must not be rebound, and a recycled product row
			// has the wrong layout, so both cases inflate a fresh gift view.
			if (convertView == null || convertView == getCurrentFooter(parent)
					|| !isSameClass(convertView.getTag(), GiftViewHolder.class)) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.shoppingcart_list_gift_item, null);

				// A freshly inflated view is never already in the list, so each inflated gift view
				// gets recorded.
				if (!mGiftViewList.contains(view)) {
					mGiftViewList.add(view);
				}

				holder = new GiftViewHolder();
				holder.tv_product_name_value = (TextView) view
						.findViewById(R.id.tv_product_name_in_shopcart_item);
				holder.shopcart_item = (ImageView) view
						.findViewById(R.id.iv_product_image_in_shopcart_item);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GiftViewHolder) view.getTag();
			}

			holder.position = position;
			// Gift rows show only a name and an image and have no controls.
			ShoppingCartItemInfo giftInfo = mItemInfos.get(position);
			holder.tv_product_name_value.setText(giftInfo.productCNName);
			mImageWorker.loadImage(giftInfo.thumbUrl, holder.shopcart_item);

			return view;
		} else 
		{
			ProductViewHolder holder = null;
			View view = null;
			// The mirror of the gift test: a null view, the footer or a recycled gift row all need
			// a freshly inflated product layout.
			if (convertView == null || convertView == getCurrentFooter(parent)
					|| isSameClass(convertView.getTag(), GiftViewHolder.class)) {
				{
					view = LayoutInflater.from(mContext).inflate(
							R.layout.shoppingcart_list_item4super, null);
					holder = new ProductViewHolder();
					holder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
					holder.tv_product_name_value = (TextView) view
							.findViewById(R.id.tv_product_name_in_shopcart_item);
					holder.tv_product_price_value = (TextView) view
							.findViewById(R.id.tv_product_price_in_shopcart_item);
					holder.shopcart_item = (ImageView) view
							.findViewById(R.id.iv_product_image_in_shopcart_item);
					holder.btn_recycle_product = (Button) view
							.findViewById(R.id.btn_to_recyclebin_in_shopcart_item);
					holder.cb_really_buy = (CheckBox) view
							.findViewById(R.id.iv_checked_in_shoppingcart);
					holder.tv_product_member_price_title = (TextView) view.findViewById(R.id.tv_product_member_price_title);
					holder.tv_product_member_price = (TextView) view.findViewById(R.id.tv_product_member_price_in_shopcart_item);
					holder.tv_product_member_price_content = (TextView) view.findViewById(R.id.tv_product_member_price_content_in_shopcart_item);
					holder.ProductCount = (TextView) view
							.findViewById(R.id.product_count);
					view.setTag(holder);
				}
			} else {
				view = convertView;
				holder = (ProductViewHolder) view.getTag();
			}

			holder.position = position;

			// Reads back the holder that was just tagged or reused above; it is the same object.
			holder = (ProductViewHolder) view.getTag();

			setViewData(position, holder, mItemInfos.get(position));
			// Product rows sit only at source positions, which are exactly the keys of checkedMap.
			// setViewData has already made the parent fragment the check-change listener, so a
			// state change made here also reaches that listener.
			if (checkedMap != null) {
				boolean isCheck = checkedMap.get(position);

				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.iv_checked_in_shoppingcart);
				checkBox.setChecked(isCheck);
			}

			return view;
		}
		
	}

	/**
	 * Inflates the footer once and returns the same instance on every call, which is why getView
	 * compares recycled views against it.
	 */
	protected View getCurrentFooter(final ViewGroup parent) {
		if (mEmptyView == null) {
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}
		mEmptyView.setFocusableInTouchMode(false);
		return mEmptyView;
	}

	/**
	 * Inflates a new gift view measured against the parent but not attached to it, and records it
	 * in mGiftViewList.
	 */
	protected View getGiftView(final ViewGroup parent) {
		View giftView = inflateView(R.layout.shoppingcart_list_gift_item, parent);
		if (!mGiftViewList.contains(giftView)) {
			mGiftViewList.add(giftView);
		}

		giftView.setFocusableInTouchMode(false);
		return giftView;
	}

	/**
	 * Passing the parent with attach set to false gives the view the parent's layout params while
	 * leaving it to the list to add the view.
	 */
	protected View inflateView(final int resId, final ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resId, parent, false);
	}

	/**
	 * Binds one product row and wires its controls to the parent fragment, tagging each control
	 * with the row position so the fragment can tell which row was used. Any exception is caught
	 * and dropped, so a failure part way leaves the rest of the row showing what it held before.
	 */
	protected void setViewData(int position,
			final ShoppingCartItemAdapter4Super.ProductViewHolder viewHolder,
			ShoppingCartItemInfo shoppingCartItemInfo) {
		try {
			String productName = shoppingCartItemInfo.productCNName;
			if (null != productName) {
				viewHolder.tv_product_name_value.setText(productName);
			}

			String productPrice = shoppingCartItemInfo.price;
			if (null != productPrice) {
				viewHolder.tv_product_price_value.setText(productPrice
						+ mContext.getString(R.string.yuan));
			}
			
			// The member price label is written more than once. discountPrice goes in first, then
			// actualprice replaces it when that is non-empty, otherwise the plain price does, and
			// displayMemberPrice may replace it again with the discount price. The last write
			// wins, so this order decides what the row shows.
			String memberPrice = shoppingCartItemInfo.discountPrice;
			if (null != memberPrice) {
				viewHolder.tv_product_member_price.setText(memberPrice
						+ mContext.getString(R.string.yuan));
			}
			if (shoppingCartItemInfo != null) {
				mImageWorker.loadImage(shoppingCartItemInfo.thumbUrl, viewHolder.shopcart_item);
			}

			// Shows the quantity; for example, an amount of 3 shows as x 3.
			viewHolder.ProductCount.setText("x " + shoppingCartItemInfo.productAmount);

			viewHolder.tv_product_member_price.setOnClickListener(mParentFragment);
			viewHolder.tv_product_member_price.setTag(position);
			if(shoppingCartItemInfo.actualprice != null && !shoppingCartItemInfo.actualprice.equals("")){
				viewHolder.tv_product_member_price.setText(shoppingCartItemInfo.actualprice);
			}else{
				viewHolder.tv_product_member_price.setText(productPrice);
			}

			viewHolder.btn_recycle_product.setOnClickListener(mParentFragment);
			viewHolder.btn_recycle_product.setTag(position);

			viewHolder.btnEdit.setOnClickListener(mParentFragment);
			viewHolder.btnEdit.setTag(position);

			viewHolder.cb_really_buy
					.setOnCheckedChangeListener(mParentFragment);

			// After each click, scans checkedMap keys 0 to size-1 and reports false at the first
			// unchecked row, or true when none is unchecked. This relies on the keys being
			// contiguous from 0, which is how update builds them.
			viewHolder.cb_really_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(int i = 0;i<checkedMap.size();i++){
						if(!checkedMap.get(i)){
							if(onAllCheckedListener != null){
								onAllCheckedListener.allChecked(false);
							}
							
							return;
						}
					}
					if(onAllCheckedListener != null){
						onAllCheckedListener.allChecked(true);
					}
				}
			});
			
			viewHolder.cb_really_buy.setTag(position);

			// Runs last so that its discount text overrides the label set above.
			displayMemberPrice(viewHolder,shoppingCartItemInfo);
		} catch (Exception e) {

		}
	}

	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		List<ShoppingCartItemDateModel> tempList;

		if (mGiftProductsList != null) {
			mFirstGiftIndex = sourceDateList.size();
			if (mFirstGiftIndex != 0) {
				// Copies the source so that appending gifts does not change the caller's list.
				tempList = new ArrayList<ShoppingCartItemDateModel>(
						sourceDateList);
				tempList.addAll(mGiftProductsList);

				mHasAddGiftToSource = true;
			} else {
				// With an empty source, no gifts are shown and the list holds only the footer.
				tempList = sourceDateList;
				mHasAddGiftToSource = false;
			}
		} else {
			tempList = sourceDateList;
			mHasAddGiftToSource = false;
		}

		setList(tempList);
		if(checkedMap == null){
			checkedMap = new HashMap<Integer, Boolean>();
		}
		// checkedMap is keyed by source row position and covers only source rows, not gifts. It is
		// cleared first, so it holds only keys for the current source list.
		checkedMap.clear();
		// Each source row starts checked exactly when its model is marked as really bought.
		for(int i = 0;i<sourceDateList.size();i++){
			if(sourceDateList.get(i).getIsReallyBuy()){
					checkedMap.put(i, true);
			}else{
				checkedMap.put(i, false);
			}
		}
		this.notifyDataSetChanged();

		// Runs after the data change so the header reflects the new rows.
		if (mParentFragment != null) {
			mParentFragment.refreshHeadUIData();
		}
	}

	public void setGiftProductList(List<ShoppingCartItemDateModel> giftList) {
		// Takes effect at the next update, not immediately.
		mGiftProductsList = giftList;
	}

	/**
	 * Compares the runtime class of obj1 with obj2, which callers pass as a Class object. The test
	 * matches that exact class only, so a subclass instance does not match.
	 */
	public boolean isSameClass(Object obj1, Object obj2) {
		return obj1.getClass().equals(obj2);
	}

	/**
	 * Per-row copy of a cart model's fields. The pricing methods rewrite its discount fields, and
	 * the constructor does not fill actualprice or discount.
	 */
	public class ShoppingCartItemInfo {
		public int productID;
		public int brandID;
		public String barCode;
		public String productCNName;
		public String thumbUrl;
		public String price;
		public String discountPrice;
		public String discountPriceContent;
		public int productAmount;
		public boolean isReallyBuy;
		public boolean isRecycled;
		public boolean isUseDiscountPrice = false;
		public String actualprice;
		public String discount;
		String filename;
		public ShoppingCartItemInfo(ShoppingCartItemDateModel info) {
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
				int slashIndex = thumbUrl.lastIndexOf("/");
				filename = Common.getThumbnailFilename(productID, thumbUrl.substring(slashIndex + 1));
			}
		}

		public void setProductAmount(int productAmount) {
			this.productAmount = productAmount;
		}
		
		public String getPrice()
		{
			return this.price;
		}
		
		public void setDiscountPrice(String discountPrice)
		{
			this.discountPrice = discountPrice;
		}
		
		public String getDiscountPrice()
		{
			return this.discountPrice;
		}

		public void setDiscountPriceContent(String discountPriceConten)
		{
			this.discountPriceContent = discountPriceConten;
		}
		
		public String getDiscountPriceContent()
		{
			return this.discountPriceContent;
		}
		
		public boolean getIsUseDiscountPrice()
		{
			return this.isUseDiscountPrice;
		}
		
		public void setIsUseDiscountPrice(boolean isUseDiscountPrice)
		{
			this.isUseDiscountPrice = isUseDiscountPrice;
		}
	}

	/**
	 * Views of a gift row, cached in the row view's tag.
	 */
	static final class GiftViewHolder {
		TextView tv_product_name_value;
		ImageView shopcart_item;
		int position;
	}

	/**
	 * Views of a product row, cached in the row view's tag so a recycled row skips the
	 * findViewById calls.
	 */
	static final class ProductViewHolder {
		TextView tv_product_name_value;
		TextView tv_product_price_value;
		Button btn_recycle_product;
		CheckBox cb_really_buy;
		ImageView shopcart_item;
		int position;
		Button btnEdit;
		TextView tv_product_member_price_title;
		TextView tv_product_member_price;
		TextView tv_product_member_price_content;
		TextView ProductCount;
	};

	/**
	 * activityLimit is a comma-separated list of member levels. With no member selected, the check
	 * passes only if the list holds -1; with a member, it passes only if the list holds that
	 * member's level. Example: limits 1,3,-1 accept no member, level 1 or level 3, and reject
	 * level 2.
	 */
	private boolean isMemberInPromotionLimits(String activityLimit,ConsumerInfo selectedMember)
	{
		boolean res = true;
		String IDAry[] = activityLimit.split(",");
		if(selectedMember == null)
		{
			for(String ID:IDAry)
			{
				if(ID.equals("-1"))
				{
					return res;
				}
			}
		}
		else
		{
			for(String ID:IDAry)
			{
				if(ID.equals(selectedMember.getMemberLevel()))
				{
					return res;
				}
			}
		}
		
		return false;
	}

	/**
	 * A conditionLimits of 0 means no condition and passes for anyone, even with no member. Any
	 * other value requires a member and needs bit 0x2 set, in which case the member's birthday
	 * must fall on today. A value without that bit always fails. Example: 2 or 3 leads to the
	 * birthday check, while 1 or 4 fails at once.
	 */
	private boolean isMemberInPromotionsConditionLimits(int conditionLimits,ConsumerInfo selectedMember)
	{
		boolean res = true;
		if(conditionLimits == 0)
		{
			return res;
		}
		if(selectedMember == null)
		{
			return false;
		}
		boolean isTodayBirthday = ((conditionLimits&0x2) != 0) ? true:false;
		if(isTodayBirthday)
		{
			String selectedMemberBirthday = selectedMember.getBirthday();
			Date selectedMemberBirthdayDate = null;
			try {
				// The birthday must be in this full date-time pattern; a parse failure rejects the
				// member.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				selectedMemberBirthdayDate = df.parse(selectedMemberBirthday);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
			if(selectedMemberBirthdayDate != null)
			{
				// Date.getMonth and Time.month both count from 0, and getDate and monthDay both
				// count from 1, so the fields compare directly; the year is ignored.
				Time now = new Time();
				now.setToNow();
				// the birthday has to fall on today's month and day
				if((selectedMemberBirthdayDate.getMonth() != now.month)
						|| (selectedMemberBirthdayDate.getDate() != now.monthDay))
				{
					return false;
				}
			}
		
		}
		else
		{
			return false;
		}
		
		return res;
	}
	
	/**
	 * Applies member-level discounts to each row and then, by the same rules, to each model in the
	 * application's shared cart list. It returns false with no change when there are no rows, or
	 * when the discount data or the member is null. Otherwise it returns true, even if no entry
	 * matched.
	 */
	public boolean updateSourceOfAllMemberPrice(FindDiscountInfoRes findDiscountInfoRes,ConsumerInfo selectedMember,boolean isNotifyObservers)
	{
		if(mItemInfos == null)
		{
			return false;
		}
		
		if(mItemInfos.size() <= 0)
		{
			return false;
		}
		
		if((findDiscountInfoRes == null) || (selectedMember == null))
		{
			return false;
		}
		
		for(ShoppingCartItemInfo shoppingCartItemInfo:mItemInfos)
		{
			// A member at level -1 gets no member price.
			if((selectedMember == null) || (selectedMember.getMemberLevel().equals("-1")))
			{
				continue;
			}
			
			int brandID = shoppingCartItemInfo.brandID;
			
			// Rows with brandID -1 are skipped.
			if(brandID == -1)
			{
				continue;
			}
			
			Float Discount = (float) 1;
			
			List<ConsumerDiscountInfo> DiscountInfoList = findDiscountInfoRes.getDiscountInfo();
	
			for(ConsumerDiscountInfo consumerDiscountInfo:DiscountInfoList)
			{
				// A discount entry applies when its brand equals the row's brand, and every entry
				// applies when the row's brand is 0. In both cases the entry's ID must also equal
				// the member level.
				if(!((consumerDiscountInfo.getBrandID() == brandID) || (brandID == 0)))
				{
					continue;
				}
				
				if(!selectedMember.getMemberLevel().equals(consumerDiscountInfo.getID()))
				{
					continue;
				}

				// The base is the current discount price when one is already in use, otherwise the
				// list price. Example: price 100 with discount 0.8 gives 80.00. A second matching
				// entry of 0.9 then works on 80 and gives 72.00, because the flag was set by the
				// first match.
				Discount = consumerDiscountInfo.getDefaultDiscount();
				Float productPrice = 0f;
				Float productDiscountPrice = 0f;
				// A price that fails to parse stays 0, so the row ends up at 0.00.
				try
				{
					productPrice = Float.parseFloat(shoppingCartItemInfo.getPrice());
					productDiscountPrice = Float.parseFloat(shoppingCartItemInfo.getDiscountPrice());
				}
				catch(Exception e)
				{
					;
				}
				if(shoppingCartItemInfo.getIsUseDiscountPrice())
				{
					productPrice = productDiscountPrice*Discount;
				}
				else
				{
					productPrice = productPrice*Discount;
				}
				
				DecimalFormat   decimalFormat   =   new   DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.   
				String   strPrice   =   decimalFormat.format(productPrice);
				shoppingCartItemInfo.setDiscountPrice(strPrice);
				shoppingCartItemInfo.setDiscountPriceContent(mParentFragment.getString(R.string.member_price)+Discount.toString()+mParentFragment.getString(R.string.zhe));
				shoppingCartItemInfo.setIsUseDiscountPrice(true);
			}
		}
		
		notifyDataSetChanged();
		
		// The shared model list gets the same changes. setList copies the discount fields from
		// models, so rows rebuilt from these models keep the new prices.
		if(mApplication != null)
		{
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if(shoppingCartItemList == null)
			{
				
			}
			else
			{
				if(shoppingCartItemList.size() > 0)
				{
					for(ShoppingCartItemDateModel shoppingCartItem:shoppingCartItemList)
					{
						if((selectedMember == null) || (selectedMember.getMemberLevel().equals("-1")))
						{
							continue;
						}
						
						int brandID = shoppingCartItem.getBrandID();
						
						if(brandID == -1)
						{
							continue;
						}
						
						Float Discount = (float) 1;
						
						List<ConsumerDiscountInfo> DiscountInfoList = findDiscountInfoRes.getDiscountInfo();
				
						for(ConsumerDiscountInfo consumerDiscountInfo:DiscountInfoList)
						{
							if(!((consumerDiscountInfo.getBrandID() == brandID) || (brandID == 0)))
							{
								continue;
							}
							
							if(!selectedMember.getMemberLevel().equals(consumerDiscountInfo.getID()))
							{
								continue;
							}

							Discount = consumerDiscountInfo.getDefaultDiscount();
							Float productPrice = 0f;
							Float productDiscountPrice = 0f;
							try
							{
								productPrice = Float.parseFloat(shoppingCartItem.getPrice());
								productDiscountPrice = Float.parseFloat(shoppingCartItem.getDiscountPrice());
							}
							catch(Exception e)
							{
								;
							}
							if(shoppingCartItem.getIsUseDiscountPrice())
							{
								productPrice = productDiscountPrice*Discount;
							}
							else
							{
								productPrice = productPrice*Discount;
							}
							
							DecimalFormat   decimalFormat   =   new   DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.   
							String   strPrice   =   decimalFormat.format(productPrice);
							shoppingCartItem.setDiscountPrice(strPrice);
							shoppingCartItem.setDiscountPriceContent(mParentFragment.getString(R.string.member_price)+Discount.toString()+mParentFragment.getString(R.string.zhe));
							shoppingCartItem.setIsUseDiscountPrice(true);
						}
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * Clears a row's discount: price "0", empty text and the flag off, so displayMemberPrice hides
	 * the discount labels.
	 */
	private void theDefaultDiscountForTheBrand(ShoppingCartItemInfo shoppingCartItemInfo)
	{
		shoppingCartItemInfo.setDiscountPrice("0");
		shoppingCartItemInfo.setDiscountPriceContent("");
		shoppingCartItemInfo.setIsUseDiscountPrice(false);
	}

	/**
	 * Same reset as for a row, applied to a shared cart model.
	 */
	private void setDefaultInfoForShoppingCartItem(ShoppingCartItemDateModel shoppingCartItem)
	{
		shoppingCartItem.setDiscountPrice("0");
		shoppingCartItem.setDiscountPriceContent("");
		shoppingCartItem.setIsUseDiscountPrice(false);
	}

	/**
	 * set the info for every shoppingcartitem
	 * 
	 * set to the default info
	 * 
	 * 
	 * */
	public void notUseSourceOfAllDiscountPrice(boolean isNotifyObservers)
	{
		if(mItemInfos != null)
		{
			if(mItemInfos.size() > 0)
			{
				for(ShoppingCartItemInfo shoppingCartItemInfo :mItemInfos)
				{
					theDefaultDiscountForTheBrand(shoppingCartItemInfo);
				}
				
				// Refreshes only when there were rows to reset; the shared models are reset either
				// way.
				notifyDataSetChanged();
			}
			
		}
		
		if(mApplication != null)
		{
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if(shoppingCartItemList == null)
			{
				
			}
			else
			{
				if(shoppingCartItemList.size() > 0)
				{
					for(ShoppingCartItemDateModel shoppingCartItem :shoppingCartItemList)
					{
						setDefaultInfoForShoppingCartItem(shoppingCartItem);
					}
				}
			}
		}
	}

	/**
	 * With a discount in use, shows the title, the discount price and its text. Otherwise it hides
	 * the title and the text but leaves the price label visible with whatever setViewData wrote
	 * there.
	 */
	private void displayMemberPrice(ProductViewHolder viewHolder,ShoppingCartItemInfo shoppingCartItemInfo)
	{
		if(shoppingCartItemInfo.getIsUseDiscountPrice())
		{
			viewHolder.tv_product_member_price_title.setVisibility(View.VISIBLE);
			viewHolder.tv_product_member_price.setText(shoppingCartItemInfo.getDiscountPrice()+mContext.getString(R.string.yuan));
			viewHolder.tv_product_member_price_content.setText(shoppingCartItemInfo.getDiscountPriceContent());
			viewHolder.tv_product_member_price.setVisibility(View.VISIBLE);
			viewHolder.tv_product_member_price_content.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tv_product_member_price_title.setVisibility(View.GONE);
			viewHolder.tv_product_member_price_content.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Only refreshes the list.
	 */
	public void setIsDisplayPromotion(FindDiscountInfoRes findDiscountInfoRes,ConsumerInfo selectedMember,boolean isDisplayPromotion)
	{
		notifyDataSetChanged();
	}
	
	/**
	 * Applies a whole-cart percentage discount only when the selected member passes both the
	 * promotion's level list and its condition bits.
	 */
	public void theWholeDiscountHandle(ConsumerInfo selectedMember,PromotionInfo promotionInfo,boolean isNotifyObservers)
	{
		
		if(promotionInfo == null)
		{
			return;
		}
		
		String activityLimit = promotionInfo.getActivityLimits();
		int activityConditionLimits = promotionInfo.getActivityConditionLimits();
		if(!isMemberInPromotionLimits(activityLimit,selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits,selectedMember))
		{
			return;
		}
		
		updateSourceOfWholeDiscountPrice(promotionInfo,isNotifyObservers);
		
	}
	
	
	/**
	 * PIDFirst is a percentage that must lie in 0 to 100; any other value returns false with no
	 * change. The discount factor is PIDFirst/100. It applies to rows whose brand equals the
	 * promotion's, or to all rows when the promotion's brand is 0, and then to the shared models
	 * by the same rule.
	 */
	public boolean updateSourceOfWholeDiscountPrice(PromotionInfo promotionInfo,boolean isNotifyObservers)
	{
		if(mItemInfos == null)
		{
			return false;
		}
		
		if(mItemInfos.size() <= 0)
		{
			return false;
		}
		
		if(promotionInfo == null)
		{
			return false;
		}
		
		int brandId = promotionInfo.getBrandID();
		int PIDFirst = promotionInfo.getPIDFirst();
		if((PIDFirst < 0) || (PIDFirst > 100))
		{
			return false;
		}
		Float Discount = (float) 1;
		Discount = (float)PIDFirst/(float)100;
		for(ShoppingCartItemInfo shoppingCartItemInfo:mItemInfos)
		{
			// Here the wildcard brand 0 is the promotion's, whereas member pricing treats a row
			// brand of 0 as the wildcard.
			if(!((brandId == shoppingCartItemInfo.brandID) || (brandId == 0)))
			{
				continue;
			}

			Float productPrice = 0f;
			Float productDiscountPrice = 0f;
			try
			{
				productPrice = Float.parseFloat(shoppingCartItemInfo.getPrice());
				productDiscountPrice = Float.parseFloat(shoppingCartItemInfo.getDiscountPrice());
			}
			catch(Exception e)
			{
				;
			}
			// Example: PIDFirst 85 on a row priced 200 gives 170.00. If the row already shows a
			// member price of 160.00, that price is the base and the result is 136.00.
			if(shoppingCartItemInfo.getIsUseDiscountPrice())
			{
				productPrice = productDiscountPrice*Discount;
			}
			else
			{
				productPrice = productPrice*Discount;
			}
			
			DecimalFormat   decimalFormat   =   new   DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.   
			String   strPrice   =   decimalFormat.format(productPrice);
			shoppingCartItemInfo.setDiscountPrice(strPrice);
			// The shown text is the promotion's activity content in brackets.
			shoppingCartItemInfo.setDiscountPriceContent("("+promotionInfo.getActivityContent()+")");
			shoppingCartItemInfo.setIsUseDiscountPrice(true);
		}
		
		notifyDataSetChanged();
		
		if(mApplication != null)
		{
			ShoppingcartDateListModel dateListModel = mApplication.getShoppingcartDateListModel();
			List<ShoppingCartItemDateModel> shoppingCartItemList = dateListModel.getShoppingCartDateModelList();
			if(shoppingCartItemList == null)
			{
				
			}
			else
			{
				if(shoppingCartItemList.size() > 0)
				{
					for(ShoppingCartItemDateModel shoppingCartItem:shoppingCartItemList)
					{
						
						int brandID = shoppingCartItem.getBrandID();
						
						if(!((brandID == brandId) || (brandId == 0)))
						{
							continue;
						}

						Float productPrice = 0f;
						Float productDiscountPrice = 0f;
						try
						{
							productPrice = Float.parseFloat(shoppingCartItem.getPrice());
							productDiscountPrice = Float.parseFloat(shoppingCartItem.getDiscountPrice());
						}
						catch(Exception e)
						{
							;
						}
						if(shoppingCartItem.getIsUseDiscountPrice())
						{
							productPrice = productDiscountPrice*Discount;
						}
						else
						{
							productPrice = productPrice*Discount;
						}
						
						DecimalFormat   decimalFormat   =   new   DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.   
						String   strPrice   =   decimalFormat.format(productPrice);
						shoppingCartItem.setDiscountPrice(strPrice);
						shoppingCartItem.setDiscountPriceContent("("+promotionInfo.getActivityContent()+")");
						shoppingCartItem.setIsUseDiscountPrice(true);
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * Uses the same member gate as the discount handlers, then recomputes the cart total with the
	 * spend-and-reduce rule; the rows themselves are not changed.
	 */
	public void theFullAndMinusHandle(ConsumerInfo selectedMember,PromotionInfo promotionInfo,boolean isNotifyObservers)
	{
		if(promotionInfo == null)
		{
			return;
		}
		
		String activityLimit = promotionInfo.getActivityLimits();
		int activityConditionLimits = promotionInfo.getActivityConditionLimits();
		if(!isMemberInPromotionLimits(activityLimit,selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits,selectedMember))
		{
			return;
		}
		
		updateTotalPrice(promotionInfo);
		
	}
	
	/**
	 * Sums the checked items of the shared cart model list, not the rows, and passes the reduced
	 * total to the parent fragment. It returns false only for a null promotion, and true
	 * otherwise.
	 */
	public boolean updateTotalPrice(PromotionInfo promotionInfo)
	{
		if(promotionInfo == null)
		{
			return false;
		}
		
		int conditionFirst = promotionInfo.getConditionFirst();
		int PIDFirst = promotionInfo.getPIDFirst();
		int brandId = promotionInfo.getBrandID();
		
		float TotalPriceOfOneBrand = 0;
		float TotalPriceOf = 0;

		if (this.mApplication != null) {
			ShoppingcartDateListModel localShoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
			if (localShoppingcartDateListModel != null) 
			{
				List<ShoppingCartItemDateModel> localList = localShoppingcartDateListModel.getShoppingCartDateModelList();
				if (localList != null) {
					for(ShoppingCartItemDateModel dateModel: localList)
					{
						// Only items marked as really bought count.
						if (!dateModel.getIsReallyBuy()) {
							
						}
						else
						{
							float TotalPriceOfTemp = 0;
							float TotalPriceOfTemp1 = 0;
							float productPrice = 0f;
							float productDiscountPrice = 0f;
							int hnCount = 0;
							try {
								productPrice = Float.valueOf(dateModel.getPrice()).floatValue();
								
								if(dateModel.getIsUseDiscountPrice())
								{
									productDiscountPrice = Float.valueOf(dateModel.getDiscountPrice()).floatValue();
								}
								
								hnCount = dateModel.getProductAmount();
							} catch (Exception localException) {
								// An item whose price or discount price fails to parse is left out
								// of both totals.
								continue;
							}
							// Items of the promotion's brand, or all items when its brand is 0,
							// count toward the threshold total; every checked item counts toward
							// the overall total.
							if((brandId != dateModel.getBrandID()) && (brandId != 0))
							{
						
							}
							else 
							{
								if(dateModel.getIsUseDiscountPrice())
								{
									TotalPriceOfTemp = hnCount * productDiscountPrice;
								}
								else
								{
									TotalPriceOfTemp = hnCount * productPrice;
								}
								
								TotalPriceOfOneBrand += TotalPriceOfTemp;
							}
							
							if(dateModel.getIsUseDiscountPrice())
							{
								TotalPriceOfTemp1 = hnCount * productDiscountPrice;
							}
							else
							{
								TotalPriceOfTemp1 = hnCount * productPrice;
							}
							
							
							TotalPriceOf += TotalPriceOfTemp1;
						
							
							// Both running totals are rounded to cents after each item; for
							// example, 12.346 becomes 12.35.
							TotalPriceOfOneBrand = Math.round(100 * TotalPriceOfOneBrand) / 100.0f;
							TotalPriceOf = Math.round(100 * TotalPriceOf) / 100.0f;
						}
					}
				}
			}
		}
		
		// 50: full-and-minus, 100: every-full-and-minus
		if(promotionInfo.getActivityType() == 50)
		{
			// The brand total is truncated and must exceed conditionFirst. With conditionFirst
			// 100, a total of 100.99 truncates to 100 and does not qualify, while 101 does. A
			// qualifying cart loses PIDFirst once, and the total never goes below 0.
			if((int)TotalPriceOfOneBrand > conditionFirst)
			{
				if(mParentFragment != null)
				{
					TotalPriceOf-=PIDFirst;
					if(TotalPriceOf < 0)
					{
						TotalPriceOf = 0;
					}
					// The total is sent only when the threshold is met; otherwise this method
					// leaves the fragment's value as it was.
					mParentFragment.setDisDisTotalPrice(TotalPriceOf);
				}
			}
		}
		else if(promotionInfo.getActivityType() == 100)
		{
			if(mParentFragment != null)
			{
				// The reduction repeats once per full conditionFirst. Example: a brand total of
				// 350.5 with conditionFirst 100 and PIDFirst 20 gives 3 steps, so 60 comes off the
				// overall total. conditionFirst must be non-zero here, because integer division by
				// zero throws ArithmeticException.
				int temp = (int)TotalPriceOfOneBrand/conditionFirst;
				TotalPriceOf-=(temp*PIDFirst);
				if(TotalPriceOf < 0)
				{
					TotalPriceOf = 0;
				}
				mParentFragment.setDisDisTotalPrice(TotalPriceOf);
			}
		}
		
		return true;
	}
	
	/**
	 * Same gate and computation as theFullAndMinusHandle; updateTotalPrice picks the rule from the
	 * activity type, not from which handler was called.
	 */
	public void theEveryFullAndMinusHandle(ConsumerInfo selectedMember,PromotionInfo promotionInfo,boolean isNotifyObservers)
	{
		if(promotionInfo == null)
		{
			return;
		}
		
		String activityLimit = promotionInfo.getActivityLimits();
		int activityConditionLimits = promotionInfo.getActivityConditionLimits();
		if(!isMemberInPromotionLimits(activityLimit,selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits,selectedMember))
		{
			return;
		}
		
		updateTotalPrice(promotionInfo);
		
	}
	
	/**
	 * Same as theWholeDiscountHandle; the brand limit comes from the promotion's brand ID inside
	 * updateSourceOfWholeDiscountPrice.
	 */
	public void theBrandDiscountHandle(ConsumerInfo selectedMember,PromotionInfo promotionInfo,boolean isNotifyObservers)
	{
		if(promotionInfo == null)
		{
			return;
		}
		
		String activityLimit = promotionInfo.getActivityLimits();
		
		int activityConditionLimits = promotionInfo.getActivityConditionLimits();
		if(!isMemberInPromotionLimits(activityLimit,selectedMember) || !isMemberInPromotionsConditionLimits(activityConditionLimits,selectedMember))
		{
			return;
		}
		
		updateSourceOfWholeDiscountPrice(promotionInfo,isNotifyObservers);
	}
	
	/**
	 * Records a row's checkbox state; checkedMap must already exist, which means update has run at
	 * least once.
	 */
	public void putCheckItem(int i, boolean checked) {
		checkedMap.put(i, checked);
	}
}
