package com.engine.res;

import com.engine.data.ProductConditionInfo;

import java.util.List;

public class GetProductSettingRes extends CommonRes {

    private List<ProductConditionInfo> List;

    /**
     * Needs a non-null list with non-null items, since neither is checked; each item is decoded
     * before the inherited fields.
     */
    @Override
    public void URLDecode() {
        for (ProductConditionInfo proInfo : getList()) {
            proInfo.URLDecode();
        }
        super.URLDecode();
    }

    public List<ProductConditionInfo> getList() {
        return List;
    }

    public void setList(List<ProductConditionInfo> List) {
        this.List = List;
    }

}
