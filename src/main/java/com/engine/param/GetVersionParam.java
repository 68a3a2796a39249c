/*
 * Holds Gmid, version, device UUID and OS strings, each stored and returned unchanged by its
 * setter and getter.
 */
package com.engine.param;

public class GetVersionParam extends CommonParam{
	private String Gmid;
	/**
	 * Kept as text, so no comparison or parsing of version numbers happens here.
	 */
	private String Version;
	private String DeviceUUID;
	private String OS;
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getGmid() {
		return Gmid;
	}
	public void setGmid(String gmid) {
		Gmid = gmid;
	}
	public String getDeviceUUID() {
		return DeviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		DeviceUUID = deviceUUID;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}

}
