/*
 * Applies the shared qrcode interpreter conversion, which works on the first response's instance,
 * to the INSTANCE_KEYBOARD_QRCODE_INTERPRETER format.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Format Converter keyboard with qrcode interpreter *
 */
public class InstanceKeyboardQrcodepreterControlFormatConverter extends AbstractQrcodeInterpreterControlFormatConverter {

    /**
     * Default constructor
     */
    public InstanceKeyboardQrcodepreterControlFormatConverter() {
        super(EnumFormat.INSTANCE_KEYBOARD_QRCODE_INTERPRETER);
    }

}
