/*
 * Carries a product ID along with the token, staff, store, device and system values. It holds only
 * identifiers and has no methods beyond getters and setters.
 */
package com.engine.param;

public class UpdatePictureParam extends CommonParam {

	/**
	 * Primitive int, so an unset product reads as 0.
	 */
	private int ProductID;
	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	/**
	 * Empty by default. Inside this class the simple name System refers to this field, not to
	 * java.lang.System.
	 */
	private String System = "" ;

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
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
