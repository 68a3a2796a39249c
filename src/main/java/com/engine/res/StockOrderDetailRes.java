/*
 * Carries the StockOrderProduct lines of one stock order; the setter keeps the given list
 * reference.
 */
package com.engine.res;

import com.engine.data.StockOrderProduct;

import java.util.List;

public class StockOrderDetailRes extends CommonRes {
    private List<StockOrderProduct> Products;

    public List<StockOrderProduct> getProducts() {
        return Products;
    }

    public void setProducts(List<StockOrderProduct> products) {
        Products = products;
    }

}
