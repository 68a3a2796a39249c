package com.engine.param;

import java.util.List;

/**
 * Asks which promotions apply by default to a cart, for a member (MemberCode, 0 for none).
 */
public class DefaultPromotionsParam extends CommonParam
{
	private int MemberCode;

	private List<Record> CartProductList;

	public void setMemberCode(int memberCode)
	{
		MemberCode = memberCode;
	}

	public void setCartProductList(List<Record> cartProductList)
	{
		CartProductList = cartProductList;
	}

	/**
	 * A cart line: the product and how many are bought.
	 */
	public static class Record
	{
		private int ProductID;

		private int BuyNum;

		public void setProductID(int productID)
		{
			ProductID = productID;
		}

		public void setBuyNum(int buyNum)
		{
			BuyNum = buyNum;
		}
	}
}
