/*
 * Stand-in for the old WeChat Open SDK (com.tencent.mm.sdk.openapi). Maven Central serves only the
 * newer SDK (com.tencent.mm.opensdk:wechat-sdk-android), whose classes live in other packages.
 * Sharing needs the WeChat app on a phone, which this machine does not have, so the API says so to
 * its callers: WeChat is not installed, and a send is not made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi();
	}

	/** The link when no WeChat app is on the device: nothing can be registered or sent. */
	private static class NoWeChatApi implements IWXAPI {

		public boolean registerApp(String appId) {
			return false;
		}

		public void unregisterApp() {
		}

		public boolean isWXAppInstalled() {
			return false;
		}

		public boolean isWXAppSupportAPI() {
			return false;
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			return false;
		}
	}
}
