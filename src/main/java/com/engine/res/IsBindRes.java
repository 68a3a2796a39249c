/*
 * Carries a mobile number string; URLDecode decodes it first and then the inherited fields.
 */
package com.engine.res;

import com.engine.Utils;

public class IsBindRes extends CommonRes {
    private String Mobile;

    @Override
    public void URLDecode() {
        setMobile(Utils.URLDecode(getMobile()));
        super.URLDecode();
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

}
