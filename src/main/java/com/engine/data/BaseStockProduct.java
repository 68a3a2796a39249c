package com.engine.data;

/**
 * A product line of a stock bill: which product and how many.
 */
public abstract class BaseStockProduct
{
	public abstract int getProductID();

	public abstract void setProductID(int productID);

	public abstract int getAmount();

	public abstract void setAmount(int amount);
}
