/*
 * The callback notified with the cart item list after each change.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import java.util.List;

public interface ShoppingcartSourceObserver 
{
	public void update(List<ShoppingCartItemDateModel> shoppingCartDateModelList);
}
