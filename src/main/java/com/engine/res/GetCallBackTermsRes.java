/*
 * Carries a list of CallBackTerm entries on top of CommonRes; the setter keeps the given list
 * reference.
 */
package com.engine.res;

import com.engine.data.CallBackTerm;

import java.util.List;

public class GetCallBackTermsRes extends CommonRes {
    /**
     * A fixed serialization id, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = 6154620230288940510L;
    private List<CallBackTerm> CallBackTerms;

    public List<CallBackTerm> getCallBackTerms() {
        return CallBackTerms;
    }

    public void setCallBackTerms(List<CallBackTerm> callBackTerms) {
        CallBackTerms = callBackTerms;
    }

}
