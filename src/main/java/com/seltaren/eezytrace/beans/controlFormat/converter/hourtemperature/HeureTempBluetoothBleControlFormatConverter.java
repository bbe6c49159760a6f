/*
 * Hour-and-temperature converter for the HEURE_TEMP_BLUETOOTH_BLE format; every method comes
 * unchanged from AbstractHeureTempConverter.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class HeureTempBluetoothBleControlFormatConverter extends AbstractHeureTempConverter {

	public HeureTempBluetoothBleControlFormatConverter() {
		super(EnumFormat.HEURE_TEMP_BLUETOOTH_BLE);
	}

}
