/*
 * A dialog with "close" and "update" buttons that hosts UpdateBarCodeElementFragment in its own
 * layout. The caller sets the title resource, the bar code bean list, the barcode string and the
 * listener. initFragment then copies the list and barcode into a new fragment, so these setters
 * must run before it. finish hands work to that fragment and passes its DatabaseException up to
 * the caller. The listener has no default and stays null unless setListener is called.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.UpdateBarCodeElementFragment;
import com.seltaren.eezytrace.beans.record.BarCodeViewBean;
import com.seltaren.eezytrace.database.DatabaseException;

import java.util.ArrayList;
import java.util.List;

public class UpdateElementCodBareDialog extends EezyDialog{
    private EezyDialogListener mListener;
    private int mTitleResourceId;
    /**
     * Starts as an empty list, so the fragment still receives a list when setBarCodeBeans is never
     * called.
     */
    private List<BarCodeViewBean> barCodeViewBeans = new ArrayList<>();
    /**
     * Assigned only in initFragment, and finish depends on it being set.
     */
    private UpdateBarCodeElementFragment updateBarCodeElementFragment;
    private String mBarcode;

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    public void setTitleResourceId(int titleResourceId) {
        this.mTitleResourceId = titleResourceId;
    }


    @Override
    protected String getTextTitleBar() {
        // Unlike the redirection dialog there is no literal-title option, so mTitleResourceId must
        // be set.
        return getString(this.mTitleResourceId);
    }

    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON,
                EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    /**
     * Overrides the base layout with one specific to this barcode list dialog.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.eezy_dialog_update_barcode_element_list;
    }

    @Override
    protected void initButtonsFooterBar() {
        this.mNegativeButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
        this.mPositiveButtonTitle.setText(getString(R.string.update_codbare_button).toUpperCase());

    }

    protected void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        updateBarCodeElementFragment = new UpdateBarCodeElementFragment();
        // The list and barcode are read only here. A later setBarCodeBeans call replaces this
        // dialog's field but not the reference the fragment already holds.
        updateBarCodeElementFragment.setControlViewBeans(barCodeViewBeans);
        updateBarCodeElementFragment.setBarcode(mBarcode);

        // The tag lets the child fragment manager find this fragment by name later.
        ft.replace(R.id.eezyDialogFragmentContainer, updateBarCodeElementFragment, "FragmentListMultiPrinterDevice");
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setListener(EezyDialogListener mListener) {
        this.mListener = mListener;
    }

    public void setmBarcode(String barcode) {
        mBarcode = barcode;
    }

    public void setBarCodeBeans(List<BarCodeViewBean> barCodeViewBeans) {
        this.barCodeViewBeans = barCodeViewBeans;
    }

    /**
     * Calling this before initFragment has run leaves updateBarCodeElementFragment null.
     */
    public void finish() throws DatabaseException {
        updateBarCodeElementFragment.finish();
    }
}
