/*
 * Ids are distinct and start at 1, so a message's what value maps back to exactly one way of
 * notifying.
 */
package com.seltaren.eezytrace.common.enums.alerts;

/**
 * How an alert event is notified: a popup or the bell of the information bar. The id is the
 * "what" of the message posted to the UI handler.
 */
public enum EnumAlertEventNotification {

    EVENT_POPIN(1),
    EVENT_BELL(2);

    private int id;

    EnumAlertEventNotification(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
