/*
 * Shows a confirmation dialog with Cancel and OK footer buttons, an upper-cased title and a body
 * rendered by a TextFragment. setTextInfo and setListener must be called before the body is built:
 * initFragment copies the text into a new TextFragment at that point. The base dialog obtains the
 * listener through getDialogListener.
 */
package com.seltaren.eezytrace.app.dialog.fragment.support;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.support.fragment.TextFragment;

public class RemoveAttendanceUnknownDialog extends EezyDialog {

    private String mTextInfo;
    private EezyDialog.EezyDialogListener mListener;

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.remove_unknown_guest_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // The array holds two entries, negative then positive, and initButtonsFooterBar gives
        // their titles.
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};

    }

    @Override
    protected int getHeaderIconDrawable() { return 0; }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.popup_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        TextFragment textFragment = new TextFragment();
        textFragment.setTextInfo(mTextInfo);
        // The body fragment replaces whatever is in the dialog's container. The change is pushed
        // on the child back stack without a name.
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, textFragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setListener(EezyDialogListener listener) {
        this.mListener = listener;
    }

    public void setTextInfo(String textInfo) {
        this.mTextInfo = textInfo;
    }

}
