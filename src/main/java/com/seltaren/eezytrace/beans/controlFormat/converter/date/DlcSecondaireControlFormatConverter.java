/*
 * Binds the DLC_SECONDAIRE format to the shared date converter behaviour, including optional hour
 * display.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.date;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class DlcSecondaireControlFormatConverter extends AbstractDateControlFormatConverter {
    public DlcSecondaireControlFormatConverter(){
        super(EnumFormat.DLC_SECONDAIRE);
    }
}
