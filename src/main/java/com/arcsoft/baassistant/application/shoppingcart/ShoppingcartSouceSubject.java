/*
 * The subject side of the cart observer pattern: register, remove and notify.
 */
package com.arcsoft.baassistant.application.shoppingcart;

public interface ShoppingcartSouceSubject 
{
	public void registerObserver(ShoppingcartSourceObserver observer);
	public void removeObserver(ShoppingcartSourceObserver observer);
	public void notifyObservers();
}
