/*
 * Offers two actions on a selected product tracking record through a child fragment shown in the
 * dialog body. The constructor keeps the listener, the record and a bar code. onPutBackSelected
 * and onDereferenceSelected forward these to the listener and then close the dialog. The footer
 * holds a single neutral button, relabelled as cancel.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.ProductTrackingRecordActionChoiceFragment;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

public class ProductTrackingActionChoiceDialog extends EezyDialog {

    ProductTrackingRecord mProductTrackingSelected;
    String mBarCode;
    private ProductTrackingChoiceListener mFragmentListener;
    private EezyDialog.EezyDialogListener mListener;

    /**
     * Arguments are kept as given. The listener may be null, in which case the two choice methods
     * only dismiss.
     */
    public ProductTrackingActionChoiceDialog(ProductTrackingChoiceListener listener, ProductTrackingRecord productTrackingSelected, String barCode) {
        this.mFragmentListener = listener;
        this.mProductTrackingSelected = productTrackingSelected;
        this.mBarCode = barCode;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return -1;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.product_tracking_popup_action_choice);
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        // Styling runs only when the base class created the neutral button and it is visible, so
        // an absent or hidden button is left untouched.
        if (mNeutralButton != null && mNeutralButton.getVisibility()== View.VISIBLE) {
            mNeutralButtonTitle.setText(this.getString(R.string.dialog_button_cancel));
            mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
        }
    }

    @Override
    protected void initFragment() {
        // The action fragment replaces whatever occupies the dialog container, and the transaction
        // is added to the child back stack.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ProductTrackingRecordActionChoiceFragment productTrackingRecordActionChoiceFragment = new ProductTrackingRecordActionChoiceFragment();
        transaction.replace(R.id.eezyDialogFragmentContainer, productTrackingRecordActionChoiceFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Passes the stored bar code together with the record, then dismisses even when no listener is
     * set.
     */
    public void onPutBackSelected() {
        if (mFragmentListener != null) {
            mFragmentListener.onPutBackSelected(mBarCode, mProductTrackingSelected);
        }
        dismiss();
    }

    /**
     * Unlike put back, only the record is forwarded, and the bar code is not used here.
     */
    public void onDereferenceSelected() {
        if (mFragmentListener != null) {
            mFragmentListener.onDereferenceSelected(mProductTrackingSelected);
        }
        dismiss();
    }

    /**
     * The first parameter of onPutBackSelected receives the bar code stored by the dialog.
     */
    public interface ProductTrackingChoiceListener {
        void onPutBackSelected(String name, ProductTrackingRecord pt);

        void onDereferenceSelected(ProductTrackingRecord pt);
    }
}
