/*
 * Holds one comment record as strings: its id, author, sex, date, content, parent id and the
 * target it points at. The id fields keep their string form but also offer int views. The int
 * getters parse the stored text on each call, and the int setters store decimal text, so both
 * views read the same field. URLDecode rewrites the text fields in place, so it acts on whatever
 * the setters stored before it runs.
 */
package com.engine.data;

import com.engine.Utils;

public class CommentSimpleInfo {

	private String commentid;
	private String authorid;
	private String authorname;
	private String sex;
	private String date;
	private String content;
	private String parentid;
	private String targetid;
	private String targetname;
	private String targeticon;
	
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getAuthorid() {
		return authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getAuthorname() {
		return authorname;
	}
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Parses commentid on each call and falls back to 0 when it is null or not a plain decimal
	 * int. For example, "42" gives 42, while "abc", "", " 42" and "3000000000" (beyond int range)
	 * all give 0, so 0 cannot tell a missing id from a real id 0.
	 */
	public int getIntCommentid() {
		int id = 0;
		if (commentid != null)
			try {
				id = Integer.parseInt(commentid);
			} catch (NumberFormatException e) {
				id = 0;
			}
		return id;
	}
	/**
	 * Stores the decimal text, so setCommentid(42) makes getCommentid() return "42" and
	 * getIntCommentid() return 42.
	 */
	public void setCommentid(int commentid) {
		this.commentid = Integer.toString(commentid);
	}
	/**
	 * Same parse rule as getIntCommentid: a null or unparsable authorid gives 0.
	 */
	public int getIntAuthorid() {
		int id = 0;
		if (authorid != null)
			try {
				id = Integer.parseInt(authorid);
			} catch (NumberFormatException e) {
				id = 0;
			}
		return id;
	}
	public void setAuthorid(int authorid) {
		this.authorid = Integer.toString(authorid);
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = Integer.toString(parentid);
	}
	/**
	 * A null or unparsable parentid gives 0, the same value that setParentid(0) produces.
	 */
	public int getIntParentid() {
		int id = 0;
		if (parentid != null)
			try {
				id = Integer.parseInt(parentid);
			} catch (NumberFormatException e) {
				id = 0;
			}
		return id;
	}
	public String getTargetid() {
		return targetid;
	}
	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}
	public void setTargetid(int targetid) {
		this.targetid = Integer.toString(targetid);
	}
	/**
	 * A null or unparsable targetid gives 0, as in the other int getters.
	 */
	public int getIntTargetid() {
		int id = 0;
		if (targetid != null)
			try {
				id = Integer.parseInt(targetid);
			} catch (NumberFormatException e) {
				id = 0;
			}
		return id;
	}
	public String getTargetname() {
		return targetname;
	}
	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}
	public String getTargeticon() {
		return targeticon;
	}
	public void setTargeticon(String targeticon) {
		this.targeticon = targeticon;
	}
	
	/**
	 * Replaces authorname, content and targetname with the results of Utils.URLDecode; commentid,
	 * authorid, sex, date, parentid, targetid and targeticon keep their stored text.
	 */
	public void URLDecode() {
		authorname = Utils.URLDecode(authorname);
		content = Utils.URLDecode(content);
		targetname = Utils.URLDecode(targetname);
	}
}
