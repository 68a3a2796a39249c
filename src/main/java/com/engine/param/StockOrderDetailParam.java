/*
 * Carries the number of one stock order to look up, plus the store, staff, token, system and
 * device values. Each field is stored and returned unchanged.
 */
package com.engine.param;

public class StockOrderDetailParam extends CommonParam {
	/**
	 * 采购单号
	 */
	private int ID;
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	/**
	 * Starts as null here, not as an empty string.
	 */
	private String System;
	private String DeviceUUID;
	/**
	 * Returns 0 if setID was never called, since the field is a primitive int.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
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
