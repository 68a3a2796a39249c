package com.engine.data;

import com.engine.Utils;
import java.util.Map;

/**
 * One sales report of a staff member for one day, month or year. Data holds the figures by
 * name (TotalPrice, TotalBill, SaleRate, MemberSalesRate ...), each as text.
 */
public class ReportInfo
{
	private String StaffID;
	private String Name;
	private String ReportDate;
	private Map<String, String> Data;

	public String getStaffID()
	{
		return StaffID;
	}

	public String getName()
	{
		return Name;
	}

	public String getReportDate()
	{
		return ReportDate;
	}

	public Map<String, String> getData()
	{
		return Data;
	}

	public void URLDecode()
	{
		StaffID = Utils.URLDecode(StaffID);
		Name = Utils.URLDecode(Name);
		ReportDate = Utils.URLDecode(ReportDate);
	}
}
