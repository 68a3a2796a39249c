/*
 * Holds one max-sales record: an int id, a month number, a title, a nested report object and a
 * nested current object. There is no URLDecode override, so this class does not decode Title,
 * Report or Current and only the inherited behaviour applies.
 */
package com.engine.res;

import com.engine.data.CurrentInfo;
import com.engine.data.ReportMaxSalesInfo;

public class FindMaxSalesDetailRes extends CommonRes {
	private int ID;
	private int Month;
	private String Title;
	private ReportMaxSalesInfo Report;
	private CurrentInfo Current;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public ReportMaxSalesInfo getReport() {
		return Report;
	}

	public void setReport(ReportMaxSalesInfo report) {
		Report = report;
	}

	public CurrentInfo getCurrent() {
		return Current;
	}

	public void setCurrent(CurrentInfo current) {
		Current = current;
	}
}
