/*
 * Defines three attendance states as bare constants, with no fields or lookup helpers.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumAttendanceState {
    UNKNOWN_ATTENDANCE, PRE_ATTENDANCE, ATTENDANCE
}
