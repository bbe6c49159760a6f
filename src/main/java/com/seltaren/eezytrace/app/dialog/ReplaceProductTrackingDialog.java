/*
 * Asks a yes/no question about replacing a product tracking entry, with a fixed message in a text
 * fragment. By default both answers simply close the dialog. setListener swaps in a caller
 * listener, which getDialogListener then returns instead. RedirectionProductTrackingDialog extends
 * this class and changes only the title and message.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class ReplaceProductTrackingDialog extends EezyDialog {

    /**
     * In the default handlers, yes and no both dismiss with no further action. The neutral handler
     * has no button, since the footer declares none.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onNeutralButtonClicked() {
        }

        @Override
        public void onPositiveButtonClicked() {
            getDialog().dismiss();
        }

        @Override
        public void onNegativeButtonClicked() {
            getDialog().dismiss();
        }
    };

    public ReplaceProductTrackingDialog() {

    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.product_tracking_popup_title).toUpperCase();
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
        // No is mapped to the negative button and yes to the positive one, matching the order in
        // getButtonsFooterBar.
        mNegativeButtonTitle.setText(this.getString(R.string.product_tracking_btn_no).toUpperCase());
        mPositiveButtonTitle.setText(this.getString(R.string.product_tracking_btn_yes).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TextFragment fragment = new TextFragment();
        fragment.setTextInfo(this.getString(R.string.product_tracking_popup));
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A replacement listener must close the dialog itself if it should close, because the default
     * dismissing handlers are no longer returned.
     */
    public void setListener(EezyDialogListener listener) {
        this.mListener = listener;
    }
}
