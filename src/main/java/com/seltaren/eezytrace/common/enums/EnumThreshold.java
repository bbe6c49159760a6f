/*
 * Three threshold levels, GREEN, YELLOW and RED, with no data.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Thresholds.
 */
public enum EnumThreshold {
    GREEN,
    YELLOW,
    RED,
}
