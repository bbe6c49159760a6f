/*
 * A date/time converter bound to the CALENDAR_CONSO format, inheriting all its conversion logic
 * unchanged.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.dateTime;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class CalendarConsoControlFormatConverter extends AbstractDateTimeControlFormatConverter {

    public CalendarConsoControlFormatConverter() {
        super(EnumFormat.CALENDAR_CONSO);
    }

}
