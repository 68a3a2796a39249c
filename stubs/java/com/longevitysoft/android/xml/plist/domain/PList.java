/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist.domain;

/** A parsed property list: its one top-level value, null until a document was read whole. */
public class PList {

	private PListObject mRootElement;

	public void setRootElement(PListObject rootElement) {
		mRootElement = rootElement;
	}

	public PListObject getRootElement() {
		return mRootElement;
	}
}
