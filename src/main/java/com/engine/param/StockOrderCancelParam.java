/*
 * Holds one stock order cancellation request: the order number, a free-text remark, and the store,
 * staff, token, system and device values. Getters return exactly what the setters stored.
 */
package com.engine.param;

public class StockOrderCancelParam extends CommonParam {
	/**
	 * 采购单号
	 */
	private int StockOrderID;
	private String Remark;
	/**
	 * Primitive int, so an unset store reads as 0, not null.
	 */
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	/**
	 * Has no initial value here, so getSystem returns null until setSystem is called.
	 */
	private String System;
	private String DeviceUUID;

	public int getStockOrderID() {
		return StockOrderID;
	}

	public void setStockOrderID(int stockOrderID) {
		StockOrderID = stockOrderID;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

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

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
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
	
}
