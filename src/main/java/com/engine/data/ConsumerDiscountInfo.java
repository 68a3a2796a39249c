package com.engine.data;

import com.engine.Utils;

/**
 * The discount rate of one member level (ID) on one brand; BrandID 0 means every brand.
 */
public class ConsumerDiscountInfo
{
	private String ID;
	private int BrandID;
	private float DefaultDiscount;

	public String getID()
	{
		return ID;
	}

	public int getBrandID()
	{
		return BrandID;
	}

	public float getDefaultDiscount()
	{
		return DefaultDiscount;
	}

	public void URLDecode()
	{
		ID = Utils.URLDecode(ID);
	}
}
