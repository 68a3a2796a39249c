/*
 * Holds a paged request with only a page size and index, plus the token, staff, store, device and
 * system values. It has no filter fields and no URLEncode method of its own.
 */
package com.engine.param;

public class SuperMarketSaveOrderListInfoParam extends CommonParam {

	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	/**
	 * Both paging ints default to 0 when not set, and no lower bound is enforced.
	 */
	private int PageSize;
	private int PageIndex;
	private String DeviceUUID;
	/**
	 * Empty string by default, so getSystem returns "" rather than null until changed.
	 */
	private String System = "";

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

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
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
