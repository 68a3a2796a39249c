/*
 * Holds one product name; URLDecode replaces it with Utils.URLDecode's result.
 */
package com.engine.data;

import com.engine.Utils;

public class OrderDetailInfo
{
	private String ProductName;

	public String getProductName()
	{
		return ProductName;
	}

	public void URLDecode()
	{
		ProductName = Utils.URLDecode(ProductName);
	}
}
