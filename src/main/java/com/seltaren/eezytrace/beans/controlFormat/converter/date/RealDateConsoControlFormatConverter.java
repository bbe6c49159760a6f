/*
 * Binds the REAL_DATE_CONSO format to the shared date converter behaviour, including optional hour
 * display.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class RealDateConsoControlFormatConverter extends AbstractDateControlFormatConverter {
    public RealDateConsoControlFormatConverter(){
        super(EnumFormat.REAL_DATE_CONSO);
    }
}
