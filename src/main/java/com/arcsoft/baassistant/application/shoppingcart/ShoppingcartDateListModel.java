/*
 * Holds the cart's item list and acts as the subject in an observer pattern. Every change made
 * through its methods calls notifyObservers, which passes the live list to each registered
 * observer in the order they registered. Changes made directly to the list returned by the getter
 * trigger no notification.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import java.util.ArrayList;
import java.util.List;

public class ShoppingcartDateListModel implements ShoppingcartSouceSubject
{
	   private List<ShoppingCartItemDateModel> mShoppingCartDateModelList = new ArrayList<ShoppingCartItemDateModel>();
       private ArrayList<ShoppingcartSourceObserver> mObservers;
    	
       public ShoppingcartDateListModel() 
       {
         mObservers = new ArrayList<ShoppingcartSourceObserver>();
       }
       
       public List<ShoppingCartItemDateModel> getShoppingCartDateModelList()
   	   {
   		return mShoppingCartDateModelList;
   	   }

   	   public void setShoppingCartDateModelList(List<ShoppingCartItemDateModel> shoppingCartDateModelList)
   	   {
   		// Replaces the list reference, so a list obtained earlier from the getter no longer
   		// reflects the cart.
   		mShoppingCartDateModelList = shoppingCartDateModelList;
   		shoppingCartDateModelListChanged();
   	   }
   	   
   	   public void addOneInShoppingCartDateModelList(ShoppingCartItemDateModel itemModel)
   	   {
   		mShoppingCartDateModelList.add(itemModel);
   		shoppingCartDateModelListChanged();
   	   }
   	   
   	   public void subtractOneInShoppingCartDateModelList(ShoppingCartItemDateModel itemModel)
   	   {
   		// indexOf compares with equals, which the item class does not override, so only that same
   		// object is removed, and only its first occurrence.
   		int index = mShoppingCartDateModelList.indexOf(itemModel);
   		if(index >= 0)
   			mShoppingCartDateModelList.remove(index);
   		shoppingCartDateModelListChanged();
   	   }
   	   
   	   public void ClearAllInShoppingCartDateModelList()
   	   {
   		   mShoppingCartDateModelList.clear();
   		   shoppingCartDateModelListChanged();
   	   }
	
	@Override
	public void registerObserver(ShoppingcartSourceObserver observer) 
	{
		mObservers.add(observer);
	}

	@Override
	public void removeObserver(ShoppingcartSourceObserver observer) 
	{
		int index = mObservers.indexOf(observer);
		if(index >= 0)
			mObservers.remove(index);
	}

	@Override
	public void notifyObservers()
	{
		for(int i = 0; i < mObservers.size(); i++)
        {
			ShoppingcartSourceObserver observer = mObservers.get(i);
			// Observers receive the list itself, not a copy.
			observer.update(mShoppingCartDateModelList);
        }
	}
	
	public void shoppingCartDateModelListChanged()
	{
		notifyObservers();
	}

}
