/*
 * Reuses the product details screen in order mode: isOrder reports true, and the title bar's
 * shopping cart icon is hidden once the parent view is built.
 */
package com.arcsoft.baassistant.application.products;

import android.view.View;

import com.arcsoft.baassistant.R;

public class OrderDetailActivity extends ProductDetailsActivity{
    @Override
    public boolean isOrder(){
        return true;
    }
    
    @Override
    protected void initView(){
        super.initView();
        findViewById(R.id.iv_goto_shoppingcart_in_title).setVisibility(View.INVISIBLE);
    }
}
