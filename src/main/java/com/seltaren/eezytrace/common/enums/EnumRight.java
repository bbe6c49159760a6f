/*
 * Two rights related to tablet use, with no data or lookup.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumRight {
    RIGHT_TABLET_VALIDATE_NC,
    RIGHT_ACCESS_TABLET
}
