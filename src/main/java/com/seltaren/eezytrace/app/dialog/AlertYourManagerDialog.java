package com.seltaren.eezytrace.app.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

/**
 * An information dialog with an info icon, an uppercased title and a single close button; its body
 * is a TextFragment showing the text given to setTextInfo. The default listener dismisses on the
 * neutral button and ignores the other two, and setListener can replace it. initFragment reads
 * mTextInfo when it builds the fragment, so the text must be set before the content is created.
 */
public class AlertYourManagerDialog extends EezyDialog {
    /**
     * Only the neutral button is listed in the footer, so the positive and negative handlers are
     * left empty.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onNeutralButtonClicked() {
            getDialog().dismiss();
        }

        @Override
        public void onPositiveButtonClicked() {

        }

        @Override
        public void onNegativeButtonClicked() {

        }
    };

    /**
     * Copied into the TextFragment only when initFragment runs; later changes do not reach a
     * fragment already built.
     */
    private String mTextInfo;

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.alert_your_manager_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }


    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{
                EnumDialogFooterBar.NEUTRAL_BUTTON
        };
    }

    @Override
    protected int getHeaderIconDrawable() {
        return R.drawable.icon_info;
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
    }

    @Override
    protected void initFragment() {
        // load fragment with layout template
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // fragment
        TextFragment textFragment = new TextFragment();
        // fragment text info
        textFragment.setTextInfo(mTextInfo);
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, textFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the default listener, so the close button only dismisses if the new listener does
     * so itself.
     */
    public void setListener(EezyDialogListener mListener) {
        this.mListener = mListener;
    }

    public void setTextInfo(@NonNull final String textInfo) {
        this.mTextInfo = textInfo;
    }
}
