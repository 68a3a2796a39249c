package com.engine.data;

/**
 * One home-screen banner: its picture, and what a tap opens (BannerType 1 or 2 a notice,
 * 3 an online class), ItemID being that notice's or class's ID.
 */
public class BannerInfo
{
	private int BannerType;
	private int ItemID;
	private String Image;

	public int getBannerType()
	{
		return BannerType;
	}

	public int getItemID()
	{
		return ItemID;
	}

	public String getImage()
	{
		return Image;
	}
}
