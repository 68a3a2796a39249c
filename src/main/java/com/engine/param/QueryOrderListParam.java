/*
 * Holds the paging and filter inputs for an order list query (page size, page index and an
 * add-time string) together with the token, staff, store, device and system fields. Values pass
 * through the getters and setters unchanged.
 */
package com.engine.param;

public class QueryOrderListParam extends CommonParam {
    /**
     * PageSize and PageIndex are ints with no range check here. Both read 0 until set, and
     * negative values are stored as given.
     */
    private int PageSize;
    private int PageIndex;
    /**
     * Kept as an unparsed string; this class does not check its format.
     */
    private String AddTime;
    private String OAuthToken;
    private String StaffID;
    private int StoreID;
    private String DeviceUUID;
    /**
     * Starts as an empty string, so getSystem returns "" rather than null unless setSystem stores
     * something else.
     */
    private String System = "";

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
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

    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
