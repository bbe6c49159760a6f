/*
 * Attendance provider for the ATTENDANCE_SUMMARY_CLASSROOM format that adds only the fragment used
 * to show it.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.attendance;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.SummaryAttendanceClassroomListFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AttendaceSummaryControlFormatProvider extends AbstractAttendaceControlFormatProvider {

    public AttendaceSummaryControlFormatProvider() {
        // Response handling and format matching all come from the attendance base class.
        super(EnumFormat.ATTENDANCE_SUMMARY_CLASSROOM);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SummaryAttendanceClassroomListFragment.class;
    }
}
