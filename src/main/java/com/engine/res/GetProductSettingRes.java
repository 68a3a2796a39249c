package com.engine.res;

import com.engine.data.ProductConditionInfo;

import java.util.List;

public class GetProductSettingRes extends CommonRes {

    private List<ProductConditionInfo> List;

    /**
     * Skips a missing list and null items; each item present is decoded
     * before the inherited fields.
     */
    @Override
    public void URLDecode() {
        if (getList() != null) {
            for (ProductConditionInfo proInfo : getList()) {
                if (proInfo != null) {
                    proInfo.URLDecode();
                }
            }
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
