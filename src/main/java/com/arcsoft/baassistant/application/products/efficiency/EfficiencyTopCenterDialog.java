/*
 * Lists the effects passed in the ProductEffectInfoList extra, the key EfficiencyActivity fills
 * when it starts a screen. Tapping a row returns that effect under ClickedProductEffectInfo with
 * RESULT_OK and closes the screen. A touch that no view consumes closes the screen without setting
 * a result.
 */
package com.arcsoft.baassistant.application.products.efficiency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.arcsoft.baassistant.R;
import com.engine.data.ProductEffectInfo;

import java.util.List;

public class EfficiencyTopCenterDialog extends Activity{

	private ListView mListView;
	private LinearLayout layout;
	private EfficiencyTopCenterListAdapter mETopCenterListAdapterAdapter;
	
	private List<ProductEffectInfo>		mERightList;	//右侧列表内容集合
	private ProductEffectInfo mClickedProductEffectInfo = null;			//被点击的商品效果详细信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.efficiency_top_center_dialog);
        
    	// initView runs first because initData and initListener skip their work when the views
    	// were not found.
    	initView();
		initData();
		initListener();
	}
	
	private void initView(){
		layout           		= (LinearLayout)findViewById(R.id.ll_main_dialog_layout_in_efficiency);//对话框外围布局
		mListView               = (ListView)findViewById(R.id.lv_category_dialog_in_efficiency);//内容对象信息列表
	}
	
	private void initData(){
		// Unchecked cast of the extra. A missing extra leaves the list null, and then row taps do
		// nothing.
		mERightList = (List<ProductEffectInfo>)(getIntent().getSerializableExtra("ProductEffectInfoList"));
		if(mListView != null){
			mETopCenterListAdapterAdapter = new EfficiencyTopCenterListAdapter(this, mERightList);
			mListView.setAdapter(mETopCenterListAdapterAdapter);//设置列表的适配器
		}
	}
	
	private void initListener(){
		if(layout != null){
			// The empty listener makes the panel consume its own taps, so only touches outside it
			// reach onTouchEvent and close the screen.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		if(mListView != null){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				@Override  
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(mERightList != null){
						// The effect is returned as a Serializable extra, so it must survive being
						// placed in the result intent.
						mClickedProductEffectInfo = mERightList.get(position);
						if(mClickedProductEffectInfo != null){
							Intent intent = new Intent();
							intent.putExtra("ClickedProductEffectInfo", (java.io.Serializable) mClickedProductEffectInfo);
							setResult(Activity.RESULT_OK, intent);
				            finish();
						}
					}
				}
			});
		}
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
         finish();  
         return true;  
    }
}
