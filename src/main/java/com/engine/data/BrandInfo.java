package com.engine.data;

import com.engine.Utils;

/**
 * A brand of the shop. PY is the sort letter of its name, which the brand list sets itself.
 */
public class BrandInfo
{
	private int BrandID;
	private String BrandName;
	private String PY;

	public int getBrandID()
	{
		return BrandID;
	}

	public String getBrandName()
	{
		return BrandName;
	}

	public String getPY()
	{
		return PY;
	}

	public void setPY(String pY)
	{
		PY = pY;
	}

	public void URLDecode()
	{
		BrandName = Utils.URLDecode(BrandName);
		PY = Utils.URLDecode(PY);
	}
}
