package com.engine.data;

import com.engine.Utils;

/**
 * A product type (category) of the dictionary; ParentID is empty for a top one. IsSelect is only
 * the list's state.
 */
public class ProductTypeInfo
{
	private String ID;
	private String Name;
	private String ParentID;
	private boolean IsSelect;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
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

	public String getParentID()
	{
		return ParentID;
	}

	public void setParentID(String parentID)
	{
		ParentID = parentID;
	}

	public boolean getIsSelect()
	{
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect)
	{
		IsSelect = isSelect;
	}

	public void URLDecode()
	{
		ID = Utils.URLDecode(ID);
		Name = Utils.URLDecode(Name);
		ParentID = Utils.URLDecode(ParentID);
	}
}
