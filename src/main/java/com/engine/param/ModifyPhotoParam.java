/*
 * Holds a token, staff ID, device UUID and system string; no photo data is stored in this class,
 * only these four values with plain accessors.
 */
package com.engine.param;

public class ModifyPhotoParam extends CommonParam{
	private String OAuthToken;
	private String StaffID;
	private String DeviceUUID;
	/**
	 * Defaults to "", not null.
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
