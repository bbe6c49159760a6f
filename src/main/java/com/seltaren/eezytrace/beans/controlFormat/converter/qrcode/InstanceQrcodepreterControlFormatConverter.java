/*
 * Applies the shared qrcode interpreter conversion, which reads only the first response's
 * instance, to the INSTANCE_QRCODE_INTERPRETER format.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Format Converter for Qrcode interpreter *
 */
public class InstanceQrcodepreterControlFormatConverter extends AbstractQrcodeInterpreterControlFormatConverter {

    /**
     * Default constructor
     */
    public InstanceQrcodepreterControlFormatConverter() {
        super(EnumFormat.INSTANCE_QRCODE_INTERPRETER);
    }

}
