package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Control format converter used for temperature data retrieved by scanner connected by bluetooth.
 */
public class TemperatureBluetoothControlFormatConverter extends AbstractTemperatureBluetoothControlFormatConverter {

    /**
     * Constructor.
     */
    public TemperatureBluetoothControlFormatConverter() {
        // Only the supported format differs. All behaviour is inherited.
        super(EnumFormat.TEMPERATURE_BLUETOOTH);
    }

}
