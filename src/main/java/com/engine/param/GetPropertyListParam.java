/*
 * Holds the same five values as its neighbouring classes (token, staff ID, int store ID, device
 * UUID and system string), each passed through its setter and getter unchanged.
 */
package com.engine.param;

public class GetPropertyListParam extends CommonParam{
	private String OAuthToken;
	private String StaffID;
	/**
	 * Defaults to 0 if setStoreID is never called, since it is a primitive int.
	 */
	private int StoreID;
	private String DeviceUUID;
	private String System="";
	public String getOAuthToken() {
		return OAuthToken;
	}
	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	public int getStoreID() {
		return StoreID;
	}
	public void setStoreID(int storeID) {
		StoreID = storeID;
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
	
}
