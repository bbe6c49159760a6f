package com.seltaren.eezytrace.common.enums;

/**
 * Product Tracking States.
 */
public enum EnumProductTrackingState {
    ON_GOING,
    REMOVED_SALES,
    // Sold represent Closed Product.
    SOLD,
    FAILURE,
    OPENING,
    REOPENING,
    BREAKING_PRODUCT,
    THROW,
    CHECKED,
    MISSING,
    // Canceled represent Empty Product.
    CANCELED,
    DEREFERENCED
}
