/*
 * Holds a refund request: a refund bill code, the refunded sale bill object, a list of record log
 * entries, and the staff, store, token, device and system values. The bill and the list are kept
 * by reference, so the getters return the same objects that were passed in. URLEncode has an empty
 * body here; unlike SuperMarketSaveOrderParam, it does not reach into the sale bill.
 */
package com.engine.param;

import com.engine.data.SuperMarketRefundRecordLogInfo;
import com.engine.data.SuperMarketRefundSaleBillInfo;

import java.util.List;

public class SuperMarketRefundOrderParam extends CommonParam {

	private String RefundBillCode;
	private SuperMarketRefundSaleBillInfo SaleBill;
	private String StaffID;
	private int StoreID;
	/**
	 * Stored as given; a null or empty list is accepted.
	 */
	private List<SuperMarketRefundRecordLogInfo> RecordLog;
	private String OAuthToken;
	private String DeviceUUID;
	private String System = "";

	public String getRefundBillCode() {
		return RefundBillCode;
	}

	public void setRefundBillCode(String refundBillCode) {
		RefundBillCode = refundBillCode;
	}

	public SuperMarketRefundSaleBillInfo getSaleBill() {
		return SaleBill;
	}

	public void setSaleBill(SuperMarketRefundSaleBillInfo saleBill) {
		SaleBill = saleBill;
	}

	public List<SuperMarketRefundRecordLogInfo> getRecordLog() {
		return RecordLog;
	}

	public void setRecordLog(List<SuperMarketRefundRecordLogInfo> recordLog) {
		RecordLog = recordLog;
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

	/**
	 * Leaves every field as set, including the nested sale bill and the log entries.
	 */
	public void URLEncode() {

	}
}
