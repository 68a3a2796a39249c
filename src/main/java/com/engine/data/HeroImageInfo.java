/*
 * Plain holder of two strings, purpose and u, each with a getter and setter.
 */
package com.engine.data;


public class HeroImageInfo {
	private String purpose;
	private String u;
	
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public String getU() {
		return u;
	}
	public void setU(String u) {
		this.u = u;
	}
}
