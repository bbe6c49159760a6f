/*
 * Hosts a searchable element list fragment inside an EezyDialog and relays what the user picks to
 * a parent listener. initFragment places a SearchableElementInControlFromMultiElementListFragment
 * in the dialog container, hands it the dialog's own arguments with the footer and response
 * display turned off, and registers this dialog as its selection listener. Picking or auto-picking
 * an existing element creates an entity from its view bean and returns it through
 * onReturnNewIngredient, asking for a new one returns the typed text through
 * onReturnIngredientToAdd, and cancel calls onReturnFromCancel. Every path then dismisses the
 * dialog. setFeedstockRaw must be called before initFragment, since its value is copied into the
 * child fragment only there.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.control.SearchableElementInControlFromMultiElementListFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

public class AddNewElementWithSearchableListDialog extends EezyDialog implements ElementListFragment.OnElementSelectedListener {

    /**
     * Callbacks to the parent, one per way the dialog can close: an existing element, a cancel, or
     * text for an element to create.
     */
    public interface AddNewIngredientDialogFragmentListener {
        void onReturnNewIngredient(AbstractAuditedDataComponentEntity newAuditedData);
        void onReturnFromCancel();
        void onReturnIngredientToAdd(String ingredientString);
    }

    public static final Logger mLogger = Logger.getLogger(AddNewElementWithSearchableListDialog.class);

    /**
     * When null, selections are dropped but the dialog is still dismissed.
     */
    AddNewIngredientDialogFragmentListener frag_listener;

    private boolean mIsFeedstockRaw;

    /**
     * Only the negative callback does anything, because the footer shows only the negative button.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
            if(frag_listener != null){
                frag_listener.onReturnFromCancel();
            }
            getDialog().dismiss();
        }

        @Override
        public void onNeutralButtonClicked() {
        }
    };

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.add_element_title).toUpperCase();
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        EnumDialogFooterBar[] mButton = {EnumDialogFooterBar.NEGATIVE_BUTTON};
        return mButton;
    }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(getString(R.string.filter_btn_cancel).toUpperCase());
    }

    @Override
    protected void initFragment() {

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        SearchableElementInControlFromMultiElementListFragment fragment = new SearchableElementInControlFromMultiElementListFragment();
        Bundle b = getArguments();
        // The flags are written into the dialog's own arguments bundle and the same instance is
        // given to the child, so arguments must have been set on this dialog before it is shown.
        b.putBoolean("showFooterBar", false);
        b.putBoolean("DONT_SHOW_RESPONSE", true);
        fragment.setArguments(b);
        fragment.setOnClickListener(this);
        fragment.setFeedstockRaw(mIsFeedstockRaw);
        transaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Keeps the soft keyboard hidden when the dialog first appears over the list.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }


    @Override
    public void onElementSelected(AbstractViewAuditedDataComponentBean viewAuditedData, Boolean isFromList) {

        if(frag_listener != null){
            try {
                // If create() throws, the error is logged, no result is sent, and the dialog is
                // still dismissed below.
                frag_listener.onReturnNewIngredient(viewAuditedData.create());
            } catch (DatabaseException e) {
                mLogger.error(getActivity(), "Error during create viewBean", e);
            }
        }

        getDialog().dismiss();
    }

    @Override
    public void onAddElementSelected(String ingredientToAdd) {

        if(frag_listener != null){
            frag_listener.onReturnIngredientToAdd(ingredientToAdd);
        }

        getDialog().dismiss();
    }

    @Override
    public void onElementAutoSelected(AbstractViewAuditedDataComponentBean viewAuditedData) {

        // Same outcome as onElementSelected; the try only wraps the null check as well, which
        // changes nothing.
        try {
            if(frag_listener != null){

                frag_listener.onReturnNewIngredient(viewAuditedData.create());
            }
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error during create viewBean", e);
        }

        getDialog().dismiss();
    }

    public void setParentFragmentListener(AddNewIngredientDialogFragmentListener frag_listener){
        this.frag_listener = frag_listener;
    }

    public void setFeedstockRaw(boolean isFeedstockRaw) {

        this.mIsFeedstockRaw = isFeedstockRaw;
    }
}
