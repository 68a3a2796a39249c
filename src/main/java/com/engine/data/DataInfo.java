/*
 * Groups summary figures: bill and consumer counts as ints, and price and rate values as boxed
 * Floats.
 */
package com.engine.data;

public class DataInfo {

	public int getTotalBill() {
		return TotalBill;
	}

	public void setTotalBill(int totalBill) {
		TotalBill = totalBill;
	}

	public Float getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(Float totalPrice) {
		TotalPrice = totalPrice;
	}

	public Float getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(Float unitPrice) {
		UnitPrice = unitPrice;
	}

	public Float getSaleRate() {
		return SaleRate;
	}

	public void setSaleRate(Float saleRate) {
		SaleRate = saleRate;
	}

	public int getConsumerNum() {
		return ConsumerNum;
	}

	public void setConsumerNum(int consumerNum) {
		ConsumerNum = consumerNum;
	}

	private int TotalBill;
	/**
	 * The Float fields start null, so unboxing a getter result before its setter has run throws
	 * NullPointerException.
	 */
	private Float TotalPrice;
	private Float UnitPrice;
	private Float SaleRate;
	private int ConsumerNum;

	/**
	 * There are no String fields here, so there is nothing to decode and the call leaves the
	 * object unchanged.
	 */
	public void URLDecode() {
	}
}
