/*
 * Plain pair of a product ID and a bought quantity, both ints that read 0 until set.
 */
package com.engine.data;

public class RecordLog {
	private int ProductID;
	private int BuyNum;

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

	public int getBuyNum() {
		return BuyNum;
	}

	public void setBuyNum(int buyNum) {
		BuyNum = buyNum;
	}

}
