/*
 * Hour-and-temperature converter for the HEURE_TEMP_BLUETOOTH format; every method comes unchanged
 * from AbstractHeureTempConverter.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class HeureTempBluetoothControlFormatConverter extends AbstractHeureTempConverter {

	public HeureTempBluetoothControlFormatConverter() {
		super(EnumFormat.HEURE_TEMP_BLUETOOTH);
	}
}
