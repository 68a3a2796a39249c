package com.engine.param;

import java.util.List;

/**
 * Asks another store (StoreIDOther, StoreNameOther) for goods: the products and amounts wanted,
 * with a remark.
 */
public class DispatchSaveParam extends CommonParam
{
	private int StoreIDOther;

	private String StoreNameOther;

	private String Remark;

	private List<Product> Products;

	public void setStoreIDOther(int storeIDOther)
	{
		StoreIDOther = storeIDOther;
	}

	public void setStoreNameOther(String storeNameOther)
	{
		StoreNameOther = storeNameOther;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public void setProducts(List<Product> products)
	{
		Products = products;
	}

	/**
	 * The product ID and the amount are sent as text.
	 */
	public static class Product
	{
		private String ProductID;

		private String ActualNum;

		public void setProductID(String productID)
		{
			ProductID = productID;
		}

		public void setActualNum(String actualNum)
		{
			ActualNum = actualNum;
		}
	}
}
