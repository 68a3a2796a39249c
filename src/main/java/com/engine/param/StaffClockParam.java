/*
 * Plain holder for a request's location (latitude, longitude, address), a force flag kept as text,
 * and the token, staff, store and device identifiers. Each setter stores its argument and the
 * matching getter returns it unchanged, with no checks.
 */
package com.engine.param;

public class StaffClockParam extends CommonParam {

	/**
	 * Boxed Float, so an unset latitude or longitude reads as null rather than 0.
	 */
	private Float Lat;
	private Float Lng;
	private String IsForce;
	private String Address;
	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	/**
	 * Starts as an empty string, so getSystem returns "" instead of null until changed. Inside
	 * this class the simple name System refers to this field, not to java.lang.System.
	 */
	private String System = "";

	public Float getLat() {
		return Lat;
	}

	public void setLat(Float lat) {
		Lat = lat;
	}

	public Float getLng() {
		return Lng;
	}

	public void setLng(Float lng) {
		Lng = lng;
	}

	public String getIsForce() {
		return IsForce;
	}

	public void setIsForce(String isForce) {
		IsForce = isForce;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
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
