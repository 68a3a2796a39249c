/*
 * Holds one order entry: an id, a status, a bill code, two times kept as text, and a nested
 * SaleOrdersDetailInfo. It also carries an isShow flag that starts false.
 */
package com.engine.data;

public class SaleOrderInfo {
		
	/**
	 * Private and changed only through setShow; its getter is named isShow, so it reads as the
	 * bean property "show".
	 */
	private boolean isShow=false;
	private int SaleBillJsonID;
	private int Status;
	private String BillCode;
    private String ConfirmTime;
    private String AddTime;
    /**
     * Null until setDetail is called, so code reading nested bill or line data must check it
     * first.
     */
    private SaleOrdersDetailInfo Detail;
    
    public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public int getSaleBillJsonID() {
		return SaleBillJsonID;
	}
	public void setSaleBillJsonID(int SaleBillJsonID) {
		this.SaleBillJsonID = SaleBillJsonID;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}
	public String getConfirmTime() {
		return ConfirmTime;
	}
	public void setConfirmTime(String ConfirmTime) {
		this.ConfirmTime = ConfirmTime;
	}
	public String getBillCode() {
		return BillCode;
	}
	public void setBillCode(String BillCode) {
		this.BillCode = BillCode;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int Status) {
		this.Status = Status;
	}
	public SaleOrdersDetailInfo getDetail() {
		return Detail;
	}
	public void setDetail(SaleOrdersDetailInfo Detail) {
		this.Detail = Detail;
	}
}
