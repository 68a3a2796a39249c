/*
 * Carries a list of SuperMarketOrdersInfo orders; URLDecode decodes each of them before the
 * inherited fields.
 */
package com.engine.res;

import com.engine.data.SuperMarketOrdersInfo;

import java.util.List;

public class SuperMarketOrderListRes extends CommonRes {
    private List<SuperMarketOrdersInfo> Orders;

    public List<SuperMarketOrdersInfo> getOrders() {
        return Orders;
    }

    public void setOrders(List<SuperMarketOrdersInfo> orders) {
        Orders = orders;
    }

    @Override
    public void URLDecode() {
        // A null list is skipped and null entries are passed over, so only the orders that are
        // present decode themselves.
        if (Orders != null) {
            for (int i = 0; i < Orders.size(); i++) {
                SuperMarketOrdersInfo model = Orders.get(i);
                if (model != null) {
                    model.URLDecode();
                }
            }
        }
        super.URLDecode();
    }
}
