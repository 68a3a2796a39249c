/*
 * Replacement for the plist library com.longevitysoft.android.xml.plist, of which no Maven package
 * is known. It reads Apple property-list XML (dict, array, key, string, integer,
 * true, false) into these domain objects; the XML itself is parsed by the platform's SAX parser
 * (javax.xml.parsers). Written from its callers, the online exam screens.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler that builds a PList from plist XML. Each parse starts a new PList; its root is set
 * when the top-level value closes, so a document that fails part way leaves the root null.
 */
public class PListXMLHandler extends DefaultHandler {

	private PList mPlist = new PList();

	/** Open dicts and arrays, innermost last, each with the dict key waiting for its value. */
	private final List<PListObject> mContainers = new ArrayList<PListObject>();
	private final List<String> mKeys = new ArrayList<String>();
	private final StringBuilder mText = new StringBuilder();

	public PList getPlist() {
		return mPlist;
	}

	@Override
	public void startDocument() {
		mPlist = new PList();
		mContainers.clear();
		mKeys.clear();
		mText.setLength(0);
	}

	/** The plist DTD is not fetched: the document is read without it. */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = elementName(localName, qName);
		mText.setLength(0);
		if ("dict".equals(name)) {
			open(new Dict());
		} else if ("array".equals(name)) {
			open(new Array());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = elementName(localName, qName);
		String text = mText.toString();
		mText.setLength(0);
		if ("plist".equals(name)) {
			return;
		} else if ("dict".equals(name) || "array".equals(name)) {
			int last = mContainers.size() - 1;
			PListObject closed = mContainers.remove(last);
			mKeys.remove(last);
			addValue(closed);
		} else if ("key".equals(name)) {
			int last = mContainers.size() - 1;
			if (last < 0 || !(mContainers.get(last) instanceof Dict)) {
				throw new SAXException("<key> outside a <dict>");
			}
			mKeys.set(last, text);
		} else if ("string".equals(name)) {
			addValue(new com.longevitysoft.android.xml.plist.domain.String(text));
		} else if ("integer".equals(name)) {
			try {
				addValue(new com.longevitysoft.android.xml.plist.domain.Integer(Integer.valueOf(text.trim())));
			} catch (NumberFormatException e) {
				throw new SAXException("bad <integer>: " + text);
			}
		} else if ("true".equals(name)) {
			addValue(new True());
		} else if ("false".equals(name)) {
			addValue(new False());
		} else {
			throw new SAXException("unsupported plist element <" + name + ">");
		}
	}

	private void open(PListObject container) {
		mContainers.add(container);
		mKeys.add(null);
	}

	/** Puts a finished value into the open dict (under its key) or array, or makes it the root. */
	private void addValue(PListObject value) throws SAXException {
		int last = mContainers.size() - 1;
		if (last < 0) {
			mPlist.setRootElement(value);
			return;
		}
		PListObject container = mContainers.get(last);
		if (container instanceof Array) {
			((Array) container).add(value);
		} else {
			String key = mKeys.get(last);
			if (key == null) {
				throw new SAXException("<dict> value without a <key>");
			}
			((Dict) container).putConfig(key, value);
			mKeys.set(last, null);
		}
	}

	private static String elementName(String localName, String qName) {
		return (localName == null || localName.length() == 0) ? qName : localName;
	}
}
