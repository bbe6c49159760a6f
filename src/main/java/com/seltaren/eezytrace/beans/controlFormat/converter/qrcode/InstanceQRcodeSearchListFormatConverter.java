/*
 * Applies the shared qrcode interpreter conversion, based on the first response's instance, to the
 * INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER format.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class InstanceQRcodeSearchListFormatConverter extends AbstractQrcodeInterpreterControlFormatConverter {

    /**
     * Default constructor
     */
    public InstanceQRcodeSearchListFormatConverter() {
        super(EnumFormat.INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER);
    }

}
