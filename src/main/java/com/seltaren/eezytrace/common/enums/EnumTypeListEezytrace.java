/*
 * Two list types, SECTION and USER, with no data.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Type list.
 */
public enum EnumTypeListEezytrace {
    SECTION,
    USER,
}
