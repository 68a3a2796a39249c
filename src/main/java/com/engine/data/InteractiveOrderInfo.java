/*
 * Mutable record of one order with customer, reservation and applying-staff details, exposed
 * through matching getters and setters. Ids and flags are ints, while dates, times and staff
 * fields are kept as strings. URLDecode is a separate step that rewrites most string fields in
 * place once they are filled.
 */
package com.engine.data;

public class InteractiveOrderInfo {
	
	private int OrderID;
	private int CustomerID;
	private int Status;
	private String Mobile;
	private String UserName;
	/**
	 * IsMember is an int rather than a boolean, and the class applies no range check to it.
	 */
	private int  IsMember;
	private int TitleID;
	private String Title;
	private String CategoryCode;
	
	/**
	 * No parsing or format check happens in this class, so the date and time strings pass through
	 * exactly as received.
	 */
	private String ReserveDate;
	private String ReserveTime;
	private String AddTime;
	private String ApplyStaffID;
	private String ApplyStaffCode;
	private String ApplyUserName;
	private String ApplyTime;
	/**
	 * Explicitly starts at 0, the same value an unset int would have. Its accessors use the
	 * lowercase-w names getwhichDayToStore and setwhichDayToStore.
	 */
	private int whichDayToStore = 0;
	

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int OrderID) {
		this.OrderID = OrderID;
	}

	
	public int getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(int CustomerID) {
		this.CustomerID = CustomerID;
	}
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}
	
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}
	
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	
	public int getIsMember() {
		return IsMember;
	}

	public void setIsMember(int IsMember) {
		this.IsMember = IsMember;
	}
	
	public int getTitleID() {
		return TitleID;
	}

	public void setTitleID(int TitleID) {
		this.TitleID = TitleID;
	}
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}
	
	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String CategoryCode) {
		this.CategoryCode = CategoryCode;
	}
	
	public String getReserveDate() {
		return ReserveDate;
	}

	public void setReserveDate(String ReserveDate) {
		this.ReserveDate = ReserveDate;
	}
	public String getReserveTime() {
		return ReserveTime;
	}

	public void setReserveTime(String ReserveTime) {
		this.ReserveTime = ReserveTime;
	}
	
	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}
	
	public String getApplyStaffID() {
		return ApplyStaffID;
	}

	public void setApplyStaffID(String ApplyStaffID) {
		this.ApplyStaffID = ApplyStaffID;
	}
	
	public String getApplyStaffCode() {
		return ApplyStaffCode;
	}

	public void setApplyStaffCode(String ApplyStaffCode) {
		this.ApplyStaffCode = ApplyStaffCode;
	}
	
	public String getApplyUserName() {
		return ApplyUserName;
	}

	public void setApplyUserName(String ApplyUserName) {
		this.ApplyUserName = ApplyUserName;
	}
	
	public String getApplyTime() {
		return ApplyTime;
	}

	public void setApplyTime(String ApplyTime) {
		this.ApplyTime = ApplyTime;
	}
	public int getwhichDayToStore() {
		return whichDayToStore;
	}

	public void setwhichDayToStore(int whichDayToStore) {
		this.whichDayToStore = whichDayToStore;
	}

	/**
	 * Decodes Title, UserName, CategoryCode, the reserve, add and apply times, and the apply-staff
	 * id, code and name. Mobile and the int fields are left as set. Each call decodes the fields'
	 * current values and stores the result back into the same fields.
	 */
	public void URLDecode() {
		Title = com.engine.Utils.URLDecode(Title);		
		UserName = com.engine.Utils.URLDecode(UserName);
		CategoryCode = com.engine.Utils.URLDecode(CategoryCode);
		ReserveDate = com.engine.Utils.URLDecode(ReserveDate);
		ReserveTime = com.engine.Utils.URLDecode(ReserveTime);
		AddTime = com.engine.Utils.URLDecode(AddTime);
		ApplyStaffID = com.engine.Utils.URLDecode(ApplyStaffID);
		ApplyStaffCode = com.engine.Utils.URLDecode(ApplyStaffCode);
		ApplyUserName = com.engine.Utils.URLDecode(ApplyUserName);
		ApplyTime = com.engine.Utils.URLDecode(ApplyTime);
		
	}

}
