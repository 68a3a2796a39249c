/*
 * Treats a click within defaultInterval ms of the last accepted click as a repeat; one static
 * timestamp serves all callers.
 */
package com.arcsoft.baassistant.utils;

public class PreRepeatedClick {
	private  static long lastClickTime;

	public   static boolean isFastDoubleClick(long defaultInterval) {

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < defaultInterval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
