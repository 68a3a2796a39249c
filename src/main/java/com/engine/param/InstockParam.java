/*
 * Holds sync time, page index, page size, int store ID, NewVer, staff ID, token, system and device
 * UUID values, and every accessor stores or returns its field without conversion.
 */
package com.engine.param;

public class InstockParam extends CommonParam {
	
	/**
	 * Stored as text with no format check.
	 */
	private String SyncTime;
	/**
	 * Page index and size are Strings, so non-numeric text is accepted here and any parsing is
	 * left to whoever reads them.
	 */
	private String PageIndex;
	private String PageSize;
	private int StoreID;
	private String NewVer;
	private String StaffID;
	private String OAuthToken;
	/**
	 * No initialiser, so this System reads null until set.
	 */
	private String System;
	private String DeviceUUID;
	public String getSyncTime() {
		return SyncTime;
	}
	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}
	public String getNewVer() {
		return NewVer;
	}
	public void setNewVer(String newVtr) {
		NewVer = newVtr;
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
