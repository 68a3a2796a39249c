package com.engine.data;

/**
 * A product line of a stock-out: the product and the amount shipped.
 */
public class StockOutProduct extends BaseStockProduct
{
	private int ProductID;
	private int Amount;

	@Override
	public int getProductID()
	{
		return ProductID;
	}

	@Override
	public void setProductID(int productID)
	{
		ProductID = productID;
	}

	@Override
	public int getAmount()
	{
		return Amount;
	}

	@Override
	public void setAmount(int amount)
	{
		Amount = amount;
	}
}
