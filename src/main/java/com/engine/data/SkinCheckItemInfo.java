package com.engine.data;

import com.engine.Utils;

/**
 * A skin test item and its normal range; a null bound means the item has no range.
 */
public class SkinCheckItemInfo
{
	private int ID;
	private String Name;
	private Float MinValue;
	private Float MaxValue;

	public int getID()
	{
		return ID;
	}

	public String getName()
	{
		return Name;
	}

	public Float getMinValue()
	{
		return MinValue;
	}

	public Float getMaxValue()
	{
		return MaxValue;
	}

	public void URLDecode()
	{
		Name = Utils.URLDecode(Name);
	}
}
