/*
 * Turns each PurchaseByDateModel into a row: a date button, one inflated line per product name, a
 * closing line with the rounded total, and a time-line image whose height grows with those lines.
 * getView calls getItem, which records whether the row being drawn is the last one. That flag and
 * the running sum in mTimeLineTotalHeight decide whether the last row's time line is stretched
 * toward the screen height. Each row is inflated fresh on every call; convertView is not reused.
 */
package com.arcsoft.baassistant.application.members.purchasedetail;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

import java.util.List;

public class PurchaseDetailsAdapter extends BaseAdapter {

	/**
	 * 当前类的TAG。
	 */
	private static final String TAG = PurchaseDetailsAdapter.class
			.getSimpleName();

	/**
	 * 用于持有当前的Activity。
	 */
	private Activity mContext;

	/**
	 * 按日期分类的购买记录列表，用于Adapter中重要数据的传输。
	 */
	private List<PurchaseByDateModel> mList = null;

	/**
	 * layoutInflater对象,用于将xml填充为View
	 */
	private LayoutInflater mInflater;

	/**
	 * 要添加的子View
	 */
	private View mView[] = null;

	/**
	 * 当前子View的索引，用作其ID
	 */
	private int mIndex = 0;

	/**
	 * Screen height in pixels, read once in the constructor.
	 */
	private int mScreenHeight =  0; 
	
	/**
	 * Display density factor, used in getView to scale the leftover screen height.
	 */
	private float mDensity = 0;
	 
	/**
	 * Running sum of every time-line height computed so far; nothing in the adapter resets it.
	 */
	private int mTimeLineTotalHeight = 0;
	
	/**
	 * Set by getItem and read by the getView call that follows it for the same position.
	 */
	private boolean mIsToTheLastItem = false; 
	
	/**
	 * ViewHolder类，用于保存各项数据。
	 */
	static final class ViewHolder {
		/**
		 * 按日期分类的消费记录按钮
		 */
		 Button btn_purchase_by_date;
	}

	/**
	 * 构造函数，将Adapter中需要的参数传入。
	 * 
	 * @param context
	 *            Activity。
	 * @param list
	 *            按日期分类的购买记录列表。
	 */
	public PurchaseDetailsAdapter(Activity context,
			List<PurchaseByDateModel> list) {
		mContext = context;
		mList = list;
		// 通过Activity获得Context，初始化inflater
		mInflater = LayoutInflater.from(mContext);
		// 获取屏幕密度和高度，用于调整时间线的高度
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics object created above is replaced by the resources' own instance; only
		// density and heightPixels are kept.
		metrics = mContext.getResources().getDisplayMetrics();
		mDensity = metrics.density;
		mScreenHeight = metrics.heightPixels;
	}

	/**
	 * 重写getCount方法，返回列表的个数。
	 * 
	 * @return 列表的个数。
	 */
	@Override
	public int getCount() {
		// The list must not be null here; the activity creates the adapter only after building its
		// list.
		return mList.size();
	}

	/**
	 * 重写getItem方法，返回当前选择的某一项。
	 * 
	 * @param position
	 *            当前项的position。
	 * @return 列表中的某一项。
	 */
	@Override
	public Object getItem(int position) {
		// 当显示到最后一项时,将此标记位设为真,用于下面的判断
		if (position == mList.size() - 1) {
			// getView reaches this through getItem, so the flag describes the row being drawn at
			// that moment.
			mIsToTheLastItem = true;
		} else {
			mIsToTheLastItem = false;
		}
		return mList.get(position);
	}

	/**
	 * 重写getItemId方法。
	 * 
	 * @return 直接返回用户选择当前项的位置。
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写getView方法，显示页面中的消费记录列表项。
	 * 
	 * @return 显示的item view。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取某一项的PurchaseByDateModel数据
		PurchaseByDateModel model = (PurchaseByDateModel) getItem(position);

		// 加载购物详情布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.purchases_bydate_item, null);

		// 设置消费日期
		Button btnDate = (Button) view
				.findViewById(R.id.btn_date_in_purchasedetail);
		if (btnDate != null) {
			btnDate.setText(model.getPurchaseDate());
		}

		// 动态添加子view
		// 初始化高度常量，若需要调整时间线的高度，则需修改该常量。
		int timeLineHeight = 135;
		LinearLayout addProductLayout = (LinearLayout) view
				.findViewById(R.id.ll_add_product_in_purchasedetail);
		ImageView timeLine = (ImageView) view
				.findViewById(R.id.vi_timeline_in_purshasedetail);
		// Without a product list the row shows only the date: no total line is added and the time
		// line keeps its layout height.
		if (model.getProductList() != null) {
			// There is one slot per product, plus one more at index size() for the total line.
			mView = new View[model.getProductList().size() + 1];
			for (int i = 0; i < model.getProductList().size(); i++) {
				mView[i] = mInflater.inflate(R.layout.purchase_add_product,
						null);

				TextView tv = (TextView) mView[i]
						.findViewById(R.id.tv_addproduct_in_purshasedetail);

				tv.setText(model.getProductList().get(i));

				// Each product line's id is its index within the row, and the total line takes the
				// next index.
				mIndex = i;
				mView[i].setId(mIndex);
				addProductLayout.addView(mView[i]);
				// 每增添一个子view表示一个产品则将timeline高度增加一个item的高度
				timeLineHeight += 50;
			}

			int acctIndex = model.getProductList().size();
			mView[acctIndex] = mInflater.inflate(R.layout.purchase_add_account,
					null);

			TextView tv = (TextView) mView[acctIndex]
					.findViewById(R.id.tv_addproduct_in_purshaseaccount);

			// 对应的总价字段
			int irs = Math.round(model.getTotalPrice());
			
			String res = String.valueOf(irs) + mContext.getString(R.string.yuan);
			
			tv.setText(res);

			mView[acctIndex].setId(acctIndex);
			addProductLayout.addView(mView[acctIndex]);
			// 总价子view同样将timeline高度增加一个item的高度
			timeLineHeight += 50;

			// 对时间线的LayoutParams的高度进行调整
			if (timeLine != null) {
				// Any exception, such as layout params that are not FrameLayout.LayoutParams, is
				// swallowed and leaves the time line at its current height.
				try {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeLine
							.getLayoutParams();

					// Example: on a screen 1920 px high with density 3 and a running total of 285
					// on the last row, the height becomes 285 + (1920 - 285) / 3 = 285 + 545 =
					// 830.
					mTimeLineTotalHeight += timeLineHeight;
					if (mIsToTheLastItem && mScreenHeight > mTimeLineTotalHeight) {
						timeLineHeight = (int) (timeLineHeight + (mScreenHeight- mTimeLineTotalHeight)/ mDensity);
					} 
					params.height = timeLineHeight;
					timeLine.setLayoutParams(params);
				} catch (Exception e) {

				}
			}
		}
		return view;
	}

}
