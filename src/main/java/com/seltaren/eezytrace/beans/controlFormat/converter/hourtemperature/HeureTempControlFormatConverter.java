/*
 * Hour-and-temperature converter for the HEURE_TEMP format; every method comes unchanged from
 * AbstractHeureTempConverter.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hourtemperature;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class HeureTempControlFormatConverter extends AbstractHeureTempConverter {

	public HeureTempControlFormatConverter() {
		super(EnumFormat.HEURE_TEMP);
	}

}
