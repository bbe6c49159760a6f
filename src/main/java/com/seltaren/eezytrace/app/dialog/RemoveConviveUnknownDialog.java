/*
 * Shows a caller-supplied message with cancel and OK buttons to confirm removing an unknown guest.
 * The caller configures it through setListener and setTextInfo. Both buttons are handled by that
 * listener, which stays null until set.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class RemoveConviveUnknownDialog extends EezyDialog {

    private EezyDialogListener mListener;
    private String mTextInfo;

    public RemoveConviveUnknownDialog() {

    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.remove_unknown_guest_title).toUpperCase();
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
        mPositiveButtonTitle.setText(this.getString(R.string.popup_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TextFragment fragment = new TextFragment();
        // The message is read only here, so setTextInfo must be called before the fragment is
        // built. A later call does not change the shown text.
        fragment.setTextInfo(mTextInfo);
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * There is no default listener, so whether either button dismisses depends entirely on the one
     * supplied.
     */
    public void setListener(EezyDialogListener listener) {
        this.mListener = listener;
    }

    public void setTextInfo(String message) {
        this.mTextInfo = message;
    }
}
