/*
 * Assembles what is needed to create a sales order: a SaleBillInfo header, lists of pick-up
 * records, product suits and per-activity details, plus the token, store, staff, device and system
 * fields. The class only holds these values. Each setter stores the given object or list reference
 * and each getter returns it, so no list is copied, merged or checked for size.
 */
package com.engine.param;

import com.engine.data.ListSaleBillActivityEntInfo;
import com.engine.data.ProductSuitInfo;
import com.engine.data.SaleBillInfo;
import com.engine.data.SaleRecordLogInfo;

import java.util.List;

/**
 * 生成销售订单的接口参数类
 */
public class SalesOrderParam extends CommonParam {
	
	
	/**
	 * These token accessors appear before the field declaration below; in Java that placement does
	 * not affect field lookup.
	 */
	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	// 令牌
	private String OAuthToken;
	
	// 门店ID
    private int StoreID;
	
	// 销货单信息
    private SaleBillInfo SaleBill;

    // 提货记录信息
    private List<SaleRecordLogInfo> SaleRecordLog;

    // 商品套餐信息
    private List<ProductSuitInfo> ProductSuit;

    // 促销活动的对应明细信息
    private List<ListSaleBillActivityEntInfo> ListSaleBillActivityEnt;

    // 员工ID
    private String StaffID;

    // 设备ID
    private String DeviceUUID;

    // 系统
    private String System = "";


    public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	

	public SaleBillInfo getSaleBill() {
        return SaleBill;
    }

    public void setSaleBill(SaleBillInfo SaleBill) {
        this.SaleBill = SaleBill;
    }

    /**
     * The three list fields start as null, not as empty lists, so iterating one that was never set
     * throws NullPointerException.
     */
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

    public void setListSaleBillActivityEnt(List<ListSaleBillActivityEntInfo> ListSaleBillActivityEnt) {
        this.ListSaleBillActivityEnt = ListSaleBillActivityEnt;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String StaffID) {
        this.StaffID = StaffID;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    /**
     * Returns "" from the field initializer when setSystem was never called.
     */
    public String getSystem() {
        return System;
    }

    public void setSystem(String System) {
        this.System = System;
    }
}
