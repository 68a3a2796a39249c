/*
 * Summarises one check bill: id, staff id and name, date-time and the two totals. URLDecode
 * decodes StaffName and DateTime in place while StaffID stays as received; CheckAllBillData
 * collects these through addBill.
 */
package com.engine.data;

import com.engine.Utils;

public class BillInfo {
	private int CheckBillID;
	private String StaffID;
	private String StaffName;
	private String DateTime;
	private int AccountNum;
	private int ActualNum;
	public int getCheckBillID() {
		return CheckBillID;
	}
	public void setCheckBillID(int checkBillID) {
		CheckBillID = checkBillID;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	public String getStaffName() {
		return StaffName;
	}
	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public int getAccountNum() {
		return AccountNum;
	}
	public void setAccountNum(int accountNum) {
		AccountNum = accountNum;
	}
	public void setActualNum(int actualNum) {
		ActualNum = actualNum;
	}
	public int getActualNum() {
		return ActualNum;
	}
	/**
	 * Decoding DateTime also turns any '+' in it into a space.
	 */
	public void URLDecode(){
		StaffName = Utils.URLDecode(StaffName);
		DateTime = Utils.URLDecode(DateTime);
	}
}
