/*
 * Carries a report date with a store-level ranking object and an overall ranking object. URLDecode
 * decodes the date, asks each ranking object that is present to decode itself, and then runs the
 * inherited URLDecode.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.AllRankInfo;
import com.engine.data.StoreRankInfo;

public class FindSalesRankRes extends CommonRes {
	private String ReportDate;
	private StoreRankInfo StoreRank;
	private AllRankInfo AllRank;

	public String getReportDate() {
		return ReportDate;
	}

	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
	}

	public StoreRankInfo getStoreRank() {
		return StoreRank;
	}

	public void setStoreRank(StoreRankInfo storeRank) {
		StoreRank = storeRank;
	}

	public AllRankInfo getAllRank() {
		return AllRank;
	}

	public void setAllRank(AllRankInfo allRank) {
		AllRank = allRank;
	}

	@Override
	public void URLDecode() {
		ReportDate = Utils.URLDecode(ReportDate);
		// The date is decoded even if both ranking objects are null.
		if (StoreRank != null) {
			StoreRank.URLDecode();
		}
		if (AllRank != null) {
			AllRank.URLDecode();
		}
		super.URLDecode();
	}
}
