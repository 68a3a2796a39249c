/*
 * Holds boss ID, staff code, password, user name, token, MAC address, system string and device
 * UUID as Strings, each exposed through a getter and setter that store and return it unchanged.
 */
package com.engine.param;

public class LoginParam extends CommonParam{
	private String BossID;
	private String StaffCode;
	/**
	 * The password is kept exactly as set, and no hashing or encoding happens in this class.
	 */
	private String Pwd;
	private String UserName;
	private String OAuthToken;
	private String MacAddress;
	/**
	 * Starts as "", while DeviceUUID and the other Strings start as null.
	 */
	private String System="";
	private String DeviceUUID;
	
	
	public String getBossID() {
		return BossID;
	}
	public void setBossID(String bossID) {
		BossID = bossID;
	}
	public String getStaffCode() {
		return StaffCode;
	}
	public void setStaffCode(String staffCode) {
		StaffCode = staffCode;
	}
	public String getPwd() {
		return Pwd;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getOAuthToken() {
		return OAuthToken;
	}
	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}
	
	
	public String getMacAddress() {
		return MacAddress;
	}
	public void setMacAddress(String macAddress) {
		MacAddress = macAddress;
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
