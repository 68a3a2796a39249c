/*
 * Holds product ID, name, amount and IsSuit; it has setters but no getters, and no URLDecode step.
 */
package com.engine.data;

/**
 * One product line of a pending order.
 */
public class SalesProductInfo
{
	private int ProductID;
	private String ProductName;
	private int Amount;
	private int IsSuit;

	public void setProductID(int productID)
	{
		ProductID = productID;
	}

	/**
	 * Stored as given, with no decoding.
	 */
	public void setProductName(String productName)
	{
		ProductName = productName;
	}

	public void setAmount(int amount)
	{
		Amount = amount;
	}

	public void setIsSuit(int isSuit)
	{
		IsSuit = isSuit;
	}
}
