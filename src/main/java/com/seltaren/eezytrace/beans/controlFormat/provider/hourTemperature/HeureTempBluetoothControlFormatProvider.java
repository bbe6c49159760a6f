/*
 * Hour-and-temperature provider for HEURE_TEMP_BLUETOOTH. It reuses all response handling and
 * grading from its base and only selects TemperatureHourBluetoothFragment as its screen.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hourTemperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.TemperatureHourBluetoothFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class HeureTempBluetoothControlFormatProvider extends AbstractHeureTempBluetoothBleControlFormatProvider {

    public HeureTempBluetoothControlFormatProvider() {
        super(EnumFormat.HEURE_TEMP_BLUETOOTH);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        // Only delegates to the parent, so compatibility is the inherited rule.
        return super.isComptatibleFormat(pEnumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return TemperatureHourBluetoothFragment.class;
    }
}
