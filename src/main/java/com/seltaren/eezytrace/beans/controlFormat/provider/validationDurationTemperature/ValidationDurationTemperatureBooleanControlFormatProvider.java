/*
 * Provider for the VALIDATION_DURATION_TEMPERATURE_BOOLEAN format. It inherits all response
 * storage and the BOOLEAN-based state logic from the abstract base. It adds only its own screen
 * fragment and keeps the base compatibility check.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.validationDurationTemperature;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.ValidationDurationTemperatureBooleanFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class ValidationDurationTemperatureBooleanControlFormatProvider extends AbstractValidationDurationTemperatureControlFormatProvider {

    public ValidationDurationTemperatureBooleanControlFormatProvider() {
        super(EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat ef) {
        // This defers entirely to the base check, so compatibility is decided by the format passed
        // in the constructor.
        return super.isComptatibleFormat(ef);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Controls of this format are displayed with ValidationDurationTemperatureBooleanFragment.
        return ValidationDurationTemperatureBooleanFragment.class;
    }
}
