/*
 * Response holding sale orders. It has no URLDecode override, so the orders are not decoded here.
 */
package com.engine.res;

import com.engine.data.SaleOrderInfo;

import java.util.List;

public class FindOrderListRes extends CommonRes {
	private List<SaleOrderInfo> Orders;

	public List<SaleOrderInfo> getOrders() {
		return Orders;
	}

	public void setOrders(List<SaleOrderInfo> orders) {
		Orders = orders;
	}
}
