/*
 * Carries the same product ID and quantity as RecordLog, plus actual price, original price and an
 * activity tag. It does not extend RecordLog, so one cannot stand in for the other.
 */
package com.engine.data;

public class RecordLogRes {
	/**
	 * These three fields have no access modifier, so other classes in com.engine.data can read and
	 * write them directly without going through the setters.
	 */
	double ActualPrice;// 实际价格
	double Price;// 原价
	int ActivityTag;// 活动标签

	private int ProductID;
	private int BuyNum;

	public double getActualPrice() {
		return ActualPrice;
	}

	public void setActualPrice(double actualPrice) {
		ActualPrice = actualPrice;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public int getActivityTag() {
		return ActivityTag;
	}

	public void setActivityTag(int activityTag) {
		ActivityTag = activityTag;
	}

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
