/*
 * Holds a single URL string with a plain getter and setter and no decoding step.
 */
package com.engine.data;

public class CommentInfo {
	//头像地址
	private String iconurl;

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	
}
