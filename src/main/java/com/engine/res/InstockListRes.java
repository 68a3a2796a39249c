/*
 * Carries a list of InStock bills together with a bill count.
 */
package com.engine.res;

import com.engine.data.InStock;

import java.util.List;

public class InstockListRes extends CommonRes {
    private List<InStock> Bills;// 入库单列表

    /**
     * Set separately from Bills; nothing here keeps it equal to Bills.size().
     */
    private int TotalCount;// 单据数

    public List<InStock> getBills() {
        return Bills;
    }

    public void setBills(List<InStock> bills) {
        Bills = bills;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
