/*
 * Carries the inputs for confirming a sales bill: its int ID plus the token, staff, store, device
 * and system fields, each behind a pass-through getter and setter.
 */
package com.engine.param;

public class SalesOrderConfirmParam extends CommonParam {
	//销货单ID
    private int SaleBillJsonID;

    //TOKEN
    private String OAuthToken;

    //员工ID
    private String StaffID;

    //门店ID
    private int StoreID;

    //设备ID
    private String DeviceUUID;

    //系统
    private String System = "";

    /**
     * SaleBillJsonID and StoreID are ints that read 0 until set, so a missing value looks the same
     * as 0.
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
     * Initialized to "", so this is empty rather than null when never set.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
