/*
 * Carries two amounts kept as raw strings. Nothing here parses or URL-decodes them, so callers
 * convert them to numbers themselves.
 */
package com.engine.res;

public class NumReturnRes extends CommonRes {
    private String StoreAmount;

    private String OtherStoreAmount;

    public String getStoreAmount() {
        return StoreAmount;
    }

    public void setStoreAmount(String storeAmount) {
        StoreAmount = storeAmount;
    }

    public String getOtherStoreAmount() {
        return OtherStoreAmount;
    }

    public void setOtherStoreAmount(String otherStoreAmount) {
        OtherStoreAmount = otherStoreAmount;
    }
}
