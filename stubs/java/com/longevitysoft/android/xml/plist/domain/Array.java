/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

/** A plist <array>: values in document order. */
public class Array extends PListObject {

	private final List<PListObject> mItems = new ArrayList<PListObject>();

	public void add(PListObject item) {
		mItems.add(item);
	}

	public int size() {
		return mItems.size();
	}

	public PListObject get(int index) {
		return mItems.get(index);
	}
}
