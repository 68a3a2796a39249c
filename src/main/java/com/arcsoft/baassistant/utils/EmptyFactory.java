package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * Single instance holding one shared empty view, which every getInstance call inflates again.
 */
public class EmptyFactory {
	private View mEmptyView;
	public Context mCtx;//上下文
	
	public static EmptyFactory mInstance ;//自个
	
	/**
	 * 默认构造方法
	 */
	private EmptyFactory() {
		
	}
	
	/**
	 * 获取本类实例
	 * @param cxt 上下文
	 * @return 空视图管理器实例
	 */
	public static EmptyFactory getInstance(Context cxt){
		if (mInstance == null) {
            synchronized (EmptyFactory.class) {
                if (mInstance == null) {
                    mInstance = new EmptyFactory();
                }
            }
        }
		// The context and view are replaced on every call, so a view returned earlier is no longer
		// the one the setters change.
		mInstance.mCtx = cxt;
		mInstance.init();
		return mInstance;
	}
	
	/**
	 * 初始化变量
	 */
	private void init(){
		mEmptyView = LayoutInflater.from(mCtx).inflate(R.layout.empty_view, null);
		//设定大小和方位属性
		mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Consumes every touch so it never reaches the views beneath the empty view.
		mEmptyView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
	}
	
	/**
	 * 自定义空视图（ResID,ResID）
	 * @param lv 要设定空视图的ListView
	 * @param imgid 图片资源ID
	 * @param msgid 信息ResID
	 * @return 空视图
	 */
	public View setListEmptyView(AdapterView lv, int imgid, int msgid){

		//将新建的空白视图加入父视图中
		//考虑父视图参数
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		//注意参考
		int index = ((ViewGroup)lv.getParent()).indexOfChild(lv);
		
		// The view goes right after lv in lv's parent with lv's layout params, taking the same
		// slot; lv must have a ViewGroup parent. It starts GONE and the AdapterView shows it when
		// the adapter is empty.
		mEmptyView = getEmptyView(imgid, msgid);
		//一开始是隐藏的
		mEmptyView.setVisibility(View.GONE);
		
		((ViewGroup)lv.getParent()).addView(mEmptyView, index+1, params);
		lv.setEmptyView(mEmptyView);
		
		return mEmptyView;
	}
	
	/**
	 * 自定义空视图（ResID,String）
	 * @param lv 要加入的ListView
	 * @param imgid 图片资源ID
	 * @param msgid 信息String
	 * @return 空视图
	 */
	public View setListEmptyView(AdapterView lv, int imgid, String msgid){
		
		//将新建的空白视图加入父视图中
		//考虑父视图属性
		ViewGroup.LayoutParams params =  lv.getLayoutParams();
		//注意位置
		int index = ((ViewGroup)lv.getParent()).indexOfChild(lv);//返回childView相对于parent的偏移量
		
		mEmptyView = getEmptyView(imgid, msgid);
		//一开始是隐藏的
		mEmptyView.setVisibility(View.GONE);
		
		((ViewGroup)lv.getParent()).addView(mEmptyView, index+1, params);
		lv.setEmptyView(mEmptyView);
		
		return mEmptyView;
	}
	
	/**
	 * 自定义空视图（ResID,ResID）
	 * @param lv 要设定空视图的ListView
	 * @param imgid 图片资源ID
	 * @param msgid 信息ResID
	 * @return 空视图
	 */
	public View setListEmptyView(PullToRefreshAdapterViewBase lv, int imgid, int msgid){

		// The pull-to-refresh view places the empty view itself, so it is not added to a parent
		// here.
		mEmptyView = getEmptyView(imgid, msgid);
		lv.setEmptyView(mEmptyView);
		
		return mEmptyView;
	}
	
	/**
	 * 自定义空视图（ResID,String）
	 * @param lv 要加入的ListView
	 * @param imgid 图片资源ID
	 * @param msgid 信息String
	 * @return 空视图
	 */
	public View setListEmptyView(PullToRefreshAdapterViewBase lv, int imgid, String msgid){

		mEmptyView = getEmptyView(imgid, msgid);
		lv.setEmptyView(mEmptyView);
		
		return mEmptyView;
	}
	
	/**
	 * 返回现有的空视图
	 * @return 现有的空视图
	 */
	public View getEmptyView(){
		
		return mEmptyView;
	}
	
	/**
	 * 获取空视图（ResID,String）
	 * @param imgid 图片资源ID
	 * @param msgid 信息String
	 * @return View
	 */
	public View getEmptyView(int imgid, String msgid){
		
		// The message is set as a plain string rather than a resource ID.
		_setImage(imgid);
		((TextView)mEmptyView.findViewById(R.id.empty_msg)).setText(msgid);
		
		return mEmptyView;
	}
	
	/**
	 * 自定义空视图（ResID,ResID）
	 * @param imgid 图片资源ID
	 * @param msgid 信息ResID
	 * @return View
	 */
	public View getEmptyView(int imgid, int msgid){
		
		_setImage(imgid);
		_setMsg(msgid);
		
		return mEmptyView;
	}
	
	/**
	 * 自定义空视图图片
	 * @param imgid 图片资源ID
	 */
	private void _setImage(int imgid){
		
		//设定图片
		mEmptyView.findViewById(R.id.empty_img).setBackgroundResource(imgid);
	}
	
	/**
	 * 自定义空视图信息
	 * @param msgid 信息ResID
	 */
	private void _setMsg(int msgid){
		
		//设定信息
		((TextView)mEmptyView.findViewById(R.id.empty_msg)).setText(msgid);
	}
	
	/**
	 * 自定义空视图图片（链式方法）
	 * @param imgid 图片资源ID
	 * @return 自个
	 */
	public EmptyFactory setImage(int imgid){
		
		_setImage(imgid);
		
		// Returns the single instance, which is this same object, so calls can be chained.
		return mInstance;
	}
	
	/**
	 * 自定义空视图信息（链式方法）
	 * @param id 信息的ResID
	 * @return 自个
	 */
	public EmptyFactory setMessage(int id){
		
		_setMsg(id);
		
		return mInstance;
	}
	
}
