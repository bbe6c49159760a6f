/*
 * Shows a dialog hosting AddNewInstitutionFragment, prefilled with an optional institution name,
 * with cancel and validate buttons. Validate reads the name and code from the fragment. When both
 * are non-null, it hides the missing-field markers, passes both values to the listener and
 * dismisses. Otherwise it asks the fragment to show which fields are missing and keeps the dialog
 * open. The fragment field is only assigned in initFragment, which is why the button handler
 * checks it for null.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.step.AddNewInstitutionFragment;

public class AddNewInstitutionDialog extends EezyDialog {

    /**
     * Assigned in initFragment; null before the content is built.
     */
    AddNewInstitutionFragment fragment;

    /**
     * Interface used to check when an Institution is explicitly added
     */
    public interface OnInstitutionAddedListener {
        public void onInstitutionAdded(String name, String code);
    }

    /**
     * Controller listening to when an Institution is explicitly added
     */
    private final OnInstitutionAddedListener mOnInstitutionAddedListener;

    private String mInstitutionName;

    /**
     * The listener is required; a null institution name is passed as is to the fragment factory.
     */
    public AddNewInstitutionDialog (@NonNull OnInstitutionAddedListener onInstitutionAddedController, @Nullable String institutionName) {
        this.mOnInstitutionAddedListener = onInstitutionAddedController;
        this.mInstitutionName = institutionName;
    }

    @Override
    protected String getTextTitleBar() {
        // toUpperCase without a locale uses the device default locale.
        return getString(R.string.add_unknown_institution).toUpperCase();
    }

    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onPositiveButtonClicked() {

            // Only null is tested, so an empty name or code still counts as present.
            if (fragment != null && fragment.getInstitutionName() != null && fragment.getInstitutionCode() != null) {
                fragment.hideMissingFields();
                mOnInstitutionAddedListener.onInstitutionAdded(fragment.getInstitutionName(), fragment.getInstitutionCode());
                // Dismissed only after the listener has received the values.
                getDialog().dismiss();
            } else {
                if (fragment != null) {
                    fragment.showMissingFields();

                }
            }
        }

        @Override
        public void onNegativeButtonClicked() {
            // Cancelling never calls the listener.
            getDialog().dismiss();
        }

        @Override
        public void onNeutralButtonClicked() {
        }

    };

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{
                EnumDialogFooterBar.NEGATIVE_BUTTON,
                EnumDialogFooterBar.POSITIVE_BUTTON
        };
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected void initButtonsFooterBar() {
        mPositiveButtonTitle.setText(getActivity().getString(R.string.dialog_button_validate));
        mNegativeButtonTitle.setText(getActivity().getString(R.string.dialog_button_cancel));
    }

    @Override
    protected void initFragment() {
        // load fragment with layout template
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The assignment inside the call stores the new fragment in the field that the validate
        // handler reads.
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment = AddNewInstitutionFragment.newInstance(mInstitutionName));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
