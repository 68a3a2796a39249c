/*
 * Groups an order's date, bill code and boxed Float total with its list of OrderDetailInfo lines;
 * TotalPrice stays null until set.
 */
package com.engine.data;

import java.util.List;

public class FindLast5OrdersInfo {

	private String OrderDate;

	private String BillCode;

	private Float TotalPrice;

	private List<OrderDetailInfo> Records;

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		this.OrderDate = orderDate;
	}

	public String getBillCode() {
		return BillCode;
	}

	public void setBillCode(String billCode) {
		this.BillCode = billCode;
	}

	public Float getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(Float totalPrice) {
		this.TotalPrice = totalPrice;
	}

	public List<OrderDetailInfo> getRecords() {
		return Records;
	}

	public void setRecords(List<OrderDetailInfo> records) {
		this.Records = records;
	}

	/**
	 * Decodes only the nested records, calling URLDecode on each non-null entry in list order. A
	 * null list is skipped, and OrderDate and BillCode keep their stored text.
	 */
	public void URLDecode() {		
		if(Records != null){
			for(int i=0;i<Records.size();i++){
				OrderDetailInfo h = Records.get(i);
				if(h!=null){
					h.URLDecode();
				}
			}
		}
	}
}
