/*
 * Lets the user adjust product quantities for an exchange and returns the chosen products to the
 * caller. initData reads the product list from the "exchange_list" extra and hands it to
 * ExchangeAdapter. initData also sets the running total from the products' buy counts and uses the
 * views bound in initView, so it must run after initView. ExchangeAdapter reports each quantity
 * change through the NumberListener add and sub callbacks. The confirm button sends back only the
 * products whose count is positive.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.adapter.ExchangeAdapter;
import com.arcsoft.baassistant.application.BaseActivity;
import com.engine.OnRequestListener;
import com.engine.res.ProductRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExChangeActivity extends BaseActivity implements OnRequestListener,ExchangeAdapter.NumberListener {
	private ListView products;
	private TextView totalNum;
	private TextView confirm;
	private ExchangeAdapter exchangeAdapter;
	private List<ProductRes.Product> productList;

	/**
	 * Total number of items selected. It starts as the sum of the positive buy counts and then
	 * moves by one on each add or sub callback.
	 */
	int total=0;
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return false;
	}


	@Override
	protected void OnAfterGetCurrentMode() {
		
	}


	@Override
	protected int getResouceId() {
		return R.layout.exchange_layout;
	}


	@Override
	protected void initView() {
		products= (ListView) findViewById(R.id.products);
		totalNum= (TextView) findViewById(R.id.total_num);
		confirm= (TextView) findViewById(R.id.confirm);
	}


	@Override
	protected void initData() {
		// The caller must supply a list under "exchange_list"; the loop below iterates it
		// directly.
		productList = (List<ProductRes.Product>) getIntent().getSerializableExtra("exchange_list");
		exchangeAdapter = new ExchangeAdapter(this, this,productList);
		products.setAdapter(exchangeAdapter);
		// Only positive counts are added: buy counts 2, 0 and 3 give a total of 5.
		for(ProductRes.Product product:productList){
			if(product.getBuyNum() >0){
    			total=total+product.getBuyNum();
			}
		}
		totalNum.setText(String.format("已换购%d件",total));
	}


	@Override
	protected void initListener() {
		// The activity itself is the click listener, so onClick handles the confirm button.
		confirm.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		Intent intent=new Intent();
		List<ProductRes.Product> exchangeProductList = new ArrayList<ProductRes.Product>();
		for(ProductRes.Product product:productList){
			if(product.getBuyNum() > 0){
    			exchangeProductList.add(product);
			}
		}
		// Only products with a positive count are returned.
		intent.putExtra("exchange_list", (Serializable)exchangeProductList);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void add() {
		// No bounds are checked here; the adapter is expected to call add or sub only when a
		// quantity actually changes.
		total++;
		totalNum.setText(String.format("已换购%d件",total));
	}


	@Override
	public void sub() {
		total--;
		totalNum.setText(String.format("已换购%d件",total));
	}
}
