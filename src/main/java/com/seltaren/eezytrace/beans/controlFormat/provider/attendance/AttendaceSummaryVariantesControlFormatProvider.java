/*
 * Attendance provider for the ATTENDANCE_SUMMARY_VARIANT format that adds only the fragment used
 * to show it.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.attendance;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.SummaryAttendanceVariantesListFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AttendaceSummaryVariantesControlFormatProvider extends AbstractAttendaceControlFormatProvider {

    public AttendaceSummaryVariantesControlFormatProvider() {
        // Response handling and format matching all come from the attendance base class unchanged.
        super(EnumFormat.ATTENDANCE_SUMMARY_VARIANT);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return SummaryAttendanceVariantesListFragment.class;
    }
}
