/*
 * Shows one member's skin check results and the products recommended from them. onCreate indexes
 * the dictionary's skin check items by ID string and sets up the result list and recommendation
 * grid. It then requests the result for the MemberID extra. onRequest posts each reply to
 * myHandler, so results are processed on the handler's thread. For code 402, the handler records
 * out-of-range items in Defects, fills the list, names the recommended category and fills the
 * grid. onClick adds a recommended product to the shared shopping cart, skipping duplicates, or
 * opens its detail page.
 */
package com.arcsoft.baassistant.application.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.ProductDetails4RCActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.CheckItemInfo;
import com.engine.data.CheckSkinResultInfo;
import com.engine.data.RecommendProductInfo;
import com.engine.data.SkinCheckItemInfo;
import com.engine.res.CheckSkinResultRes;
import com.engine.res.FindDictionaryRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CheckSkinResultActivity extends BaseActivity implements View.OnClickListener,OnRequestListener {
	private final static String TAG = CheckSkinResultActivity.class.getSimpleName();
	
	/**
	 * 商品详情的请求码
	 */
	private final static int Request_CODE_PRODUCT_DETAIL = 15;
	
	public AssistantApplication mApplication;
	/**	ViewId : ListView id */
	private ListView mListView;
	/**	ViewId : ReCpmmendGrid Id */
	private GridView mGridView;
	/**	ViewId : 推荐品类名称 Id */
	private TextView  mCateloge;
	private CheckSkinResultAdapter mAdapter;
	private RecommendProductsAdapter mRecommendAdapter;
	//网络引擎
	private SNSAssistantContext mSNSAssistantContext;
	//皮肤检测项字典集合
	private LinkedHashMap<String, SkinCheckItemInfo> mSkinCheckItemMap = null;
	//会员ID
	private int mMemberId = 0;
	//检测结果
	private List<CheckItemInfo> mCheckItem = null;
	//不达标项的集合
	private List<DefectInfo> Defects = new ArrayList<DefectInfo>();
	
	//推荐产品集合
	private List<RecommendProductInfo> mRecommendProduct = new ArrayList<RecommendProductInfo>();
	/**无品类推荐的情况*/
	private LinearLayout ll_grid;
	@Override
	protected int getResouceId() {
		return R.layout.skin_diagnosis_result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle myBundle= this.getIntent().getExtras();
		mApplication= (AssistantApplication)getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();			
		if(mSNSAssistantContext != null){
			FindDictionaryRes findDictionary = mSNSAssistantContext.getDictionary();
			if(findDictionary != null){
				List<SkinCheckItemInfo> mSkinCheckItem = findDictionary.getSkinCheckItem();
				mSkinCheckItemMap = new LinkedHashMap<String, SkinCheckItemInfo>();
				if(mSkinCheckItem != null){
					// When IDs repeat, the later dictionary entry replaces the earlier one.
					for(SkinCheckItemInfo item : mSkinCheckItem){
						mSkinCheckItemMap.put(String.valueOf(item.getID()), item);
					}
				}
			}
		}
		
		mCateloge=(TextView) this.findViewById(R.id.recommend_cateloge_tv);
		/**
		 * 皮肤检测项ListView定义
		 */
		mListView = (ListView)findViewById(R.id.class_list);
		if(mListView != null){
			mAdapter = new CheckSkinResultAdapter(this, mSkinCheckItemMap);
			mListView.setAdapter(mAdapter);
		}
		/**
		 * 推荐产品GridView定义
		 */
		mGridView = (GridView)findViewById(R.id.recommend_grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	
		if(mGridView != null){
			mRecommendAdapter = new RecommendProductsAdapter(this, mApplication);	
			/** 设置Parent的Activity */
			mRecommendAdapter.setParentActivity(this);
			mGridView.setAdapter(mRecommendAdapter);
		}
		String s=myBundle.getString("MemberID");
		// MemberID must be a decimal integer string; parseInt throws on null or non-numeric text.
		mMemberId=Integer.parseInt(s);
		//网络请求皮肤检测结果
		mSNSAssistantContext.requestCheckSkinResult(this, "", mMemberId);
		/**
		 * 用于存放无品类推荐的情况
		 */
		ll_grid= (LinearLayout) this.findViewById(R.id.recommend_grid_ll);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {
			Intent intent = new Intent(CheckSkinResultActivity.this, MainActivity.class);
			Bundle bundle =new Bundle();
			bundle.putBoolean("IsFromMode", true);
			intent.putExtras(bundle);
			startActivity(intent);	
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {		
		return true;
	}
	
	
	/**
	 *Handler接受处理信息
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception while processing is printed and swallowed, leaving whatever was
			// updated before it.
			try{
				switch (msg.what) {
				//皮肤检测结果的请求
				case 402:
					if(msg.arg1 == 200){
						CheckSkinResultRes checkSkinResultRes = (CheckSkinResultRes)msg.obj;
						if(checkSkinResultRes != null){
							List<CheckSkinResultInfo> checkResultList = checkSkinResultRes.getCheckSkinResult();
							if(checkResultList != null && checkResultList.size() > 0){
								// Only the first result entry is used; its items and products
								// drive the whole screen.
								mCheckItem = checkResultList.get(0).getCheckItem();
								Float minValue;
								Float maxValue;
								//不达标项
								for(CheckItemInfo checkItem : mCheckItem){
									// Bounds reset per item. A negative code keeps both at -1, so
									// any value other than -1 is recorded.
									minValue = -1f;
									maxValue = -1f;
									if (checkItem.getItemCode() >= 0) {
										String code = String.valueOf(checkItem.getItemCode());
										SkinCheckItemInfo info = mSkinCheckItemMap != null ? mSkinCheckItemMap.get(code) : null;
										// A code missing from the dictionary gives null bounds,
										// and the item is skipped.
										minValue = info != null ? info.getMinValue() : null;
										maxValue = info != null ? info.getMaxValue() : null;
									}
									if (minValue != null && maxValue != null) {
										// Example: bounds 20 to 80. A value of 15 hits the first
										// test and 90 hits the second; 50 is not recorded.
										if (checkItem.getItemValue() < minValue) {
											DefectInfo dInfo = new DefectInfo();
											dInfo.setKey(checkItem.getItemCode());
											dInfo.setValue(checkItem.getItemValue());
											Defects.add(dInfo);
										}
										if (checkItem.getItemValue() > maxValue) {
											DefectInfo dInfo = new DefectInfo();
											dInfo.setKey(checkItem.getItemCode());
											dInfo.setValue(checkItem.getItemValue());
											Defects.add(dInfo);
										}
									}
								}
								
								// The adapter gets the data first, so the height pass below
								// measures the new rows.
								if (mAdapter!= null) {
									//更新数据
									mAdapter.setAndUpdateDataSource(mCheckItem);
									//listview的高度改变
									setListViewItemHeight(mListView,mAdapter);
								}
								String cat_name = "";
								//推荐产品数据结果
								List<RecommendProductInfo> products = checkResultList.get(0).getProducts();							
								// The category name comes from the entry's own item code. It stays
								// empty for negative or unknown codes.
								int itemcode = checkResultList.get(0).getItemCode();
								if (itemcode >= 0) {
									String code = String.valueOf(itemcode);
									SkinCheckItemInfo info = mSkinCheckItemMap != null ? mSkinCheckItemMap.get(code) : null;
									cat_name = info != null ? info.getName() : "";
								}
								mCateloge.setText(cat_name);	
								
								if (products!= null && products.size() > 0) {
									ll_grid.setVisibility(View.VISIBLE);
									// New products are appended to, not replacing, the existing
									// list.
									mRecommendProduct.addAll(products);
									if (mRecommendAdapter!= null) {
										//更新数据
										mRecommendAdapter.setAndUpdateDataSource(mRecommendProduct);
										setGridViewItemHeight(mGridView,mRecommendAdapter);
									}
								} else {
									ll_grid.setVisibility(View.GONE);
								}
								
							}
						}
					}
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}
	};	
	
	/**
	 * 判断该产品是否已经在购物车中
	 * @param productID
	 * @param shoppingCartDateModelList
	 * @return
	 */
	private boolean judgeHasAddedInShoppingcart(int productID, List<ShoppingCartItemDateModel> shoppingCartDateModelList){
		boolean hasAdded = false;
		try{
			if(shoppingCartDateModelList != null){
				for(ShoppingCartItemDateModel mModel : shoppingCartDateModelList){
					if(productID == mModel.getProductID()){
						hasAdded = true;
						break;
					}
				}
			}
		}catch(Exception e){
			
		}
		return hasAdded;
	}	
	
	@Override
	public void onClick(View v) {
		try{
			// The clicked view must carry its position as an Integer tag. A missing tag or bad
			// index is caught below and ignored.
			int position = (Integer)v.getTag();
			RecommendProductInfo productInfoItem = mRecommendProduct.get(position);
			switch(v.getId()){
				//添加购物车
				case R.id.skin_recommend_add_shoppingcart:
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
				if(shoppingcartDateListModel != null){
					List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
					// The duplicate check runs only for a non-empty cart. The break leaves the
					// switch with no add and no toast.
					if(shoppingCartDateModelList != null && shoppingCartDateModelList.size() > 0){
						boolean hasAdded = judgeHasAddedInShoppingcart(productInfoItem.getProductID(), shoppingCartDateModelList);
						if(hasAdded){
							break;							
						}
					}
				}
				ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();
				shoppingCartItemDateModel.setProductID(productInfoItem.getProductID());
				shoppingCartItemDateModel.setProductCNName(productInfoItem.getProductCNName());
				// The sale price is formatted to two decimals, e.g. 128.5 becomes "128.50". The
				// amount always starts at 1.
				DecimalFormat decimalFormat   =new java.text.DecimalFormat("0.00");
				String price = decimalFormat.format(productInfoItem.getSalePrice());
				shoppingCartItemDateModel.setPrice(price);
				shoppingCartItemDateModel.setProductAmount(1);
				shoppingCartItemDateModel.setThumbUrl(productInfoItem.getThumbUrl());
				//将推荐的产品添加到购物车中
				if(shoppingcartDateListModel != null){
					shoppingcartDateListModel.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);
				}	
				v.setBackgroundResource(R.drawable.btn_result_shoppingcart_push);
				Toast tt = T.makeText(getString(R.string.producthasadd), R.drawable.icon_chenggong);
				tt.setGravity(Gravity.CENTER, 0, 300);
				tt.show();	
				break;
				
			case R.id.skin_recommend_img:
				// Sends the product ID and grid position as extras. The request code lets
				// onActivityResult recognise the return.
				IntentFromAToB(CheckSkinResultActivity.this, ProductDetails4RCActivity.class, "ProductID",((RecommendProductInfo)mRecommendAdapter.getItem(position)).getProductID(),"Tag",position, Request_CODE_PRODUCT_DETAIL);
				break;
			}
		}catch(Exception e){
			
		}	
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// The response is repackaged with what=requestCode, arg1=result and obj=the payload, then
		// handed to myHandler.
		checkExpired(obj);
		if(myHandler!=null){
			Message newMessage = new  Message();
			newMessage.arg1=result;
			newMessage.what=requestCode;
			newMessage.obj = obj;
			myHandler.sendMessage(newMessage);
		}		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Re-setting the same adapter makes the grid rebuild its item views.
			mGridView.setAdapter(mRecommendAdapter);
		}
	}
	
	/**
	 * 皮肤检测listview显示的高度
	 * @param list
	 * @param adapter
	 */
	private void setListViewItemHeight(ListView list,CheckSkinResultAdapter adapter){
		try{
			if(list == null || adapter == null) return ;
			int height = 0;// 总高度
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, list);
				listItem.measure(0, 0); // 计算子项View的宽高
				height += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = list.getLayoutParams();
			params.height = height + 50+ (list.getDividerHeight() * (adapter.getCount() - 1));
			list.setLayoutParams(params);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 推荐产品GridView显示的高度
	 * @param list
	 * @param adapter
	 */
	private void setGridViewItemHeight(GridView list,RecommendProductsAdapter adapter){
		try{
			if(list == null || adapter == null) return ;
			int height = 0;// 总高度
			
			for (int i = 0; i < adapter.getCount(); i+=2) {
				 View listItem = adapter.getView(i, null, list);
				 listItem.measure(0, 0); // 计算子项View的宽高
				 
				 height += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				 
			}  
			ViewGroup.LayoutParams params = list.getLayoutParams();
			
			params.height = height + 50;
			list.setLayoutParams(params);
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Each extra is added only when its key is non-null. The target starts for a result, and any
	 * exception is printed.
	 */
	private  void IntentFromAToB(Context mContext,Class<?>mClass,String keyValue1,int value1 ,String keyValue2,int value2,int requestCode) {
		try {
			Intent i = new Intent();
			if(keyValue1!=null)
				i.putExtra(keyValue1, value1);
			if(keyValue2!=null)
				i.putExtra(keyValue2, value2);
			i.setClass(mContext, mClass); 
			CheckSkinResultActivity.this.startActivityForResult(i,requestCode); 
			
    } catch (Exception ex) {
            ex.printStackTrace();   
    }
}
}
