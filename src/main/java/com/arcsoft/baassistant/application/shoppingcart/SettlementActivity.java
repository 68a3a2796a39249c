/*
 * Runs the checkout screen for a cart passed in through Intent extras. It shows the item count and
 * total, lets the user pick a consumer, a sale date and promotions, and then either saves the
 * order directly or asks the engine for promotion prices and hands off to a confirmation screen.
 * Each engine call passes this activity as the OnRequestListener. onRequest forwards every reply
 * to myHandler, whose switch on the request code rewrites the shared lists activityList,
 * outActivityList and productList. After any change to checked activities, isTherePromotion
 * recomputes the isNoPromotion flag, and that flag decides what the OK button does.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.adapter.PromotionAdapter;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.DecimalUtils;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.utils.ScreenUtils;
import com.arcsoft.baassistant.widget.AYDatePick;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.SuperMarketSaleBillInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;
import com.engine.param.DefaultPromotionsParam;
import com.engine.param.PromotionPriceParam;
import com.engine.res.CommonRes;
import com.engine.res.DefaultPromotionsRes;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.ProductRes;
import com.engine.res.PromotionPriceRes;
import com.engine.res.PromotionProduct;
import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettlementActivity extends BaseActivity implements OnRequestListener {
	//结算界面
	private static final int Request_CODE_Search = 14011;//搜索
	/**
	 * Serves both as the request code for the exchange screen and as the sale type stored on
	 * exchange items added to productList, so changing it changes both.
	 */
	private static final int EXCHANGE = 10;//换购
	private static final int PROMOTION_CONFIRM = 20;//确认支付
	private TextView mTVProductCount = null;//商品品项数
	private TextView mTVProductPrice = null;//商品金额
	private TextView mTVMember = null;//消费者
	private Button mBtnOK;
	/**
	 * Read once from the launching Intent and only displayed afterwards.
	 */
	private int mCount = 0;//商品品项数
	/**
	 * Total taken from the Intent; the direct settlement path sends it unchanged as the actual
	 * price.
	 */
	private float mPrice = 0;//商品总金额
	/**
	 * Stays 0 until the member search returns a positive id; it is sent as the bill's member and
	 * passed to the confirmation screen.
	 */
	private int mMemberId = 0;
	/**
	 * Stays 0 until a member is chosen; the first promotion request in initData uses a literal 0
	 * instead of this field.
	 */
	private int MemberCode;
	private List<SuperMarketSaveRecordLogInfo> mSaleRecordLog;//购物车列表
	private FindConsumersDetailRes mSelectedConsumer;//选择的消费者
	private SNSAssistantContext mSNSAssistantContext;

	private TextView saleTime;//消费日期
	private RelativeLayout rlSaleTime;
	private RelativeLayout rlPromotion;
	private RelativeLayout mMemberLayout = null;
	private ListView promotions;
	private LinearLayout priceLayout;//价格栏
	private View line;


	/**
	 * Shows only the checked subset held in outActivityList, while the popup adapter edits
	 * activityList itself.
	 */
	private PromotionAdapter outPromotionAdapter;
	private PromotionAdapter popPromotionAdatper;
	private List<DefaultPromotionsRes.Activity> activityList = new ArrayList<DefaultPromotionsRes.Activity>();//优惠活动
	/**
	 * Always rebuilt from activityList by keeping entries whose isChecked is 1; nothing adds to it
	 * any other way.
	 */
	private List<DefaultPromotionsRes.Activity> outActivityList = new ArrayList<DefaultPromotionsRes.Activity>();//选中的优惠活动
	/**
	 * Starts as one entry per cart line with sale type 5; exchange items are merged in or removed
	 * by onActivityResult. This list is the only source of records for the promotion price
	 * request.
	 */
	private List<PromotionProduct> productList = new ArrayList<PromotionProduct>();//购物车商品
	/**
	 * Built once in initData and reused unchanged when promotions are re-requested for a new
	 * member.
	 */
	private List<DefaultPromotionsParam.Record> recordLog;
	private AssistantApplication mApp;
	/**
	 * Records which activity the exchange screen was opened for, so its result can add or remove
	 * exactly that activity's items in productList.
	 */
	private int exchangeActivityId;
	/**
	 * Starts true, so before any promotion is checked the OK button saves the order directly.
	 */
	boolean isNoPromotion = true;//是否没有优惠活动
	/**
	 * Holds the chosen sale date and seeds the date picker, so reopening it starts on the last
	 * picked day.
	 */
	private Calendar calendar = Calendar.getInstance();//日期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_settlement;
	}

	@Override
	protected void initView() {
		// Needed by initData and the reply handler for the engine context and the isSupper switch.
		mApp = (AssistantApplication) getApplication();

		ImageView titleimage = (ImageView) findViewById(R.id.iv_goto_shoppingcart_in_title);
		if (titleimage != null)
			titleimage.setVisibility(View.GONE);

		TextView titlenumber = (TextView) findViewById(R.id.tv_product_detail_unread_in_title);
		if (titlenumber != null)
			titlenumber.setVisibility(View.GONE);

		// The title string and the save result messages are all chosen by the same isSupper flag.
		int sid = R.string.settlement_title;
		if(mApp.isSupper())
			sid = R.string.settlement_title_supper;
		setTitle(sid);
		mBtnOK= (Button) findViewById(R.id.settlement_ok);

		mTVProductCount = (TextView) findViewById(R.id.settlement_productcount);
		mTVProductPrice = (TextView) findViewById(R.id.settlement_productprice);
		mTVMember = (TextView) findViewById(R.id.settlement_member);
		saleTime = (TextView) findViewById(R.id.sale_time);
		mMemberLayout = (RelativeLayout) findViewById(R.id.settlement_member_layout);
		rlSaleTime = (RelativeLayout) findViewById(R.id.rl_sale_time);
		rlPromotion = (RelativeLayout) findViewById(R.id.rl_promotion);
		promotions = (ListView) findViewById(R.id.promotions);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		line = findViewById(R.id.line);

		// Both adapters wrap the shared activity lists directly, so notifyDataSetChanged after
		// editing a list is enough to refresh the view.
		outPromotionAdapter  = new PromotionAdapter(outActivityList);
		outPromotionAdapter.setLineType(1);
		promotions.setDivider(null);
		promotions.setAdapter(outPromotionAdapter);

		popPromotionAdatper = new PromotionAdapter(activityList);
		popPromotionAdatper.setLineType(3);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mCount = bundle.getInt("ProductCount", 0);
		if (mTVProductCount != null)
			mTVProductCount.setText(Integer.toString(mCount));

		mPrice = bundle.getFloat("ProductPrice", 0);
		// Always two decimals, e.g. 12.5f shows as "12.50" and 0 as "0.00".
		String strprice = new DecimalFormat("0.00").format(mPrice);
		if (mTVProductPrice != null && strprice != null)
			mTVProductPrice.setText(strprice);

		// The loop below expects this extra to be present; an empty list yields an empty promotion
		// request.
		mSaleRecordLog = (List<SuperMarketSaveRecordLogInfo>) intent.getSerializableExtra("SaleRecordLog");

		mSNSAssistantContext = mApp.getAssistantContext();

		// Each cart line becomes two records: a product and quantity for the default promotion
		// request, and a PromotionProduct that later feeds the price request.
		recordLog = new ArrayList<DefaultPromotionsParam.Record>();
		for (SuperMarketSaveRecordLogInfo item : mSaleRecordLog){
			DefaultPromotionsParam.Record record = new DefaultPromotionsParam.Record();
			record.setProductID(item.getProductID());
			record.setBuyNum(item.getBuyNum());
			recordLog.add(record);

			PromotionProduct product = new PromotionProduct();
			product.setProductID(item.getProductID());
			product.setBuyNum(item.getBuyNum());
			// Ordinary cart items get sale type 5; items added through the exchange flow get
			// EXCHANGE instead.
			product.setSaleType(5);
			product.setProductName(item.getProductName());
			productList.add(product);
		}

		// The loading indicator is hidden in onRequest when the reply arrives.
		showLoading();
		mSNSAssistantContext.getDefaultPromotions(SettlementActivity.this, 0, recordLog);
	}

	@Override
	protected void initListener() {
		if(null != mBtnOK)
			mBtnOK.setOnClickListener(this);
		if(null != mMemberLayout)
			mMemberLayout.setOnClickListener(this);
		if(null != rlSaleTime)
			rlSaleTime.setOnClickListener(this);
		if(null != rlPromotion)
			rlPromotion.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any exception from a click branch is swallowed, and super.onClick still runs afterwards.
		try{
			switch (view.getId()) {
				case R.id.settlement_member_layout:
					FlurryAgent.logEvent("SCSelectConsumer_V4.0");
					gotoSearchMemberActivity();
					break;
				case R.id.settlement_ok:
					// With no checked promotion the order is saved at the current total; otherwise
					// the engine prices the cart first and the confirmation screen finishes the
					// sale.
					if(isNoPromotion)
						settlement();
					else
						getPromotionPrice();
					break;
				case R.id.rl_sale_time://选择销售时间
					chooseTime();
					break;
				case R.id.rl_promotion://选择优惠
					// The picker opens only after promotions have been loaded into activityList.
					if (activityList.size() > 0) {
						choosePromotion();
					} else {
						T.makeText("没有促销活动！").show();
					}
					break;
				default:
					break;
			}
		}catch(Exception ex){
		}
		super.onClick(view);
	}

	//选择优惠
	private void choosePromotion(){
		View chooseView = LayoutInflater.from(this).inflate(R.layout.choose_promotion, null);
		// The dismiss listener runs on every close, including the confirm button, an outside tap
		// and the exchange shortcut. It then rebuilds the outer list and the price visibility from
		// whatever activityList now holds.
		final Dialog dialog = ScreenUtils.getBottomDialog(this, chooseView, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// On a close without confirm, activityList is reset to the adapter's temp list,
				// which was set from activityList just before the dialog opened.
				if(!popPromotionAdatper.isConfirmed()){//未确认关闭，恢复原有选择
					activityList.clear();
					activityList.addAll(popPromotionAdatper.getTempList());
				}
				popPromotionAdatper.clearTempList();
				outActivityList.clear();
				for(DefaultPromotionsRes.Activity activity : activityList){
					if(activity.getIsChecked() == 1)
						outActivityList.add(activity);
				}
				outPromotionAdapter.notifyDataSetChanged();
				// The separator line is shown only while at least one promotion is checked.
				if(outActivityList.size() > 0)
					line.setVisibility(View.VISIBLE);
				else
					line.setVisibility(View.GONE);
				isTherePromotion();
			}
		});

		ListView promotions = (ListView) chooseView.findViewById(R.id.promotions);
		TextView confirm = (TextView) chooseView.findViewById(R.id.confirm);

		promotions.setAdapter(popPromotionAdatper);
		promotions.setDivider(null);
		// Reset on each opening so a confirm from an earlier opening does not keep unconfirmed
		// edits this time.
		popPromotionAdatper.setConfirmed(false);
		popPromotionAdatper.setTempList(activityList);
		popPromotionAdatper.setRightChangeListener(new PromotionAdapter.rightChangeListener() {
			@Override
			public void onChange(int activityId) {
				// Dismissing first runs onDismiss with confirmed false, so the checks revert
				// before the exchange product list is fetched.
				dialog.dismiss();
				showLoading();
				// Saved before the request because the exchange result is matched against this id
				// later.
				exchangeActivityId = activityId;
				mSNSAssistantContext.getProductList(SettlementActivity.this, activityId);
			}
		});
		dialog.show();

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss so that onDismiss keeps the edits rather than restoring the
				// temp list.
				popPromotionAdatper.setConfirmed(true);
				dialog.dismiss();
			}
		});
	}

	//选择时间
	private void chooseTime(){
		new AYDatePick(SettlementActivity.this)
				.setOnSetListener(new AYDatePick.OnDateSetListener() {

					@Override
					public void onDateSet(String strDate, int year, int month, int day) {
						// The visible text, not the calendar, is what settlement and the
						// confirmation screen send as the sale time.
						saleTime.setText(strDate);
						calendar.set(Calendar.YEAR,year);
						calendar.set(Calendar.MONTH,month);
						calendar.set(Calendar.DAY_OF_MONTH,day);
					}
				}).setDate(calendar).create().show();
	}

	/**
	 * Saves the bill at the unmodified cart total with an empty receipt id and the original cart
	 * records; the reply comes back through myHandler.
	 */
	private void settlement(){
		SuperMarketSaleBillInfo salebill = new SuperMarketSaleBillInfo();
		salebill.setActualPrice(mPrice);
		salebill.setMemberID(mMemberId);
		salebill.setSaleTime(saleTime.getText().toString());
		salebill.setMarketReceiptID("");//添加空单号
		mSNSAssistantContext.requestSaveOrder_SuperMarket(this, 0, salebill, mSaleRecordLog);
	}

	//进入下一步
	private void getPromotionPrice(){
		showLoading();
		List<PromotionPriceParam.Record> recordList = new ArrayList<PromotionPriceParam.Record>();
		StringBuilder activityIds = new StringBuilder();
		for (PromotionProduct product : productList){
			PromotionPriceParam.Record record = new PromotionPriceParam.Record();
			record.setActivityID(product.getActivityID());
			record.setProductID(product.getProductID());
			record.setBuyNum(product.getBuyNum());
			record.setSaleType(product.getSaleType());
			recordList.add(record);
		}
		for (DefaultPromotionsRes.Activity activity : activityList){
			if (activity.getIsChecked() == 1){
				activityIds.append(activity.getActivityID());
				activityIds.append(",");
			}
		}
		// A single id such as "5," has length 2, so it also loses its comma and becomes "5".
		if(activityIds.length() > 1)
			activityIds.deleteCharAt(activityIds.length() - 1);
		mSNSAssistantContext.getPromotionPrice(this, activityIds.toString(), MemberCode, recordList);
	}

	//搜索消费者
	private void gotoSearchMemberActivity() {
		// Passes the current member id and code along, and the chosen member comes back to
		// onActivityResult under Request_CODE_Search.
		Intent settlementintent = new Intent();
		settlementintent.putExtra("MemberId", mMemberId);
		settlementintent.putExtra("MemberCode", MemberCode);
		settlementintent.setClass(SettlementActivity.this,SearchMemberActivity.class);
		startActivityForResult(settlementintent, Request_CODE_Search);
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true.
		Intent intent = new Intent(SettlementActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			
			// 根据上面发送过去的请求吗来区别
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				switch (requestCode) {
					case Request_CODE_Search:
						int id = data.getExtras().getInt("MemberId");
						String nameString = data.getExtras().getString("MemberName");
						MemberCode = data.getExtras().getInt("MemberCode");
						// MemberCode is stored even when no positive id comes back, but the
						// display and promotions are refreshed only for a positive id.
						if (id > 0) {
							mSelectedConsumer = mSNSAssistantContext.getConsumersDetail(id);
							mMemberId 		  = id;

							// When the local detail lookup finds no member, the name returned by
							// the search screen is shown instead of name and mobile.
							if (null == mSelectedConsumer || 0 == mSelectedConsumer.getMemberID()) {
								mTVMember.setText(nameString);
							} else {
								mMemberId = mSelectedConsumer.getMemberID();
								mTVMember.setText(mSelectedConsumer.getName() + "(" + mSelectedConsumer.getMobile() + ")");
							}

							showLoading();
							// Promotions depend on the member, so they are re-requested, and the
							// reply replaces activityList and its checks.
							mSNSAssistantContext.getDefaultPromotions(this, MemberCode, recordLog);


						}
						break;
					case EXCHANGE://换购
						List<ProductRes.Product> list = (List<ProductRes.Product>) data.getSerializableExtra("exchange_list");
						//list size 0 说明取消换购；
						if(list.size() > 0){
							//更新购物车列表
							//新增类型货是否存在在购物车中
							for(ProductRes.Product product : list){
								// An item returned by the exchange screen counts as existing when
								// both its activity id and product id match a productList entry;
								// matches have their quantity overwritten and the rest are
								// appended as EXCHANGE items.
								boolean isNewProduct = true;
								for(PromotionProduct promotionProduct : productList){
									if(product.getActivityID() == promotionProduct.getActivityID() &&
											product.getProductID() == promotionProduct.getProductID()){
										//更新购物车列表数量
										isNewProduct = false;
										promotionProduct.setBuyNum(product.getBuyNum());
										break;
									}
								}
								//不存在则在购物车里新增
								if(isNewProduct){
									PromotionProduct promotionProduct = new PromotionProduct();
									promotionProduct.setActivityID(product.getActivityID());
									promotionProduct.setProductID(product.getProductID());
									promotionProduct.setBuyNum(product.getBuyNum());
									promotionProduct.setSaleType(EXCHANGE);
									promotionProduct.setImgUrl(product.getImageUrl());
									promotionProduct.setProductName(product.getProductName());
									productList.add(promotionProduct);
								}
							}

							//移除没换到的商品
							for(int i = productList.size() - 1; i >= 0; i--){
								if(productList.get(i).getActivityID() == exchangeActivityId){
									boolean isOut = true;
									for(ProductRes.Product product : list){
										if(productList.get(i).getProductID() == product.getProductID()){
											isOut = false;
											break;
										}
									}
									if(isOut)
										productList.remove(i);
								}
							}
							outActivityList.clear();
							for(DefaultPromotionsRes.Activity activity : activityList){
								// Only the first returned item's activity id is marked checked,
								// which assumes every returned item belongs to the same activity.
								if(activity.getActivityID() == list.get(0).getActivityID())
									activity.setIsChecked(1);
								if(activity.getIsChecked() == 1)
									outActivityList.add(activity);
							}
							outPromotionAdapter.notifyDataSetChanged();
						}else{//list为空
							//移除购物车中所有该优惠活动的商品
							for(int i = productList.size() - 1; i >= 0; i--){
								// An empty return drops every item of that activity and sets its
								// isChecked to 2, a value that is not 1, so it leaves the checked
								// set.
								if(productList.get(i).getActivityID() == exchangeActivityId){
									productList.remove(i);
								}
							}
							outActivityList.clear();
							for(DefaultPromotionsRes.Activity activity : activityList){
								if(activity.getActivityID() == exchangeActivityId)
									activity.setIsChecked(2);
								if(activity.getIsChecked() == 1)
									outActivityList.add(activity);
							}
							outPromotionAdapter.notifyDataSetChanged();
						}
						//判断是否有优惠活动
						isTherePromotion();
						break;
					case PROMOTION_CONFIRM://确认支付
						// The confirmation screen has completed the sale, so success is passed up
						// and this screen closes too.
						Intent intent = new Intent();
						intent.putExtra("Sucess", "Yes");
						setResult(Activity.RESULT_OK, intent);
						finish();
						break;
					default:
						break;
				}
			}
		} catch (Exception ex) {
			// Any failure while merging results, such as a missing exchange list, shows a generic
			// failure message.
			T.makeText("操作失败！", R.drawable.icon_shibai).show();
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		if (obj != null) {
			try {
				// getCode is called only so that an ExpiredException can surface; the cast assumes
				// every reply object is a CommonRes.
				CommonRes res = (CommonRes) obj;
				res.getCode();
			} catch (ExpiredException e) {
					e.staffExpired(SettlementActivity.this);
			}
		}
		if (myHandler != null) {
			// The result status goes in arg1 and the request code in what, so myHandler switches
			// on the request and checks 200 in arg1.
			Message newMessage = new Message();
			newMessage.arg1 	= result;
			newMessage.what 	= requestCode;
			newMessage.obj 		= obj;
			myHandler.sendMessage(newMessage);
		}
		// Runs after every reply, success or not, which balances each showLoading made before a
		// request.
		hideLoading();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
			switch (msg.what){
				case 614:// 获取换购商品
					if(msg.arg1 == 200){
						ProductRes productRes = (ProductRes) msg.obj;

						List<ProductRes.Product> products = productRes.getActivityList();

						// Before the exchange screen opens, each offered product copies the
						// quantity already in productList for the same activity and product, so
						// earlier picks show up again.
						if(products.size() > 0){
							for (ProductRes.Product product : products){
								for(PromotionProduct promotionProduct : productList){
									if (product.getActivityID() == promotionProduct.getActivityID()
											&& product.getProductID() == promotionProduct.getProductID()){
										product.setBuyNum(promotionProduct.getBuyNum());
									}
								}
							}
							Intent exchangeIntent = new Intent(SettlementActivity.this, ExChangeActivity.class);
							exchangeIntent.putExtra("exchange_list", (Serializable) products);
							startActivityForResult(exchangeIntent, EXCHANGE);
						}else {
							T.makeText("所选换购商品数量为0！", R.drawable.icon_shibai).show();
						}
					}else {
						T.makeText("获取换购商品失败！", R.drawable.icon_shibai).show();
					}
					break;
				case 616://获取实际价格
					if(msg.arg1 == 200) {
						PromotionPriceRes promotionPriceRes = (PromotionPriceRes) msg.obj;
						List<PromotionPriceRes.Product> products
								= promotionPriceRes.getCartProductList();
						if(products.size() > 0){
							for (PromotionPriceRes.Product product : products){
								//用购物车中的图片和名称补全商品信息
								for(PromotionProduct promotionProduct : productList){
									// Only the name and image are filled from the cart, taken from
									// the first entry with the same product id whatever its
									// activity.
									if(product.getProductID() == promotionProduct.getProductID()){
										product.setImgUrl(promotionProduct.getImgUrl());
										product.setProductName(promotionProduct.getProductName());
										break;
									}
								}

								// Maps activity type to name for the activity ids listed on this
								// product. A list such as "3,,7" skips the empty part, and a later
								// activity of the same type overwrites an earlier one.
								HashMap<Integer, String> typeAndName = new HashMap<Integer, String>();
								String[] ids = product.getActivityIDList().split(",");
								if(ids.length > 0){
									for (String id : ids){
										if(id.isEmpty())
											continue;
										for(DefaultPromotionsRes.Activity activity : activityList){
											// A non-numeric id makes Integer.valueOf throw, and
											// the outer catch then shows the data processing
											// failure message.
											if(activity.getActivityID() == Integer.valueOf(id)){
												typeAndName.put(activity.getActivityType(), activity.getActivityName());
												break;
											}
										}
									}
								}
								product.setTypeAndName(typeAndName);
								// Item and cart totals pass through DecimalUtils.decimalTwo before
								// they are handed to the confirmation screen.
								product.setPrice(DecimalUtils.decimalTwo(product.getPrice()));
								product.setDiscountPrice(DecimalUtils.decimalTwo(product.getDiscountPrice()));
							}
							promotionPriceRes.setCartProductList(products);
							promotionPriceRes.setRealPrice(DecimalUtils.decimalTwo(promotionPriceRes.getRealPrice()));
							promotionPriceRes.setTotalSalePrice(DecimalUtils.decimalTwo(promotionPriceRes.getTotalSalePrice()));
							// The confirmation screen gets the priced cart, member, sale time text
							// and the reply's JSON list, and its success returns here as
							// PROMOTION_CONFIRM.
							Intent intent = new Intent(SettlementActivity.this, PromotionConfirmActivity.class);
							intent.putExtra("Promotion_Products", promotionPriceRes);
							intent.putExtra("Member_Id", mMemberId);
							intent.putExtra("Sale_Time", saleTime.getText().toString());
							intent.putExtra("Json_List", promotionPriceRes.getJsonList());
							startActivityForResult(intent, PROMOTION_CONFIRM);
						}else{
							T.makeText("购物车为空，无法进入下一步！", R.drawable.icon_shibai).show();
						}
					}else {
						T.makeText("获取实际价格失败！", R.drawable.icon_shibai).show();
					}
					break;
				case 801://保存订单
					// On failure the screen stays open so the user can retry, and isSupper picks
					// the message text.
					if(msg.arg1 != 200){
						CommonRes res = (CommonRes) msg.obj;
						if(res != null){
							res.getCode();
						}
						int sid = R.string.guadanshibai2;
						if(mApp.isSupper())
							sid = R.string.guadanshibai2_supper;
						T.makeText(sid,R.drawable.icon_shibai).show();
					}else{
						// On success the result is set before finish so the caller receives it;
						// the toast still shows after the screen closes.
						Intent intent = new Intent();
						intent.putExtra("Sucess", "Yes");
						setResult(Activity.RESULT_OK, intent);
						finish();
						int sid = R.string.guadanchengong2;
						if(mApp.isSupper())
							sid = R.string.guadanchengong2_supper;
						T.makeText(sid,R.drawable.icon_chenggong).show();
					}
					break;
				case 615://获取默认促销
					if(msg.arg1 == 200) {
						DefaultPromotionsRes promotionsRes = (DefaultPromotionsRes)msg.obj;
						// Both lists are cleared before refilling, so a member change replaces
						// earlier selections with the server's preselected checks.
						activityList.clear();
						outActivityList.clear();
						activityList.addAll(promotionsRes.getActivityList());
						if(activityList.size() > 0){
							promotions.setVisibility(View.VISIBLE);
							for (DefaultPromotionsRes.Activity activity : activityList){
								if(activity.getIsChecked() == 1)
									outActivityList.add(activity);
							}

							line.setVisibility(View.VISIBLE);
							outPromotionAdapter.notifyDataSetChanged();
						}else{
							// With no activities offered, the outer list and separator are hidden,
							// and isTherePromotion below then shows the full price.
							promotions.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
						//判断是否有优惠活动
						isTherePromotion();
					}else {
						T.makeText("获取促销失败！", R.drawable.icon_shibai).show();
						// A failed fetch leaves activityList as it was, so isNoPromotion keeps its
						// previous value.
						promotions.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			}catch(Exception ex){
				// ExpiredException gets its own handling. Any other failure while processing a reply
				// shows a failure message.
				if (ex instanceof ExpiredException) {
					ExpiredException ee = (ExpiredException) ex;
						ee.staffExpired(SettlementActivity.this);
				} else {
					T.makeText("数据处理失败！", R.drawable.icon_shibai).show();
				}
			}
		}
	};

	//是否有优惠活动
	private void isTherePromotion(){
		// This local shadows the field, which is assigned only at the end after the price layout
		// has been switched.
		boolean isNoPromotion = true;
		for (DefaultPromotionsRes.Activity activity : activityList){
			if (activity.getIsChecked() == 1){
				isNoPromotion = false;
				break;
			}
		}
		if (isNoPromotion)
			showPrice();
		else
			hidePrice();
		this.isNoPromotion = isNoPromotion;
	}

	//隐藏实际账单
	private void hidePrice(){
		// INVISIBLE keeps the layout's space, so the button does not move when the total is
		// hidden.
		priceLayout.setVisibility(View.INVISIBLE);
		// The label shows which path onClick will take: settling at once or going on to the
		// promotion confirmation.
		mBtnOK.setText("下一步");
	}
	//完整显式账单
	private void showPrice(){
		priceLayout.setVisibility(View.VISIBLE);
		mBtnOK.setText("确定");
	}
}
