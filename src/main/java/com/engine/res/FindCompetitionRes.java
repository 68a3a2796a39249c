/*
 * Response with an int flag for hiding sales report data, a list of competing brands and a list of
 * callback content strings, all behind plain accessors.
 */
package com.engine.res;

import com.engine.data.CompeteBrandInfo;

import java.util.List;

public class FindCompetitionRes extends CommonRes
{
	private int SalesReportDataHidden;
	/**
	 * The class keeps the inherited URLDecode, so only msg is decoded and neither this list nor
	 * the string list is.
	 */
	private List<CompeteBrandInfo> CompeteBrand;
	private List<String> SetCallBackContentList;
	
	public int getSalesReportDataHidden()
	{
		return SalesReportDataHidden;
	}

	public void setSalesReportDataHidden(int SalesReportDataHidden)
	{
		this.SalesReportDataHidden = SalesReportDataHidden;
	}

	public List<CompeteBrandInfo> getCompeteBrand()
	{
		return CompeteBrand;
	}

	public void setCompeteBrand(List<CompeteBrandInfo> CompeteBrandList)
	{
		CompeteBrand = CompeteBrandList;
	}

	public List<String> getSetCallBackContentList()
	{
		return SetCallBackContentList;
	}

	public void setSetCallBackContentList(List<String> SetCallBackContentList)
	{
		this.SetCallBackContentList = SetCallBackContentList;
	}

}
