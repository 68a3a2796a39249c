/*
 * Holds one product line: an id and a quantity as ints, plus expiry date, batch number, stock
 * number and remark kept as unparsed text.
 */
package com.engine.data;

public class StockInProduct {

	private int ProductID;
	/**
	 * A primitive int that reads 0 until set.
	 */
	private int ActualNum;
	/**
	 * Stored as the given text; nothing here parses it or checks its format.
	 */
	private String ExpireDate;
	private String BatchNum;
	private String StockNum;
	private String Remark;
	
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
	public String getExpireDate() {
		return ExpireDate;
	}
	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}
	public String getBatchNum() {
		return BatchNum;
	}
	public void setBatchNum(String batchNum) {
		BatchNum = batchNum;
	}
	public String getStockNum() {
		return StockNum;
	}
	public void setStockNum(String stockNum) {
		StockNum = stockNum;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
}
