/*
 * Carries the request fields for uploading a bill: a staff identifier, a store identifier, the
 * product list, a system string, an OAuth token and a device UUID. All of them are set and read
 * through plain accessors, on top of whatever CommonParam carries.
 */
package com.engine.param;

import com.engine.data.ProductInfo;

import java.util.List;

public class UploadBillParam extends CommonParam
{
	private String StaffID;

	private int StoreID;

	private List<ProductInfo> Products;

	/**
	 * Starts as an empty string rather than null. Inside this class the name System means this
	 * field, so java.lang.System has to be written out in full here.
	 */
	private String System = "";

	// 令牌登陆
	// [OAuth] 允许令牌
	private String OAuthToken;

	// [OAuth] Device UUID
	private String DeviceUUID;

	public String getStaffID()
	{
		return StaffID;
	}

	public void setStaffID(String staffID)
	{
		StaffID = staffID;
	}

	public int getStoreID()
	{
		return StoreID;
	}

	public void setStoreID(int storeID)
	{
		StoreID = storeID;
	}

	/**
	 * Reads and writes the Products field even though the accessor is named ProductInfo.
	 */
	public List<ProductInfo> getProductInfo()
	{
		return Products;
	}

	public void setProductInfo(List<ProductInfo> productInfo)
	{
		Products = productInfo;
	}

	public String getSystem()
	{
		return System;
	}

	public void setSystem(String system)
	{
		System = system;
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
}
