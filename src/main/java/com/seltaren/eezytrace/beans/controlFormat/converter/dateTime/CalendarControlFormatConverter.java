/*
 * A date/time converter bound to the CALENDAR format, inheriting all its conversion logic
 * unchanged.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.dateTime;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class CalendarControlFormatConverter extends AbstractDateTimeControlFormatConverter {

    public CalendarControlFormatConverter() {
        super(EnumFormat.CALENDAR);
    }

}
