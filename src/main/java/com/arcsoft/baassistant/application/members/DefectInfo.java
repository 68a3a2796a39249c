/*
 * Pairs an int key with a boxed Float value, which may be null, through plain getters and setters.
 */
package com.arcsoft.baassistant.application.members;

//皮肤缺陷信息
public class DefectInfo {
	private int Key;
	private Float Value;
	public int getKey() {
		return Key;
	}
	public void setKey(int key) {
		Key = key;
	}
	public Float getValue() {
		return Value;
	}
	public void setValue(Float valule) {
		Value = valule;
	}
}
