/*
 * Keeps an int store ID, staff ID, token, device UUID, a second store ID and a product ID behind
 * plain getters and setters.
 */
package com.engine.param;

public class NumReturnParam extends CommonParam {
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	private String DeviceUUID;
	/**
	 * A String, unlike the int StoreID, so it can hold any text, including an empty or non-numeric
	 * value, and defaults to null.
	 */
	private String OtherStoreID;
	private String ProductID;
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
	public String getDeviceUUID() {
		return DeviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}
	public String getOtherStoreID() {
		return OtherStoreID;
	}
	public void setOtherStoreID(String otherStoreID) {
		OtherStoreID = otherStoreID;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	
}
