/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist.domain;

/** A plist <integer> value. */
public class Integer extends PListObject {

	private final java.lang.Integer mValue;

	public Integer(java.lang.Integer value) {
		mValue = value;
	}

	public java.lang.Integer getValue() {
		return mValue;
	}
}
