/*
 * Hour converter for the DURATION format; all reading and formatting comes from the abstract hour
 * base.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.hour;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class DurationControlFormatConverter extends AbstractHourControlFormatConverter {

	public DurationControlFormatConverter() {
		super(EnumFormat.DURATION);
	}

}
