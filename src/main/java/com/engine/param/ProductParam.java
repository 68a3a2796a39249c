/*
 * Holds the inputs for an activity lookup: an int activity ID plus staff, token, system and device
 * strings, each read and written through plain accessors.
 */
package com.engine.param;

public class ProductParam extends CommonParam{

	   /**
	    * The string fields start as null and ActivitiesID starts as 0, so an unset ActivitiesID
	    * cannot be told apart from an explicit 0.
	    */
	   private String System;
	
	    // 活动ID
	    private int ActivitiesID;

	    // 员工ID
	    private String StaffID;

	    // 令牌
	    private String OAuthToken;

	    // 设备ID
	    private String DeviceUUID;

	    public int getActivitiesID() {
	        return ActivitiesID;
	    }

	    public void setActivitiesID(int ActivitiesID) {
	        this.ActivitiesID = ActivitiesID;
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
