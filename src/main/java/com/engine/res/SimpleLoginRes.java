/*
 * Holds the login result for a staff member: staff identity, store, registration store, parent
 * store, boss and member details, an account category and an OAuth token. Each field has a direct
 * getter and setter. The class does not override URLDecode, so none of these strings are decoded
 * here. Ids are mixed in type: StoreID and RegistStoreID are ints, while StaffID, BossID,
 * VipUserID and ParentStoreID are strings.
 */
package com.engine.res;

public class SimpleLoginRes extends CommonRes {

    /**
     * Public, and also exposed through getBAFunctionType and setBAFunctionType; both routes read
     * and write the same field.
     */
    public String BAFunctionType;// 当前员工权限

    private String StaffID;// 员工编号

    private String StaffCode;// 登录名

    private String Name;// 姓名
    /**
	 * 员工头像
	 */
	private String PicUrl;

    private String StoreName;// 所属店铺名称

    private String BossID;// BOSS编号

    private String BossUserName;// BOSS名称

    /**
     * 会员名称
     */
    private String VipUserName;
    /**
     * 会员ID
     */
    private String VipUserID;
    /**
     * 所属系统
     */
    private String System;
    /**
     * 店铺ID
     */
    private int StoreID = 0;
    /**
     * 店铺类型
     */
    private int StoreType = 0;
    /**
     * 注册店铺ID
     */
    private int RegistStoreID = 0;
    /**
     * 注册店铺名称
     */
    private String RegistStoreName;
    /**
     * 注册店铺类型
     */
    private int RegistStoreType = 0;

    /**
     * 账号类别
     */
    private int AccountCategory = 0;

    /**
     * Stored and returned exactly as set; this class neither checks nor decodes it.
     */
    private String OAuthToken;

	/**
	 * 上级店铺ID
	 */
	private String ParentStoreID;
	/**
	 * 上级店铺名称
	 */
	private String ParentStoreName;

	public String getBossUserName() {
        return BossUserName;
    }

    public void setBossUserName(String bossUserName) {
        BossUserName = bossUserName;
    }

    public String getBAFunctionType() {
        return BAFunctionType;
    }

    public void setBAFunctionType(String bAFunctionType) {
        BAFunctionType = bAFunctionType;
    }

    public String getVipUserID() {
        return VipUserID;
    }

    public void setVipUserID(String VipUserID) {
        this.VipUserID = VipUserID;
    }

    public String getVipUserName() {
        return VipUserName;
    }

    public void setVipUserName(String VipUserName) {
        this.VipUserName = VipUserName;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String StaffID) {
        this.StaffID = StaffID;
    }

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String StaffCode) {
        this.StaffCode = StaffCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * StoreID, StoreType, RegistStoreID, RegistStoreType and AccountCategory are explicitly set to
     * 0, which is also what these getters return before any setter runs.
     */
    public int getStoreType() {
        return StoreType;
    }

    public void setStoreType(int StoreType) {
        this.StoreType = StoreType;
    }

    public int getStoreID() {
        return StoreID;
    }

    public void setStoreID(int StoreID) {
        this.StoreID = StoreID;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public int getRegistStoreID() {
        return RegistStoreID;
    }

    public void setRegistStoreID(int RegistStoreID) {
        this.RegistStoreID = RegistStoreID;
    }

    public String getRegistStoreName() {
        return RegistStoreName;
    }

    public void setRegistStoreName(String RegistStoreName) {
        this.RegistStoreName = RegistStoreName;
    }

    public int getRegistStoreType() {
        return RegistStoreType;
    }

    public void setRegistStoreType(int RegistStoreType) {
        this.RegistStoreType = RegistStoreType;
    }

    public String getBossID() {
        return BossID;
    }

    public void setBossID(String bossID) {
        this.BossID = bossID;
    }

    public String getOAuthToken() {
        return OAuthToken;
    }

    public void setOAuthToken(String oAuthToken) {
        OAuthToken = oAuthToken;
    }

    public String getPicUrl() {
        return PicUrl;
    }
    /**
     * Writes the field directly; no URL handling or validation of the picture address happens
     * here.
     */
    public void setPicUrl(String PicUrl){
    	this.PicUrl = PicUrl;
    }
    
    public int getAccountCategory() {
        return AccountCategory;
    }

    public void setAccountCategory(int mAccountCategory) {
        this.AccountCategory = mAccountCategory;
    }

    public String getSystem() {
        return System;
    }

    /**
     * Inside this class the simple name System means this String field, not java.lang.System, so a
     * call such as System.out would not compile here; write java.lang.System in full if that class
     * is needed.
     */
    public void setSystem(String system) {
        System = system;
    }

	/**
	 * ParentStoreID is text, unlike the int StoreID and RegistStoreID, so comparing them needs a
	 * conversion.
	 */
	public String getParentStoreID() {
		return ParentStoreID;
	}

	public void setParentStoreID(String parentStoreID) {
		ParentStoreID = parentStoreID;
	}

	public String getParentStoreName() {
		return ParentStoreName;
	}

	public void setParentStoreName(String parentStoreName) {
		ParentStoreName = parentStoreName;
	}

}
