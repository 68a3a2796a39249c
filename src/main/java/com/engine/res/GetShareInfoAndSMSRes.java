/*
 * Bundles a WeiXin object, an AMP object and a list of SMS items with the CommonRes fields. Its
 * URL-decode pass reaches only the SMS items; WeiXin and AMP are stored and returned untouched.
 */
package com.engine.res;

import com.engine.data.AMP;
import com.engine.data.SMS;
import com.engine.data.WeiXin;

import java.util.List;

public class GetShareInfoAndSMSRes extends CommonRes {
    private WeiXin WeiXin;

    private AMP AMP;

    private List<SMS> List;

    public WeiXin getWeiXin() {
        return WeiXin;
    }

    public void setWeiXin(WeiXin weiXin) {
        WeiXin = weiXin;
    }

    public AMP getAMP() {
        return AMP;
    }

    public void setAMP(AMP aMP) {
        AMP = aMP;
    }

    public List<SMS> getList() {
        return List;
    }

    public void setList(List<SMS> list) {
        List = list;
    }

    @Override
    public void URLDecode() {
        // A null list is skipped, and so is each null element; every other SMS item decodes itself
        // before the inherited fields are decoded.
        if (List != null) {
            for (int i = 0; i < List.size(); i++) {
                SMS model = List.get(i);
                if (model != null) {
                    model.URLDecode();
                }
            }
        }
        super.URLDecode();
    }

}
