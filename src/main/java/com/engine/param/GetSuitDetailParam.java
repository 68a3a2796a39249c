/*
 * Holds an int PID, barcode, staff ID, int store ID and system string, with no token or device
 * UUID field.
 */
package com.engine.param;

public class GetSuitDetailParam extends CommonParam{
	private int PID;
	private String BarCode;
	private String StaffID;
	private int StoreID;
	private String System="";
	
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String staffID) {
		StaffID = staffID;
	}
	/**
	 * Returns the int field widened to long, so callers see a long whose value always fits in int
	 * range.
	 */
	public long getStoreID() {
		return StoreID;
	}
	public void setStoreID(int storeID) {
		StoreID = storeID;
	}
	public String getSystem() {
		return System;
	}
	public void setSystem(String system) {
		System = system;
	}
	
}
