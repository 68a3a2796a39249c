/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk.openapi). Maven Central serves only the
 * newer SDK (com.tencent.mm.opensdk:wechat-sdk-android), whose classes live in other packages.
 * Sharing needs the WeChat app on a phone, which this machine does not have, so the API says so to
 * its callers: WeChat is not installed, and a send is not made.
 */
package com.tencent.mm.sdk.openapi;

/** One message to share: its content object, a title, a description and a JPEG thumbnail. */
public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/** The content of a message: a web page, an image or a file. */
	public interface IMediaObject {
	}
}
