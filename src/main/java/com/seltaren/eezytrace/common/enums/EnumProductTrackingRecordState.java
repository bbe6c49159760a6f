package com.seltaren.eezytrace.common.enums;

/**
 * Product Tracking Record state type.
 */
public enum EnumProductTrackingRecordState {
    /**
     * Red represent danger.
     */
    RED,

    /**
     * Green represent success.
     */
    GREEN,
    /**
     * Orange represent alert message not success or failure.
     */
    ORANGE,
}
