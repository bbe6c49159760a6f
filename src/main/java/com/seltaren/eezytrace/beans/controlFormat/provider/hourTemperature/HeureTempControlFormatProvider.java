/*
 * Hour-and-temperature provider for HEURE_TEMP that shows TemperatureHourFragment. It inherits all
 * response handling and grading from its base.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureHourFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class HeureTempControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    public HeureTempControlFormatProvider() {
        super(EnumFormat.HEURE_TEMP);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        // Accepting HEURE_TEMP_BLUETOOTH and HEURE_TEMP_BLUETOOTH_BLE lets this provider serve
        // controls of those formats as well.
        return super.isComptatibleFormat(pEnumFormat) || EnumFormat.HEURE_TEMP_BLUETOOTH == pEnumFormat || EnumFormat.HEURE_TEMP_BLUETOOTH_BLE == pEnumFormat;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureHourFragment.class;
    }
}
