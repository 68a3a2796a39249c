/*
 * Carries a single int, Num, together with the store, staff, token, system and device fields, each
 * read and written through plain accessors.
 */
package com.engine.param;

public class SetMemberExtendTargetParam extends CommonParam {
	
	/**
	 * Num has package-private access, unlike the private fields below, so any class in
	 * com.engine.param can read or write it without the accessors. It defaults to 0.
	 */
	int Num;
	
	// 门店ID
	private int StoreID;

	// 员工ID
	private String StaffID;

	// 令牌
	private String OAuthToken;

	// 系统
	private String System;

	// 设备ID
	private String DeviceUUID;

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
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
