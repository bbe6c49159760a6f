/*
 * Provider for the VALIDATION_DURATION_TEMPERATURE format. It reuses the base class's response
 * storage but shows its own fragment. It widens its compatibility check to include the BOOLEAN
 * variant. Its getState override returns null, which replaces the base logic of scanning for a
 * BOOLEAN response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.validationDurationTemperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.ValidationDurationTemperatureFragment;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class ValidationDurationTemperatureControlFormatProvider extends AbstractValidationDurationTemperatureControlFormatProvider {

    public ValidationDurationTemperatureControlFormatProvider() {
        super(EnumFormat.VALIDATION_DURATION_TEMPERATURE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat ef) {
        // This is true for this provider's own format and also for
        // VALIDATION_DURATION_TEMPERATURE_BOOLEAN, so a BOOLEAN-variant format passes both this
        // check and the BOOLEAN provider's check.
        return super.isComptatibleFormat(ef)|| EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN == ef ;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ValidationDurationTemperatureFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean cvb) throws PlatformException {
        // The base getState is never used here, so callers receive null instead of ONGOING,
        // SUCCESS or FAILURE.
        return null;
    }
}
