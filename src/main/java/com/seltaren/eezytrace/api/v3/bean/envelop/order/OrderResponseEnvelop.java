/*
 * Wraps a list of order response beans that starts empty. fill does nothing, so the list is
 * populated only through setOrders or by adding to the list that getOrders returns.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.order;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.api.v3.bean.order.OrderResponseBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public class OrderResponseEnvelop extends AbstractBean {

    List<OrderResponseBean> orders = new ArrayList<OrderResponseBean>();

    @Override
    public void fill(Object object) throws PlatformException {

    }

    public List<OrderResponseBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderResponseBean> orders) {
        this.orders = orders;
    }
}
