/*
 * Carries a token, a year, a staff ID, a device UUID and a system string through plain setters and
 * getters.
 */
package com.engine.param;

public class GetSaleTargetParam extends CommonParam {
	private String OAuthToken;
	/**
	 * Kept as a String, so no numeric or range check applies, and whatever text the setter
	 * receives is returned unchanged.
	 */
	private String Year;
	private String StaffID;
	private String DeviceUUID;
	private String System="";
	public String getOAuthToken() {
		return OAuthToken;
	}
	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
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
