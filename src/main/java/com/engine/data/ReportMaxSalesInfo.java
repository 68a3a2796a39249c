/*
 * Holds a report title and its DetailInfo rows; setDetail keeps the caller's list itself, not a
 * copy.
 */
package com.engine.data;

import java.util.List;

public class ReportMaxSalesInfo {
	private String Title;
	private List<DetailInfo> Detail;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public List<DetailInfo> getDetail() {
		return Detail;
	}
	public void setDetail(List<DetailInfo> detail) {
		this.Detail = detail;
	}
}
