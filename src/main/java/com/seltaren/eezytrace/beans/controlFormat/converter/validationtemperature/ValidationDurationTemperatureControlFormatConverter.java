/*
 * Binds the shared validation behaviour to the VALIDATION_DURATION_TEMPERATURE format; every
 * response and label comes unchanged from the abstract parent.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.validationtemperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class ValidationDurationTemperatureControlFormatConverter  extends AbstractValidationDurationTemperatureControlFormatConverter {

    public ValidationDurationTemperatureControlFormatConverter() {
        super(EnumFormat.VALIDATION_DURATION_TEMPERATURE);
    }

}
