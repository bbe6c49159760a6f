/*
 * Receives the server's list of orders for the tablet; it is never filled from a local entity.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.order;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.api.v3.bean.order.OrderBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders the server has for the tablet (GET of the orders).
 */
public class OrderEnvelop extends AbstractBean {
    /**
     * Starts empty, so a new envelope has no orders rather than null; setOrders keeps whatever
     * list it is given, null included.
     */
    List<OrderBean> orders = new ArrayList<OrderBean>();

    /**
     * Left empty because the envelope has no local entity to read from.
     */
    @Override
    public void fill(Object object) throws PlatformException {
    }

    public List<OrderBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderBean> orders) {
        this.orders = orders;
    }
}
