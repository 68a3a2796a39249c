/*
 * Holds a single product name string, read and written through getName and setName.
 */
package com.arcsoft.baassistant.application.members;

public class PurchasesItemModel {
    private String productName;
    
    public String getName() {
        return productName;
    }

    public void setName(String productName) {
        this.productName = productName;
    }
}
