package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Convertisseur/manager du {@link ControlViewBean} en CALENDAR.
 */
public class CalendarControlFormatConverter extends AbstractDateControlFormatConverter {
	/**
	 * Default Constructor.
	 */
	public CalendarControlFormatConverter() {
		// All date handling is inherited; only the CALENDAR format is set here.
		super(EnumFormat.CALENDAR);
	}
}
