/*
 * Holds the login inputs as strings behind plain accessors: version, staff code, password, the
 * merchant number in UserName, and the device token, ID, OS and brand. URLEncode rewrites seven of
 * these fields in place through Utils.URLEncode. What the getters return therefore depends on
 * whether URLEncode has already run.
 */
package com.engine.param;

import com.engine.Utils;

public class SimpleLoginParam extends CommonParam {

	// 版本
	private String Version;

	// 员工工号
	private String StaffCode;

	// 密码
	private String Pwd;

	// 商户号
	private String UserName;

	// 设备令牌
	private String DeviceToken;

	// 设备ID
	private String DeviceUUID;

	// 设备操作系统
	private String DeviceOS;

	// 设备品牌
	private String DeviceBrand;
	
	
	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getStaffCode() {
		return StaffCode;
	}

	public void setStaffCode(String StaffCode) {
		this.StaffCode = StaffCode;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String Pwd) {
		this.Pwd = Pwd;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String DeviceToken) {
		this.DeviceToken = DeviceToken;
	}

	public String getDeviceUUID() {
		return DeviceUUID;
	}

	public void setDeviceUUID(String DeviceUUID) {
		this.DeviceUUID = DeviceUUID;
	}

	public String getDeviceOS() {
		return DeviceOS;
	}

	public void setDeviceOS(String DeviceOS) {
		this.DeviceOS = DeviceOS;
	}

	public String getDeviceBrand() {
		return DeviceBrand;
	}

	public void setDeviceBrand(String DeviceBrand) {
		this.DeviceBrand = DeviceBrand;
	}

	// 对除密码外的登录字段做URL编码
	public void URLEncode() {
		// Each field is overwritten with its encoded form rather than kept alongside the original.
		// Calling URLEncode a second time therefore passes already-encoded text back through
		// Utils.URLEncode.
		UserName = Utils.URLEncode(UserName);
		StaffCode = Utils.URLEncode(StaffCode);
		Version = Utils.URLEncode(Version);
		DeviceToken = Utils.URLEncode(DeviceToken);
		DeviceUUID = Utils.URLEncode(DeviceUUID);
		DeviceOS = Utils.URLEncode(DeviceOS);
		DeviceBrand = Utils.URLEncode(DeviceBrand);
	}

}
