/*
 * Four plain constants for item status, with no fields or lookup methods.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumItem {
    ONGOING,
    TO_VALIDATE,
    TO_DO,
    TO_DO_FREQUENCE,
}
