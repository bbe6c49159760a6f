/*
 * Converter for the pre-attendance summary format, taking all of its boolean reading from the
 * attendance base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.attendance;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class PreAttendanceSummaryControlFormatConverter extends AbstractAttendanceControlFormatConverter {

    public PreAttendanceSummaryControlFormatConverter() {
        super(EnumFormat.ATTENDANCE_SUMMARY_PRE_ATTENDANCE);
    }
}
