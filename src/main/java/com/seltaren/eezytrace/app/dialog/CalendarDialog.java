/*
 * Shows a CalendarFragment inside an EezyDialog with Cancel and OK footer buttons, and hands a
 * chosen day back to the fragment passed to the constructor. setDate only stores a day. OK then
 * passes that stored day to the caller fragment when it is a BooleanDateFragment and dismisses the
 * dialog. Cancel just dismisses. The caller's type also picks the title text.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.CalendarFragment;
import com.seltaren.eezytrace.app.fragment.control.BooleanDateFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;

public class CalendarDialog extends EezyDialog {

    /**
     * Built in the constructor and returned by getDialogListener, so the base dialog routes footer
     * clicks to it.
     */
    private EezyDialogListener mListener;
    /**
     * The caller fragment, kept package-private. Its type decides both the title and whether OK
     * delivers the date.
     */
    Fragment frag_listener;
    /**
     * Stays null until setDate is called, so pressing OK with no date set passes null to
     * BooleanDateFragment.setDate.
     */
    private CalendarDay mDateSelected;

    public CalendarDialog(Fragment frag) {
        mListener = new EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Only a BooleanDateFragment receives the date; for any other caller OK just
                // closes the dialog.
                if (frag_listener instanceof BooleanDateFragment) {
                    ((BooleanDateFragment) frag_listener).setDate(mDateSelected);
                }
                getDialog().dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
                getDialog().dismiss();
            }

            @Override
            public void onNeutralButtonClicked() {
                //never called
            }
        };
        frag_listener = frag;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        // A BooleanDateFragment caller gets the date title; every other caller, including null,
        // gets the filter title.
        if (frag_listener instanceof BooleanDateFragment) {
            return getString(R.string.cnc_date_title).toUpperCase();
        }
        return getString(R.string.filter_date).toUpperCase();
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{
                EnumDialogFooterBar.NEGATIVE_BUTTON

                , EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        // Only the negative and positive titles are set, matching the two buttons returned by
        // getButtonsFooterBar.
        mNegativeButtonTitle.setText(getString(R.string.filter_btn_cancel).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.button_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = new CalendarFragment();
        // The dialog's own arguments are forwarded unchanged, so whatever the caller put in them
        // reaches the calendar fragment.
        frag.setArguments(getArguments());
        // Placed in the base dialog's fragment container through the child manager, so the
        // calendar lives and dies with this dialog.
        ft.replace(R.id.eezyDialogFragmentContainer, frag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Overwrites any earlier day; the value is read only when OK is pressed.
     */
    public void setDate(CalendarDay date) {
        mDateSelected = date;
    }
}
