/*
 * Carries the data for holding an order: user name, member ID, card code, a note, the amount
 * payable, the product lines, and the staff, device, system and token fields. Every member is a
 * getter or setter over its own field, with nothing computed or validated.
 */
package com.engine.param;

import com.engine.data.SalesProductInfo;

import java.util.List;

/**
 * 挂单生成的接口参数类
 */
public class PendingOrdersParam extends CommonParam {
	
	
	/**
	 * These accessors come before the OAuthToken declaration further down; Java looks up fields
	 * across the whole class body, so the order does not matter.
	 */
	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	// 用户名称
    private String UserName;

    // 会员ID
    private String MemberID;

    // 会员卡号
    private String CardCode;

    // 挂单备注
    private String PendingOrdersName;

    // 应付金额
    private Double ShouldPrice;

    // 商品信息
    private List<SalesProductInfo> ProductInfo;

    // 员工ID
    private String StaffID;

    // 设备ID
    private String DeviceUUID;

    // 系统
    private String System = "";
    
    private String OAuthToken;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String MemberID) {
        this.MemberID = MemberID;
    }

    public String getCardCode() {
        return CardCode;
    }

    public void setCardCode(String CardCode) {
        this.CardCode = CardCode;
    }

    public String getPendingOrdersName() {
        return PendingOrdersName;
    }

    public void setPendingOrdersName(String PendingOrdersName) {
        this.PendingOrdersName = PendingOrdersName;
    }

    /**
     * ShouldPrice is a boxed Double that starts as null. Unboxing it, as in double d =
     * getShouldPrice(), throws NullPointerException until setShouldPrice has stored a value.
     */
    public Double getShouldPrice() {
        return ShouldPrice;
    }

    public void setShouldPrice(Double ShouldPrice) {
        this.ShouldPrice = ShouldPrice;
    }

    public List<SalesProductInfo> getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(List<SalesProductInfo> ProductInfo) {
        this.ProductInfo = ProductInfo;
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
     * The field's initializer makes this return "" rather than null when it was never set;
     * setSystem(null) still stores null.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
