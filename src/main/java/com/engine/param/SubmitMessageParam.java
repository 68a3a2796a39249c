/*
 * Holds a message send request: sender and receiver mobile numbers, the message text, a member ID,
 * a numeric send type, and the token, staff, store, device and system values. Callers fill it
 * through the setters. URLEncode then rewrites the three text fields in place, so getters called
 * afterwards return the converted form.
 */
package com.engine.param;

import com.engine.Utils;

public class SubmitMessageParam extends CommonParam {

	private String OAuthToken;
	private String SendMobile;
	private String ReceiveMobile;
	private String SendContent;
	private int MemberID;
	/**
	 * A bare int with no named constants here; an unset type reads as 0.
	 */
	private int SendType;
	private String StaffID;
	private int StoreID;
	private String DeviceUUID;
	private String System = "";

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	public String getSendMobile() {
		return SendMobile;
	}

	public void setSendMobile(String sendMobile) {
		SendMobile = sendMobile;
	}

	public String getReceiveMobile() {
		return ReceiveMobile;
	}

	public void setReceiveMobile(String receiveMobile) {
		ReceiveMobile = receiveMobile;
	}

	public String getSendContent() {
		return SendContent;
	}

	public void setSendContent(String sendContent) {
		SendContent = sendContent;
	}

	public int getMemberID() {
		return MemberID;
	}

	public void setMemberID(int memberID) {
		MemberID = memberID;
	}

	public int getSendType() {
		return SendType;
	}

	public void setSendType(int sendType) {
		SendType = sendType;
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
	
	/**
	 * Replaces SendMobile, ReceiveMobile and SendContent with the results of Utils.URLEncode and
	 * leaves the token and ID fields untouched. A second call passes the already converted values
	 * through again.
	 */
	public void URLEncode() {
		SendMobile = Utils.URLEncode(SendMobile);
		ReceiveMobile = Utils.URLEncode(ReceiveMobile);
		SendContent = Utils.URLEncode(SendContent);
	}
	
	

}
