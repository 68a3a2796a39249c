/*
 * Holds a new purchase order: a remark, the list of products to order, and the store, staff,
 * token, system and device values. Getters hand back exactly what the setters stored.
 */
package com.engine.param;

import com.engine.data.StockProduct;

import java.util.List;

public class SubmitStockOrderParam extends CommonParam {
	/**
	 * 订单备注
	 */
	private String Remark;
	/**
	 * 采购产品列表
	 */
	private List<StockProduct> Products;
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	/**
	 * Reads as null when unset, since no default is given.
	 */
	private String System;
	private String DeviceUUID;
	/**
	 * Returns the stored list itself, so adding or removing items through it changes this request.
	 * It is null until setProducts is called.
	 */
	public List<StockProduct> getProducts() {
		return Products;
	}
	public void setProducts(List<StockProduct> products) {
		Products = products;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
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
	public String getSystem() {
		return System;
	}
	public void setSystem(String system) {
		System = system;
	}
	public String getDeviceUUID() {
		return DeviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}

	
	
	

}
