/*
 * Backs a product search list by turning ProductInfo records into rows that show a name, a
 * thumbnail, prices and an add-to-cart button, plus one footer row for loading or empty results.
 * setList rebuilds the row models, reusing entries whose product IDs match, and getView binds them
 * through a ViewHolder. Thumbnails come from PageLoadHelper. Loads start from setViewData and from
 * syncCache, which covers the visible range plus PREDECODING_NUM rows on each side. Pending loads
 * are tracked in mLoadCache so each file is requested once, finished bitmaps go into an LRU cache
 * sized in kilobytes, and clearLoaderCache cancels loads that have left the window.
 */
package com.arcsoft.baassistant.application.products;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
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
import com.arcsoft.baassistant.utils.PageLoadHelper;
import com.engine.SNSAssistantContext;
import com.engine.data.ProductInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SearchProductAdapter extends BaseAdapter {

	

	/**
	 * When true, getCurrentFooter returns mGetMoreView instead of the waiting footer.
	 */
	protected boolean mIsMetNetworkError = false;
	/**
	 * Drives the extra footer row in getCount and getView; set from outside or by checkRefresh.
	 */
	protected boolean mHasMoreItems = false;

	protected int mLastRequestIdUp = 0;

	protected View mWaitingView;
	protected View mGetMoreView;
	/**
	 * Thumbnail filenames with a load in flight, mapped to their ProductID; an entry is added in
	 * loadImage and removed when the result is handled or the load is cancelled, so no file is
	 * requested twice.
	 */
	private ConcurrentHashMap<String, Integer> mLoadCache = new ConcurrentHashMap<String, Integer>();
	private List<ProductItemInfo> mItemInfos = new ArrayList<ProductItemInfo>();
	/**
	 * When true, no load is started and finished bitmaps are dropped without being cached.
	 */
	private boolean mPause = false;

	/**
	 * Suspension on the first screen can effectively decode prefetch value
	 */
	private static final int PREDECODING_NUM = 4;

	PageLoadHelper mLoadHelper = null;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Created with no looper argument, so load callbacks are re-posted to the thread that
	 * constructed the adapter, where the views and cache are touched.
	 */
	private final Handler mLoadedHandler = new Handler();

	/**
	 * Passed both to getPage and to resizeBitmap, so requested and cached thumbnails share the
	 * same size setting.
	 */
	private int mThumbnailSize = 2;
	/**
	 * Last range seen by syncCache, start inclusive and end exclusive; both stay -1 until the
	 * first call, and the load callback then treats every row as visible.
	 */
	private int mStartIndex = -1;
	private int mEndIndex = -1;
	/**
	 * Set from outside: mbScrolled stops setViewData from starting loads, and mbScrolling stops
	 * finished loads from refreshing the list.
	 */
	private boolean mbScrolled = false;
	private boolean mbScrolling = false;

	private Activity mContext;
	private AssistantApplication mApplication;
	private SearchProductActivity mParentActivity;

	public SearchProductAdapter(Activity context, List<ProductInfo> list,
			int ThumbnailSize) {

		mContext = context;
		setList(list);
		mApplication = (AssistantApplication) mContext.getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();
		mThumbnailSize = ThumbnailSize;
		mLoadHelper = new PageLoadHelper(mSNSAssistantContext);
		

		// Capacity 8 * 1024 units with sizeOf in kilobytes gives about 8 MB of bitmaps; for
		// example a bitmap with 400 row bytes and height 100 costs 40000 / 1024 = 39 units.
		mBmpCache = new LruCache<String, Bitmap>(8 * 1024) {
			   @Override
			   protected int sizeOf(String key, Bitmap value) {
				   // The cache size will be measured in kilobytes rather than
				   // number of items.
				   int bitmapSize = value.getRowBytes() * value.getHeight() / 1024;
				   // Bitmaps under 1 KB round down to 0, so each entry is charged at least 1 to
				   // keep tiny bitmaps from being free.
				   return bitmapSize == 0 ? 1 : bitmapSize; // The cache size will be
										// measured in
										// kilobytes rather than
										// number of items.
			   }

			   @Override
			   protected void entryRemoved(boolean evicted, String key,
			     Bitmap oldValue, Bitmap newValue) {

			   }
		  };

	}

	private LruCache<String, Bitmap> mBmpCache;

	public void setScrolled(boolean bscrolled) {
		mbScrolled = bscrolled;
	}
	
	public void setScrolling(boolean bscrolling) {
		mbScrolling = bscrolling;
	}

	/**
	 * Rebuilds the row models and then tells the list to rebind.
	 */
	public void setAndUpdateDataSource(List<ProductInfo> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * A null list empties the rows; otherwise each incoming product reuses the old ProductItemInfo
	 * with the same ProductID, in the new order, and unmatched old entries are dropped.
	 */
	public void setList(List<ProductInfo> list) {

		if (list == null) {
			if (mItemInfos != null) {
				mItemInfos.clear();
			}
		} else {
			List<ProductItemInfo> infos = new ArrayList<ProductItemInfo>();

			for (int i = 0; i < list.size(); i++) {
				ProductInfo productInfo = list.get(i);

				ProductItemInfo info = null;

				boolean find = false;

				// Linear search of the old rows for each new product, so the cost grows with old
				// size times new size.
				for (int j = 0; j < mItemInfos.size(); j++) {
					info = mItemInfos.get(j);

					if (info == null) {
						continue;
					}

					if (productInfo.getProductID() != info.ProductID) {
						continue;
					} else {
						// Nulls the matched slot so a second product with the same ID cannot claim
						// the same object and instead gets a new one.
						mItemInfos.set(j, null);
						find = true;
						break;
					}
				}

				if (!find) {
					info = new ProductItemInfo(productInfo);
				} else {
					info.ProductID = productInfo.getProductID();
					info.BarCode = productInfo.getBarCode();
					info.ProductCNName = productInfo.getProductCNName();
					info.ThumbUrl = productInfo.getThumbUrl();
					info.IsPromotionProduct = productInfo.getIsPromotionProduct();

					// Both branches set Price; SalePrice is only refreshed for promotion products,
					// so a reused entry that stops being a promotion keeps its old SalePrice.
					if (!productInfo.getIsPromotionProduct()) {
						info.Price = productInfo.getPrice();
					} else {
						info.Price = productInfo.getPrice();
						info.SalePrice = productInfo.getSalePrice();
					}

					if (info.ThumbUrl != null && info.ThumbUrl.length() > 0) {

						// Uses the last URL path segment: for "a/b/pic.jpg" pos is 3 and the
						// substring is "pic.jpg", and a URL with no slash gives pos -1, so the
						// whole string is used.
						int pos = info.ThumbUrl.lastIndexOf("/");

						info.filename = Common.getThumbnailFilename(
								info.ProductID, info.ThumbUrl.substring(
										pos + 1, info.ThumbUrl.length()));
					} else {
						info.filename = null;
					}
				}

				infos.add(info);
			}

			// Replaced only after the loop, because the loop reads and nulls slots of the old
			// list.
			mItemInfos = infos;
		}

	}

	/**
	 * Cancels and forgets every pending load whose filename is not found within [first -
	 * PREDECODING_NUM, last + PREDECODING_NUM), clamped to the list; for example first 10 and last
	 * 15 keep loads for rows 6 to 18.
	 */
	public void clearLoaderCache(int first, int last) {
		if (mItemInfos == null) {
			return;
		}

		if (first < 0) {
			first = 0;
		}
		if (last > mItemInfos.size()) {
			last = mItemInfos.size();
		}

		int cacheStartIdx = first - PREDECODING_NUM;
		int cacheEndIdx = last + PREDECODING_NUM;

		if (cacheStartIdx < 0)
			cacheStartIdx = 0;
		if (cacheEndIdx > mItemInfos.size())
			cacheEndIdx = mItemInfos.size();

		// Removing from the ConcurrentHashMap while walking its key set is allowed, since its
		// iterator does not throw on concurrent change.
		Set<String> fileNames = mLoadCache.keySet();
		Iterator<String> iter_filename = fileNames.iterator();

		while (iter_filename.hasNext()) {

			String filename = iter_filename.next();
			boolean bFind = false;

			// Each pending filename is compared with every row in the window, so the cost is
			// pending count times window width.
			for (int i = cacheStartIdx; i < cacheEndIdx; i++) {

				ProductItemInfo info = (ProductItemInfo) mItemInfos.get(i);

				if (filename.equals(info.filename)) {
					bFind = true;
					break;
				}

			}

			if (!bFind) {
				mLoadHelper.cancel(filename);
				mLoadCache.remove(filename);
			}
		}

	}

	/**
	 * Starts loads for a newly shown range, end exclusive; nothing happens when the clamped range
	 * equals the last one, so repeated scroll events do not re-request.
	 */
	public void syncCache(int first, int last) {

		if (mItemInfos == null) {
			return;
		}
		if (first < 0) {
			first = 0;
		}
		if (last > mItemInfos.size()) {
			last = mItemInfos.size();
		}

		if ((mStartIndex != first) || (mEndIndex != last)) {
			mStartIndex = first;
			mEndIndex = last;
			int cacheStartIdx = mStartIndex - PREDECODING_NUM;
			int cacheEndIdx = mEndIndex + PREDECODING_NUM;

			if (cacheStartIdx < 0)
				cacheStartIdx = 0;
			if (cacheEndIdx > mItemInfos.size())
				cacheEndIdx = mItemInfos.size();

			// Visible rows go first so they are queued before the prefetch rows.
			for (int visibleIndex = first; visibleIndex < last; visibleIndex++) {
				loadOne(visibleIndex);
			}

			// Alternates outward, after then before: with first 10 and last 15 the order is 15, 9,
			// 16, 8, 17, 7, 18, 6, each checked against the clamped window.
			for (int i = 1; i <= PREDECODING_NUM; i++) {
				int after = mEndIndex - 1 + i;
				int before = mStartIndex - i;
				if (after < cacheEndIdx)
					loadOne(after);
				if (before >= cacheStartIdx)
					loadOne(before);
			}

		}
	}

	public void setParentActivity(SearchProductActivity parent)
	{
		mParentActivity = parent;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.mHasMoreItems = hasMoreItems;
	}

	/**
	 * Adds one footer row while more items are expected, and shows a single placeholder row when
	 * there are none: 5 items with more coming give 6, and 0 items with none coming give 1.
	 */
	@Override
	public int getCount() {
		return mHasMoreItems ? mItemInfos.size() + 1 : (!mHasMoreItems && mItemInfos
				.size() == 0) ? 1 : mItemInfos.size();
	}

	@Override
	public Object getItem(int position) {

		// Footer and placeholder positions have no model and return null.
		return mItemInfos.size() > position ? mItemInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Footer and placeholder rows report ID 0; item rows use their position.
		return (mItemInfos.size() == 0) ? 0 : (position < mItemInfos.size() ? position
				: 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The footer sits at index size, one past the last item, and shares the single
		// mWaitingView with the empty placeholder, whose text and spinner are reset each time.
		if (position == mItemInfos.size() && mHasMoreItems) {

			if (mWaitingView == null) {
				this.mWaitingView = inflateView(R.layout.refresh_footer, parent);
			}
			TextView tips = ((TextView) mWaitingView
					.findViewById(R.id.pull_to_refresh_text));
			tips.setText(mContext.getString(R.string.loading));
			final ProgressBar progressBar = (ProgressBar) mWaitingView
					.findViewById(R.id.pull_to_refresh_progress);

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			convertView = getCurrentFooter(parent);

		} else if (position == 0 && !mHasMoreItems && mItemInfos.size() == 0) {
			if (mWaitingView == null) {
				this.mWaitingView = inflateView(R.layout.refresh_footer, parent);
			}
			if (mWaitingView != null) {
				TextView textView = ((TextView) mWaitingView
						.findViewById(R.id.pull_to_refresh_text));
				if (textView != null)
					textView.setText(mContext.getString(R.string.no_class));
				final ProgressBar progressBar = (ProgressBar) mWaitingView
						.findViewById(R.id.pull_to_refresh_progress);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}

			convertView = getCurrentFooter(parent);
		} else {

			// A recycled footer has no ViewHolder tag, so it must be replaced by a freshly
			// inflated item view before it is bound.
			if (convertView == null
					|| convertView == getCurrentFooter(parent)) {
				convertView = genItemView(parent, position);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// Stores the row position on the cart button so its click listener can tell which row
			// was tapped.
			viewHolder.item_addto_cart.setTag(position);

			setViewData(viewHolder, mItemInfos.get(position), position);
		}

		return convertView;
	}

	/**
	 * Inflates one item row and caches its child views in a ViewHolder tag so rebinding skips
	 * findViewById.
	 */
	protected View genItemView(ViewGroup parent, int position) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.products_list_item, parent, false);
		ViewHolder holder = new ViewHolder();

		holder.item_product_name = ((TextView) view
				.findViewById(R.id.tv_product_name_in_productlist));
		holder.item_product_image = (ImageView) view
				.findViewById(R.id.iv_product_image);
		holder.item_product_price_title = ((TextView) view
				.findViewById(R.id.tv_product_price_title));
		holder.item_product_price = ((TextView) view
				.findViewById(R.id.tv_product_price_value));

		holder.item_addto_cart = (ImageView) view
				.findViewById(R.id.btn_product_addto_shoppingcart);

		holder.item_product_price2 = ((TextView) view
				.findViewById(R.id.tv_product_price_value1));
		holder.item_product_saleprice2 = ((TextView) view
				.findViewById(R.id.tv_product_price_value2));

		holder.item_product_layout1 = ((LinearLayout) view
				.findViewById(R.id.linearLayout_1));
		holder.item_product_layout2 = ((LinearLayout) view
				.findViewById(R.id.linearLayout_2));

		view.setTag(holder);

		return view;
	}

	static final class ViewHolder {

		TextView item_product_name;
		ImageView item_product_image;
		TextView item_product_price_title;
		TextView item_product_price;

		TextView item_product_price2;
		TextView item_product_saleprice2;

		LinearLayout item_product_layout1;
		LinearLayout item_product_layout2;

		ImageView item_addto_cart;
	}

	/**
	 * Row snapshot of a ProductInfo, plus the derived thumbnail filename that keys both the bitmap
	 * cache and mLoadCache.
	 */
	public static class ProductItemInfo {

		private int ProductID;

		private String BarCode;

		private String ProductCNName;

		private String ThumbUrl;

		private Float Price;

		private boolean IsPromotionProduct;

		private Float SalePrice;

		String filename;

		public ProductItemInfo(ProductInfo info)
		{
			this.ProductID = info.getProductID();
			this.BarCode = info.getBarCode();
			this.ProductCNName = info.getProductCNName();
			this.ThumbUrl = info.getThumbUrl();
			this.Price = info.getPrice();
			this.IsPromotionProduct = info.getIsPromotionProduct();
			this.SalePrice = info.getSalePrice();
			// Without a thumbnail URL, filename stays null and the row shows the default picture.
			if (this.ThumbUrl != null && this.ThumbUrl.length() > 0) {

				int pos = this.ThumbUrl.lastIndexOf("/");

				this.filename = Common
						.getThumbnailFilename(this.ProductID, this.ThumbUrl
								.substring(pos + 1, this.ThumbUrl.length()));
			}
		}
	}

	protected void setViewData(ViewHolder view, final ProductItemInfo productInfo,
			final int position) {

		// Names longer than 20 characters are cut to their first 20, with no ellipsis added.
		int maxProductNameLength = 20;
		if (productInfo.ProductCNName.length() > maxProductNameLength) {
			view.item_product_name.setText(productInfo.ProductCNName
					.substring(0, maxProductNameLength));

		} else {
			view.item_product_name.setText(productInfo.ProductCNName);
		}

		if (null != productInfo) {
			if (productInfo.filename == null
					|| "".equals(productInfo.filename)) {
				view.item_product_image
						.setImageResource(R.drawable.pic_list);
			} else {
				// A cache hit shows the bitmap at once; a miss clears the image so a recycled view
				// does not show another product's picture, and then starts a load unless one is
				// pending.
				Bitmap coverBmp = mBmpCache.get(productInfo.filename);
				if (coverBmp != null) {
					view.item_product_image.setImageBitmap(coverBmp);
				} else {
					view.item_product_image.setImageBitmap(null);

					if (!mPause && !mbScrolled) {
						if (!mLoadCache.containsKey(productInfo.filename))
							loadImage(position, productInfo);
					}
				}
			}
		}

		// "0.00" always prints two decimals: 12.5 becomes "12.50".
		DecimalFormat price_format = new DecimalFormat("0.00");
		String price = price_format.format(productInfo.Price);
		// Regular products show one price in layout1; promotion products show Price and SalePrice
		// side by side in layout2.
		if (!productInfo.IsPromotionProduct) {

			if (view.item_product_layout1 != null) {
				view.item_product_layout1.setVisibility(View.VISIBLE);
			}

			if (view.item_product_layout2 != null) {
				view.item_product_layout2.setVisibility(View.GONE);
			}

			view.item_product_price.setText(price + mContext.getString(R.string.yuan));

		} else {

			if (view.item_product_layout2 != null) {
				view.item_product_layout2.setVisibility(View.VISIBLE);
			}

			if (view.item_product_layout1 != null) {
				view.item_product_layout1.setVisibility(View.GONE);
			}

			view.item_product_price2.setText(price + mContext.getString(R.string.yuan));

			price_format = new DecimalFormat("0.00");
			price = price_format.format(productInfo.SalePrice);
			view.item_product_saleprice2.setText(price + mContext.getString(R.string.yuan));
		}

		// setOnClickListener makes the view clickable again, so it is set
		// before the cart check; recycled views start enabled.
		view.item_addto_cart.setOnClickListener(mParentActivity);
		// Alpha runs from 0 to 255, so 255 is fully opaque and the 128 used below dims the button
		// to about half.
		view.item_addto_cart.setClickable(true);
		view.item_addto_cart.setAlpha(255);

		// If the product exists in shopping cart, so the 'add to cart' button is
		// diabled. ----
		ShoppingcartDateListModel shoppingcartDateListModel = mApplication
				.getShoppingcartDateListModel();
		if (shoppingcartDateListModel != null) {
			List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel
					.getShoppingCartDateModelList();

			if (shoppingCartDateModelList != null
					&& shoppingCartDateModelList.size() > 0) {
				for (ShoppingCartItemDateModel item : shoppingCartDateModelList) {
					// A cart line must match both ProductID and BarCode to disable the button.
					if (item.getProductID() == productInfo.ProductID
							&& item.getBarCode().equals(productInfo.BarCode)) {
						view.item_addto_cart.setClickable(false);
						view.item_addto_cart.setAlpha(128);
					}
				}
			}
		}

	}

	protected View inflateView(int resId, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resId, parent, false);
	}

	/**
	 * Returns mGetMoreView after a network error and otherwise the shared waiting footer,
	 * inflating it on first use.
	 */
	protected View getCurrentFooter(ViewGroup parent) {

		View view = null;

		if (mIsMetNetworkError) {
			if (mGetMoreView == null) {
			}

			view = mGetMoreView;

		} else {
			if (mWaitingView == null) {
				mWaitingView = inflateView(R.layout.refresh_footer, parent);
			}
			mWaitingView.setFocusableInTouchMode(false);
			view = mWaitingView;
		}

		return view;
	}

	/**
	 * Resets to the state of expecting more items with no error and no last request ID.
	 */
	protected void checkRefresh() {
		mHasMoreItems = true;
		mIsMetNetworkError = false;
		mLastRequestIdUp = 0;
	}

	/**
	 * Marks the filename as pending before asking PageLoadHelper for it, so later binds and
	 * syncCache calls skip it until the callback runs.
	 */
	private void loadImage(final int index, final ProductItemInfo info) {
		if (!mPause) {
			
			if(info == null) {
				return;
			}
			
			if (info.filename == null) {
				return;
			}

			
			mLoadCache.put(info.filename, info.ProductID);

			mLoadHelper.getPage(info.filename, info.ThumbUrl, mThumbnailSize, false,
					new PageLoadHelper.OnLoadedListener() {
				
						@Override
						public void onLoaded(int result, final Bitmap bitmap,
								final boolean clear) {
							mLoadedHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Ignores null or recycled bitmaps; a usable one is resized to
									// mThumbnailSize before caching.
									if (!mPause && bitmap != null
											&& !bitmap.isRecycled()) {
										Bitmap resizeBitmap = mLoadHelper
												.resizeBitmap(bitmap,
														mThumbnailSize);
										
										mBmpCache.put(info.filename,
												resizeBitmap);
										
										// Refreshes the list only when not scrolling and the row
										// lies inside the last synced range, comparing end
										// inclusively, or when no range has been synced yet.
										if(!mbScrolling && (mStartIndex == -1 || mEndIndex == -1 || 
												   (index >= mStartIndex && index <= mEndIndex))) {
											
											SearchProductAdapter.this.notifyDataSetChanged();
										}
									}
									// Runs on every result, including failures and paused ones, so
									// the file can be requested again later.
									mLoadCache.remove(info.filename);
								}
							});
						}
					});
		}
	}

	/**
	 * Starts a load for one row only if it has a thumbnail filename that is neither cached nor
	 * pending; the index must be within mItemInfos.
	 */
	private void loadOne(int index) {
		ProductItemInfo info = (ProductItemInfo) mItemInfos.get(index);
		if (info == null || info.filename == null
				|| "".equals(info.filename))
			return;

		Bitmap coverBmp = mBmpCache.get(info.filename);
		if (coverBmp == null) {
			if (!mLoadCache.containsKey(info.filename)) {
				loadImage(index, info);
			}
		}

	}

}
