/*
 * Tells the user a connection failed, showing a message with cancel and try-again buttons. The
 * caller supplies the message through setTextInfo and the button handling through setListener. The
 * class has no button handling of its own, so closing and retrying depend entirely on that
 * listener.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class ProbeConnectionIssueDialog extends EezyDialog {
    private String mTextInfo;

    /**
     * Null until setListener is called; there is no default handler.
     */
    private EezyDialogListener mListener;

    @Override
    protected int getHeaderIconDrawable() {
        return R.drawable.icon_info;
    }

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.barcode_connecting_failed).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // Cancel and try again are both handled by the caller's listener, which also has to
        // dismiss the dialog.
        return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {
        mPositiveButtonTitle.setText(getString(R.string.dialog_button_try_again).toUpperCase());
        mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        TextFragment fragment = new TextFragment();

        // setTextInfo must have run before this, or the fragment receives null.
        fragment.setTextInfo(mTextInfo);

        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment);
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
