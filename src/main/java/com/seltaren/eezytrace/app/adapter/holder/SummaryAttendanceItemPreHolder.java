package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;

/**
 * Le ViewHolder de l'adapter des items du summary page de la fonctionnalité présence avec difference
 */
public class SummaryAttendanceItemPreHolder extends SummaryAttendanceItemHolder {

    /**
     * la {@link TextView} du pré nombre de l'item
     */
    public TextView preNumber;

    /**
     * la {@link TextView} de la différence entre preNumber et number
     */
    public TextView difference;

    /**
     * Adds the previous count and the difference views to the base row; the base constructor binds
     * name and number first.
     */
    public SummaryAttendanceItemPreHolder(View view) {
        super(view);

        preNumber = (TextView) view.findViewById(R.id.summary_attendance_pre_item_number);
        difference = (TextView) view.findViewById(R.id.summary_attendance_item_difference);
    }
}
