/*
 * An extra that names a remote image by URL. A malformed string, whether given to the constructor
 * or to setURLPath, leaves the URL null rather than throwing.
 */
package com.belrolia.helpers.cache;

import java.net.MalformedURLException;
import java.net.URL;

public class BitmapExtraURL extends BitmapExtra{
	
	private URL mURL;
	
	public BitmapExtraURL() {
		mURL = null;
	}
	
	public BitmapExtraURL(String urlPath) {
		try {
			mURL = new URL(urlPath);
		} catch (MalformedURLException e) {
			mURL = null;
		}
	}
	
	public BitmapExtraURL(URL url) {
		mURL = url;
	}
	
	public URL getURL() {
		return mURL;
	}
	
	/**
	 * Returns only the path part of the URL, without the protocol, host or query.
	 */
	public String getURLPath() {
		return mURL == null ? null : mURL.getPath();
	}
	
	public void setURL(URL url) {
		mURL = url;
	}
	
	public void setURLPath(String urlPath) {
		try {
			mURL = new URL(urlPath);
		} catch (MalformedURLException e) {
			mURL = null;
		}
	}
	
}
