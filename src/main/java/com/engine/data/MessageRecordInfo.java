/*
 * Records one sent message: staff id, member id, send type and send date.
 */
package com.engine.data;


public class MessageRecordInfo {


	private String StaffID;
	
	public String getStaffID() {
		return StaffID;
	}
	
	public void setStaffID(String StaffID) {
		this.StaffID = StaffID;
	}
	
	private int MemberID;
	
	public int getMemberID() {
		return MemberID;
	}
	
	public void setMemberID(int MemberID) {
		this.MemberID = MemberID;
	}
	
	private int SendType;
	
	public int getSendType() {
		return SendType;
	}
	
	public void setSendType(int SendType) {
		this.SendType = SendType;
	}
	
	private String SendDate;
	
	public String getSendDate() {
		return SendDate;
	}
	
	public void setSendDate(String SendDate) {
		this.SendDate = SendDate;
	}
	

	
	/**
	 * Only SendDate is decoded. StaffID is also a string but stays as set.
	 */
	public void URLDecode() {
		SendDate = com.engine.Utils.URLDecode(SendDate);
		
	}
	
}
