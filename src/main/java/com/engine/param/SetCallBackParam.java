/*
 * Carries a request to schedule the next follow-up with a member: the int member ID, the follow-up
 * time and content as strings, and the token, staff, store, device and system fields. Every member
 * is a getter or setter that stores or returns a field unchanged.
 */
package com.engine.param;

public class SetCallBackParam extends CommonParam {
	//会员ID
    private int MemberID;

    //TOKEN
    private String OAuthToken;

    //下次招待时间
    private String SetCallBackTime;

    //招待任务内容
    private String SetCallBackContent;

    //员工ID
    private String StaffID;

    //门店ID
    private int StoreID;

    //设备ID
    private String DeviceUUID;

    //系统
    private String System = "";

    /**
     * MemberID is an int here and reads 0 until set.
     */
    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int MemberID) {
        this.MemberID = MemberID;
    }

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String OAuthToken) {
        this.OAuthToken = OAuthToken;
    }

    /**
     * The time is kept as a raw string. No date parsing or format check happens in this class, so
     * any text is accepted and returned as is.
     */
    public String getSetCallBackTime() {
        return SetCallBackTime;
    }

    public void setSetCallBackTime(String SetCallBackTime) {
        this.SetCallBackTime = SetCallBackTime;
    }

    public String getSetCallBackContent() {
        return SetCallBackContent;
    }

    public void setSetCallBackContent(String SetCallBackContent) {
        this.SetCallBackContent = SetCallBackContent;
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

    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
