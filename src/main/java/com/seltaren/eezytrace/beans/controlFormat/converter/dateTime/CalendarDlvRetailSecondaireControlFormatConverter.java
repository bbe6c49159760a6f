/*
 * A date/time converter bound to the CALENDAR_DLV_RETAIL_SECONDAIRE format, inheriting all its
 * conversion logic unchanged from its parent.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.dateTime;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class CalendarDlvRetailSecondaireControlFormatConverter extends AbstractDateTimeControlFormatConverter {

    public CalendarDlvRetailSecondaireControlFormatConverter() {
        super(EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
    }

}
