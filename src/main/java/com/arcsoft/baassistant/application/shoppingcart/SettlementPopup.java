/*
 * A dialog-style activity that confirms one of three shopping-cart actions: saving the cart as a
 * pending order, clearing the whole cart, or removing one item. onCreate reads intent extras to
 * pick the popup type, and initalData fills the message text for that type. For the pending order,
 * certainBtnClick builds a name, a price and a product list from the checked cart items and sends
 * an asynchronous request. The reply comes back through onRequest, which posts it to myHandler;
 * the handler shows a toast and, on success, returns RESULT_OK to the caller. The two clear types
 * only return a flag, and the caller does the clearing.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.ExpiredException;
import com.arcsoft.baassistant.widget.T;
import com.engine.SNSAssistantContext;
import com.engine.data.SalesProductInfo;
import com.engine.res.CommonRes;

import java.util.ArrayList;
import java.util.List;

public class SettlementPopup extends BaseActivity 
{
	/**
	 * Decides both the message shown and what the confirm button does; None is never assigned in
	 * the code shown.
	 */
	public enum PopUpType
	{
		Settlement_Popup,  //弹出结算窗口
		ClearAll_Popup,    //弹出全部清空窗口
		ClearOne_Popup,    //弹出清空一个商品窗口
		None				 
	}
	/**
	 * Stays Settlement_Popup unless an intent extra marks a clear action.
	 */
	private PopUpType mPopUpType = PopUpType.Settlement_Popup;
	//共XXX件商品，合计:XXX元
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * These totals and the member data are read from the intent only for the settlement type.
	 */
	private int mTotalProducts = 0;
	private double mTotalPrice = 0;
	private int mMemberID = 0; //会员ID
	private String mCardCode;
	private String mPendingOrdersName;
	private double mShouldPrice = 0;
	private List<SalesProductInfo> mProductInfo;
	private LinearLayout layout;
	private TextView mProductContent;
	private AssistantApplication mApplication;
	/**
	 * Blocks repeated confirm taps while a request is in flight; only myHandler sets it back to
	 * true.
	 */
	private boolean mCanClick = true;
	
	/**
	 * The layout is set directly in onCreate with setContentView.
	 */
	@Override
	protected int getResouceId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent getIntent = getIntent();
		Bundle bundle = getIntent.getExtras();
		String clickedAll = bundle.getString("Clicked_All");
		if(clickedAll != null && clickedAll.equals("Yes"))
		{
			mPopUpType = PopUpType.ClearAll_Popup;
		}	
		// This check runs after the Clicked_All check, so if both extras are "Yes" the popup
		// becomes ClearOne_Popup.
		String clickedOne = bundle.getString("Clicked_One");
		if(clickedOne != null && clickedOne.equals("Yes"))
		{
			mPopUpType = PopUpType.ClearOne_Popup;
		}
		setContentView(R.layout.settlement_dialog);
		layout = (LinearLayout)findViewById(R.id.settlement_layout);
		if (layout != null) 
		{
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// consume clicks on the dialog body
				}
			});
			
		}
		mProductContent = (TextView)findViewById(R.id.tv_product_content_in_setPopup);
		// Must run after findViewById, because it writes into mProductContent.
		initalData();
	}
	
	private void initalData()
	{
		Intent getIntent = getIntent();
		if(PopUpType.Settlement_Popup == mPopUpType )
		{
			// Missing extras fall back to 0, or to null for the card code.
			mTotalProducts = getIntent.getIntExtra("Total_Products_KEY", 0);
			mTotalPrice = getIntent.getDoubleExtra("Total_price_KEY", 0);
			mMemberID = getIntent.getIntExtra("MemberId", 0);
			mCardCode = getIntent.getStringExtra("CardCode");
			
			mApplication = (AssistantApplication) getApplication();
			mSNSAssistantContext = mApplication.getAssistantContext();
			if(mProductContent != null)
			{
				// For example, 3 products and a total of 12.5 give gongji + "3" + jianshangping +
				// "12.50" + yuan, because %.2f keeps two decimals.
				String strContent = getString(R.string.gongji);
				strContent += String.valueOf(mTotalProducts);
				strContent += getString(R.string.jianshangping);
				strContent += String.format("%.2f", mTotalPrice);
				strContent += getString(R.string.yuan);
				mProductContent.setText(strContent);
			}
		
		}
		else if(PopUpType.ClearAll_Popup == mPopUpType)
		{
			if(mProductContent != null)
			{
				mProductContent.setText(getString(R.string.delete_all_products));
			}
		}
		else if(PopUpType.ClearOne_Popup == mPopUpType)
		{
			if(mProductContent != null)
			{
				mProductContent.setText(getString(R.string.delete_this_product));
			}
		}
	}
	
	/**
	 * Returns true without calling super, so every touch that reaches the activity is consumed and
	 * the default handling never runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
	
	@Override   
	public void onRequest(int result, int requestCode, int requestId, Object obj)   
	{   
		try
		{
			// Only replies for request codes 201 and 305 are handled; posting them to myHandler
			// moves the UI work onto the thread that created the activity.
			if (myHandler != null && (requestCode == 201 || requestCode == 305)) {
				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestCode;
				newMessage.obj = obj;
				myHandler.sendMessage(newMessage);
			}
		}catch (Exception e){
			
		}
	}
	
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)   
		{   
			try
			{
				// Any reply re-enables the confirm button, whether it succeeded or failed.
				mCanClick = true;
				switch (msg.what)
		        {
		           
		          case 201:
		          {
		        	  // arg1 holds the result code, and 200 means success.
		        	  if(msg.arg1 != 200)
		        	  {
		        		  CommonRes res = (CommonRes) msg.obj;
		        		  if(res != null)
		        		  {
		        			 res.getCode();
		        		  }
		        		  int sid = R.string.guadanshibai;
		        		  // The failure and success messages each have a separate variant when the
		        		  // application reports isSupper.
		        		  if(mApplication.isSupper())
		        			  sid = R.string.guadanshibai_supper;
			        	  T.makeText(sid, R.drawable.icon_shibai).show();
		        	  }
		        	  else
		        	  {
		        		  // On success the caller gets RESULT_OK with Sucess=Yes, then the popup
		        		  // closes.
		        		  Intent intent = new Intent();
		        		  intent.putExtra("Sucess", "Yes");
		        		  setResult(RESULT_OK, intent);
		        		  finish();
		        		  int sid = R.string.guadanchengong;
		        		  if(mApplication.isSupper())
		        			  sid = R.string.guadanchengong_supper;
			        	  T.makeText(sid, R.drawable.icon_chenggong).show();		
		        	  }
		        	  break;
		          }
		          // Same flow as 201, but without the isSupper message variants.
		          case 305:
		          {
		        	  if(msg.arg1 != 200)
		        	  {
		        		 T.makeText(getString(R.string.guadanshibai), R.drawable.icon_shibai).show();
		        	  }
		        	  else
		        	  {
		        		  Intent intent = new Intent();
		        		  intent.putExtra("Sucess", "Yes");
		        		  setResult(RESULT_OK, intent);
		        		  finish();
		        		  T.makeText(getString(R.string.guadanchengong), R.drawable.icon_chenggong).show();		
		        	  }
		        	  break;
		          }
		        }
			}catch(Exception e)
			{
				// An ExpiredException is handed to staffExpired with this activity; any other
				// exception is ignored.
				if(e instanceof ExpiredException)
				{
					ExpiredException ee = (ExpiredException)e;
					ee.staffExpired(SettlementPopup.this);
				}
			}
		}	
	};
	
	/**
	 * No result is set here, so the caller receives the default RESULT_CANCELED.
	 */
	public  void exitBtnClick(View v)
	{
		finish();
	}
	
	public void certainBtnClick(View v)
	{
		if(mCanClick == false)
			return;
		mCanClick = false;
		if(PopUpType.Settlement_Popup == mPopUpType )
		{
			// With no products, a warning is shown and the popup closes without sending a request.
			if(mTotalProducts == 0)
			{
				T.makeText(getString(R.string.noprotocommit), R.drawable.icon_jingshi).show();
				finish();
			}
			else if (mSNSAssistantContext != null)
			{		
					ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
					if(shoppingcartDateListModel != null)
					{	
							// Only the checked lines go with the pending order.
							List<ShoppingCartItemDateModel> shoppingCartDateModelList = new ArrayList<ShoppingCartItemDateModel>();
							for (ShoppingCartItemDateModel o : shoppingcartDateListModel.getShoppingCartDateModelList())
								if (o.getIsReallyBuy()) shoppingCartDateModelList.add(o);
							if (shoppingCartDateModelList != null && shoppingCartDateModelList.size() > 0)
							{
								// count sums the quantities of the checked items; for example,
								// amounts 2 and 1 give count 3.
								int count = 0;
								for (ShoppingCartItemDateModel ItemDateModel : shoppingCartDateModelList)
								{
									count += ItemDateModel.getProductAmount();
								}
								if(count == 1)
								{
									mPendingOrdersName = shoppingCartDateModelList.get(0).getProductCNName();
								}
								else
								{
									// The name is the first checked item's name, then the deng
									// string, the count and the jianshangpin string.
									mPendingOrdersName = shoppingCartDateModelList.get(0).getProductCNName();
									mPendingOrdersName += getString(R.string.deng);
									mPendingOrdersName += String.valueOf(count);
									mPendingOrdersName += getString(R.string.jianshangpin);
								}
								// The price is the total passed in by the caller, not recomputed
								// from the checked items.
								mShouldPrice = mTotalPrice;
								
								// The list is reused across taps and cleared, so lines from an
								// earlier attempt are not sent again.
								if (mProductInfo == null) {
									mProductInfo = new ArrayList<SalesProductInfo>();
								} else {
									mProductInfo.clear();
								}
								for (ShoppingCartItemDateModel item : shoppingCartDateModelList) {
									SalesProductInfo salesProductInfo = new SalesProductInfo();
									salesProductInfo.setProductID(item.getProductID());
									salesProductInfo.setAmount(item.getProductAmount());
									salesProductInfo.setProductName(item.getProductCNName());
									// Every line is sent with isSuit set to 1.
									salesProductInfo.setIsSuit(1);
									mProductInfo.add(salesProductInfo);
								}
								
							}	
					}
					// Sent whenever the context exists; if no item is checked, the name, price and
					// list keep their earlier values (null, 0 and null on the first tap). The
					// reply arrives through onRequest.
					mSNSAssistantContext.requestPendingOrders(this, String.valueOf(mMemberID), mCardCode, mPendingOrdersName, mShouldPrice, mProductInfo);
			}
		}
		else if(PopUpType.ClearAll_Popup == mPopUpType)
		{
			// Only signals the caller; the cart itself is not changed here.
			Intent intent = new Intent();
			intent.putExtra("Clear_All_Clicked", "Yes");
			setResult(RESULT_OK, intent);
			finish();
		}
		else if(PopUpType.ClearOne_Popup == mPopUpType)
		{
			Intent intent = new Intent();
			intent.putExtra("Clear_One_Clicked", "Yes");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void initView()
	{
		
	}

	@Override
	protected void initData()
	{
		
	}

	@Override
	protected void initListener()
	{
		
	}

	@Override
	protected void OnAfterGetCurrentMode()
	{
		
	}

	@Override
	protected boolean OnBeforeGetCurrentMode()
	{
		return false;
	}
	
}
