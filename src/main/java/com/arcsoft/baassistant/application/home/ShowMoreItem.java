/*
 * Holds one menu entry (title, image resource, click callback and optional string tags) and
 * inflates its view when asked. getView inflates the stored layout, keeps the result as the root
 * view and applies the image. setPic, showRedDot and hideRedDot act only once a root view exists,
 * through getView or setRootView, and do nothing before that. OnClick passes the click to the
 * listener if one is set.
 */
package com.arcsoft.baassistant.application.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arcsoft.baassistant.R;

import java.util.HashMap;

public  class ShowMoreItem
{
	private Context mCtx;
	private int mLayout;
	private int mPicRes;
	private String title;
	private OnClickListener mOnClickListener;
	private View mRootView;
	/**
	 * Created on the first addTag call; until then, or for a missing key, getTag returns null.
	 */
	private HashMap<String,Object> tag;
	
	public void addTag(String key,String value)
	{
		if(tag == null)
		{
			tag = new HashMap<String, Object>();
		}
		tag.put(key, value);
		
	}
	
	public Object getTag(String key)
	{
		if(tag != null && tag.containsKey(key))
		{
			return tag.get(key);
		}
		return null;
	}
	
	public View getRootView() {
		return mRootView;
	}
	public void setRootView(View mRootView) {
		this.mRootView = mRootView;
	}
	/**
	 * Looks up the child with id img in the current root view, so the inflated layout must contain
	 * an ImageView with that id.
	 */
	public void setPic(int picid)
	{
		if(mRootView != null)
		{
			ImageView pic = (ImageView) mRootView.findViewById(R.id.img);
			pic.setImageResource(picid);
		}
	}
	public void setOnClickListner(OnClickListener l)
	{
		setOnClickListener(l);
	}
	
	public ShowMoreItem(Context ctx , int layout,String title,int imgid,OnClickListener l)
	{
		mCtx = ctx;
		mLayout = layout;
		this.title = title;
		mPicRes = imgid;
		setOnClickListener(l);
	}
	
	/**
	 * Replaces the stored layout, so later getView(parent) calls inflate this layout as well.
	 */
	public View getView(int layout, ViewGroup parent)
	{
		mLayout = layout;
		return getView(parent);
	}
	
	public View getView(ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		// Passing parent with attachToRoot false applies the parent's layout params without adding
		// the view, so the caller attaches it; each call builds a new view and replaces the stored
		// root.
		mRootView = inflater.inflate(mLayout, parent,false);
		setPic(mPicRes);
		return mRootView;
	}
	
	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}
	
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
	
	public void OnClick()
	{
		if(mOnClickListener!=null)
		{
			mOnClickListener.onClick();
		}
	}
	
	public void showRedDot()
	{
		if(mRootView != null)
		{
			View view = mRootView.findViewById(R.id.red_dot);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE hides the dot but keeps its space in the layout.
	 */
	public void hideRedDot()
	{
		if(mRootView != null)
		{
			View view = mRootView.findViewById(R.id.red_dot);
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public interface OnClickListener
	{
		public void onClick();
	}

	public int getmPicRes() {
		return mPicRes;
	}

	public String getTitle() {
		return title;
	}
}
