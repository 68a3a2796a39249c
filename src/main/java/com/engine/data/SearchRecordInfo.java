/*
 * Holds one stored search with getters and setters for every field; it has no URLDecode step, so
 * Content, Barcode and Keyname stay as set.
 */
package com.engine.data;

/**
 * A stored search: its type, the text, and the product found (barcode, name, ID).
 */
public class SearchRecordInfo
{
	/**
	 * Type's values get no meaning in this class; callers decide them.
	 */
	private int Type;
	private String Content;
	private String Barcode;
	private String Keyname;
	/**
	 * An int, so 0 when never set.
	 */
	private int ContentID;

	public int getType()
	{
		return Type;
	}

	public void setType(int type)
	{
		Type = type;
	}

	public String getContent()
	{
		return Content;
	}

	public void setContent(String content)
	{
		Content = content;
	}

	public String getBarcode()
	{
		return Barcode;
	}

	public void setBarcode(String barcode)
	{
		Barcode = barcode;
	}

	public String getKeyname()
	{
		return Keyname;
	}

	public void setKeyname(String keyname)
	{
		Keyname = keyname;
	}

	public int getContentID()
	{
		return ContentID;
	}

	public void setContentID(int contentID)
	{
		ContentID = contentID;
	}
}
