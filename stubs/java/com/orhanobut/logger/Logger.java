/*
 * Replacement for the Logger library (com.orhanobut:logger). Maven Central serves it only as an
 * Android AAR whose own dependency (com.android.support:support-annotations) Central lacks, and
 * Maven puts no AAR on a class path; the app calls one method of it, so this class does that job:
 * it writes the message to the Android log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

	private static final String TAG = "Logger";

	private Logger() {
	}

	/** Logs a debug message; with args the message is a String.format pattern. */
	public static void d(String message, Object... args) {
		if (message == null) {
			message = "null";
		} else if (args != null && args.length > 0) {
			message = String.format(message, args);
		}
		Log.d(TAG, message);
	}
}
