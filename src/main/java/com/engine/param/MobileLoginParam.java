/*
 * Holds mobile, password, version, device token, UUID, OS and brand strings; setters store raw
 * values and URLEncode rewrites all seven fields in place through Utils.URLEncode, so getters
 * return encoded text only after it runs.
 */
package com.engine.param;

import com.engine.Utils;

public class MobileLoginParam extends CommonParam{

	private String Mobile;
	private String MobilePwd;
	private String Version;
	private String DeviceToken;
	private String DeviceUUID;
	private String DeviceOS;
	private String DeviceBrand;
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getDeviceToken() {
		return DeviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}
	public String getDeviceUUID() {
		return DeviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}
	public String getDeviceOS() {
		return DeviceOS;
	}
	public void setDeviceOS(String deviceOS) {
		DeviceOS = deviceOS;
	}
	public String getDeviceBrand() {
		return DeviceBrand;
	}
	public void setDeviceBrand(String deviceBrand) {
		DeviceBrand = deviceBrand;
	}
	
	/**
	 * Call after every setter: values set afterwards stay unencoded, and a second call passes
	 * already-encoded values through Utils.URLEncode again.
	 */
	public void URLEncode(){
		Mobile = Utils.URLEncode(Mobile);
		MobilePwd = Utils.URLEncode(MobilePwd);
		Version = Utils.URLEncode(Version);
		DeviceToken = Utils.URLEncode(DeviceToken);
		
		DeviceUUID = Utils.URLEncode(DeviceUUID);
		DeviceOS = Utils.URLEncode(DeviceOS);
		DeviceBrand = Utils.URLEncode(DeviceBrand);
	}
	
	public String getMobile() {
		return Mobile;
	}
	
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	/**
	 * Returns whatever URLEncode last left in the field, or the raw set value if it has not run.
	 */
	public String getMobilePwd(){
		return MobilePwd;
	}
	
	public void setMobilePwd(String mobilePwd) {
		MobilePwd = mobilePwd;
	}
}
