/*
 * Binds the REAL_DATE format to the shared date converter behaviour, including optional hour
 * display.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class RealDateControlFormatConverter extends AbstractDateControlFormatConverter {
    public RealDateControlFormatConverter(){
        super(EnumFormat.REAL_DATE);
    }
}
