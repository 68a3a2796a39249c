/*
 * Holds one answer submission: a record ID, an integer score and the answer as a single string,
 * with the token, store, staff, device and system values. No field is checked or derived from
 * another.
 */
package com.engine.param;

public class SubmitExamAnswerParam extends CommonParam {

	private String OAuthToken;
	private int ID;
	/**
	 * Stored as given, with no range enforced here; an unset score reads as 0.
	 */
	private int Score;
	private String ExamAnswer;
	private int StoreID;
	private String StaffID;
	private String DeviceUUID;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String System = "";


	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getExamAnswer() {
		return ExamAnswer;
	}

	public void setExamAnswer(String examAnswer) {
		ExamAnswer = examAnswer;
	}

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
