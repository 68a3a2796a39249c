package com.arcsoft.baassistant.application.members.purchasedetail;

import java.util.List;

/**
 * 按日期分类的购买记录
 */
public class PurchaseByDateModel {
	/**
	 * 购买日期
	 */
	private String purchaseDate;
	/**
	 * 购买产品名字集合
	 */
	private List<String> purchaseProductList;

	/**
	 * 总价
	 */
	private Float totalPrice;

	/**
	 * 购买时间
	 * 
	 * @return purchaseDate
	 */
	public String getPurchaseDate() {
		return purchaseDate;
	}

	/**
	 * 设置购买时间
	 * 
	 * @param purchaseDate
	 *            实例变量
	 */
	public void setPurchaseDate(String purchaseDate) {
		// When filled by PurchaseDetailsActivity, this holds the first ten characters of the order
		// date, or stays null if the order had no date.
		this.purchaseDate = purchaseDate;
	}

	/**
	 * 获取购买产品名字
	 * 
	 * @return productList
	 */
	public List<String> getProductList() {
		return purchaseProductList;
	}

	/**
	 * 设置购买产品名字
	 * 
	 * @param productList
	 *            实例变量
	 */
	public void setProductList(List<String> productList) {
		// Keeps the given list itself, not a copy, so later changes to that list show here. Stays
		// null when the order had no product records.
		this.purchaseProductList = productList;
	}

	/**
	 * 获取总价
	 * 
	 * @return totalPrice
	 */
	public Float getTotalPrice() {
		// Null if never set or if the order carried no total.
		return totalPrice;
	}

	/**
	 * 设置总价
	 * 
	 * @param totalPrice
	 *            实例变量
	 */
	public void setTotalPrice(Float totalPrice) {
		this.totalPrice = totalPrice;
	}
}
