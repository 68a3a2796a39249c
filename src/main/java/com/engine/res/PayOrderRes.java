/*
 * Carries a bill code string on top of the CommonRes fields.
 */
package com.engine.res;

public class PayOrderRes extends CommonRes {
    private String BillCode;

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

}
