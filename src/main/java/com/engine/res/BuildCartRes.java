/*
 * Response for building a cart: a total price plus lists of record-log and sale-activity entries,
 * read and written through plain accessors.
 */
package com.engine.res;

import com.engine.data.RecordLogRes;
import com.engine.data.SaleBillActivity;

import java.util.List;

public class BuildCartRes extends CommonRes
{
	/**
	 * These two lists are package-private, unlike TotalPrice. The class keeps the inherited
	 * URLDecode, which decodes only msg and neither list.
	 */
	List<RecordLogRes> RecordLog;
	List<SaleBillActivity> SaleBillActivity;
	private double TotalPrice;
	public double getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	public List<RecordLogRes> getRecordLog() {
		return RecordLog;
	}

	public void setRecordLog(List<RecordLogRes> recordLog) {
		RecordLog = recordLog;
	}

	public List<SaleBillActivity> getSaleBillActivity() {
		return SaleBillActivity;
	}

	public void setSaleBillActivity(List<SaleBillActivity> saleBillActivity) {
		SaleBillActivity = saleBillActivity;
	}
	
}
