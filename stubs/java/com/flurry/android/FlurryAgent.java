/*
 * Stand-in for the Flurry analytics library (com.flurry.android.FlurryAgent). Maven Central serves
 * com.flurry.android:analytics only in versions (12.x, 13.x) that no longer have the
 * onStartSession(Context, String) the app calls, and analytics would need Flurry's servers, which
 * this machine cannot reach, so every call is accepted and nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/** Begins an analytics session for the given screen: records nothing here. */
	public static void onStartSession(Context context, String apiKey) {
	}

	/** Ends the session begun by onStartSession: records nothing here. */
	public static void onEndSession(Context context) {
	}

	/** Names a user action: records nothing here. */
	public static void logEvent(String eventId) {
	}
}
