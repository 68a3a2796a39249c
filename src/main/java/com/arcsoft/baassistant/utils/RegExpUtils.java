package com.arcsoft.baassistant.utils;

public class RegExpUtils {

	/**
	 * True for a whole number above 0 written in digits without a leading zero, such as "12".
	 */
	public static boolean isPositiveInteger(String str) {
		return str != null && str.matches("[1-9][0-9]*");
	}
}
