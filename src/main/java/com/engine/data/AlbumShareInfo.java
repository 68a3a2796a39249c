/*
 * Holds album share data: size, width and height kept as strings, preview and thumbnail URLs, and
 * a list of PicFileInfo. The int getters parse those strings and the int setters write decimal
 * text, so both views share one field. URLDecode does nothing here.
 */
package com.engine.data;

import java.util.List;

public class AlbumShareInfo {
	private String size;

	private String w;

	private String h;

	private String preurl;

	private String thumburl;

	private List<PicFileInfo> picfiles;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getPreurl() {
		return preurl;
	}

	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public List<PicFileInfo> getPicfiles() {
		return picfiles;
	}

	public void setPicfiles(List<PicFileInfo> picfiles) {
		this.picfiles = picfiles;
	}

	/**
	 * Null, "12px" or a number beyond int range all give 0, so 0 cannot tell a missing width from
	 * a real zero.
	 */
	public int getWidth() {
		int ret = 0;
		if (w == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(w);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	public void setWidth(int v) {
		w = Integer.toString(v);
	}

	public int getHeight() {
		int ret = 0;
		if (h == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(h);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	public void setHeight(int v) {
		h = Integer.toString(v);
	}

	public int getIntSize() {
		int ret = 0;
		if (size == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(size);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Overloads setSize(String) and writes the same field that getIntSize parses; setSize(640)
	 * stores "640".
	 */
	public void setSize(int v) {
		size = Integer.toString(v);
	}

	public void URLDecode() {
	}
}
