/*
 * Carries a list of StockOrder bills and a total count that is set separately.
 */
package com.engine.res;

import com.engine.data.StockOrder;

import java.util.List;

public class StockOrderListRes extends CommonRes {
    private List<StockOrder> Bills;

    /**
     * Set on its own; nothing here keeps it equal to Bills.size().
     */
    private int TotalCount;

    public List<StockOrder> getBills() {
        return Bills;
    }

    public void setBills(List<StockOrder> bills) {
        Bills = bills;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

}
