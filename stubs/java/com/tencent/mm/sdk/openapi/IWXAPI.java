/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk.openapi). Maven Central serves only the
 * newer SDK (com.tencent.mm.opensdk:wechat-sdk-android), whose classes live in other packages.
 * Sharing needs the WeChat app on a phone, which this machine does not have, so the API says so to
 * its callers: WeChat is not installed, and a send is not made.
 */
package com.tencent.mm.sdk.openapi;

/** The app's link to WeChat, made by WXAPIFactory. */
public interface IWXAPI {

	/** Registers the app id with WeChat; true if WeChat accepted it. */
	boolean registerApp(String appId);

	/** Drops the registration made by registerApp. */
	void unregisterApp();

	/** Whether the WeChat app is on this device. */
	boolean isWXAppInstalled();

	/** Whether the installed WeChat supports this API. */
	boolean isWXAppSupportAPI();

	/** Hands the request to WeChat; true if it was sent. */
	boolean sendReq(SendMessageToWX.Req req);
}
