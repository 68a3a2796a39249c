/*
 * Holds one BitmapInfoManager as the name-to-info cache, plus a set of loaders that all receive
 * that same manager. get returns the cached BitmapInfo for a name or registers a new one; the
 * actual loading is left to the loaders. setBitmapLoaders replaces any existing loaders, and the
 * pause, resume and priority methods apply to each loader. bindOnScroolListener drives pause and
 * resume from list scrolling, and destroy stops the loaders before clearing the cache.
 */
package com.belrolia.helpers.cache;

import android.widget.AbsListView;

/**
 * 位图池-用于管理动态加载位图<br />
 * 可通过 Setting Loader 来设置位图加载器<br />
 * 可通过 Get Bitmap 来获取指定的位图对象<br />
 */
public class BitmapPool {
	private BitmapInfoManager mBitmapInfoManager;
	private BitmapLoader[] mBitmapLoaders = null;
	
	public BitmapPool(){
		mBitmapInfoManager = new BitmapInfoManager();
	}
	
	public BitmapPool(int maxCacheRam){
		mBitmapInfoManager = new BitmapInfoManager(maxCacheRam);
	}
	
	public BitmapInfo get(String bitmapName, BitmapExtra extraData){
		BitmapInfo info = mBitmapInfoManager.get(bitmapName);
		// Only a missing name creates an entry; for a name already present, the passed extraData
		// is ignored and the first entry's extra stays.
		if(info == null){
			info = new BitmapInfo();
			info.name = bitmapName;
			info.extra = extraData;
			
			mBitmapInfoManager.add(info);
		}
		
		return info;
	}
	
	public void clearCachedBitmaps(){
		mBitmapInfoManager.clear();
	}
	
	public void setBitmapLoaders(Class<? extends BitmapLoader> loaderCls, Object initParam, int loaderCount){
		if(loaderCount < 1 || loaderCount > 8){
			throw new IllegalArgumentException("Bitmap loader count must be 1 ~ 8");
		}
		
		//清空现有的位图加载器
		clearBitmapLoaders();
		
		// loaderCls needs a no-argument constructor for newInstance. Any exception here, including
		// one thrown from initialize, is reported as IllegalArgumentException.
		try{
			mBitmapLoaders = new BitmapLoader[loaderCount];
			for (int i=0; i < loaderCount; i++) {
				mBitmapLoaders[i] = loaderCls.newInstance();
				mBitmapLoaders[i].initialize(initParam);
				mBitmapLoaders[i].setBitmapInfoManager(mBitmapInfoManager);
				
				//启动线程
				mBitmapLoaders[i].start();
			}
		}
		catch (Exception e) {
			throw new IllegalArgumentException("bitmapLoaderClass is not valid.");
		}
	}
	
	public void setBitmapLoaders(Class<? extends BitmapLoader> loaderCls, Object initParam){
		setBitmapLoaders(loaderCls, initParam, 2);
	}
	
	public void setBitmapLoaders(Class<? extends BitmapLoader> loaderCls, int loaderCount){
		// Passes a null initParam, so these overloads suit only loader classes whose initialize
		// accepts null; BitmapLoaderURL throws on it.
		setBitmapLoaders(loaderCls, null, loaderCount);
	}
	
	public void setBitmapLoaders(Class<? extends BitmapLoader> loaderCls){
		setBitmapLoaders(loaderCls, null, 2);
	}
	
	/**
	 * 设置位图加载器的优先级
	 * @param priority  优先级 1 ~ 10 范围的值
	 */
	public void setBitmapLoadersPriority(int priority){
		if(mBitmapLoaders == null){
			throw new RuntimeException("No bitmap loader was created, can not set priority.");
		}
		
		if(priority < 1 || priority > 10){
			throw new IllegalArgumentException("No bitmap loader was created, can not set priority.");
		}
		
		for (BitmapLoader loader : mBitmapLoaders) {
			loader.setPriority(priority);
		}
	}
	
	public void pauseBitmapLoaders(){
		if(mBitmapLoaders != null){
			for (BitmapLoader loader : mBitmapLoaders) {
				loader.pause();
			}
		}
	}
	
	public void resumeBitmapLoaders(){
		if(mBitmapLoaders != null){
			for (BitmapLoader loader : mBitmapLoaders) {
				loader.goOn();
			}
		}
	}

	/**
	 * 绑定列表的滚动事件以管理位图加载器的状态<br />
	 * 当列表状态为滚动时，位图加载器暂停，停止时位图加载器恢复<br />
	 */
	public void bindOnScroolListener(AbsListView listView){
		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling pauses and idle resumes. SCROLL_STATE_FLING hits default and
				// leaves the loaders as they were, which after a touch scroll means still paused
				// until the list goes idle.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					resumeBitmapLoaders();
					break;
					
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					pauseBitmapLoaders();
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
		});
	}
	
	public void clearBitmapLoaders(){
		if(mBitmapLoaders != null){
			for (BitmapLoader loader : mBitmapLoaders) {
				loader.destroy();
			}
			
			mBitmapLoaders = null;
		}
	}
	
	/**
	 * 清除位图池占用的资源
	 */
	public void destroy(){
		clearBitmapLoaders();
		clearCachedBitmaps();
	}
}
