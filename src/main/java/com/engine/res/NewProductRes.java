/*
 * Carries the int ProductID returned by the call; it reads 0 until set.
 */
package com.engine.res;

public class NewProductRes extends CommonRes {

    private int ProductID;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

}
