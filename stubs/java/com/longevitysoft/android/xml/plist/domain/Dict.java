/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist <dict>: values by key, in document order. The typed getters return null for a missing
 * key and throw ClassCastException when the value is of another type.
 */
public class Dict extends PListObject {

	private final Map<java.lang.String, PListObject> mConfig = new LinkedHashMap<java.lang.String, PListObject>();

	public void putConfig(java.lang.String key, PListObject value) {
		mConfig.put(key, value);
	}

	public Map<java.lang.String, PListObject> getConfigMap() {
		return mConfig;
	}

	public PListObject getConfigurationObject(java.lang.String key) {
		return mConfig.get(key);
	}

	public String getConfiguration(java.lang.String key) {
		return (String) mConfig.get(key);
	}

	public Integer getConfigurationInteger(java.lang.String key) {
		return (Integer) mConfig.get(key);
	}

	public Array getConfigurationArray(java.lang.String key) {
		return (Array) mConfig.get(key);
	}
}
