/*
 * Date converter tied to the CALENDAR_DLC_SECONDAIRE format, and its behaviour beyond the format
 * comes from the date base.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Convertisseur/manager du {@link ControlViewBean} en CALENDAR_DLC_SECONDAIRE.
 */
public class CalendarDlcSecondaireControlFormatConverter extends AbstractDateControlFormatConverter {

	/**
	 * Default Constructor.
	 */
	public CalendarDlcSecondaireControlFormatConverter() {
		// The format is fixed here, so callers pass none.
		super(EnumFormat.CALENDAR_DLC_SECONDAIRE);
	}
}
