/*
 * Hour converter for the HOUR format; every method is inherited unchanged from the abstract hour
 * base.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hour;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class HourControlFormatConverter extends AbstractHourControlFormatConverter {

	public HourControlFormatConverter() {
		super(EnumFormat.HOUR);
	}

}
