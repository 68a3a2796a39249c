/*
 * Shows one of two fragments from the layout, an orders list and a saved-orders list, chosen by a
 * radio group. Each check change hides both fragments in a new transaction and shows the one for
 * the checked button. It also turns that button's text white and the other's black. Choosing
 * orders also makes the orders fragment refresh its data. When the current mode is obtained, the
 * activity opens MainActivity flagged as coming from mode.
 */
package com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;
import com.arcsoft.baassistant.application.MainActivity;

public class SalesCatalogueforSuperActivity extends BaseFragmentActivity{
	public boolean mIsRequestingMore_orders = false;
	public boolean mIsRequestingMore_saveorders = false;

	/** UI 对象 */
	private OrdersFragment mFragment_Orders;
	private SaveOrdersFragment mFragment_SaveOrders;
	
	private FragmentManager mFragmentMgr;
	/**
	 * The transaction begun in initView is replaced before it is committed; each listener call
	 * begins and commits its own.
	 */
	private FragmentTransaction mFt;
	
	private RadioButton mRB1;
	private RadioButton mRB2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentMgr = getSupportFragmentManager();
		// Both fragments must be found before initView, because the default toggle there fires the
		// listener that hides and shows them.
		mFragment_Orders = (OrdersFragment) mFragmentMgr.findFragmentById(R.id.SalesCatalogueforSuper_orders);
		mFragment_SaveOrders = (SaveOrdersFragment) mFragmentMgr.findFragmentById(R.id.SalesCatalogueforSuper_saveorders);
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		RadioGroup itemgroup =(RadioGroup)findViewById(R.id.SalesCatalogueforSuper_radiogroup);       
		mRB1 = (RadioButton)findViewById(R.id.SalesCatalogueforSuper_RB_saveorders);
		// Super users see a different label on the saved-orders button.
		if(AssistantApplication.getAssistantApplication().isSupper())
		{
			mRB1.setText(R.string.saveorders_supper);
		}
		mRB2 = (RadioButton)findViewById(R.id.SalesCatalogueforSuper_RB_orders);
		
		mFt = mFragmentMgr.beginTransaction();		
		
		// Toggling the group's first child at the end of initView runs this listener once to
		// select the initial tab.
		itemgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mFt = mFragmentMgr.beginTransaction().hide(mFragment_Orders)
														.hide(mFragment_SaveOrders);
				switch(checkedId)
				{
					case R.id.SalesCatalogueforSuper_RB_saveorders:
						if ( null != mRB1 ){
							mRB1.setTextColor(getResources().getColor(R.color.white));
						}
						if ( null != mRB2 ){
							mRB2.setTextColor(getResources().getColor(R.color.black));
						}
						// commitAllowingStateLoss lets the switch commit even after state is
						// saved; a restore may then lose it.
						mFt.show(mFragment_SaveOrders).commitAllowingStateLoss();
						break;
						
					case R.id.SalesCatalogueforSuper_RB_orders:
						if ( null != mRB1 ){
							mRB1.setTextColor(getResources().getColor(R.color.black));
						}
						if ( null != mRB2 ){
							mRB2.setTextColor(getResources().getColor(R.color.white));
						}
						mFt.show(mFragment_Orders).commitAllowingStateLoss();
						// Runs on each selection of the orders tab, so it reloads whenever that
						// tab is shown.
						mFragment_Orders.refreshData();
						break;
				}
			}
		});
		// 设定默认选中的是哪个
		((RadioButton) itemgroup.getChildAt(0)).toggle();	
	}

	private void initListener() {
		
	}

	

	private void initData() {
		
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_sales_catalogue_for_super;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		// MainActivity receives IsFromMode as true in its extras.
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	public boolean getRequestMoreFlag_saveorders() {
		return mIsRequestingMore_saveorders;
	}
}
