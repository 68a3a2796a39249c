/*
 * Response with a list of sales report rows. URLDecode skips a null list, decodes each non-null
 * row in index order, then decodes the inherited message.
 */
package com.engine.res;

import com.engine.data.ReportInfo;

import java.util.List;

public class FindBASalesReportRes extends CommonRes {

	private List<ReportInfo> Report;

	public List<ReportInfo> getReport() {
		return Report;
	}

	public void setReport(List<ReportInfo> report) {
		Report = report;
	}
	
	@Override
	public void URLDecode()
	{
		if(Report != null)
		{
			for(int i = 0; i < Report.size(); i++)
			{
				ReportInfo report = Report.get(i);
				if(report != null)
				{
					report.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
