/*
 * Carries an int SaleBillJsonID; its URLDecode only defers to CommonRes, since the int has nothing
 * to decode.
 */
package com.engine.res;

public class SalesOrderRes extends CommonRes {
    private int SaleBillJsonID;

    public int getSaleBillJsonID() {
        return SaleBillJsonID;
    }

    public void setSaleBillJsonID(int saleBillJsonID) {
        SaleBillJsonID = saleBillJsonID;
    }

    @Override
    public void URLDecode() {
        super.URLDecode();
    }

}
