/*
 * Converter for the variant attendance-summary format, taking all of its boolean reading from the
 * attendance base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.attendance;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class AttendanceSummaryVariantControlFormatConverter extends AbstractAttendanceControlFormatConverter {

    public AttendanceSummaryVariantControlFormatConverter() {
        super(EnumFormat.ATTENDANCE_SUMMARY_VARIANT);
    }
}
