/*
 * Groups the parts of one sale record: a SaleBillInfo header, lists of SaleRecordLogInfo lines,
 * ProductSuitInfo entries and ListSaleBillActivityEntInfo entries, and store and staff ids.
 */
package com.engine.data;

import java.util.List;

public class SaleOrdersDetailInfo {

//    消费详情
	
    private SaleBillInfo SaleBill;
    /**
     * Each list is stored exactly as passed to its setter, with no copy and no null check, so any
     * of them may be null.
     */
    private List<SaleRecordLogInfo> SaleRecordLog;
    private List<ProductSuitInfo> ProductSuit;
    private List<ListSaleBillActivityEntInfo> ListSaleBillActivityEnt;
    /**
     * StaffID is text while StoreID is a primitive int that reads 0 when unset.
     */
    private String StaffID;
    private int StoreID;
    
    public int getStoreID() {
		return StoreID;
	}
	public void setStoreID(int StoreID) {
		this.StoreID = StoreID;
	}
	public SaleBillInfo getSaleBill() {
		return SaleBill;
	}
	public void setSaleBill(SaleBillInfo SaleBill) {
		this.SaleBill = SaleBill;
	}
	public List<SaleRecordLogInfo> getSaleRecordLog() {
		return SaleRecordLog;
	}
	public void setSaleRecordLog(List<SaleRecordLogInfo> SaleRecordLog) {
		this.SaleRecordLog = SaleRecordLog;
	}
	public List<ProductSuitInfo> getProductSuit() {
		return ProductSuit;
	}
	public void setProductSuit(List<ProductSuitInfo> ProductSuit) {
		this.ProductSuit = ProductSuit;
	}
	public List<ListSaleBillActivityEntInfo> getListSaleBillActivityEnt() {
		return ListSaleBillActivityEnt;
	}
	public void setListSaleBillActivityEnt(
			List<ListSaleBillActivityEntInfo> ListSaleBillActivityEnt) {
		this.ListSaleBillActivityEnt = ListSaleBillActivityEnt;
	}
	public String getStaffID() {
		return StaffID;
	}
	public void setStaffID(String StaffID) {
		this.StaffID = StaffID;
	}
	
}
