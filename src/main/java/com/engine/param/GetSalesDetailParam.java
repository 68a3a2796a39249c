/*
 * Collects a token, a report date string, a staff ID, an int ID, an int store ID, a device UUID
 * and a system string, each with a pass-through getter and setter.
 */
package com.engine.param;

public class GetSalesDetailParam extends CommonParam {
	private String OAuthToken;
	/**
	 * Stored as free text, and its format is not checked here.
	 */
	private String ReportDate;
	private String StaffID;
	/**
	 * A separate int from StoreID, and both default to 0 when unset.
	 */
	private int ID;
	private int StoreID;
	private String DeviceUUID;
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
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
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
