/*
 * Reuses the product list screen for ordering. It installs an OrderClass hook that flags both the
 * adapter and the screen as order mode, leaves item views unchanged and hides the shopping-cart
 * icon and unread badge in the title. The hook is installed before super.initData() runs.
 */
package com.arcsoft.baassistant.application.home;

import android.app.Activity;
import android.view.View;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.products.ProductListActivity;
import com.arcsoft.baassistant.application.products.ProductsListAdapter;

public class OrderListActivity extends ProductListActivity {
	@Override
	protected void initData() {
		setOrderClass(new OrderClass() {
			// 对adapter进行修改
			@Override
			public ProductsListAdapter modifyAdapter(ProductsListAdapter mAdapter) {
				mAdapter.setmItemViewModify(new ProductsListAdapter.ItemViewModify() {
					// 现有的商品ItemView无需修改
					@Override
					public ProductsListAdapter.ViewHolder modifyItemView(ProductsListAdapter.ViewHolder holder) {
						return holder;
					}

					@Override
					public boolean isOrder() {
						return true;
					}
				});
				return mAdapter;
			}

			@Override
			public void updateView(Activity productListActivity) {
				ProductListActivity p = (ProductListActivity) productListActivity;
				// 预定搜索界面隐藏购物车及订单
				p.findViewById(R.id.iv_goto_shoppingcart_in_title).setVisibility(View.INVISIBLE);
				// INVISIBLE keeps the space of both views, so the title layout does not shift.
				p.findViewById(R.id.tv_product_detail_unread_in_title).setVisibility(View.INVISIBLE);
			}

			@Override
			public boolean isOrder() {
				return true;
			}
		});
		super.initData();
	}
}
