/*
 * The shopping-cart screen hosts one cart fragment, choosing the variant from the application's
 * isSupper flag. The fragment goes into the tabcontent container of the layout.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseFragmentActivity;

public class ShoppingCartActivity extends BaseFragmentActivity
{
	

	@Override
	protected int getResouceId()
	{
		return R.layout.activity_shopping_cart;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment already added, so adding
		// another one would duplicate it.
		if (savedInstanceState != null)
		{
			return;
		}
		
		FragmentManager fragmentMgr = getSupportFragmentManager();
		Fragment frag;
		if(AssistantApplication.getAssistantApplication().isSupper())
		{
			 frag = new ShoppingCartFragment4Super();
		}
		else
		{
			 frag = new ShoppingCartFragment();
		}
	
		FragmentTransaction trans = fragmentMgr.beginTransaction();
		
		trans.add(android.R.id.tabcontent, frag);

		// commitAllowingStateLoss lets the commit go through even if the state has already been
		// saved.
		trans.show(frag).commitAllowingStateLoss();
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
