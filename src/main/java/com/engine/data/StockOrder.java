/*
 * Adapts an order record to the BaseStock methods. getStockID returns the bill code and
 * getStockOuts returns the StockOut list, so these calls reach the same fields as getBillCode and
 * getStockOut.
 */
package com.engine.data;

import java.util.List;

public class StockOrder extends BaseStock {

	private int ID;
	private int Status;
	private String BillCode;
	private int Amount;
	private int SrcAmount;
	private List<StockOut> StockOut;
	
	/**
	 * Returns null for every instance, since this class has no title field.
	 */
	@Override
	public String getTitle() {
		return null;
	}
	/**
	 * Returns the fixed value 5 for every instance, independent of any field.
	 */
	@Override
	public int getBeforeBillType() {
		return 5;
	}
	@Override
	public String getBillCode() {
		return BillCode;
	}
	public void setBillCode(String billCode) {
		BillCode = billCode;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getAmount() {
		return Amount;
	}
	public void setAmount(int amount) {
		Amount = amount;
	}
	public int getSrcAmount() {
		return SrcAmount;
	}
	public void setSrcAmount(int srcAmount) {
		SrcAmount = srcAmount;
	}
	public List<StockOut> getStockOut() {
		return StockOut;
	}
	public void setStockOut(List<StockOut> stockOut) {
		StockOut = stockOut;
	}
	@Override
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	@Override
	public String getStockID() {
		return BillCode;
	}
	@Override
	public List<StockOut> getStockOuts() {
		return StockOut;
	}
	
}
