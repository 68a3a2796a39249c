/*
 * Records one product line of a check bill: bill and product ids, product name, bar code, and the
 * two counts AccountNum and ActualNum. URLDecode decodes only ProductName; BarCode keeps its
 * received text.
 */
package com.engine.data;

import com.engine.Utils;

public class BillDetailInfo {
	private int CheckBillID;
	private int ProductID;
	private String ProductName;
	private String BarCode;	
	/**
	 * The two counts are stored side by side; this class computes no difference between them.
	 */
	private int AccountNum;
	private int ActualNum;
	
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getCheckBillID() {
		return CheckBillID;
	}
	public void setCheckBillID(int checkBillID) {
		CheckBillID = checkBillID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public int getAccountNum() {
		return AccountNum;
	}
	public void setAccountNum(int accountNum) {
		AccountNum = accountNum;
	}
	public void setActualNum(int actualNum) {
		ActualNum = actualNum;
	}
	public int getActualNum() {
		return ActualNum;
	}
	public void URLDecode(){
		ProductName = Utils.URLDecode(ProductName);
	}
}
