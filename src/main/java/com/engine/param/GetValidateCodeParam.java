/*
 * Carries a mobile number string, an int validation type and a device UUID through plain
 * accessors.
 */
package com.engine.param;

public class GetValidateCodeParam extends CommonParam{
	private String Mobile;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int ValidateType;
	private String DeviceUUID;
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public int getValidateType() {
		return ValidateType;
	}
	public void setValidateType(int validateType) {
		ValidateType = validateType;
	}
	
	public String getDeviceUUID() {
		return DeviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}

	
}
