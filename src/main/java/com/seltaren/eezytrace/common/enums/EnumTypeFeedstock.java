package com.seltaren.eezytrace.common.enums;

/**
 * Type of Feedstock.
 */
public enum EnumTypeFeedstock {
    // Reception.
    RECEIPT,
    // Raw materials.
    RAW
}
