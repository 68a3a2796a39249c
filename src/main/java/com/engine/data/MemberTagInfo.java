/*
 * Holds a tag's numeric ID and name; URLDecode rewrites only Name in place.
 */
package com.engine.data;

import com.engine.Utils;

public class MemberTagInfo
{
	private int ID;
	private String Name;

	public int getID()
	{
		return ID;
	}

	public String getName()
	{
		return Name;
	}

	public void URLDecode()
	{
		Name = Utils.URLDecode(Name);
	}
}
