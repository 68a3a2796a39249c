/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk.openapi). Maven Central serves only the
 * newer SDK (com.tencent.mm.opensdk:wechat-sdk-android), whose classes live in other packages.
 * Sharing needs the WeChat app on a phone, which this machine does not have, so the API says so to
 * its callers: WeChat is not installed, and a send is not made.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A request to share one message to a chat (session) or to the timeline. */
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
