/*
 * Holds an ID, remark, link and status with getters and setters; URLDecode rewrites only the two
 * text fields in place.
 */
package com.engine.data;

import com.engine.Utils;

public class ExamInfo
{
	private int ID;
	private String Remark;
	private String Url;
	private int Status;

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public String getUrl()
	{
		return Url;
	}

	public void setUrl(String url)
	{
		Url = url;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public void URLDecode()
	{
		Remark = Utils.URLDecode(Remark);
		// Url is decoded along with Remark, so it holds the plain address after the call.
		Url = Utils.URLDecode(Url);
	}
}
