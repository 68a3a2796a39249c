/*
 * Holds a notice's ID, title, content, remark and IsPublic flag; every field but IsPublic has a
 * setter, and URLDecode rewrites the three text fields in place.
 */
package com.engine.data;

import com.engine.Utils;

/**
 * A notice from the back end. IsPublic 1 is a public (system) notice, 0 a company one.
 */
public class NotificationInfo
{
	private int ID;
	private String Title;
	private String Content;
	private String Remark;
	/**
	 * Has no setter, so it keeps whatever value the object was filled with, 0 by default.
	 */
	private int IsPublic;

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getContent()
	{
		return Content;
	}

	public void setContent(String content)
	{
		Content = content;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public int getIsPublic()
	{
		return IsPublic;
	}

	public void URLDecode()
	{
		Title = Utils.URLDecode(Title);
		Content = Utils.URLDecode(Content);
		Remark = Utils.URLDecode(Remark);
	}
}
