/*
 * Response holding a list of corporation report rows. It keeps the inherited URLDecode, so only
 * msg is decoded.
 */
package com.engine.res;

import com.engine.data.CorporationReportInfo;

import java.util.List;

public class FindCorporationReportRes extends CommonRes {

	private List<CorporationReportInfo> Report;
	
	public List<CorporationReportInfo> getReport() {
		return Report;
	}

	public void setReport(List<CorporationReportInfo> report) {
		Report = report;
	}
}
