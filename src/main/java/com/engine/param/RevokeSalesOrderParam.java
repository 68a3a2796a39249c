/*
 * Holds the inputs for revoking a sales order: the bill code string, the int sales bill ID, a
 * remark and the token, staff, store, device and system fields. Getters and setters store and
 * return values unchanged. The class does not check that BillCode and SaleBillJsonID refer to the
 * same order.
 */
package com.engine.param;

public class RevokeSalesOrderParam extends CommonParam{
	// 订单号
    private String BillCode;

    // 备注信息
    private String Remark;

    // 销货单ID
    private int SaleBillJsonID;

    // 令牌
    private String OAuthToken;

    // 员工ID
    private String StaffID;

    // 门店ID
    private int StoreID;

    // 设备ID
    private String DeviceUUID;

    // 系统
    private String System = "";

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String BillCode) {
        this.BillCode = BillCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    /**
     * An int that reads 0 until setSaleBillJsonID runs, so 0 also stands for "not set".
     */
    public int getSaleBillJsonID() {
        return SaleBillJsonID;
    }

    public void setSaleBillJsonID(int SaleBillJsonID) {
        this.SaleBillJsonID = SaleBillJsonID;
    }

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String OAuthToken) {
        this.OAuthToken = OAuthToken;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String StaffID) {
        this.StaffID = StaffID;
    }

    public int getStoreID() {
        return StoreID;
    }

    public void setStoreID(int StoreID) {
        this.StoreID = StoreID;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    /**
     * Starts as "" from its initializer, so this never returns null unless null was passed to
     * setSystem.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
