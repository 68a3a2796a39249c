package com.engine.res;

/**
 * The address of the product's new picture.
 */
public class UpdatePictureRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private String PicUrl;

	public String getPicUrl()
	{
		return PicUrl;
	}
}
