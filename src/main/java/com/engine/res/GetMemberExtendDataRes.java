/*
 * Carries four package-private int counters and a list of MemberExtendMonthData on top of
 * CommonRes. The counters read 0 until set, and nothing here ties them to each other or to the
 * list.
 */
package com.engine.res;

import com.engine.data.MemberExtendMonthData;

import java.util.List;

public class GetMemberExtendDataRes extends CommonRes {
    int TotalNum;

    int CurrentNum;

    int PlanNum;

    int LinkClickNum;

    /**
     * The field named List does not stop List from naming the type in declarations, because Java
     * reads a type position as a type name.
     */
    List<MemberExtendMonthData> List;

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public int getCurrentNum() {
        return CurrentNum;
    }

    public void setCurrentNum(int currentNum) {
        CurrentNum = currentNum;
    }

    public int getPlanNum() {
        return PlanNum;
    }

    public void setPlanNum(int planNum) {
        PlanNum = planNum;
    }

    public int getLinkClickNum() {
        return LinkClickNum;
    }

    public void setLinkClickNum(int linkClickNum) {
        LinkClickNum = linkClickNum;
    }

    public List<MemberExtendMonthData> getList() {
        return List;
    }

    public void setList(List<MemberExtendMonthData> list) {
        List = list;
    }
}
