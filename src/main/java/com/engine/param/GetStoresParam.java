/*
 * Keeps a token, staff ID, device UUID and system string, without any store ID, each passed
 * through its setter and getter unchanged.
 */
package com.engine.param;

public class GetStoresParam extends CommonParam{
	private String OAuthToken;
	private String StaffID;
	private String DeviceUUID;
	/**
	 * Defaults to an empty string, so reading it before setting yields "" and not null.
	 */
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
