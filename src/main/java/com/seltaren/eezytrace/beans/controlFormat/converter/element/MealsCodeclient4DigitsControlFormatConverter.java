/*
 * An element converter for the MEALS_CODECLIENT_4DIGITS format that inherits the first-response
 * lookup and label conversion unchanged.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class MealsCodeclient4DigitsControlFormatConverter extends AbstractElementControlFormatConverter {

    public MealsCodeclient4DigitsControlFormatConverter() {
        super(EnumFormat.MEALS_CODECLIENT_4DIGITS);
    }

}
