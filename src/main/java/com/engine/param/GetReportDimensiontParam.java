/*
 * Holds a token, staff ID, device UUID and system string, with no store ID, each stored and
 * returned as given by its setter and getter.
 */
package com.engine.param;

public class GetReportDimensiontParam extends CommonParam{
	private String OAuthToken;
	private String StaffID;
	private String DeviceUUID;
	/**
	 * Empty string by default rather than null.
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
