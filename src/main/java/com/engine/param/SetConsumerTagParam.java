/*
 * Holds a request to attach a tag to a member: the int member ID, a tag ID string and the token,
 * store, staff, device and system fields, all set and read through plain accessors.
 */
package com.engine.param;

public class SetConsumerTagParam extends CommonParam {
	// TOKEN
    private String OAuthToken;

    //会员ID
    private int MemberID;

    //标签ID
    private String TagID;

    //门店ID
    private int StoreID;

    //员工ID
    private String StaffID;

    //设备ID
    private String DeviceUUID;

    //系统
    private String System = "";

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String OAuthToken) {
        this.OAuthToken = OAuthToken;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int MemberID) {
        this.MemberID = MemberID;
    }

    /**
     * TagID is a string that is neither split nor parsed here, so whatever text the caller set
     * comes back unchanged.
     */
    public String getTagID() {
        return TagID;
    }

    public void setTagID(String TagID) {
        this.TagID = TagID;
    }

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

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    /**
     * Returns "" when never set, because of the field initializer.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }

}
