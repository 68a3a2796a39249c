/*
 * Holds one stock-out entry: an int id, date-time and bill code kept as text, and a list of
 * StockOutProduct items.
 */
package com.engine.data;

import java.util.List;

public class StockOut {

	private int ID;
	private String DateTime;
	private String BillCode;
	/**
	 * Stored as given by setProducts, so it stays null until that setter is called.
	 */
	private List<StockOutProduct> Products;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public String getBillCode() {
		return BillCode;
	}
	public void setBillCode(String billCode) {
		BillCode = billCode;
	}
	public List<StockOutProduct> getProducts() {
		return Products;
	}
	public void setProducts(List<StockOutProduct> products) {
		Products = products;
	}
}
