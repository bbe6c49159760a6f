/*
 * An element converter for the MEALS_CODECLIENT_5DIGITS format that inherits the first-response
 * lookup and label conversion unchanged.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class MealsCodeclient5DigitsControlFormatConverter extends AbstractElementControlFormatConverter {

    public MealsCodeclient5DigitsControlFormatConverter() {
        super(EnumFormat.MEALS_CODECLIENT_5DIGITS);
    }

}
