/*
 * Static string helpers: the substring between two markers, char-array reversal, trimming a chosen
 * set of chars from either end, concatenation and random alphanumeric strings; each method works
 * alone with no shared state.
 */
package com.belrolia.helpers.utils;

import java.util.Random;

public class StringUtils {

	/**
	 * Returns the text after the first occurrence of after and before the next occurrence of
	 * before that follows it, or null if either marker is missing; e.g. "a[b]c" with "[" and "]"
	 * moves the start from 1 to 2, finds "]" at 3 and gives "b".
	 */
	public static String getStringBetween(String whole, String after,
			String before) {
		String result = null;

		int startTagIndex = whole.indexOf(after);

		if (startTagIndex >= 0) {
			startTagIndex += after.length();

			// The search starts past the end of after, so before cannot match inside it.
			int endTagIndex = whole.indexOf(before, startTagIndex);

			if (endTagIndex >= 0) {
				result = whole.substring(startTagIndex, endTagIndex);
			}
		}

		return result;
	}

	public static String reverse(String original) {
		char swap;
		char[] chars = original.toCharArray();
		int length = original.length() - 1;

		for (int i = 0; i < length; i++, length--) {
			swap = chars[i];
			chars[i] = chars[length];
			chars[length] = swap;
		}

		return new String(chars);
	}

	/**
	 * Null stays null; a string made wholly of trimChars yields "" because the right scan stops at
	 * beginIndex.
	 */
	public static String trim(String string, boolean left, boolean right,
			char... trimChars) {
		if (string != null) {
			int beginIndex = 0;

			while (left && beginIndex < string.length()) {
				char c = string.charAt(beginIndex);

				if (ArrayUtils.indexOf(trimChars, c) >= 0) {
					beginIndex++;
				} else {
					break;
				}
			}

			int endIndex = string.length();

			while (right && endIndex > beginIndex) {
				char c = string.charAt(endIndex - 1);

				if (ArrayUtils.indexOf(trimChars, c) >= 0) {
					endIndex--;
				} else {
					break;
				}
			}

			return string.substring(beginIndex, endIndex);
		} else {
			return null;
		}
	}

	public static String merge(String... strings) {
		StringBuilder builder = new StringBuilder();

		for (String string : strings) {
			builder.append(string);
		}

		return builder.toString();
	}

	public static String random(int length) {
		char[] chars = new char[length];
		Random random = new Random(System.nanoTime());
		String string = "abcdefghihjlmnopqrstvuwxyzABCDEFGHIHJLMNOPQRSTVUWXYZ0123456789";

		for (int i = 0; i < length; i++) {
			chars[i] = string.charAt(random.nextInt(string.length()));
		}

		return new String(chars);
	}

}
