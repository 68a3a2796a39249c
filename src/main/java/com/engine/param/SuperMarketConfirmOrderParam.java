/*
 * Carries the confirmation of one sale: the saved sale bill record ID, a receipt ID, a sale time
 * as text, and the store, staff, token, device and system values. Its URLEncode method has an
 * empty body, so calling it leaves every field as set.
 */
package com.engine.param;

public class SuperMarketConfirmOrderParam extends CommonParam {

	private int SaleBillJsonID;
	private String MarketReceiptID;
	private int StoreID;
	private String OAuthToken;
	private String DeviceUUID;
	private String System = "";
	private String StaffID;
	/**
	 * Kept as a plain string, in whatever format the caller supplies.
	 */
	private String SaleTime;
	

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	public int getSaleBillJsonID() {
		return SaleBillJsonID;
	}

	public void setSaleBillJsonID(int saleBillJsonID) {
		SaleBillJsonID = saleBillJsonID;
	}

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	public String getMarketReceiptID() {
		return MarketReceiptID;
	}

	public void setMarketReceiptID(String marketReceiptID) {
		MarketReceiptID = marketReceiptID;
	}

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}

	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public String getSaleTime() {
		return SaleTime;
	}

	public void setSaleTime(String saleTime) {
		SaleTime = saleTime;
	}
	
	/**
	 * Rewrites no field, unlike SubmitMessageParam.URLEncode; every value stays exactly as the
	 * setters left it.
	 */
	public void URLEncode() {
	};
}
