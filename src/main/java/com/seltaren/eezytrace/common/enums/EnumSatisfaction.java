package com.seltaren.eezytrace.common.enums;

/**
 * Satisfaction level.
 */
public enum EnumSatisfaction {
    /**
     * Very good.
     */
    VERY_GOOD,
    /**
     * Good.
     */
    GOOD,

    /**
     * Bad.
     */
    BAD,
    /**
     * Very Bad.
     */
    VERY_BAD
}
