/*
 * Ten translatable field names; EnumParamTranslateEntityName groups them by entity and indexes
 * them back.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumParamTranslateFieldName {
    NAME,
    DISPLAY_NAME,
    SUBTITLE,
    LABEL,
    PRINTABLE_NAME,
    NC_MESSAGE,
    SHORT_VALUE,
    DESCRIPTION,
    UNMEASUREMENT,
    DEFROST,
}
