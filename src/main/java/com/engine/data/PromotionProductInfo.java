package com.engine.data;

/**
 * A product of a promotion (ID) with its list and promotion prices.
 */
public class PromotionProductInfo
{
	private int ID;
	private int ProductID;
	private float Price;
	private float SalePrice;

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public int getProductID()
	{
		return ProductID;
	}

	public void setProductID(int productID)
	{
		ProductID = productID;
	}

	public float getPrice()
	{
		return Price;
	}

	public void setPrice(float price)
	{
		Price = price;
	}

	public float getSalePrice()
	{
		return SalePrice;
	}

	public void setSalePrice(float salePrice)
	{
		SalePrice = salePrice;
	}

	/**
	 * All fields are numbers, so there is no text to decode.
	 */
	public void URLDecode()
	{
	}
}
