/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/** Parses plist XML with a SAX parser into the PList that its PListXMLHandler holds. */
public class PListXMLParser {

	private PListXMLHandler mHandler;

	public void setHandler(PListXMLHandler handler) {
		mHandler = handler;
	}

	public PListXMLHandler getHandler() {
		return mHandler;
	}

	/**
	 * Reads the whole stream. Throws IllegalStateException when no handler was set, and
	 * IOException when the stream cannot be read or is not well-formed plist XML.
	 */
	public void parse(InputStream is) throws IllegalStateException, IOException {
		if (mHandler == null) {
			throw new IllegalStateException("no PListXMLHandler set");
		}
		if (is == null) {
			throw new IOException("no plist stream");
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, mHandler);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}
}
