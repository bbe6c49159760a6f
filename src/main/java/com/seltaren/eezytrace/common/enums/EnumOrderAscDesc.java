package com.seltaren.eezytrace.common.enums;

/**
 * Order Enum
 */
public enum EnumOrderAscDesc {
    /**
     * Asc
     */
    ASC,
    /**
     * Desc
     */
    DESC
}
