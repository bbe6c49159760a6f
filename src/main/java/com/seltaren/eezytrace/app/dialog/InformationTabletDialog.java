/*
 * Shows a block of text in a dialog with one close button. The text given to setTextInfo is passed
 * to a new TextFragment placed in the dialog container. The default listener closes the dialog on
 * the neutral button, and setListener replaces that listener entirely.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class InformationTabletDialog extends EezyDialog {
    private static final String TEXT_TYPEFACE = "sans-serif-condensed";
    private static final float TEXT_SIZE_PT = 9;
    private String mTextInfo;

    /**
     * Only the neutral button is shown, so the positive and negative handlers stay empty.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        @Override
        public void onNeutralButtonClicked() {
            getDialog().dismiss();
        }
    };

    @Override
    protected int getHeaderIconDrawable() {
        return -1;
    }

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.tablet_details_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEUTRAL_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        TextFragment fragment = new TextFragment();

        // setTextInfo must have been called before this point, or the fragment receives null.
        fragment.setTextInfo(mTextInfo);

        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setListener(EezyDialogListener listener) {
        // A replacement listener has to dismiss the dialog itself; the default dismissal no longer
        // runs.
        this.mListener = listener;
    }

    public void setTextInfo(String textInfo) {
        this.mTextInfo = textInfo;
    }
}
