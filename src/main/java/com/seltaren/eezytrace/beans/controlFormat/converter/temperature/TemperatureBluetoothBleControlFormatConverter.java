package com.seltaren.eezytrace.beans.controlFormat.converter.temperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Control format converter used for temperature data retrieved by bluetooth by bluetooth low energy.
 */
public class TemperatureBluetoothBleControlFormatConverter extends AbstractTemperatureBluetoothControlFormatConverter {

    /**
     * Constructor.
     */
    public TemperatureBluetoothBleControlFormatConverter() {
        // Only the supported format differs. All behaviour is inherited.
        super(EnumFormat.TEMPERATURE_BLUETOOTH_BLE);
    }
}
