/*
 * Holds an int order ID and an int operation event code alongside boss, store and operator ID,
 * code and name strings, each set and read unchanged.
 */
package com.engine.param;

public class OperationOrderParam extends CommonParam{
	private int OrderID;
	/**
	 * Plain int with no range check, and it reads 0 if never set.
	 */
	private int OperationEvent;
	private String BossID;
	/**
	 * StoreID is a String here, not the int used in most neighbouring classes, so callers pass and
	 * receive text.
	 */
	private String StoreID;
	private String OperatorID;
	private String OperatorCode;
	private String OperatorName;
	public int getOrderID() {
		return OrderID;
	}
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}
	public int getOperationEvent() {
		return OperationEvent;
	}
	public void setOperationEvent(int operationEvent) {
		OperationEvent = operationEvent;
	}
	public String getBossID() {
		return BossID;
	}
	public void setBossID(String bossID) {
		BossID = bossID;
	}
	public String getStoreID() {
		return StoreID;
	}
	public void setStoreID(String storeID) {
		StoreID = storeID;
	}
	public String getOperatorID() {
		return OperatorID;
	}
	public void setOperatorID(String operatorID) {
		OperatorID = operatorID;
	}
	public String getOperatorCode() {
		return OperatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		OperatorCode = operatorCode;
	}
	public String getOperatorName() {
		return OperatorName;
	}
	public void setOperatorName(String operatorName) {
		OperatorName = operatorName;
	}
	
	
}
