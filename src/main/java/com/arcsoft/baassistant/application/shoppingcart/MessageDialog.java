/*
 * Shows the text passed in the launching Intent's extras under "Message_KEY" in a screen laid out
 * as a dialog, and closes it when the user touches outside the message area.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;

/**
 * 消息显示对话框界面
 */
public class MessageDialog extends Activity {

	//父布局
	private RelativeLayout mLayout;
	
	//提示消息内容控件
	private TextView mTVMessage; 
	
	//提示消息内容
	private String mMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because findViewById only finds views in
		// the current content view; otherwise both fields stay null and the null checks skip the
		// text and the listener.
		setContentView(R.layout.message_dialog);
		
		//初始化控件
		initView();
		//初始化数据
		initData();
		//初始化监听器
		initListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		mLayout = (RelativeLayout)this.findViewById(R.id.rl_message_layout);
		mTVMessage = (TextView)this.findViewById(R.id.tv_message_in_mdialog);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		//获取传递过来的值
		Intent getIntent = this.getIntent();
		mMessage = getIntent.getExtras().getString("Message_KEY");
		//显示传递过来的信息
		if(mMessage!=null && mTVMessage!=null){
			mTVMessage.setText(mMessage);
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		//父布局点击事件监听器，消费点击以免关闭对话框
		if(mLayout!=null){
			mLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}
				
			});
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity only receives touches that no view consumed, and the clickable parent layout
		// consumes those inside it. So only touches outside it reach here. Returning true marks
		// the event handled.
		finish();
		return true;
	}
	
}
