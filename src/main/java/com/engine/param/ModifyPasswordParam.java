/*
 * Carries a staff ID, old and new passwords, token, device UUID and system string through
 * accessors that store and return each value unchanged.
 */
package com.engine.param;

public class ModifyPasswordParam extends CommonParam{
	private String StaffID;
	/**
	 * Both passwords are plain Strings, and nothing here compares them or checks that they differ.
	 */
	private String OldPwd;
	private String NewPwd;
	private String OAuthToken;
	private String DeviceUUID;
	/**
	 * Empty string by default.
	 */
	private String System="";
	
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	public String getOldPwd() {
		return OldPwd;
	}
	public void setOldPwd(String oldPwd) {
		OldPwd = oldPwd;
	}
	public String getNewPwd() {
		return NewPwd;
	}
	public void setNewPwd(String newPwd) {
		NewPwd = newPwd;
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
	
}
