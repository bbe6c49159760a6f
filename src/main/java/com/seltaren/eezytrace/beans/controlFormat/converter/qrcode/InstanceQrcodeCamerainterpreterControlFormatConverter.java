package com.seltaren.eezytrace.beans.controlFormat.converter.qrcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Helper class to build Qrcode interpreter followed by a camera capture
 */
public class InstanceQrcodeCamerainterpreterControlFormatConverter extends AbstractQrcodeInterpreterControlFormatConverter {

    /**
     * Default constructor
     */
    public InstanceQrcodeCamerainterpreterControlFormatConverter() {
        // Binds this converter to the INSTANCE_CAMERA_QRCODE_INTERPRETER format; behaviour is
        // inherited.
        super(EnumFormat.INSTANCE_CAMERA_QRCODE_INTERPRETER);
    }

}
