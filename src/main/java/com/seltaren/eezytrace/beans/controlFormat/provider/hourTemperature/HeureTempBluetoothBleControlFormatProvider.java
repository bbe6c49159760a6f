/*
 * Hour-and-temperature provider for HEURE_TEMP_BLUETOOTH_BLE. It reuses all response handling and
 * grading from its base and only selects TemperatureHourBluetoothBlueThermBLEFragment as its
 * screen.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothBlueThermBLEFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class HeureTempBluetoothBleControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    public HeureTempBluetoothBleControlFormatProvider() {
        super(EnumFormat.HEURE_TEMP_BLUETOOTH_BLE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        // Only delegates to the parent, so compatibility is the inherited rule.
        return super.isComptatibleFormat(pEnumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureHourBluetoothBlueThermBLEFragment.class;
    }
}
