/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk.openapi). Maven Central serves only the
 * newer SDK (com.tencent.mm.opensdk:wechat-sdk-android), whose classes live in other packages.
 * Sharing needs the WeChat app on a phone, which this machine does not have, so the API says so to
 * its callers: WeChat is not installed, and a send is not made.
 */
package com.tencent.mm.sdk.openapi;

/** A web page to share, by its address. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
