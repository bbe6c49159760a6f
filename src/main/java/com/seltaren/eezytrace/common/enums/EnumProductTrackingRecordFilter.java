package com.seltaren.eezytrace.common.enums;

/**
 * Filter field.
 */
public enum EnumProductTrackingRecordFilter {
    /**
     * Filter type for all opening & closing.
     */
    ALL,
    /**
     * Filter for only opening filter.
     */
    OPENED,
    /**
     * Filter Represent Breaking packaging filter.
     */
    BREAKING_REFERENCE,
}
