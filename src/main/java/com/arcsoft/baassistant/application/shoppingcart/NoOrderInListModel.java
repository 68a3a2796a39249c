/*
 * Holds a list of products and pushes the whole list to registered listeners after every change
 * (replace, add, remove, clear), so views can redraw from a single source.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import com.engine.data.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class NoOrderInListModel{
	
	/**
	 * Listeners receive this live list itself, not a copy.
	 */
	private List<ProductInfo> noOrderInList=new ArrayList<ProductInfo>();
	
	public interface NoOrderInListListener{
		public void onUpdated(List<ProductInfo> noOrderInList);
	}
	
	/**
	 * Created lazily on first registration; while null, notifyObservers does nothing.
	 */
	private ArrayList<NoOrderInListListener> mObservers;
	
	public List<ProductInfo> getNoOrderInList() {
		return noOrderInList;
	}
	
	public void setNoOrderInList(List<ProductInfo> noOrderInList) {
		// Keeps the caller's list object, so later add, remove and clear act on it directly.
		this.noOrderInList = noOrderInList;
		notifyObservers();
	}
	
	public void add(ProductInfo itemModel){
		noOrderInList.add(itemModel);
		notifyObservers();
	}
	
	public void remove(ProductInfo itemModel){
		// Removes only the first element equal to itemModel; listeners are notified even when
		// nothing matched.
		int index=noOrderInList.indexOf(itemModel);
		if(index>=0)
			noOrderInList.remove(index);
		notifyObservers();
	}
	
	public void clear(){
		noOrderInList.clear();
		notifyObservers();
	}
	
	public void registerObserver(NoOrderInListListener observer){
		if(mObservers==null)
			mObservers=new ArrayList<NoOrderInListModel.NoOrderInListListener>();
		// Duplicates are allowed: an observer registered twice is notified twice, and each
		// removeObserver call drops one occurrence.
		mObservers.add(observer);
	}
	
	public void removeObserver(NoOrderInListListener observer){
		if(mObservers!=null){
			int index=mObservers.indexOf(observer);
			if(index>=0)
				mObservers.remove(index);
		}
	}
	
	public void notifyObservers(){
		if(mObservers!=null){
			for(NoOrderInListListener listener:mObservers){
				listener.onUpdated(noOrderInList);
			}
		}
	}
}
