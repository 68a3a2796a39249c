/*
 * Holds a token, report date, staff ID, int store ID, device UUID and system string, set and read
 * through accessors that do no conversion.
 */
package com.engine.param;

public class GetSalesRankParam extends CommonParam {
	private String OAuthToken;
	/**
	 * A String, so the date reaches callers exactly as set, with no parsing or format check.
	 */
	private String ReportDate;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	/**
	 * Initialised to "" so getSystem returns an empty string before any set.
	 */
	private String System="";
	
	public String getOAuthToken() {
		return OAuthToken;
	}
	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}
	public String getReportDate() {
		return ReportDate;
	}
	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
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
