/*
 * Holds a product name and image reference, read-only and never URL-decoded here.
 */
package com.engine.data;

public class OrderDetails
{
	private String ProductName;
	private String ProductImg;

	public String getProductName()
	{
		return ProductName;
	}

	public String getProductImg()
	{
		return ProductImg;
	}
}
