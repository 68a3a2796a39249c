/*
 * Holds the four string inputs of a password reset: mobile number, verification code, new password
 * and device ID. Each sits behind a plain getter and setter, with no trimming, checking or
 * encoding, and stays null until it is set.
 */
package com.engine.param;

public class PasswordResetParam extends CommonParam {
	
	// 手机号码
	private String Mobile;
	
	// 验证码
	private String ValidateCode;
	
	// 密码
	private String Pwd;
	
	// 设备的ID
	private String DeviceUUID;

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getValidateCode() {
		return ValidateCode;
	}

	public void setValidateCode(String validateCode) {
		ValidateCode = validateCode;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}
	
}
