/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api). Maven Central serves only the push
 * service's server-side Java SDK (io.github.jpush:jiguang-sdk, package cn.jiguang.sdk), which has
 * no Android client, and a push service could not reach this machine anyway. The app uses only the
 * name of the extra that carries a push message's JSON payload, so that is all this holds; no push
 * message ever arrives here.
 */
package cn.jpush.android.api;

public class JPushInterface {

	/** Key of the intent extra holding the JSON payload of a received push message. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.JPushInterface.EXTRA_EXTRA";

	private JPushInterface() {
	}
}
