/*
 * Holds one key/value entry together with its type, unit and unit position, all as strings.
 */
package com.engine.data;

import com.engine.Utils;

public class DimensionInfo {
	private String KeyName;
	private String KeyValue;
	private String Type;
	private String Unit;
	private String UnitPos;
	public String getKeyName() {
		return KeyName;
	}
	public void setKeyName(String name) {
		KeyName = name;
	}
	public String getKeyValue() {
		return KeyValue;
	}
	public void setKeyValue(String value) {
		KeyValue = value;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getUnitPos() {
		return UnitPos;
	}
	public void setUnitPos(String unitPos) {
		UnitPos = unitPos;
	}
	
	/**
	 * Passes all five string fields through Utils.URLDecode and stores each result back, so every
	 * field holds the decoded form after the call.
	 */
	public void URLDecode() {
		KeyValue = Utils.URLDecode(KeyValue);
		Type = Utils.URLDecode(Type);
		Unit = Utils.URLDecode(Unit);
		UnitPos = Utils.URLDecode(UnitPos);
		KeyName = Utils.URLDecode(KeyName);
	}
}
