/*
 * Carries the StockOutProduct lines of one stock-out bill; the setter keeps the given list
 * reference.
 */
package com.engine.res;

import com.engine.data.StockOutProduct;

import java.util.List;

public class StockOutDetailRes extends CommonRes {

    private List<StockOutProduct> Products;

    public List<StockOutProduct> getProducts() {
        return Products;
    }

    public void setProducts(List<StockOutProduct> products) {
        Products = products;
    }

}
