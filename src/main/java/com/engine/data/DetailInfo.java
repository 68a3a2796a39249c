package com.engine.data;

/**
 * One row of a ranking: who (KeyValue), a comment, the amount and the place.
 */
public class DetailInfo
{
	private String KeyValue;
	private String Comment;
	private String Amount;
	private int Sort;

	public String getKeyValue()
	{
		return KeyValue;
	}

	public String getComment()
	{
		return Comment;
	}

	public String getAmount()
	{
		return Amount;
	}

	public int getSort()
	{
		return Sort;
	}
}
