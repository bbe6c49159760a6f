/*
 * Serves the TEMPERATURE_BLUETOOTH_BLE format with TemperatureBlueThermBLEFragment. It extends
 * AbstractHeureTempBluetoothBleControlFormatProvider directly, so the map-based response handling
 * of AbstractTemperatureBluetoothControlFormatProvider is not part of it.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.temperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureBlueThermBLEFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.AbstractHeureTempBluetoothBleControlFormatProvider;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class TemperatureBluetoothBleControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    public TemperatureBluetoothBleControlFormatProvider() {
        super(EnumFormat.TEMPERATURE_BLUETOOTH_BLE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Adds no formats beyond those the parent accepts.
        return super.isComptatibleFormat(format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureBlueThermBLEFragment.class;
    }

}
