/*
 * Carries a request for promotion prices: the identity fields, a promotion activity ID string, an
 * int member code and the cart as a list of Record lines. Each Record holds four ints: product,
 * quantity, activity and sale type. Getters and setters only store and return values, so
 * PromotionActivityIDStr is passed on exactly as given, with no splitting or parsing.
 */
package com.engine.param;

import java.util.List;

/**
 * 促销价的接口参数类
 * 
 */
public class PromotionPriceParam extends CommonParam {

	// 设备ID
	private String DeviceUUID;

	// 令牌
	private String OAuthToken;

	// 门店ID
	private int StoreID;

	// 员工ID
	private String StaffID;

	private String System;
	
	private String PromotionActivityIDStr;
	
	/**
	 * Stored as an int, so it reads 0 whenever setMemberCode has not been called.
	 */
	private int MemberCode;
	
	/**
	 * Null until setCartProductList runs; the setter keeps the caller's list itself, so later
	 * edits to that list are visible here.
	 */
	private List<Record> CartProductList;


	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String OAuthToken) {
		this.OAuthToken = OAuthToken;
	}

	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}

	public String getPromotionActivityIDStr() {
		return PromotionActivityIDStr;
	}

	public void setPromotionActivityIDStr(String promotionActivityIDStr) {
		PromotionActivityIDStr = promotionActivityIDStr;
	}

	public int getMemberCode() {
		return MemberCode;
	}

	public void setMemberCode(int memberCode) {
		MemberCode = memberCode;
	}

	public List<Record> getCartProductList() {
		return CartProductList;
	}

	public void setCartProductList(List<Record> cartProductList) {
		CartProductList = cartProductList;
	}

	/**
	 * All four fields are ints, declared below their accessors, and default to 0. A Record with
	 * only ProductID set therefore reports BuyNum, ActivityID and SaleType as 0.
	 */
	public static class Record {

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

		public int getActivityID() {
			return ActivityID;
		}

		public void setActivityID(int activityID) {
			ActivityID = activityID;
		}

		public int getSaleType() {
			return SaleType;
		}

		public void setSaleType(int saleType) {
			SaleType = saleType;
		}

		private int ProductID;

		private int BuyNum;

		private int ActivityID;

		private int SaleType;

	}
}
