/*
 * Holds a paged stock order list query: a sync timestamp, a page index and a page size, all kept
 * as strings, plus the store, staff, token, system and device values. Nothing here parses or
 * validates them.
 */
package com.engine.param;

public class StockOrderListParam extends CommonParam {
	/**
	 * 进货单时间戳 同步时使用
	 */
	private String SyncTime;
	/**
	 * 当前页
	 */
	private String PageIndex;
	/**
	 * 页容量
	 */
	private String PageSize;

	/**
	 * An int while the paging values are Strings, so an unset store reads as 0 but unset paging
	 * values read as null.
	 */
	private int StoreID;

	private String StaffID;
	private String OAuthToken;
	private String System;
	private String DeviceUUID;

	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	/**
	 * Returns the page index as the raw string the caller set. Any numeric use must parse it
	 * first.
	 */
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
