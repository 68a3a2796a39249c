/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api). Maven Central serves only the push
 * service's server-side Java SDK (io.github.jpush:jiguang-sdk, package cn.jiguang.sdk), which has
 * no Android client, and a push service could not reach this machine anyway. It holds what the app
 * reads: the name of the extra that carries a push's JSON payload and the push client's action
 * names. A push reaches the app here as the client would deliver it: a broadcast of one of those
 * actions to the app's receiver (com.arcsoft.baassistant.utils.PushReceiver), with the app's
 * package as its category and the payload under EXTRA_EXTRA.
 */
package cn.jpush.android.api;

public class JPushInterface {

	/** Key of the intent extra holding the JSON payload of a received push message. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.JPushInterface.EXTRA_EXTRA";

	/** A custom message arrived. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	/** A notification was shown. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	/** The user tapped a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private JPushInterface() {
	}
}
