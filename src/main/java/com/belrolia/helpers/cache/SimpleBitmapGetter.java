/*
 * Base listener that connects views to a BitmapPool. doGetImage builds a per-view name, asks the
 * subclass for a BitmapExtra, attaches the view, itself and a processor, and calls notifyView with
 * the pool's entry. Load callbacks then rerun notifyView on the UI thread for the view stored in
 * the entry's extra. When errors are remembered, later requests for a failed name call notifyView
 * with null instead of loading. setBitmapPool and setEnviroment must be called before use.
 */
package com.belrolia.helpers.cache;

import android.app.Activity;
import android.view.View;

import com.belrolia.helpers.utils.StringUtils;

import java.util.ArrayList;

/**
 * 因图片加载各业务场景都有不同，但也有相同的需求，因此提供一个可复用的 BitmapListener -- 应付一般的图片处理业务<br />
 * 在此BitmapListener中，图片加载的业务逻辑尽量集中在此类文件中，可根据各项目需求复写抽象方法<br />
 */
public abstract class SimpleBitmapGetter extends BitmapListener {
	private ArrayList<String> mErrorNames;
	private String mNameTag;
	private BitmapPool mBitmapPool;
	private Activity mActivity;
	
	/**
	 * 构造函数<br />
	 * @param isRememberError   是否记录出错的图片<br />
	 */
	public SimpleBitmapGetter(boolean isRememberError) {
		// A random suffix per instance keeps names from separate getters apart in a shared pool.
		mNameTag = "-" + StringUtils.random(8);
		mErrorNames = isRememberError ? new ArrayList<String>() : null;
	}
	
	public void setBitmapPool(BitmapPool pool){
		mBitmapPool = pool;
	}

	public void setEnviroment(Activity activity){
		mActivity = activity;
	}
	
	public String getNamePrefix(View imageView, Object dataInfo){
		// Id and hash code are concatenated, e.g. id 12 and hash 345 give "12345".
		return "" + imageView.getId() + imageView.hashCode();
	}
	
	public float getMaxSideLength(View imageView, Object dataInfo){
		// Float.MAX_VALUE is above zero, so the SimpleBitmapProcessor built below still takes its
		// scaling branch, with this value as both limits.
		return Float.MAX_VALUE;
	}
	
	public float getRoundCorner(View imageView, Object dataInfo){
		return 0f;
	}
	
	public BitmapProcessor getBitmapProcessor(View imageView, Object dataInfo){
		float maxsize = getMaxSideLength(imageView, dataInfo);
		float rouncorner = getRoundCorner(imageView, dataInfo);
		
		return new SimpleBitmapProcessor(maxsize, maxsize, rouncorner);
	}
	
	public abstract BitmapExtra getBitmapExtra(View imageView, Object dataInfo);
	public abstract void notifyView(BitmapInfo info, View imageView);
	
	
	public void doGetImage(View imageView, Object dataInfo){
		String prefix = getNamePrefix(imageView, dataInfo);
		String tagName = prefix + mNameTag;
		
		//之前图片读取失败
		boolean hadError = false;
		if(mErrorNames != null){
			// Every access to the list is locked, since error callbacks and lookups may come from
			// different threads.
			synchronized (mErrorNames) {
				hadError = mErrorNames.contains(tagName);
			}
		}
		if(hadError){
			notifyView(null, imageView);
		}
		else{
			//添加图片加载报告
			BitmapExtra extra = getBitmapExtra(imageView, dataInfo);
			extra.setView(imageView);
			extra.setListener(this);
			
			//添加图片处理器
			BitmapProcessor processor = getBitmapProcessor(imageView, dataInfo);
			extra.setProcessor(processor);
			
			//添加图片信息
			BitmapInfo info = mBitmapPool.get(tagName, extra);
			notifyView(info, imageView);
		}
	}
	
	public void doGetImage(int imageViewId, Object dataInfo){
		View imageView = mActivity.findViewById(imageViewId);
		doGetImage(imageView, dataInfo);
	}
	
    private void onProgress(final BitmapInfo info){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyView(info, info.extra.getView());
			}
		});
	}
	
	@Override
	public void onBeforeDataGet(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onDataGet(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onGetBitmap(BitmapInfo info) {
		onProgress(info);
	}

	@Override
	public void onGetError(BitmapInfo info, Exception e) {
		if (mErrorNames != null) {
			synchronized (mErrorNames) {
				// The recorded name is what doGetImage compares against its prefix plus suffix.
				mErrorNames.add(info.getName());
			}
		}
		
		onProgress(info);
	}

	/**
	 * 删除指定名称的项，比如当某个broadcaster更新数据之后，刷新视图列表时<br />
	 */
	public void clearErrorName(String name){
		if(mErrorNames != null){
			synchronized (mErrorNames) {
				mErrorNames.remove(name);
			}
		}
	}
	
	public void clearErrorNames(){
		if(mErrorNames != null){
			synchronized (mErrorNames) {
				mErrorNames.clear();
			}
		}
	}
}
