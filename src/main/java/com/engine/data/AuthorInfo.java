/*
 * Holds an author's profile fields, all as strings. userid, followed and albumnum also have int
 * getters that parse the text and int setters that store decimal text on the same field. URLDecode
 * decodes only nickname; the other fields keep their received text.
 */
package com.engine.data;

import com.engine.Utils;

public class AuthorInfo {
	private String nickname;

	private String userid;

	private String sex;

	private String followed;

	private String albumnum;

	private String iconurl;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getAlbumnum() {
		return albumnum;
	}

	public void setAlbumnum(String albumnum) {
		this.albumnum = albumnum;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	/**
	 * "42" gives 42, while null, "abc" or a value beyond int range give 0.
	 */
	public int getIntUserid() {
		int ret = 0;
		if (userid == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(userid);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Overloads the String setter; setUserid(5) stores "5", which getIntUserid reads back as 5.
	 */
	public void setUserid(int id) {
		userid = Integer.toString(id);
	}

	/**
	 * Parsed the same way as getIntUserid, with 0 for null or non-numeric text.
	 */
	public int getIntFollowed() {
		int ret = 0;
		if (followed == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(followed);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	public void setFollowed(int f) {
		followed = Integer.toString(f);
	}

	public int getIntAlbumnum() {
		int ret = 0;
		if (albumnum == null) {
			ret = 0;
		} else {
			try {
				ret = Integer.parseInt(albumnum);
			} catch (NumberFormatException ex) {
				ret = 0;
			}
		}
		return ret;
	}

	public void setAlbumnum(int a) {
		albumnum = Integer.toString(a);
	}

	public void URLDecode() {
		nickname = Utils.URLDecode(nickname);
	}
}
