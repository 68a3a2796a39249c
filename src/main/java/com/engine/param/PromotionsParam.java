/*
 * Holds five identity inputs (store ID, staff ID, token, system and device ID) behind plain
 * getters and setters with no checks. StoreID defaults to 0 and the strings default to null until
 * they are set.
 */
package com.engine.param;

public class PromotionsParam extends CommonParam {
	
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

    public int getStoreID() {
        return StoreID;
    }

    public void setStoreID(int StoreID) {
        this.StoreID = StoreID;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String StaffID) {
        this.StaffID = StaffID;
    }

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String OAuthToken) {
        this.OAuthToken = OAuthToken;
    }

    /**
     * The field has no initializer, so this returns null when unset.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }
}
