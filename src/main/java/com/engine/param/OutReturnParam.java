/*
 * Carries the inputs for returning goods against an earlier transfer bill: the caller's identity
 * fields, the original bill number, a separate BillID, a remark and a list of returned products.
 * Each value is a plain field behind a getter and setter, with no checks and nothing derived.
 * Every field keeps its Java default (null, or 0 for StoreID) until its setter runs.
 */
package com.engine.param;

import java.util.List;

public class OutReturnParam extends CommonParam{
	/**
	 * This field is named System, so a bare System.out written inside this class resolves to this
	 * String field, and java.lang.System has to be fully qualified here.
	 */
	private String System;
	// 门店ID
    private int StoreID;

    // 员工ID
    private String StaffID;

    // token
    private String OAuthToken;

    // 设备ID
    private String DeviceUUID;

    // 原调拨单号
    private String FatherBillID;
    
    // 归还备注
    private String Remark;
    
    /**
     * Null until setProducts runs; the setter keeps the caller's list reference, so later edits to
     * that list show through getProducts.
     */
    private List<Product> Products;
    
    /**
     * One returned line, where the product ID and the returned quantity are both strings; nothing
     * here parses or checks the quantity.
     */
    public static class Product {
    	// 商品ID
    	private String ProductID;
    	
    	// 归还数量
    	private String ActualNum;

		public String getProductID() {
			return ProductID;
		}

		public void setProductID(String productID) {
			ProductID = productID;
		}

		public String getActualNum() {
			return ActualNum;
		}

		public void setActualNum(String actualNum) {
			ActualNum = actualNum;
		}
    	
    }

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}

	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public String getFatherBillID() {
		return FatherBillID;
	}

	public void setFatherBillID(String fatherBillID) {
		FatherBillID = fatherBillID;
	}

	/**
	 * Independent of FatherBillID; nothing in this class links or compares the two.
	 */
	private String BillID;
	
	public String getBillID() {
		return BillID;
	}

	public void setBillID(String billID) {
		BillID = billID;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public List<Product> getProducts() {
		return Products;
	}

	public void setProducts(List<Product> products) {
		Products = products;
	}


}
