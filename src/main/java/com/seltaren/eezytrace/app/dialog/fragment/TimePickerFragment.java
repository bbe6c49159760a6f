/*
 * Builds a 24-hour TimePicker in code, seeds it from the "hours" and "minutes" arguments, and
 * reports every change to a parent TimePickerDurationDialog through setTime. An arguments bundle
 * must be set before the view is created.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.TimePickerDurationDialog;

public class TimePickerFragment extends Fragment {
    /**
     * -1 means no time has been given or chosen yet.
     */
    private int mHours = -1;
    private int mMinutes = -1;

    public TimePickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_time_picker, null);
        TimePicker timePicker = new TimePicker(getActivity(), null, 3);
        // Blocks its child views from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        mHours = getArguments().getInt("hours",-1);
        mMinutes = getArguments().getInt("minutes", -1);
        // Seeding needs both values; with hours 2 but no minutes, the picker keeps its own default
        // time.
        if (mHours != -1 && mMinutes != -1) {
            timePicker.setCurrentHour(mHours);
            timePicker.setCurrentMinute(mMinutes);
        }
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(mOnTimeChangeListener);
        rootView.addView(timePicker);

        return rootView;
    }

    private TimePicker.OnTimeChangedListener mOnTimeChangeListener = (view, hourOfDay, minute) -> {
        mHours = hourOfDay;
        mMinutes = minute;
        refreshTimeInDialog();
    };

    private void refreshTimeInDialog() {
        // With no TimePickerDurationDialog parent, changes stay only in mHours and mMinutes.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof TimePickerDurationDialog) {
            ((TimePickerDurationDialog) parent).setTime(mHours,mMinutes);
        }

    }
}
