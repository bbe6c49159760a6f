/*
 * Warning dialog shown before a product is modified, with an EditProductWarningMessageFragment as
 * its body and a single neutral button labelled cancel that only dismisses. createNewProduct and
 * renameProduct are the two public choices. Each forwards to the parent fragment when it is an
 * AddNewProductTrackingFragment and dismisses the dialog in every case.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.EditProductWarningMessageFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.AddNewProductTrackingFragment;

/**
 * Dialog fragment to warn before modifying a product
 */
public class EditProductWarningDialog extends EezyDialog {

    private String mTextInfo;

    /**
     * Only the neutral callback acts, because getButtonsFooterBar declares no negative or positive
     * button.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onNeutralButtonClicked() {
            getDialog().dismiss();
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        @Override
        public void onPositiveButtonClicked() {

        }
    };


    @Override
    protected String getTextTitleBar() {
        return getString(R.string.modify_element_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] {EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
    }

    @Override
    protected void initFragment() {

        // Attach the fragment in the dialog container view
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fresh message fragment is created on each initFragment call and replaces any earlier
        // body in the container.
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, new EditProductWarningMessageFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    protected int getHeaderIconDrawable() {
        return -1;
    }

    /**
     * The parent receives the call only when this dialog was opened as its child fragment;
     * otherwise the dialog just closes.
     */
    public void createNewProduct() {
        if (getParentFragment() != null && getParentFragment() instanceof AddNewProductTrackingFragment) {
            ((AddNewProductTrackingFragment) getParentFragment()).createNewProduct();
        }
        dismiss();
    }

    /**
     * Same routing as createNewProduct, ending in the parent's renameProduct.
     */
    public void renameProduct() {
        if (getParentFragment() != null && getParentFragment() instanceof AddNewProductTrackingFragment) {
            ((AddNewProductTrackingFragment) getParentFragment()).renameProduct();
        }
        dismiss();
    }

}
