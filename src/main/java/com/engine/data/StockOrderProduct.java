/*
 * Holds a product id and an amount as ints, backing the overridden BaseStockProduct accessors with
 * fields of its own.
 */
package com.engine.data;

public class StockOrderProduct extends BaseStockProduct {

	private int ProductID;
	private int Amount;
	
	@Override
	public int getProductID() {
		return ProductID;
	}
	@Override
	public void setProductID(int productID) {
		ProductID = productID;
	}
	@Override
	public int getAmount() {
		return Amount;
	}
	@Override
	public void setAmount(int amount) {
		Amount = amount;
	}
}
