/*
 * Holds a paged sale bill search: a bill code, a receipt ID and a date-time filter as strings, a
 * page size and index as ints, and the token, staff, store, device and system values. After the
 * filters are set, URLEncode rewrites the three filter strings in place through Utils.URLEncode.
 * The paging values and identifiers are not touched.
 */
package com.engine.param;

import com.engine.Utils;

public class SuperMarketOrderListInfoParam extends CommonParam {

	private String BillCode;
	private String MarketReceiptID;
	private String DateTime;
	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	/**
	 * Primitive ints, so unset paging reads as 0 rather than null, unlike the string paging in
	 * StockOrderListParam.
	 */
	private int PageSize;
	private int PageIndex;
	private String DeviceUUID;
	private String System = "";

	public String getBillCode() {
		return BillCode;
	}

	public void setBillCode(String billCode) {
		BillCode = billCode;
	}

	public String getMarketReceiptID() {
		return MarketReceiptID;
	}

	public void setMarketReceiptID(String marketReceiptID) {
		MarketReceiptID = marketReceiptID;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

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

	/**
	 * Replaces MarketReceiptID, BillCode and DateTime with the results of Utils.URLEncode. Getters
	 * return the converted values afterwards, and a second call converts them again.
	 */
	public void URLEncode() {
		MarketReceiptID = Utils.URLEncode(MarketReceiptID);
		BillCode = Utils.URLEncode(BillCode);
		DateTime = Utils.URLEncode(DateTime);
	}

}
