/*
 * Returns a batch of interactive orders plus a LastRequestDate string. URLDecode decodes that date
 * first, then each non-null order in place, and finally runs the inherited URLDecode. When the
 * order list is null, the date is still decoded.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.InteractiveOrderInfo;

import java.util.List;

public class FindInteractiveOrdersRes extends CommonRes {

	private List<InteractiveOrderInfo> OrderList;
	private String LastRequestDate;

	public String getLastRequestDate() {
		return LastRequestDate;
	}

	public void setLastRequestDate(String lastRequestDate) {
		LastRequestDate = lastRequestDate;
	}

	public List<InteractiveOrderInfo> getOrderList() {
		return OrderList;
	}

	public void setOrderList(List<InteractiveOrderInfo> orderList) {
		OrderList = orderList;
	}

	@Override
	public void URLDecode() {
		LastRequestDate = Utils.URLDecode(LastRequestDate);
		if (OrderList != null) {
			for (int i = 0; i < OrderList.size(); i++) {
				InteractiveOrderInfo info = OrderList.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
}
