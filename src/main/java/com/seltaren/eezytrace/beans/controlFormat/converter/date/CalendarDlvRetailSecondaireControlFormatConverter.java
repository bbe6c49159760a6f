/*
 * Date converter tied to the CALENDAR_DLV_RETAIL_SECONDAIRE format, and its behaviour beyond the
 * format comes from the date base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Convertisseur/manager du {@link ControlViewBean} en CALENDAR_DLV_RETAIL_SECONDAIRE.
 */
public class CalendarDlvRetailSecondaireControlFormatConverter extends AbstractDateControlFormatConverter {

	/**
	 * Default Constructor.
	 */
	public CalendarDlvRetailSecondaireControlFormatConverter() {
		// The format is fixed here, so callers pass none.
		super(EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
	}


}
