/*
 * Holds a stock-in submission: the purchase order ID, a store order type, a stock-out ID and the
 * list of received products, plus the store, staff, token, system and device values. The product
 * list is held by reference, so getProducts returns the same list given to setProducts. Changes
 * made through either one are seen by the other.
 */
package com.engine.param;

import com.engine.data.StockInProduct;

import java.util.List;

public class SubmitStockInParam extends CommonParam {
	/**
	 * 采购单系统号
	 */
	private int StockOrderID;
	/**
	 * The type code and both IDs are primitive ints, so each reads as 0 when not set. Nothing here
	 * checks which of StockOrderID or StockOutID is filled for a given type.
	 */
	private int StoreOrderType;
	private int StockOutID;
	/**
	 * 进货产品列表
	 */
	private List<StockInProduct> Products;
	private int StoreID;
	private String StaffID;
	private String OAuthToken;
	private String System;
	private String DeviceUUID;
	public int getStockOrderID() {
		return StockOrderID;
	}
	public void setStockOrderID(int stockOrderID) {
		StockOrderID = stockOrderID;
	}
	
	public int getStockOutID() {
		return StockOutID;
	}
	public void setStockOutID(int stockOutID) {
		StockOutID = stockOutID;
	}
	public int getStoreOrderType() {
		return StoreOrderType;
	}
	public void setStoreOrderType(int storeOrderType) {
		StoreOrderType = storeOrderType;
	}
	public List<StockInProduct> getProducts() {
		return Products;
	}
	/**
	 * Stores the given list itself; null is accepted, and getProducts then returns null.
	 */
	public void setProducts(List<StockInProduct> products) {
		Products = products;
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
