/*
 * Two conformity level constants, NC_MAJOR and NC_MINOR, with no fields or methods.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumConformityLevel {

    NC_MAJOR, NC_MINOR

}
