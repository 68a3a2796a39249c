/*
 * Holds a product id and a quantity as ints; the fields are public, so callers can skip the
 * accessors.
 */
package com.engine.data;

public class StockProduct {

	public int ProductID;
	public int ActualNum;
	
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getActualNum() {
		return ActualNum;
	}
	public void setActualNum(int actualNum) {
		ActualNum = actualNum;
	}
	
}
