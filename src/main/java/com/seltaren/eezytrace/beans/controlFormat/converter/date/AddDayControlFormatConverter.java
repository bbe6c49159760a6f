/*
 * Binds the ADD_DAY format to the shared date converter behaviour, including optional hour
 * display.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class AddDayControlFormatConverter extends AbstractDateControlFormatConverter {
    public AddDayControlFormatConverter(){
        super(EnumFormat.ADD_DAY);
    }
}
