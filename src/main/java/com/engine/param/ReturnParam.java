/*
 * Carries a paged query over returns: page number, query date string, query type and the ID of the
 * store being queried. These travel alongside the caller's own store, staff, token and device
 * fields. Every member is a direct getter or setter.
 */
package com.engine.param;

public class ReturnParam extends CommonParam{

	// 页数
	private int Page;
	
	// 门店ID
    private int StoreID;

    // 员工ID
    private String StaffID;

    // token
    private String OAuthToken;

    // 设备ID
    private String DeviceUUID;

    // 查询日期
    private String QueryDate;
    
    // 查询类型
    private int QueryType;

    // 被查询的门店ID
    private int QueryStoreID;

    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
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

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String OAuthToken) {
        this.OAuthToken = OAuthToken;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    public String getQueryDate() {
        return QueryDate;
    }

    public void setQueryDate(String QueryDate) {
        this.QueryDate = QueryDate;
    }

    /**
     * A plain int with no list of allowed values in this class; it reads 0 until set.
     */
    public int getQueryType() {
        return QueryType;
    }

    public void setQueryType(int QueryType) {
        this.QueryType = QueryType;
    }

    /**
     * QueryStoreID is kept apart from StoreID (the store searched versus the caller's store).
     * Nothing here copies one into the other or checks that they match.
     */
    public int getQueryStoreID() {
        return QueryStoreID;
    }

    public void setQueryStoreID(int QueryStoreID) {
        this.QueryStoreID = QueryStoreID;
    }
}
