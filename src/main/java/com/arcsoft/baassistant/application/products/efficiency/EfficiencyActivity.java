/*
 * Shows effect categories on the left and the effects of the selected category on the right, and
 * opens ProductListActivity for a tapped effect. The data comes from two sources. A dictionary
 * response provides the categories, which are its effect entries whose parent ID is empty. An
 * effect-product response provides product lists, which are attached to the matching dictionary
 * entries. Both can come from the shared SNSAssistantContext cache or be requested again;
 * onRequest forwards each successful response to myHandler keyed by request code 104 or 502, and
 * every change of selection rebuilds the right list through getRightListData. initView must run
 * before initData, which builds the adapters on the list views it found.
 */
package com.arcsoft.baassistant.application.products.efficiency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.ProductListActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSourceObserver;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.EffectInfo;
import com.engine.data.ProductEffectInfo;
import com.engine.data.ProductTypeInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindEffectProductRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EfficiencyActivity extends BaseActivity 
								implements View.OnClickListener, OnRequestListener, ShoppingcartSourceObserver {
	/**
	 * Passed to startActivityForResult for ProductListActivity; onActivityResult acts only on
	 * results that carry it.
	 */
	private static final int Request_CODE_EFFICIENT			= 10013;//功效列表
	
	private ImageView			mIVgotoShoppingcart;							//右上方的进入购物车图标
	private TextView			mTVShoppingcartValue;							//右上方的购物车区域的产品数量
	private RelativeLayout		mContentView;									//全部内容
	private ListView			mLeftListView;									//左侧功效分类列表
	private EfficiencyLeftAdapter	mELeftAdapter;								//左侧列表适配器
	private List<ProductTypeInfo>	mELeftList;									//左侧列表内容集合

	private ListView						mRightListView;							//右侧功效分类列表
	private EfficiencyRightAdapter			mERightAdapter;							//右侧列表适配器
	private List<ProductEffectInfo>			mERightList;							//右侧列表内容集合
	
	private FindDictionaryRes		mFindDictionaryRes	 	= null;				//代表根据字典请求应答的类
	/**
	 * Zero means no dictionary request is outstanding. initData sends one only while it is zero,
	 * and onRequest resets it when any 104 response arrives.
	 */
	private int						mRequestDictionaryId  	= 0;				//用来记录获取商品分类列表数据的请求号
	private FindEffectProductRes	mFindEffectProductRes	= null;
															
	private AssistantApplication 	mApplication			= null;
	private SNSAssistantContext		mSNSAssistantContext 	= null;
	/**
	 * The left category currently marked as selected; its ID chooses the right-hand entries and is
	 * sent on as Key_ProductTypeID.
	 */
	private ProductTypeInfo			mClickedProductTypeInfo = null;
	private ProductEffectInfo		mClickedProductEffectInfo = null;			//被点击的商品效果详细信息
	
	@Override
	protected int getResouceId() {
		return R.layout.products_efficiency;
	}

	@Override
	protected void initView() {

		mTVShoppingcartValue = (TextView)this.findViewById(R.id.tv_product_detail_unread_in_title);
		mIVgotoShoppingcart = (ImageView)this.findViewById(R.id.iv_goto_shoppingcart_in_title);
		// The cart icon and its count stay hidden on this screen, and update hides them again on
		// every cart change.
		setRightGotoShoppingcartVisible(View.GONE);
		
		mContentView = (RelativeLayout) findViewById(R.id.rl_content_in_efficiency);
		
		mLeftListView = (ListView)findViewById(R.id.lv_categoryleft_in_efficiency);		//初始化左侧List控件
		if(mLeftListView != null){
			mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// Keeps a single selected category: clear every flag, then mark only the
					// tapped row.
					if(mELeftList != null && !mELeftList.isEmpty()){
						for (ProductTypeInfo item : mELeftList) {
							item.setIsSelect(false);
						}
					}
					
					if(position < mELeftList.size()){
						mClickedProductTypeInfo = mELeftList.get(position);
						if(mClickedProductTypeInfo != null){
							mClickedProductTypeInfo.setIsSelect(true);
						}
					}
					if(mELeftAdapter != null){
						mELeftAdapter.notifyDataSetChanged();
					}
					
					//更新右边列表的内容
					if(mERightAdapter != null){
						// Empties the right list first, so when no dictionary is held the empty
						// view shows instead of the previous category's effects.
						mERightAdapter.updateListView(null);
						if(mClickedProductTypeInfo != null){
							String productId = mClickedProductTypeInfo.getID();	
							if(mFindDictionaryRes != null){
								mERightList = getRightListData(productId, mFindDictionaryRes);
								mERightAdapter.updateListView(mERightList);
								mERightAdapter.notifyDataSetChanged();
							}
						}
						
					}
				}
			});
				
		}
		
		mRightListView = (ListView)findViewById(R.id.lv_categoryright_in_efficiency);		//初始化右侧List控件
		EmptyFactory.getInstance(this).setListEmptyView(mRightListView, R.drawable.icon_jilu2, R.string.no_category); // 设置展示数据为空时的样式
		if(mRightListView != null){
			
			mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					
					if(mERightList != null){
						// The right adapter was handed this same list, so position indexes the
						// tapped row.
						mClickedProductEffectInfo = mERightList.get(position);
						// Both a category and an effect are needed because their IDs and the
						// effect name travel as extras to the next screen.
						if(mClickedProductEffectInfo != null && mClickedProductTypeInfo != null){
							IntentFromAToB(EfficiencyActivity.this, ProductListActivity.class,
									getResources().getResourceEntryName(R.string.classification_product_query_key),
									"From_Efficiency", Request_CODE_EFFICIENT);
						}
					}
				}
			});
			
		}
	}

	@Override
	protected void initData() {
		
		setTitle(R.string.effectactivitytitle);

		mApplication 		= (AssistantApplication) this.getApplication();
		if(mLeftListView != null){
			// The adapters are built before the cached lists are read below, so they start with
			// whatever the fields hold and receive the real data later through updateListView.
			mELeftAdapter = new EfficiencyLeftAdapter(this, mELeftList);
			mLeftListView.setAdapter(mELeftAdapter);		//设置左侧列表的适配器
		}
		
		if(mRightListView != null){
			mERightAdapter = new EfficiencyRightAdapter(this, mERightList);
			mRightListView.setAdapter(mERightAdapter);		//设置右侧列表的适配器
		}

		mApplication 			= (AssistantApplication) this.getApplication();
		mSNSAssistantContext 	= mApplication.getAssistantContext();
			
		// Results cached from an earlier request; myHandler stores the dictionary and the category
		// list here after a dictionary response.
		mELeftList 				= mSNSAssistantContext.getProductTypeList();
		mFindDictionaryRes 		= mSNSAssistantContext.getDictionary();
		//已经获取到类型列表和字典信息
		if(mELeftList != null && mELeftList.size() > 0 && mFindDictionaryRes != null){
			//更新左侧列表内容
			if(mELeftAdapter != null){
				mELeftAdapter.updateListView(mELeftList);
			}
			
			for(ProductTypeInfo item : mELeftList){
				item.setIsSelect(false);
			}
			
			// Opens on the first category. For example, with categories [X, Y], the right list
			// shows the entries whose parent ID equals X's ID.
			mClickedProductTypeInfo = mELeftList.get(0);
			if(mClickedProductTypeInfo != null){
				mClickedProductTypeInfo.setIsSelect(true);
			}
			if(mELeftAdapter != null){
				mELeftAdapter.notifyDataSetChanged();
			}
			
			//更新右边列表的内容
			if(mClickedProductTypeInfo != null){
				String productId = mClickedProductTypeInfo.getID();	
				if(mFindDictionaryRes != null){
					mERightList = getRightListData(productId, mFindDictionaryRes);
					mERightAdapter.updateListView(mERightList);
					mERightAdapter.notifyDataSetChanged();
				}
			}
			
			// The loading view stays up until the effect-product request below answers, because
			// onRequest hides it on every response.
			loadingView();
		}
		else if(mRequestDictionaryId == 0){//发出请求，重新获取分类信息
			// With no usable cache, fetch the dictionary unless a request is already pending; case
			// 104 in myHandler then builds both lists.
			mRequestDictionaryId = mSNSAssistantContext.requestDictionary(this);
		}
		
		//发送请求，获取功效对应的商品信息
		mSNSAssistantContext.requestEffectProduct(this);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "Where" value of "Shoppingcart" from ProductListActivity is passed unchanged to
		// whatever started this activity, and this screen then closes.
		if (requestCode == Request_CODE_EFFICIENT) {
			// A null data intent, as when ProductListActivity closes without calling setResult,
			// leads to a fresh effect-product request instead.
			if(data != null){
				Bundle getbundle = data.getExtras();
				String getStr=getbundle.getString("Where");
				if(getStr != null && getStr.equals("Shoppingcart")){
					Intent intent = new Intent();
					intent.putExtra("Where", "Shoppingcart");
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			else{
				//重新获取功效对应的商品信息
				mSNSAssistantContext.requestEffectProduct(this);
			}
		}
	}
	
	/**
	 * Receives successful engine responses from onRequest, with the request code in what and the
	 * response in obj. The no-argument Handler delivers them on the looper of the thread that
	 * constructed the activity. Any exception in a case is swallowed by the catch below, which
	 * drops the rest of that message's updates.
	 */
	private Handler myHandler = new Handler() {  
	    @Override
	    public void handleMessage(Message msg) {   
			try {
			    switch (msg.what) {
		        case 104:
		        	// Dictionary response: rebuild the categories, cache both lists in the shared
		        	// context, select the first category and fill the right list.
		        	mFindDictionaryRes 		= (FindDictionaryRes)msg.obj;
		        	if(mFindDictionaryRes != null){
		        		mELeftList = getLeftListData(mFindDictionaryRes);
		        		if(mSNSAssistantContext != null){
		        			mSNSAssistantContext.updateDictionary(mFindDictionaryRes);
		        			mSNSAssistantContext.updateProductTypeList(mELeftList);
		        		}
		        		
		        		if(mELeftAdapter != null){
		        			mELeftAdapter.updateListView(mELeftList);	
		        		}
		        		
		        		mClickedProductTypeInfo = mELeftList.get(0);
		        		if(mClickedProductTypeInfo != null){
		        			mClickedProductTypeInfo.setIsSelect(true);
		        		}
		        		if(mELeftAdapter != null){
		        			mELeftAdapter.notifyDataSetChanged();
		        		}
		        		
		        		if(mClickedProductTypeInfo != null){
		        			String productId = mClickedProductTypeInfo.getID();	
		        			if(mFindDictionaryRes != null){
		        				mERightList = getRightListData(productId, mFindDictionaryRes);
		        				mERightAdapter.updateListView(mERightList);
		        				mERightAdapter.notifyDataSetChanged();
		        			}
		        		}
		        		
		        		// Shown again to wait for the effect-product response; until it attaches
		        		// product lists, getRightListData leaves out effects whose list is null.
		        		loadingView();
		        	}
		            break;
		        case 502:
		        	// The dictionary's case, handled just before, may have shown the loading view
		        	// after this response's own onRequest hid it.
		        	hideLoading();
		        	FindEffectProductRes ProductRes = (FindEffectProductRes)msg.obj;
		        	mFindEffectProductRes	= ProductRes;
		        	if(mFindEffectProductRes != null){
		        		// Copies each response entry's product list onto the dictionary effect
		        		// with the same ID, taking the first match. For example, if the response
		        		// holds effect 7 with 3 products, dictionary entry 7 gets that list and
		        		// shows "(3)" on the right, and unmatched entries keep their previous
		        		// list.
		        		List<EffectInfo> effects = mFindEffectProductRes.getEffect();
		        		List<ProductEffectInfo> maybeTargetList = mFindDictionaryRes.getProductEffect();
		        		for(ProductEffectInfo info : maybeTargetList){
		    				for(EffectInfo effectInfo : effects){
	    						if(info.getID().equals(effectInfo.getEffectID())){
	    							info.setProductList(effectInfo.getProductList());
	    							break;
	    						}
		    				}
		    			}
		        		
		    			// Stores the enriched dictionary so a later initData can build the right
		    			// list from the cache.
		    			mSNSAssistantContext.updateDictionary(mFindDictionaryRes);
		    			
		    			// Reapplies the selection and rebuilds the right list so effects that just
		    			// gained a product list appear.
		    			if(mClickedProductTypeInfo != null){
		        			mClickedProductTypeInfo.setIsSelect(true);
		        		}
		        		if(mELeftAdapter != null){
		        			mELeftAdapter.notifyDataSetChanged();
		        		}
		        		
		        		if(mClickedProductTypeInfo != null){
		        			String productId = mClickedProductTypeInfo.getID();	
		        			if(mFindDictionaryRes != null){
		        				mERightList = getRightListData(productId, mFindDictionaryRes);
		        				mERightAdapter.updateListView(mERightList);
		        				mERightAdapter.notifyDataSetChanged();
		        			}
		        		}
		        	}
		            break;
		        default:
		        	break;
			    }
			}
			catch (Exception e) {
			}
	    }
	};
	
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		hideLoading();
		
		// A dictionary answer, successful or not, ends the pending request so initData may send
		// another one.
		if(104 == requestCode){ 
			mRequestDictionaryId = 0;
		}
		// Only result 200 reaches myHandler; any other result is dropped once the loading view is
		// hidden. Forwarding through the Handler moves the list and view updates onto the
		// handler's thread.
		if (200 == result) {
			Message newMessage 	= new Message();
        	newMessage.arg1 	= result;
        	newMessage.what 	= requestCode;
        	newMessage.obj 		= obj;
        	myHandler.sendMessage(newMessage);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		// Cart changes never show the cart icon here, and the new list is not read.
		setRightGotoShoppingcartVisible(View.GONE);
	}
	
	/**
	 * 效果左侧数据
	 * @param findDictionaryRes
	 * @return
	 */
	private List<ProductTypeInfo> getLeftListData(FindDictionaryRes findDictionaryRes) {
		// Top-level categories are the effect entries whose parent ID compares equal to the empty
		// string; each becomes a new ProductTypeInfo carrying only its ID and name. Returns null
		// for a null response, a null or empty effect list, or any exception. Returns an empty
		// list when no entry is top-level.
		List<ProductTypeInfo> targetList;
		
		if(findDictionaryRes == null){return null;}
		try{
			List<ProductEffectInfo> tempEffectInfoList = findDictionaryRes.getProductEffect();
			if(tempEffectInfoList != null && tempEffectInfoList.size() > 0){
				targetList = new ArrayList<ProductTypeInfo>();
				
				for(ProductEffectInfo effectItem : tempEffectInfoList){
					String parentID = effectItem.getParentID();
					if(parentID != null && parentID.compareTo("") == 0){
						ProductTypeInfo typeItem = new ProductTypeInfo();
						typeItem.setID(effectItem.getID());
						typeItem.setName(effectItem.getName());
						targetList.add(typeItem);
					}
				}
			}
			else{
				targetList = null;
			}
		}
		catch(Exception e){
			targetList = null;
		}
		
		return targetList;
	}
	
	/**
	 * 效果右侧的数据
	 * @param needParentID:标定效果父类ID
	 * @return
	 */
	private List<ProductEffectInfo> getRightListData(String needParentID, FindDictionaryRes findDictionaryRes){
		
		// Keeps the entries that have a product list, whose parent ID equals needParentID, and
		// that are not their own parent. For example, for parent A with B (parent A, 2 products),
		// C (parent A, no list) and A (parent A), only B is kept. A null response gives null;
		// otherwise the result is a new list, empty when nothing matches.
		List<ProductEffectInfo> maybeTargetList;
		List<ProductEffectInfo> targetList;
		
		if(findDictionaryRes == null){return null;}
		
		targetList = new ArrayList<ProductEffectInfo>();
		maybeTargetList	 = findDictionaryRes.getProductEffect();
		for(ProductEffectInfo item : maybeTargetList){
			if(item != null && item.getProductList() != null && item.getParentID().equals(needParentID) && !(item.getParentID().equals(item.getID())) ){
				targetList.add(item);
			}
			
		}
		
		return targetList;
	}
	
	/**
	 * 跳转到目标页面
	 * @param context			: 源页面
	 * @param targetClass		: 目标页面
	 * @param transmitKey		: 传参的键名
	 * @param transmitValue		: 传参的键值
	 * @param requestCode		: 请求码
	 */
	private void IntentFromAToB(Context context, Class<?> targetClass, 
								final String transmitKey, final String transmitValue, final int requestCode){
		// Extras are added only when both key and value are non-null; the whole current right list
		// is added under ProductEffectInfoList. Any exception while building or starting the
		// intent is printed and swallowed.
		try{
			Intent intent		= new Intent();
			
			if(transmitKey != null && transmitValue != null){
				intent.putExtra(transmitKey, transmitValue);
				if(mClickedProductTypeInfo != null && mClickedProductEffectInfo != null){
					intent.putExtra("Key_ProductTypeID", mClickedProductTypeInfo.getID());
					intent.putExtra("Key_ProductEffectID", mClickedProductEffectInfo.getID());
					intent.putExtra("Key_ProductEffectName", mClickedProductEffectInfo.getName());
				}
				if(mERightList != null){
					// The cast holds for the ArrayList that getRightListData builds.
					intent.putExtra("ProductEffectInfoList", (Serializable)mERightList);
				}
			}
			
			intent.setClass(context, targetClass);
			// The answer returns through onActivityResult with this requestCode.
			this.startActivityForResult(intent, requestCode);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void setRightGotoShoppingcartVisible(final int visible){
		if(mIVgotoShoppingcart != null){
			mIVgotoShoppingcart.setVisibility(visible);
		}
		if(mTVShoppingcartValue != null){
			mTVShoppingcartValue.setVisibility(visible);
		}
	}
	
	/**
	 * 显示加载视图
	 */
	private void loadingView(){
		initLoading(true);
		showLoading();
	}



	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true in its extras; this activity is not
		// finished here.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode",true);
		intent.putExtras(bundle);
		startActivity(intent);
	}



	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}
}
