package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;

/**
 * Le ViewHolder du la classe SummaryAttendanceSectionHeaderPre
 */
public class SummaryAttendanceSectionHeaderPreHolder extends SummaryAttendanceSectionHeaderHolder {

    /**
     * Le pré nombre de la section
     */
    public TextView preNumber;

    /**
     * la différence avec pré number
     */
    public TextView difference;

    /**
     * Extends the section header with the previous count and the difference; name and number come
     * from the parent constructor.
     */
    public SummaryAttendanceSectionHeaderPreHolder(View view) {
        super(view);

        preNumber = (TextView) view.findViewById(R.id.summary_attendance_section_header_pre_number);
        difference = (TextView) view.findViewById(R.id.summary_attendance_section_header_difference);
    }

}
