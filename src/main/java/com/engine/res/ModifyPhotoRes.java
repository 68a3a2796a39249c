package com.engine.res;

/**
 * The address of the staff member's new photo.
 */
public class ModifyPhotoRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private String PicUrl;

	public String getPicUrl()
	{
		return PicUrl;
	}
}
