/*
 * Serves the TEMPERATURE format with TemperatureNewFragment, and also accepts the maintenance
 * format and both Bluetooth temperature formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.temperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureNewFragment;
import com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature.AbstractHeureTempBluetoothBleControlFormatProvider;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class TemperatureControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    public TemperatureControlFormatProvider() {
        super(EnumFormat.TEMPERATURE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // TEMPERATURE_BLUETOOTH and TEMPERATURE_BLUETOOTH_BLE are the constructor formats of the
        // two Bluetooth providers, yet this check accepts them too.
        return super.isComptatibleFormat(format) || EnumFormat.TEMPERATURE_MAINTENANCE == format
                || EnumFormat.TEMPERATURE_BLUETOOTH == format || EnumFormat.TEMPERATURE_BLUETOOTH_BLE == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureNewFragment.class;
    }

}
