/*
 * Dialog variant of TemperatureFragmentInDialog whose component is a
 * TemperatureBluetoothComponentFragment. newInstance stores the control and record as serializable
 * arguments. displayTemperatureFragment builds the component from mControl and commits it
 * synchronously into the container, and stopBlueToothService forwards to that component.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.component.TemperatureBluetoothComponentFragment;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

public class TemperatureBluetoothFragmentInDialog extends TemperatureFragmentInDialog {

    /**
     * Create a new instance of TemperatureBluetoothFragmentInDialog type.
     *
     * @param control The control associated to the temperature
     * @param record The record associated to the temperature
     * @return A new instance of TemperatureBluetoothFragmentInDialog type
     */
    public static TemperatureBluetoothFragmentInDialog newInstance(AbstractAuditedDataComponentEntity control,
                                                                   RecordViewBean record)
    {
        TemperatureBluetoothFragmentInDialog fragment = new TemperatureBluetoothFragmentInDialog();

        Bundle args = new Bundle();
        args.putSerializable("FragmentElement",
                control);
        args.putSerializable("RecordID",
                record);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void displayTemperatureFragment(boolean isModify, boolean canRead, AbstractAuditedDataComponentEntity component) {
        // Only isModify is forwarded; canRead and component are not used here, and the component
        // receives null in the record position.
        mTemperatureComponentFragment = TemperatureBluetoothComponentFragment.newInstance(mControl, null, isModify);
        this.getChildFragmentManager().beginTransaction().replace(R.id.temperature_widget_component_container,
                mTemperatureComponentFragment,
                "type_record_main_fragment").commit();
        // Runs the commit immediately, so the component is attached when this method returns.
        this.getChildFragmentManager().executePendingTransactions();
    }

    /**
     * The cast relies on displayTemperatureFragment having set mTemperatureComponentFragment to a
     * Bluetooth component beforehand.
     */
    public void stopBlueToothService()
    {
        ((TemperatureBluetoothComponentFragment)mTemperatureComponentFragment).stopBlueToothService();
    }
}
