/*
 * Holds a tag's numeric ID and name; URLDecode rewrites only Name in place with Utils.URLDecode's
 * result, leaving ID and the selection flag as they are.
 */
package com.engine.data;

import com.engine.Utils;

/**
 * An impression tag for members. IsSelected is only the picker's state.
 */
public class ConsumerTagInfo
{
	private int ID;
	private String Name;
	/**
	 * A Java boolean field, so false until something sets it.
	 */
	private boolean IsSelected;

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public boolean getIsSelected()
	{
		return IsSelected;
	}

	public void setIsSelected(boolean isSelected)
	{
		IsSelected = isSelected;
	}

	public void URLDecode()
	{
		Name = Utils.URLDecode(Name);
	}
}
