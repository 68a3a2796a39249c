/*
 * Holds a sale to be saved: the sale bill object, a saved record ID, record log entries, a JSON
 * list as text, and the staff, store, token, device and system values. Its URLEncode delegates to
 * the sale bill's own URLEncode. So setSaleBill must be given a non-null bill before URLEncode is
 * called, or that call throws NullPointerException.
 */
package com.engine.param;

import com.engine.data.SuperMarketSaleBillInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;

import java.util.List;

public class SuperMarketSaveOrderParam extends CommonParam {

	private SuperMarketSaleBillInfo SaleBill;
	private int SaleBillJsonID;
	private String StaffID;
	private int StoreID;
	private List<SuperMarketSaveRecordLogInfo> RecordLog;
	private String OAuthToken;
	private String DeviceUUID;
	private String System = "";
	/**
	 * The only lower-case field name here. Its setter writes this.jsonList because the parameter
	 * has the same name.
	 */
	private String jsonList;

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	public int getSaleBillJsonID() {
		return SaleBillJsonID;
	}

	public void setSaleBillJsonID(int saleBillJsonID) {
		SaleBillJsonID = saleBillJsonID;
	}

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	public SuperMarketSaleBillInfo getSaleBill() {
		return SaleBill;
	}

	public void setSaleBill(SuperMarketSaleBillInfo saleBill) {
		SaleBill = saleBill;
	}

	public List<SuperMarketSaveRecordLogInfo> getRecordLog() {
		return RecordLog;
	}

	public void setRecordLog(List<SuperMarketSaveRecordLogInfo> recordLog) {
		RecordLog = recordLog;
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

	public String getJsonList() {
		return jsonList;
	}

	public void setJsonList(String jsonList) {
		this.jsonList = jsonList;
	}

	/**
	 * Converts only the nested sale bill; the record log list and jsonList pass through unchanged.
	 * Throws NullPointerException when SaleBill is null.
	 */
	public void URLEncode() {
		SaleBill.URLEncode();
	}

}
