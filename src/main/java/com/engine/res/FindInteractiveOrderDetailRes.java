/*
 * Flat response describing one interactive order: ids, count, status and member flag as ints, plus
 * customer, title, category, reservation and applying-staff details as strings. Callers fill it
 * through the setters and then call URLDecode, which replaces each listed string with its
 * Utils.URLDecode result and finishes with the inherited URLDecode. The int fields and Mobile
 * never go through decoding.
 */
package com.engine.res;

import com.engine.Utils;

public class FindInteractiveOrderDetailRes extends CommonRes {
	private int OrderID;
	private int OrderCount;
	private int CustomerID;
	private int Status;
	/**
	 * URLDecode does not touch Mobile, so it keeps whatever form it arrived in.
	 */
	private String Mobile;
	private String UserName;
	private int IsMember;
	private int TitleID;
	private String Title;
	private String CategoryCode;
	private String ReserveDate;
	private String ReserveTime;
	private String AddTime;
	/**
	 * ApplyStaffID is a String, unlike the int ids above, and URLDecode decodes it like the other
	 * strings.
	 */
	private String ApplyStaffID;
	private String ApplyStaffCode;
	private String ApplyUserName;
	private String ApplyTime;

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(int orderCount) {
		OrderCount = orderCount;
	}

	public int getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getIsMember() {
		return IsMember;
	}

	public void setIsMember(int isMember) {
		IsMember = isMember;
	}

	public int getTitleID() {
		return TitleID;
	}

	public void setTitleID(int titleID) {
		TitleID = titleID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	public String getReserveDate() {
		return ReserveDate;
	}

	public void setReserveDate(String reserveDate) {
		ReserveDate = reserveDate;
	}

	public String getReserveTime() {
		return ReserveTime;
	}

	public void setReserveTime(String reserveTime) {
		ReserveTime = reserveTime;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getApplyStaffID() {
		return ApplyStaffID;
	}

	public void setApplyStaffID(String applyStaffID) {
		ApplyStaffID = applyStaffID;
	}

	public String getApplyStaffCode() {
		return ApplyStaffCode;
	}

	public void setApplyStaffCode(String applyStaffCode) {
		ApplyStaffCode = applyStaffCode;
	}

	public String getApplyUserName() {
		return ApplyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		ApplyUserName = applyUserName;
	}

	public String getApplyTime() {
		return ApplyTime;
	}

	public void setApplyTime(String applyTime) {
		ApplyTime = applyTime;
	}

	@Override
	public void URLDecode() {
		// Each field is overwritten with its decoded value rather than copied, so a second call to
		// URLDecode passes the already-decoded text through Utils.URLDecode again. Call it once
		// per response.
		Title = Utils.URLDecode(Title);
		UserName = Utils.URLDecode(UserName);
		CategoryCode = Utils.URLDecode(CategoryCode);
		ReserveDate = Utils.URLDecode(ReserveDate);
		ReserveTime = Utils.URLDecode(ReserveTime);
		AddTime = Utils.URLDecode(AddTime);
		ApplyStaffID = Utils.URLDecode(ApplyStaffID);
		ApplyStaffCode = Utils.URLDecode(ApplyStaffCode);
		ApplyUserName = Utils.URLDecode(ApplyUserName);
		ApplyTime = Utils.URLDecode(ApplyTime);
		// The inherited step runs only after every field of this class has been reassigned.
		super.URLDecode();
	}
}
