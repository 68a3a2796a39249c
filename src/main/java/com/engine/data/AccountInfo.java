/*
 * Holds a staff account's user name, staff code, store name and staff name as strings. Once
 * filled, URLDecode replaces all four in place with their UTF-8 decoded text, leaving null fields
 * null.
 */
package com.engine.data;

import com.engine.Utils;

public class AccountInfo {
	private String UserName;

	private String StaffCode;

	private String StoreName;

	private String StaffName;

	/**
	 * Each call decodes again, so run it once per received object: '%2541' becomes '%41' after one
	 * call and 'A' after two.
	 */
	public void URLDecode() {
		UserName = Utils.URLDecode(UserName);
		StaffCode = Utils.URLDecode(StaffCode);
		StoreName = Utils.URLDecode(StoreName);
		StaffName = Utils.URLDecode(StaffName);
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getStaffCode() {
		return StaffCode;
	}

	public void setStaffCode(String staffCode) {
		StaffCode = staffCode;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getStaffName() {
		return StaffName;
	}

	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
}
