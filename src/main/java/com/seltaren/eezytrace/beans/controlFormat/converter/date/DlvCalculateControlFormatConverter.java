/*
 * Binds the DLV_CALCULATE format to the shared date converter behaviour, including optional hour
 * display.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class DlvCalculateControlFormatConverter extends AbstractDateControlFormatConverter {
    public DlvCalculateControlFormatConverter(){
        super(EnumFormat.DLV_CALCULATE);
    }
}
