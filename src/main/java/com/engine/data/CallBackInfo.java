/*
 * Serializable record of one follow-up visit holding its date, remark and staff name as strings.
 * URLDecode decodes all three in place; null fields stay null.
 */
package com.engine.data;

import com.engine.Utils;

import java.io.Serializable;

/**
 * 回访信息类
 */
public class CallBackInfo  implements Serializable{

	/**
	 * Fixed id that a stream's stored id must match for a saved record to be read back.
	 */
	private static final long serialVersionUID = 1L;
	private String CallBackDate;
	private String Remark;
	private String StaffName;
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
	public void URLDecode(){
		CallBackDate = Utils.URLDecode(CallBackDate);
		Remark= Utils.URLDecode(Remark);
		StaffName= Utils.URLDecode(StaffName);
	}
}
