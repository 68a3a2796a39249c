/*
 * Wraps the server's list of saved supermarket orders. Decoding tolerates a missing list and null
 * entries, and getOrders returns the very list whose orders were decoded in place.
 */
package com.engine.res;

import com.engine.data.SuperMarketSaveOrdersInfo;

import java.util.List;

public class SuperMarketSaveOrderListRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private List<SuperMarketSaveOrdersInfo> Orders;

	public List<SuperMarketSaveOrdersInfo> getOrders()
	{
		return Orders;
	}

	/**
	 * Each non-null order decodes itself, then msg.
	 */
	@Override
	public void URLDecode()
	{
		if (Orders != null)
		{
			for (int i = 0; i < Orders.size(); i++)
			{
				SuperMarketSaveOrdersInfo model = Orders.get(i);
				if (model != null)
				{
					model.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
