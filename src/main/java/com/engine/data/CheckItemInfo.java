/*
 * Pairs an item code with a boxed Float value that may be null. CheckSkinResultInfo calls its
 * URLDecode on every item, and that call changes nothing.
 */
package com.engine.data;

public class CheckItemInfo {
	private int ItemCode;
	private Float ItemValue;

	public int getItemCode() {
		return ItemCode;
	}

	public void setItemCode(int itemCode) {
		ItemCode = itemCode;
	}

	public Float getItemValue() {
		return ItemValue;
	}

	public void setItemValue(Float itemValue) {
		ItemValue = itemValue;
	}

	public void URLDecode() {
	}
}
