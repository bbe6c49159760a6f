/*
 * Hosts a ConviveFilterFragment in an untitled EezyDialog with one OK button. On OK, it passes the
 * fragment's institution and attendance selections to the ConvivesUnknownFragment given at
 * construction, through addFilters with true, then dismisses. The no-argument constructor builds
 * the listener, and the other constructor chains to it before storing the target. With no target,
 * OK only dismisses.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.ConviveFilterFragment;
import com.seltaren.eezytrace.app.fragment.control.ConvivesUnknownFragment;

public class ConviveFilterDialog extends EezyDialog {

    /**
     * Only the neutral handler does anything, since that is the one button in the footer.
     */
    private EezyDialogListener mListener;
    /**
     * Stays null when the no-argument constructor is used.
     */
    private ConvivesUnknownFragment mConvivesUnknownFragment;
    /**
     * Created in initFragment and kept so the OK handler can read the chosen selections.
     */
    private ConviveFilterFragment mConviveFilterFragment;

    public ConviveFilterDialog() {
        mListener = new EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }

            @Override
            public void onNeutralButtonClicked() {
                // Both references must exist; otherwise OK just closes the dialog without applying
                // filters.
                if (mConvivesUnknownFragment != null && mConviveFilterFragment != null) {
                    mConvivesUnknownFragment.addFilters(mConviveFilterFragment.getInstitutionElementViewBean(), mConviveFilterFragment.getAttendanceElementViewBean(), true);
                }
                getDialog().dismiss();
            }
        };
    }

    public ConviveFilterDialog(ConvivesUnknownFragment fragment) {
        // Chains to the no-argument constructor so the listener is built before the target is
        // stored.
        this();
        mConvivesUnknownFragment = fragment;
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
        // No title text is needed, since isTextTitleBarVisible hides the title bar.
        return null;
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return false;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        // The neutral button acts as the confirm button and is labelled OK.
        mNeutralButtonTitle.setText(getString(R.string.filter_btn_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mConviveFilterFragment = new ConviveFilterFragment();
        ft.replace(R.id.eezyDialogFragmentContainer, mConviveFilterFragment);
        ft.addToBackStack(null);
        ft.commit();

        // Starts with the soft keyboard hidden; the window check guards against getWindow
        // returning null.
        if (getDialog().getWindow()!= null) {
            getDialog().getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
