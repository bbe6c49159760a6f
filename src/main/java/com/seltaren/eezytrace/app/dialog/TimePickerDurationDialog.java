/*
 * Lets the user set an hours-and-minutes duration through a time picker fragment and returns it to
 * the fragment hosting this dialog. Starting values come from the dialog arguments, which are also
 * passed on to the picker. setTime updates the held values. On OK, the values go to a parent
 * DurationFragment or BooleanDurationFragment before the dialog closes.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TimePickerFragment;
import com.seltaren.eezytrace.app.fragment.control.BooleanDurationFragment;
import com.seltaren.eezytrace.app.fragment.control.DurationFragment;

public class TimePickerDurationDialog extends EezyDialog {

    private EezyDialog.EezyDialogListener mListener = new EezyDialog.EezyDialogListener() {

        @Override
        public void onNeutralButtonClicked() {
        }

        @Override
        public void onPositiveButtonClicked() {
            // The result goes to the parent fragment, so nothing is delivered unless the dialog
            // was shown through a fragment's child fragment manager. A parent of any other type
            // just sees the dialog close.
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof DurationFragment) {
                ((DurationFragment) parent).updateResponseHoursMinutes(mHours, mMinutes);
            } else if (parent != null && parent instanceof BooleanDurationFragment) {
                ((BooleanDurationFragment) parent).updateResponseHoursMinutes(mHours, mMinutes);
            }
            getDialog().dismiss();
        }

        @Override
        public void onNegativeButtonClicked() {
            getDialog().dismiss();
        }
    };
    /**
     * The held duration is overwritten both by setTime and by the arguments when initFragment
     * runs.
     */
    private int mHours;
    private int mMinutes;
    private Bundle mBundle;

    public TimePickerDurationDialog() {

    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.duration_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(this.getString(R.string.dialog_button_cancel).toUpperCase());
        mPositiveButtonTitle.setText(this.getString(R.string.button_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        if (getArguments() != null) {
            // The bundle is kept only when arguments exist, so otherwise the picker gets no
            // arguments.
            mBundle = getArguments();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
           TimePickerFragment fragment = new TimePickerFragment();
        if (mBundle != null) {
            fragment.setArguments(mBundle);
            if (getArguments() != null) {
                // A missing key yields -1. For example, arguments holding only hours 2 give mHours
                // 2 and mMinutes -1. Values set earlier through setTime are replaced here.
                mHours = getArguments().getInt("hours", -1);
                mMinutes = getArguments().getInt("minutes", -1);
            }
        }
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The values are stored without range checks and are what OK delivers.
     */
    public void setTime(int hours, int minutes) {
        mHours = hours;
        mMinutes = minutes;
    }

}
