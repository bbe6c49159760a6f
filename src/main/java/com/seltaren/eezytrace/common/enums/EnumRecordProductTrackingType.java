package com.seltaren.eezytrace.common.enums;

/**
 * Record type on Open / Close product.
 */
public enum EnumRecordProductTrackingType {
    /**
     * When Opening product.
     */
    OPEN,
    /**
     * When Closing product.
     */
    CLOSE,
}
