/*
 * One row of the follow-up list: its own id, the previous follow-up's id, a status code, and date,
 * remark and staff name text. Unlike CallBackInfo it is not Serializable. URLDecode decodes only
 * the three string fields; ids and status are left untouched.
 */
package com.engine.data;

import com.engine.Utils;

/**
 * 回访列表的回访信息类
 */
public  class CallBackListInfo {
	/** 本回访ID */
	private int CallBackID;
	/** 上个回访ID */
	private int LastCallBackID;
	/** 当前回访状态 */
	private int Status;
	/** 回访时间 */
	private String CallBackDate;
	/** 备注 */
	private String Remark;
	/** 回访员工 */
	private String StaffName;
	public int getCallBackID() {
		return CallBackID;
	}
	public void setCallBackID(int callBackID) {
		CallBackID = callBackID;
	}
	public int getLastCallBackID() {
		return LastCallBackID;
	}
	public void setLastCallBackID(int lastCallBackID) {
		LastCallBackID = lastCallBackID;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getCallBackDate() {
		return CallBackDate;
	}
	public void setCallBackDate(String callBackDate) {
		CallBackDate = callBackDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getStaffName() {
		return StaffName;
	}
	public void setStaffName(String staffName) {
		StaffName = staffName;
	}
	/**
	 * Each field goes through Utils.URLDecode, so a null one stays null and a second call decodes
	 * the text again.
	 */
	public void URLDecode(){
		CallBackDate = Utils.URLDecode(CallBackDate);
		Remark= Utils.URLDecode(Remark);
		StaffName= Utils.URLDecode(StaffName);
	}
}
