/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist.domain;

/** A plist <string> value. */
public class String extends PListObject {

	private final java.lang.String mValue;

	public String(java.lang.String value) {
		mValue = value;
	}

	public java.lang.String getValue() {
		return mValue;
	}
}
