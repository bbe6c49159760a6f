/*
 * A date/time converter bound to the CALENDAR_DLC_SECONDAIRE format, inheriting all its conversion
 * logic unchanged from its parent.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.dateTime;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class CalendarDlcSecondaireControlFormatConverter extends AbstractDateTimeControlFormatConverter {

    public CalendarDlcSecondaireControlFormatConverter() {
        super(EnumFormat.CALENDAR_DLC_SECONDAIRE);
    }

}
