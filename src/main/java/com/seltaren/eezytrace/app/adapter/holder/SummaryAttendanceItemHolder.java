package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

/**
 * Le ViewHolder de l'adapter des items du summary page de la fonctionnalité présence
 */
public class SummaryAttendanceItemHolder extends RecyclerView.ViewHolder {

    /**
     * la {@link TextView} du nom de l'item
     */
    public TextView name;

    /**
     * la {@link TextView} du nombre de l'item
     */
    public TextView number;

    /**
     * Binds the name and count views of one attendance summary row; the fields are public so the
     * adapter fills them directly.
     */
    public SummaryAttendanceItemHolder(View view) {
        super(view);

        name = (TextView) view.findViewById(R.id.summary_attendance_item_name);
        number = (TextView) view.findViewById(R.id.summary_attendance_item_number);
    }
}
