/*
 * Bundles an int item value and a list of DefectInfo entries with the usual token, staff, store,
 * device and system fields, and every accessor simply stores or returns its field.
 */
package com.engine.param;

import com.arcsoft.baassistant.application.members.DefectInfo;

import java.util.List;

public class GetRecommendProductsParam extends CommonParam{
	private int Item;
	/**
	 * The setter keeps the caller's list reference and the getter hands back that same reference,
	 * so later changes to the list by either side show up here.
	 */
	private List<DefectInfo> Defects;
	private String OAuthToken;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	private String System="";
	
	public int getItem() {
		return Item;
	}
	public void setItem(int item) {
		Item = item;
	}
	public List<DefectInfo> getDefects() {
		return Defects;
	}
	public void setDefects(List<DefectInfo> defects) {
		Defects = defects;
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
