package com.engine.data;

/**
 * The user's own place in a ranking; Sort 0 means no sales data.
 */
public class CurrentInfo
{
	private int Sort;

	public int getSort()
	{
		return Sort;
	}
}
