package com.belrolia.helpers.utils;

public class ArrayUtils {

	/**
	 * Index of the first element equal to value, or -1; a null array gives -1.
	 */
	public static int indexOf(char[] array, char value) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == value) {
					return i;
				}
			}
		}
		return -1;
	}

}
