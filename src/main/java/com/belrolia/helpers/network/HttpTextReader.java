package com.belrolia.helpers.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text of one or more URLs with HTTP GET on its own thread, decoding it with the given
 * charset, and hands each text to onTextReceived in the order the URLs were added. A URL that
 * fails is logged and the next one is read.
 */
public abstract class HttpTextReader extends Thread {

	private static final String TAG = "HttpTextReader";
	private static final int TIMEOUT = 1000 * 20;

	private final String mCharset;
	private final List<String> mUrls = new ArrayList<String>();

	public HttpTextReader(String charset) {
		mCharset = charset;
	}

	public void addUrl(String url) {
		synchronized (mUrls) {
			mUrls.add(url);
		}
	}

	public abstract void onTextReceived(String text) throws Exception;

	@Override
	public void run() {
		List<String> urls;
		synchronized (mUrls) {
			urls = new ArrayList<String>(mUrls);
		}
		for (String url : urls) {
			try {
				onTextReceived(read(url));
			} catch (Exception e) {
				Log.w(TAG, "Unable to read " + url, e);
			}
		}
	}

	private String read(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return new String(out.toByteArray(), mCharset);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

}
