/*
 * Runs a multi-element dialog for ingredients. getArgumentsFromFragment takes the starting
 * position and a quantity from this fragment's own arguments, and getFragment builds an
 * IngredientFormFragment for the element at mPosition. setFragmentArguments adds the quantity,
 * child record id and finished flag to that fragment's arguments. Data edits reach the dialog's
 * listener through updateRecordWhenDataChanged, and closing hands the values back without any
 * answer check.
 */
package com.seltaren.eezytrace.app.fragment.dialog.multi;

import android.os.Bundle;

import com.seltaren.eezytrace.app.fragment.dialog.IngredientFormFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

/**
 * Dialog for AbstractAuditedDataComponentEntity of Ingredients type
 */
public class MultiIngredientsDialogFragment extends AbstractMultiDialogFragment {


    /* ***************** */
    /* CONTEXT VARIABLES */
    /* ***************** */
    public static final Logger mLogger = Logger.getLogger(MultiIngredientsDialogFragment.class);
    /**
     * Ingredient quantity read from the arguments and passed to the form unchanged; it is 0 when
     * absent.
     */
    private float mQuantity;

    public MultiIngredientsDialogFragment() {
    }


    /* ************** */
    /* PUBLIC METHODS */
    /* ************** */
    /**
     * Method invoked from IngredientFormFragment when data is changed
     *
     * @param element the record to which the data is introduced
     * @param record  The newly created or found recordView
     */
    public void updateRecordWhenDataChanged(AbstractAuditedDataComponentEntity element, RecordViewBean record) {
        if (mDialogFragmentListener != null) {
            mDialogFragmentListener.saveNewRecordResponse(element, record);
        }
    }

    /* ******* */
    /* UTILITY */
    /* ******* */
    @Override
    protected void setFragmentArguments() {

        // Needs mFragment already built by getFragment and holding an arguments bundle, since both
        // are used here without a null check.
        Bundle args = mFragment.getArguments();
        args.putFloat("ingredient_quantity", mQuantity);
        mFragment.setFragmentDialogListener(mFragmentDialogListener);
        args.putLong("ingredient_child_record", mChildTypeRecordId);
        args.putBoolean("record_is_finished", mRecordIsFinished);

        mFragment.setArguments(args);
    }

    @Override
    protected EezyTraceFragmentInDialog getFragment() {

        // mPosition must be a valid index into mElements here; unlike the checklist dialog, there
        // is no guard for negative positions.
        mFragment = IngredientFormFragment.newInstance(mElements.get(this.mPosition), mElementRecordMap.get(mElements.get(this.mPosition)));
        return mFragment;
    }

    @Override
    protected void getArgumentsFromFragment() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys read as 0, so the dialog then starts at the first element with a zero
            // quantity.
            mPosition = args.getInt("FragmentElementPosition");
            mQuantity = args.getFloat("ingredient_quantity");
        }
    }


    @Override
    protected void manageCloseDialog() {
        if (!mRecordIsFinished) {
            AbstractAuditedDataComponentEntity currentElement = mElements.get(mPosition);
            RecordViewBean record = mElementRecordMap.get(currentElement);

            // Stores the current record under its element again before the values are handed back.
            mElementRecordMap.put(currentElement, record);
            closeDialog();
        } else {
            onReturnValueFromDialog();
            getDialog().dismiss();
        }
    }

    public void closeDialog() {
        onReturnValueFromDialog();
        getDialog().dismiss();
    }
}
