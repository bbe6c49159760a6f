/*
 * Temperature form of the multi dialog: for the product at mPosition it builds a
 * TemperatureFragmentInDialog from that product and its record in the map. It then adds to the
 * form's own arguments the child record type, the product count and the finished flag. Each change
 * the form reports goes straight to the list through updateRecordWhenDataChanged. The close button
 * keeps the current product's map entry, returns the whole map and dismisses.
 */
package com.seltaren.eezytrace.app.fragment.dialog.multi;

import android.os.Bundle;

import com.seltaren.eezytrace.app.fragment.dialog.TemperatureFragmentInDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

/**
 * Dialog for AbstractAuditedDataComponentEntity of Temperature type: the temperature of each
 * product of a multi temperature record, one product after the other.
 */
public class MultiTemperatureNewDialogFragment extends AbstractMultiDialogFragment {

    /* ***************** */
    /* CONTEXT VARIABLES */
    /* ***************** */
    public static final Logger mLogger = Logger.getLogger(MultiTemperatureNewDialogFragment.class);

    public MultiTemperatureNewDialogFragment() {
    }

    /* ************** */
    /* PUBLIC METHODS */
    /* ************** */

    /**
     * Method invoked from TemperatureFragmentInDialog when data is changed
     *
     * @param element the product to which the data is introduced
     * @param record  The newly created or found recordView
     */
    public void updateRecordWhenDataChanged(AbstractAuditedDataComponentEntity element, RecordViewBean record) {
        // With no list listener set, the change is not passed on anywhere from here.
        if (mDialogFragmentListener != null) {
            mDialogFragmentListener.saveNewRecordResponse(element, record);
        }
    }

    public void closeDialog() {
        // The map goes back to the list before the dismiss, while the dialog is still attached.
        onReturnValueFromDialog();
        getDialog().dismiss();
    }

    /* ******* */
    /* UTILITY */
    /* ******* */
    @Override
    protected void setFragmentArguments() {
        if (mFragment != null) {
            // Writes into the bundle the form already holds, so whatever it carries stays, and
            // then hands that same bundle back.
            Bundle args = mFragment.getArguments();
            mFragment.setFragmentDialogListener(mFragmentDialogListener);
            args.putLong("ingredient_child_record", mChildTypeRecordId);
            args.putInt("ELEMENT_LIST_COUNT", mElements.size());
            args.putBoolean("record_is_finished", mRecordIsFinished);
            mFragment.setArguments(args);
        }
    }

    @Override
    protected EezyTraceFragmentInDialog getFragment() {
        // At -1 no form is built, and the one already kept in mFragment, possibly null, is
        // returned.
        if (mPosition >= 0) {
            AbstractAuditedDataComponentEntity element = mElements.get(this.mPosition);
            mFragment = TemperatureFragmentInDialog.newInstance(element, mElementRecordMap.get(element));
        }
        return mFragment;
    }

    @Override
    protected void getArgumentsFromFragment() {
        // The common arguments are all this dialog needs.
    }

    @Override
    protected void manageCloseDialog() {
        // The current product keeps an entry in the map, even a null one, before the records go
        // back to the list.
        if (!mRecordIsFinished && mPosition >= 0) {
            AbstractAuditedDataComponentEntity currentElement = mElements.get(mPosition);
            mElementRecordMap.put(currentElement, mElementRecordMap.get(currentElement));
        }
        // Closes whether or not the record is finished.
        closeDialog();
    }
}
