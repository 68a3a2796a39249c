/*
 * Inbound stock record built on BaseStock that adds a bill code, source bill and move-store
 * details. To BaseStock callers it presents itself as a single StockOut made from its own date,
 * StockOutID and products. It reports BeforeBillID as its ID.
 */
package com.engine.data;

import java.util.ArrayList;
import java.util.List;

public class InStock extends BaseStock{


	public int StockOutID ;
	
	
	public int getStockOutID() {
		return StockOutID;
	}

	public void setStockOutID(int stockOutID) {
		this.StockOutID = stockOutID;
	}
	

	public String BillCode;
	public String getBillCode() {
		return BillCode;
	}

	public void setBillCode(String billCode) {
		this.BillCode = billCode;
	}

	
	
	
	public int BeforeBillID ;
	

	
	public int getBeforeBillID() {
		return BeforeBillID;
	}

	public void setBeforeBillID(int beforeBillID) {
		this.BeforeBillID = beforeBillID;
	}

	
	
	public int BeforeBillType ;
	
	public int getBeforeBillType() {
		return BeforeBillType;
	}

	public void setBeforeBillType(int beforeBillType) {
		this.BeforeBillType = beforeBillType;
	}

	
	
	public int MoveStoreID;
	public String MoveStoreName ;
	
	
	
	
	public int getMoveStoreID() {
		return MoveStoreID;
	}

	public void setMoveStoreID(int moveStoreID) {
		this.MoveStoreID = moveStoreID;
	}

	public String getMoveStoreName() {
		return MoveStoreName;
	}

	public void setMoveStoreName(String moveStoreName) {
		this.MoveStoreName = moveStoreName;
	}

	
	
	
	/**
	 * String concatenation turns a null BillCode into the text "null" rather than returning null.
	 */
	public String getStockID() {
		return BillCode+"";
	}
	@Override
	public List<StockOut> getStockOuts() {
		// Builds a new StockOut on each call, and the returned list always holds exactly one
		// entry.
		StockOut one = new StockOut();
		one.setDateTime(getDateTime());
		one.setID(getStockOutID());
		one.setProducts(getProducts());
		ArrayList<StockOut> ls = new ArrayList<StockOut>();
		ls.add(one);
		return ls;
	}
	@Override
	public int getID() {
		return BeforeBillID;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	private String title;
}
