/*
 * Abstract base for stock documents, holding a date-time, a remark and a list of StockOutProduct
 * lines. Subclasses supply the numeric id, title, stock id, bill code, earlier bill type and their
 * StockOut list.
 */
package com.engine.data;

import java.util.List;

public abstract class BaseStock {
	private String DateTime;
	private String Remark;
	private List<StockOutProduct> Products;
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * Returns the stored list reference, so changes made through it affect this object.
	 */
	public List<StockOutProduct> getProducts() {
		return Products;
	}
	public void setProducts(List<StockOutProduct> products) {
		Products = products;
	}
	public abstract int getID();
	public abstract String getTitle();
	public abstract String getStockID();
	public abstract String getBillCode();
	public abstract int getBeforeBillType();
	public abstract List<StockOut> getStockOuts();
}
