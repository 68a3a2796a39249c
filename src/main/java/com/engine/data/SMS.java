package com.engine.data;

import com.engine.Utils;

/**
 * An SMS template: the tag shown in the menu and the text sent.
 */
public class SMS
{
	private String Tag;
	private String Content;

	public String getTag()
	{
		return Tag;
	}

	public String getContent()
	{
		return Content;
	}

	public void URLDecode()
	{
		Tag = Utils.URLDecode(Tag);
		Content = Utils.URLDecode(Content);
	}
}
