/*
 * Callback interface: onImeBack receives the ClearEditText control and a text string.
 */
package com.arcsoft.baassistant.utils;

public interface EditTextImeBackListener {

	public void onImeBack(ClearEditText ctrl, String text); 
}
