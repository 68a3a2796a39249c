package com.engine.data;

/**
 * The member app's install page that is shared and shown as a QR code: its address, title
 * and description.
 */
public class AMP
{
	private String Url;
	private String Title;
	private String Des;

	public String getUrl()
	{
		return Url;
	}

	public void setUrl(String url)
	{
		Url = url;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getDes()
	{
		return Des;
	}

	public void setDes(String des)
	{
		Des = des;
	}
}
