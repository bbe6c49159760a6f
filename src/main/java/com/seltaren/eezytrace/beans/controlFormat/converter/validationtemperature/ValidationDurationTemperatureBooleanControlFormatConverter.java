/*
 * Binds the shared validation behaviour to the VALIDATION_DURATION_TEMPERATURE_BOOLEAN format,
 * adding nothing else, so all reading and labelling comes from the abstract parent.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.validationtemperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class ValidationDurationTemperatureBooleanControlFormatConverter extends AbstractValidationDurationTemperatureControlFormatConverter {

    public ValidationDurationTemperatureBooleanControlFormatConverter() {
        super(EnumFormat.VALIDATION_DURATION_TEMPERATURE_BOOLEAN);
    }

}
