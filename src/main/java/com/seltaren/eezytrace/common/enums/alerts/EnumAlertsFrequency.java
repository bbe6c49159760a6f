/*
 * Since rows hold the constant name, renaming or removing a constant leaves saved rows with a name
 * no constant matches.
 */
package com.seltaren.eezytrace.common.enums.alerts;

/**
 * Frequency of an alert parameter, stored by constant name in alert_param.frequency. Except for
 * INSTANTLY, the moment is given by the minutes, hour, day of week and day of month columns.
 */
public enum EnumAlertsFrequency {
    INSTANTLY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY
}
