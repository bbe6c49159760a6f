package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

/**
 * Le ViewHolder du la classe SummaryAttendanceSectionHeader
 */
public class SummaryAttendanceSectionHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Le nom de la section
     */
    public TextView name;

    /**
     * Le nombre de la section
     */
    public TextView number;

    /**
     * Binds the name and count views of one attendance section header; the adapter sets their text
     * directly.
     */
    public SummaryAttendanceSectionHeaderHolder(View view) {
        super(view);

        name = (TextView) view.findViewById(R.id.summary_attendance_section_header_name);
        number = (TextView) view.findViewById(R.id.summary_attendance_section_header_number);
    }
}
