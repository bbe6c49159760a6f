package com.seltaren.eezytrace.common.enums;

/**
 * Record format.
 */
public enum EnumTypeRecordFormat {
    /**
     * Format for standard theme.
     */
    STANDARD,
    /**
     * Format for multi field input theme.
     */
    MULTI_INPUT,
    /**
     * Format for checkList theme.
     */
    CHECKLIST,
}
