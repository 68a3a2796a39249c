/*
 * Shows the order-confirmation screen for the cart items marked as really bought and asks the
 * server to price them through buildCart. The user can also pick a member, open the settlement
 * popup or go to cash-up from here. initData copies the flagged cart items into mInfo for display
 * and into mReqs as product ID and quantity pairs. requestBuildCart sends mReqs with the current
 * mMemberid, and onRequest stores each returned RecordLogRes in mData by product ID, then
 * refreshes the totals and the list. An OK result from the cash-up screen clears the shared cart
 * and finishes, and an OK result from settlement finishes as well; choosing a member reprices the
 * cart.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.config.Constant;
import com.arcsoft.baassistant.application.shoppingcart.SearchMemberActivity;
import com.arcsoft.baassistant.application.shoppingcart.SettlementPopup;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshBase;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.SNSAssistantContext;
import com.engine.data.RecordLog;
import com.engine.data.RecordLogRes;
import com.engine.res.BuildCartRes;
import com.engine.res.FindConsumersDetailRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suppresses the lint hint to use a SparseArray in place of the HashMap keyed by Integer product
 * IDs in mData.
 */
@SuppressLint("UseSparseArrays")
public class ConfirmOrderActivity extends BaseActivity {
	PullToRefreshListView mListView;
	/**
	 * Priced records from buildCart responses, keyed by product ID; the map is created on the
	 * first successful response and then reused, so later responses overwrite entries with the
	 * same ID instead of clearing the map.
	 */
	HashMap< Integer, RecordLogRes> mData;
	private ImageFetcher mImageWorker;
	TextView mTotalPriceTV;
	/**
	 * Cart items flagged as really bought, in cart order; the adapter reads them by list position.
	 */
	List<ShoppingCartItemDateModel> mInfo;
	/**
	 * Request payload built once in initData, with one RecordLog holding product ID and bought
	 * amount per item in mInfo, in the same order; it is also handed to the cash-up screen through
	 * mApp.putData under "RecordLog".
	 */
	List<RecordLog> mReqs;
	SNSAssistantContext mSnsAssistantContext;
	AssistantApplication mApp;
	/**
	 * Member sent with buildCart and passed to the settlement and cash-up screens; starts at 0 and
	 * is replaced by the MemberId returned from SearchMemberActivity.
	 */
	int mMemberid = 0;
	/**
	 * Time in ms of the last pull refresh that actually sent a request, used for the 3000 ms
	 * throttle.
	 */
	long mLastRefresh = 0;
	TextView mMemberTV;
	FindConsumersDetailRes mConsumer;
	/**
	 * Sum of getBuyNum over the records of buildCart responses, passed as the product count to
	 * SettlementPopup.
	 */
	int mTotalAmount;
	double mTotalPrice ;
	/**
	 * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat mDf = new DecimalFormat("0.00");

	@Override
	protected int getResouceId() {
		return R.layout.activity_comfirm_order;
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulls within 3000 ms of the last accepted refresh send nothing and end at once, so
				// repeated pulls do not queue duplicate buildCart requests.
				if (System.currentTimeMillis() - mLastRefresh > 3000) {
					mLastRefresh=System.currentTimeMillis();
					requestBuildCart();
				} else {
					mListView.onRefreshComplete();
				}

			}
		});
		mTotalPriceTV = (TextView) findViewById(R.id.total_price);
		// The gua_dan, jie_suan and memberid views all route their clicks to onClick below.
		findViewById(R.id.gua_dan).setOnClickListener(this);
		findViewById(R.id.jie_suan).setOnClickListener(this);
		findViewById(R.id.memberid).setOnClickListener(this);
		mMemberTV = (TextView) findViewById(R.id.memberid);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gua_dan:
			FlurryAgent.logEvent("TYGuaDan_0_V4.0");
			settlement();
			break;
		case R.id.jie_suan:
			// The request list goes through the application's shared data store rather than the
			// Intent; the cash-up screen gets only the member ID and the priced total as extras.
			mApp.putData("RecordLog", this.mReqs);
			Intent it = new Intent(this, CashUpActivity.class);
			
			it.putExtra("MemberId", this.mMemberid);
			it.putExtra("TotalPrice", this.mTotalPrice);
			// On RESULT_OK, onActivityResult clears the cart and closes this
			// screen.
			this.startActivityForResult(it, Constant.Product.REQ_CODE_CASH_UP);
			break;
		case R.id.memberid:
			FlurryAgent.logEvent("TYSelectConsumer_V4.0");
			gotoSearchMemberActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens SettlementPopup with the product count, priced total, member ID and card code, but
	 * only when a network connection is present; otherwise it shows a network error toast and
	 * starts nothing.
	 */
	private void settlement() {
		if (!AssistantApplication.isConnect(this)) {
			T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai)
					.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("Total_Products_KEY", mTotalAmount);
			intent.putExtra("Total_price_KEY", mTotalPrice);
			intent.putExtra("MemberId", this.mMemberid);
			// The card code stays empty when no member detail has been loaded.
			String cardCode="";
			if(this.mConsumer!=null)
				cardCode = this.mConsumer.getCardCode();
			intent.putExtra("CardCode", cardCode);
			intent.setClass(this, SettlementPopup.class);					
			// The cart is cleared only if the result says "Sucess" is "Yes", but
			// the screen closes on any RESULT_OK.
			startActivityForResult(intent, Constant.Product.REQ_CODE_SUBMIT_SETTLEMENT);
		}
	}

	@Override
	protected void initData() {
		mApp = AssistantApplication.getAssistantApplication();
		mSnsAssistantContext = mApp.getAssistantContext();
		mImageWorker = ImageFetcherFactory.getImageFetcher(this);
		ShoppingcartDateListModel model = mApp.getShoppingcartDateListModel();
		mInfo = new ArrayList<ShoppingCartItemDateModel>();
		mReqs = new ArrayList<RecordLog>();
		// Only the items flagged as really bought are listed and sent in the request.
		for (ShoppingCartItemDateModel o : model.getShoppingCartDateModelList()) {
			if(o.getIsReallyBuy()){
				mInfo.add(o);
				RecordLog rl = new RecordLog();
				rl.setBuyNum(o.getProductAmount());
				rl.setProductID(o.getProductID());
				mReqs.add(rl);
			}
		}
		// The list stays empty until the response arrives, since getCount returns 0 while mData is
		// null.
		requestBuildCart();
		mListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	public void onRequest(int result, int requestCode,int requestId, Object obj) {
		super.onRequest(result, requestCode, requestId, obj);
		if (result == 200) {
			if (obj != null) {
				BuildCartRes res = (BuildCartRes) obj;
				mTotalPrice = res.getTotalPrice();
				mTotalPriceTV.setText(getString(R.string.RMB)
						+ mDf.format(res.getTotalPrice()));
				if (mData == null){
					mData = new HashMap<Integer, RecordLogRes>();
				}
				for (RecordLogRes one : res.getRecordLog()) {
					mData.put(one.getProductID(), one);
					mTotalAmount += one.getBuyNum();
				}
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} else {
			showError(result);
		}
		mListView.onRefreshComplete();
	}

	private void requestBuildCart() {
		// Totals are zeroed before sending because onRequest adds each record's buy count to
		// mTotalAmount; without the reset, a refresh or member change would count the same items
		// twice.
		mTotalPrice=0.0;
		mTotalAmount=0;
		mSnsAssistantContext.buildCart(this, mMemberid, mReqs);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void OnAfterGetCurrentMode() {
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}

	/**
	 * Each row pairs the mInfo entry at its position with the priced RecordLogRes from mData,
	 * looked up by product ID; the row count comes from mData.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			View v = null;
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(
						R.layout.confirm_order_list_item, null);
				holder.IMG = (ImageView) v.findViewById(R.id.image_view);

				holder.f2Price = (TextView) v.findViewById(R.id.first_old_price);
				holder.productName = (TextView) v.findViewById(R.id.product_name);
				holder.productNumber = (TextView) v.findViewById(R.id.product_number);
				
				holder.S1Line = v.findViewById(R.id.second_1_line);
				holder.s1value = (TextView) v.findViewById(R.id.second_1_value);
				// The strike-through is set once when the row is created, so s1value always shows
				// as a crossed-out original price.
				holder.s1value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.s2label = (ImageView) v.findViewById(R.id.second_2_label);				
				holder.s2value = (TextView) v.findViewById(R.id.second_2_value);

				v.setTag(holder);
				convertView = v;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Resets a recycled row to the plain price layout before binding, so a row that showed
			// a discount earlier does not keep its label.
			showSimplePrice(holder);
			ShoppingCartItemDateModel item =mInfo.get(position);
			RecordLogRes data =mData.get(item.getProductID());
			if( item.getThumbUrl()!=null)
			   mImageWorker.loadImage(item.getThumbUrl(), holder.IMG);
			// The cart price is shown first and is replaced by the server's unit price when a
			// priced record exists.
			holder.f2Price.setText(getString(R.string.RMB)+ item.getPrice());
			holder.productName.setText(item.getProductCNName());
			holder.productNumber.setText("x"+item.getProductAmount());
			if (data != null) {
				
				// Unit prices are totals divided by the bought count: ActualPrice 90 and Price 120
				// with BuyNum 3 show 30.00 as the paid price and 40.00 as the struck original.
				holder.s2value.setText(getString(R.string.RMB)+mDf.format(data.getActualPrice()/data.getBuyNum()));
				holder.s1value.setText(getString(R.string.RMB)+mDf.format(data.getPrice()/data.getBuyNum()));
				holder.f2Price.setText(getString(R.string.RMB)+mDf.format(data.getPrice()/data.getBuyNum()));
				// tens digit marks a member price, units digit a promotion price
				int tag = data.getActivityTag();
				if(tag==0){
					showSimplePrice(holder);
				} else if((tag/10)==1) {
					showMemberPrice(holder);					
				} else if((tag%10)==1) {
					showPromotionPrice(holder);					
				}
			}
			return convertView;
		}

		// In the plain layout only f2Price is visible; the struck line, label and discount value
		// are hidden but keep their space (INVISIBLE).
		private void showSimplePrice(ViewHolder holder){
			holder.f2Price.setVisibility(View.VISIBLE);
			holder.S1Line.setVisibility(View.INVISIBLE);
			holder.s2label.setVisibility(View.INVISIBLE);
			holder.s2value.setVisibility(View.INVISIBLE);				
		}
		private void showMemberPrice(ViewHolder holder){
			int layRes =R.drawable.tab_huiyuanjia;
			showdiscountPrice(holder,layRes);
		}
		private void showPromotionPrice(ViewHolder holder){
			int layRes =R.drawable.tab_tejia;
			showdiscountPrice(holder,layRes);
		}
		
		// In the discount layout f2Price is removed (GONE), and the struck original price line
		// plus the discounted value with the given label drawable are shown.
		private void showdiscountPrice(ViewHolder holder,int layRes){
			holder.f2Price.setVisibility(View.GONE);
			holder.S1Line.setVisibility(View.VISIBLE);
			holder.s2label.setImageResource(layRes);
			holder.s2label.setVisibility(View.VISIBLE);
			holder.s2value.setVisibility(View.VISIBLE);		
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// The row count follows mData, which holds one entry per distinct product ID returned
			// by the server.
			return mData == null ? 0 : mData.size();
		}

		class ViewHolder {
			ImageView IMG;
			TextView f2Price;
			TextView productName;
			TextView productNumber;
			
			View S1Line;
			TextView s1value;
			ImageView s2label;
			TextView s2value;
		}
	};

	/**
	 * Empties the application's shared cart model; does nothing when the application or the model
	 * is missing.
	 */
	private void clearShoppingcartItems() {
		if (this.mApp != null) {
			ShoppingcartDateListModel dateListModel = this.mApp
					.getShoppingcartDateListModel();
			if (dateListModel != null)
				dateListModel.ClearAllInShoppingCartDateModelList();
		} 
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled or other results leave the screen and the
		// cart as they are.
		if (resultCode == Activity.RESULT_OK && requestCode == Constant.Product.REQ_CODE_CASH_UP) {
			this.clearShoppingcartItems();
			finish();
		} else if (resultCode == Activity.RESULT_OK && requestCode == Constant.Product.REQ_CODE_SUBMIT_SETTLEMENT) {
			String getStr = data.getExtras().getString("Sucess");
			if (getStr != null && getStr.equals("Yes"))
				this.clearShoppingcartItems();
			finish();
		} else if (resultCode == Activity.RESULT_OK && requestCode == Constant.Product.SEARCH_MEMBER
				&& data != null && data.getExtras() != null) {
			try {
				// The member ID is stored even when it is not positive, but the label, consumer
				// detail and repricing only change for IDs above 0.
				mMemberid = data.getExtras().getInt("MemberId");
				String nameString = data.getExtras().getString("MemberName");
				if (mMemberid > 0) {
					// Loads the consumer detail whose card code is later sent to settlement; when
					// the detail has no member ID, the name passed back by the search screen is
					// shown instead.
					mConsumer = mSnsAssistantContext
							.getConsumersDetail(mMemberid);
					if (mConsumer != null && mConsumer.getMemberID() != 0)
						mMemberTV
								.setText(mConsumer.getName() + "("
										+ mConsumer.getMobile() + ")");
					else
						mMemberTV.setText(nameString);
					// Reprices the cart for the new member, since buildCart takes the member ID.
					requestBuildCart();
				}
			} catch (Exception e) {
			}
		}
	
	}

	/**
	 * Passes the current member ID to the search screen; its OK result is handled under
	 * SEARCH_MEMBER in onActivityResult.
	 */
	private void gotoSearchMemberActivity() {
		Intent settlementintent = new Intent();
		settlementintent.putExtra("MemberId", mMemberid);
		settlementintent.setClass(this, SearchMemberActivity.class);					
		startActivityForResult(settlementintent, Constant.Product.SEARCH_MEMBER);
	}	
}
