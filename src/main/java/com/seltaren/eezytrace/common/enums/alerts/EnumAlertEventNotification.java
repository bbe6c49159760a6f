package com.seltaren.eezytrace.common.enums.alerts;

/**
 * How an alert event is notified: a popup or the bell of the information bar.
 */
public enum EnumAlertEventNotification {
    EVENT_POPIN,
    EVENT_BELL
}
