/*
 * Stores a token, staff ID, store ID, device UUID and system label, filled by setters and read
 * back by getters with no validation.
 */
package com.engine.param;

public class GetReckoningPermissionParam extends CommonParam {
	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	/**
	 * Inside this class the simple name System resolves to this field, so any use of
	 * java.lang.System here must be fully qualified.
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
