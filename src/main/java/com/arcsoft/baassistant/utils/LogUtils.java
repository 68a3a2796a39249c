package com.arcsoft.baassistant.utils;

import android.util.Log;

public class LogUtils {

	/**
	 * Logs an error; a null message is logged as "null".
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
