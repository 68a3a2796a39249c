/*
 * Holds one activity line of a sale bill: activity id and amount as ints, total and real price as
 * boxed Floats.
 */
package com.engine.data;


public class ListSaleBillActivityEntInfo {
	private int ActivityID;
	private int Amount;
	/**
	 * A boxed Float can be null, and unboxing a null into a float throws NullPointerException.
	 */
	private Float TotalSalePrice;
	private Float RealPrice;
	
	public int getActivityID() {
		return ActivityID;
	}

	public void setActivityID(int ActivityID) {
		this.ActivityID = ActivityID;
	}
	
	public int getAmount() {
		return Amount;
	}

	public void setAmount(int Amount) {
		this.Amount = Amount;
	}

	public Float getTotalSalePrice() {
		return TotalSalePrice;
	}

	public void setTotalSalePrice(Float TotalSalePrice) {
		this.TotalSalePrice = TotalSalePrice;
	}
	
	public Float getRealPrice() {
		return RealPrice;
	}

	public void setRealPrice(Float RealPrice) {
		this.RealPrice = RealPrice;
	}

	
	
}
