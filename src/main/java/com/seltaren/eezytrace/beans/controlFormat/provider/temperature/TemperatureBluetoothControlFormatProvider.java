/*
 * Serves the TEMPERATURE_BLUETOOTH format with TemperatureBLueThermFragment. Through
 * AbstractTemperatureBluetoothControlFormatProvider it builds responses from a reading map of
 * temperature, unit and device details.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.temperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureBLueThermFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class TemperatureBluetoothControlFormatProvider extends AbstractTemperatureBluetoothControlFormatProvider {

    public TemperatureBluetoothControlFormatProvider() {
        super(EnumFormat.TEMPERATURE_BLUETOOTH);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Adds no formats beyond those the parent accepts.
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureBLueThermFragment.class;
    }

}
