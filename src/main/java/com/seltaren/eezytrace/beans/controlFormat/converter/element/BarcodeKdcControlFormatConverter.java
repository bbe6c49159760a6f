/*
 * Ties the element converter behaviour inherited from AbstractElementControlFormatConverter to the
 * BARCODE_KDC format, adding nothing else.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class BarcodeKdcControlFormatConverter extends AbstractElementControlFormatConverter {
    /**
     * Constructor
     */
    public BarcodeKdcControlFormatConverter() {
        super(EnumFormat.BARCODE_KDC);
    }

}
