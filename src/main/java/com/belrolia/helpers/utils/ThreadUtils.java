/*
 * Sleeps the calling thread, returning false instead of throwing if the sleep fails.
 */
package com.belrolia.helpers.utils;

public class ThreadUtils {

	public static boolean trySleep(int ms) {
		try {
			Thread.sleep(ms);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
