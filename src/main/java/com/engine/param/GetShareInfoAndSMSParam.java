/*
 * Holds an int store ID, staff ID, token, system string and device UUID behind plain accessors.
 */
package com.engine.param;

public class GetShareInfoAndSMSParam extends CommonParam {
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	/**
	 * Unlike several neighbouring classes this field has no initialiser, so getSystem returns null
	 * until setSystem is called.
	 */
	private String System;
	private String DeviceUUID;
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
