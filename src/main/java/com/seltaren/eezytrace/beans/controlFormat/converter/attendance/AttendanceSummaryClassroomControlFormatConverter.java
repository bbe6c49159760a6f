/*
 * Converter for the classroom attendance-summary format, taking all of its boolean reading from
 * the attendance base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.attendance;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class AttendanceSummaryClassroomControlFormatConverter extends AbstractAttendanceControlFormatConverter {

    public AttendanceSummaryClassroomControlFormatConverter() {
        super(EnumFormat.ATTENDANCE_SUMMARY_CLASSROOM);
    }
}
