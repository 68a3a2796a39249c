/*
 * Pairs a product ID with an actual count. URLDecode has an empty body because the class holds
 * only int fields and has nothing to decode.
 */
package com.engine.data;

public class ReckoningProductInfo {
	private int ProductID;
	private int ActualNum;

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int ProductID) {
		this.ProductID = ProductID;
	}

	public int getActualNum() {
		return ActualNum;
	}

	public void setActualNum(int ActualNum) {
		this.ActualNum = ActualNum;
	}

	public void URLDecode() {

	}

}
