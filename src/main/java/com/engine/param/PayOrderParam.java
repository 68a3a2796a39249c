/*
 * Bundles a payment request: the store, staff, token, system and device fields, one PaySaleBill
 * and a list of RecordLog entries. Getters and setters pass values straight through, so the bill
 * and the list are shared by reference with whoever set them.
 */
package com.engine.param;

import com.engine.data.PaySaleBill;
import com.engine.data.RecordLog;

import java.util.List;

/**
 * 支付订单的接口参数类
 */
public class PayOrderParam extends CommonParam{
	
	// 门店ID
    private int StoreID;

    // 员工ID
    private String StaffID;

    // 令牌
    private String OAuthToken;

    // 系统
    private String System;

    // 设备ID
    private String DeviceUUID;
    
    // 付款账单的实体
    private PaySaleBill SaleBill;
    
    // 付款对象
    private List<RecordLog> RecordLog;

    public PaySaleBill getSaleBill() {
		return SaleBill;
	}

	public void setSaleBill(PaySaleBill saleBill) {
		SaleBill = saleBill;
	}

	/**
	 * The field and its element type are both spelled RecordLog. In an expression inside this
	 * class, RecordLog means the field; in a type position such as List<RecordLog>, it means
	 * com.engine.data.RecordLog.
	 */
	public List<RecordLog> getRecordLog() {
		return RecordLog;
	}

	public void setRecordLog(List<RecordLog> recordLog) {
		RecordLog = recordLog;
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

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	/**
	 * This class gives the field no initial value, so the getter returns null unless setSystem has
	 * run.
	 */
	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}
	

}
