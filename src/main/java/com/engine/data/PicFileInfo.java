/*
 * Keeps a picture's address, width and height as strings and adds int views of the size. getWidth
 * and getHeight parse the stored text, while setWidth and setHeight write it back as decimal text.
 */
package com.engine.data;

public class PicFileInfo {
	// short names are the serialized keys: u = url, w = width, h = height
	private String u;
	private String w;
	private String h;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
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

	/**
	 * Returns 0 both when w is null and when it does not parse as an int: "640" gives 640, but
	 * "640px" gives 0 because the NumberFormatException is swallowed.
	 */
	public int getWidth() {
		int width = 0;
		if (w == null)
			return 0;
		try {
			width = Integer.parseInt(w);
		} catch (NumberFormatException e) {
		}
		return width;
	}

	public void setWidth(int width) {
		this.w = Integer.toString(width);
	}

	public int getHeight() {
		int height = 0;
		if (h == null)
			return 0;
		try {
			height = Integer.parseInt(h);
		} catch (NumberFormatException e) {
		}
		return height;
	}

	public void setHeight(int height) {
		this.h = Integer.toString(height);
	}

}
