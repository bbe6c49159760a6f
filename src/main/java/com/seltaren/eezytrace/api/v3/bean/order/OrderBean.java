/*
 * A server order: its id and the kind of objects it asks for. The tablet answers with that same
 * id.
 */
package com.seltaren.eezytrace.api.v3.bean.order;

/**
 * An order of the server: it asks the tablet for the objects of one kind still waiting to be
 * synchronised. The answer goes back as an OrderResponseBean with the same id.
 */
public class OrderBean {

    /**
     * Kinds of objects an order may ask for.
     */
    public enum OrderQueryObjectToSynchronizeEnum {
        RECORD,
        ZONE,
        FEEDSTOCK,
        MEALS,
        EVENT,
        THING,
        ELEMENT,
        INSTANCE,
        RESIDUAL,
        SUPPLIER,
        ATTENDANCE,
        TODO_EVENT,
        ALERT_EVENT,
        TABLET_DATA,
        TODO_STATUS,
        ALERT_STATUS,
        PURGE_STATUS,
        TABLET_ALERT,
        CONTROL_ELEMENT,
        RECIPE_PRODUCED,
        ALERT_EVENT_USER,
        PRODUCT_TRACKING_RECORD
    }

    /**
     * Sent back unchanged with the answer so the server can match it to this order.
     */
    private Long id;
    /**
     * Null until set.
     */
    private OrderQueryObjectToSynchronizeEnum queryObject;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OrderQueryObjectToSynchronizeEnum getQueryObject() {
        return queryObject;
    }

    public void setQueryObject(OrderQueryObjectToSynchronizeEnum queryObject) {
        this.queryObject = queryObject;
    }
}
