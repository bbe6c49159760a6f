/*
 * Dialog that hosts a TimePickerFragment and, on OK, sends the held hours and minutes to its
 * target fragment. The values come from setTime or from the dialog's arguments. Any arguments are
 * also passed on to the picker, and the "hours" and "minutes" keys overwrite the values from
 * setTime. Only six control fragment types can receive the result, each through
 * updateResponseHoursMinutes. Cancel and OK both dismiss the dialog.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TimePickerFragment;
import com.seltaren.eezytrace.app.fragment.control.BooleanDurationFragment;
import com.seltaren.eezytrace.app.fragment.control.DurationFragment;
import com.seltaren.eezytrace.app.fragment.control.HourFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothBlueThermBLEFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothFragment;
import com.seltaren.eezytrace.app.fragment.control.TemperatureHourFragment;

/**
 * Dialog with a time picker fragment
 * 
 */
public class TimePickerDialog extends EezyDialog {
    
    /**
     * Values forwarded on OK; nothing in this class changes them after initFragment.
     */
    private int mHours;
    private int mMinutes;
    /**
     * Holds the dialog's arguments so they can be given to the picker fragment.
     */
    private Bundle mBundle;

    /********************************************************************************
     * Listener
     * 
     *******************************************************************************/

    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onNegativeButtonClicked() {

            getDialog().dismiss();
        }

        @Override
        public void onPositiveButtonClicked() {

            // The types are tested in order and the first match receives the time. A null target,
            // or any other type, receives nothing, but the dialog is still dismissed.
            Fragment parentFragment = getTargetFragment();
            if (null != parentFragment && parentFragment instanceof TemperatureHourFragment) {
                ((TemperatureHourFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (null != parentFragment && parentFragment instanceof TemperatureHourBluetoothFragment) {
                ((TemperatureHourBluetoothFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (null != parentFragment && parentFragment instanceof TemperatureHourBluetoothBlueThermBLEFragment) {
                ((TemperatureHourBluetoothBlueThermBLEFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (null != parentFragment && parentFragment instanceof BooleanDurationFragment) {
                ((BooleanDurationFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (null != parentFragment && parentFragment instanceof DurationFragment) {
                ((DurationFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (null != parentFragment && parentFragment instanceof HourFragment) {
                ((HourFragment) parentFragment).updateResponseHoursMinutes(mHours, mMinutes);
            }

            getDialog().dismiss();
        }

        @Override
        public void onNeutralButtonClicked() {

            // No selectable neutral button
        }
    };

    /********************************************************************************
     * Overrided methods
     * 
     *******************************************************************************/

    @Override
    protected String getTextTitleBar() {

        return getString(R.string.hour_title).toUpperCase();
    }

    @Override
    protected int getHeaderIconDrawable() {

        return 0;
    }

    @Override
    protected EezyDialogListener getDialogListener() {

        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {

        return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {

        mNegativeButtonTitle.setText(getString(R.string.printer_btn_cancel).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.button_ok).toUpperCase());
        // The density is read once and reused to turn 10dp into pixels for both margins.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ((ViewGroup.MarginLayoutParams) mNegativeButton.getLayoutParams())
                .setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics), 0);
        ((ViewGroup.MarginLayoutParams) mPositiveButton.getLayoutParams())
                .setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics), 0, 0, 0);
    }

    @Override
    protected void initFragment() {

        // Without arguments mBundle stays null, the picker gets no arguments, and the values from
        // setTime are kept.
        if (getArguments() != null) {
            mBundle = this.getArguments();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        TimePickerFragment dialogFragment = new TimePickerFragment();
        if (mBundle != null) {
            dialogFragment.setArguments(mBundle);
            if (getArguments() != null) {
                // A missing key yields -1. For example, arguments with only hours=14 give mHours
                // 14 and mMinutes -1, replacing any earlier setTime values.
                mHours = getArguments().getInt("hours", -1);
                mMinutes = getArguments().getInt("minutes", -1);
            }
        }
        // The picker's target is this dialog, the same target-fragment link this dialog follows to
        // reach its caller on OK.
        dialogFragment.setTargetFragment(this, 19);
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, dialogFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Only has an effect if called before initFragment reads arguments that contain the time keys,
     * or if there are no arguments.
     */
    public void setTime(int hours, int minutes) {
        mHours = hours;
        mMinutes = minutes;
    }

}
