package com.engine.res;

import com.engine.data.Order;

import java.util.List;

/**
 * One page of the orders whose goods a customer picks up at the shop, and how many there are in
 * all. Order has no URLDecode, so only msg is decoded.
 */
public class GetGoodsRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private int TotalCount;
	private List<Order> OrderList;

	public int getTotalCount()
	{
		return TotalCount;
	}

	public List<Order> getOrderList()
	{
		return OrderList;
	}
}
