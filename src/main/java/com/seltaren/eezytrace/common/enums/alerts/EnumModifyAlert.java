/*
 * Plain markers without fields, told apart only by identity.
 */
package com.seltaren.eezytrace.common.enums.alerts;

/**
 * Part of an alert parameter changed by a parameter update; tells the alert service which
 * statuses to recompute.
 */
public enum EnumModifyAlert {
    FREQUENCY,
    ACTIVE_INHIBIT,
    NOTIFICATION_ACTIVE_AGAIN,
    SITE,
    SECTION
}
