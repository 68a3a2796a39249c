/*
 * Holds one labelled data point: a name with two int values. The fields are package-visible, so
 * code in the same package can set them directly.
 */
package com.engine.data;

public class MemberExtendMonthData {
	String xName;
	int xValue;
	int pValue;
	
	public String getxName() {
		return xName;
	}
	public void setxName(String xName) {
		this.xName = xName;
	}
	public int getxValue() {
		return xValue;
	}
	public void setxValue(int xValue) {
		this.xValue = xValue;
	}
	public int getpValue() {
		return pValue;
	}
	public void setpValue(int pValue) {
		this.pValue = pValue;
	}
}
