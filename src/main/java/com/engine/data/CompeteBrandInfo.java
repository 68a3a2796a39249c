/*
 * Holds an ID and a name with plain accessors; Name is never URL-decoded here.
 */
package com.engine.data;

public class CompeteBrandInfo
{
	private int ID;
	private String Name;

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
}
