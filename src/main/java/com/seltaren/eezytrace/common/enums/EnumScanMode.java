package com.seltaren.eezytrace.common.enums;

/**
 * Scan mode between input or camera from Barcode or QrCodes.
 */
public enum EnumScanMode {
    /**
     * Either camera or keyboard input, for each code type.
     */
    BARCODE_CAMERA,
    QRCODE_CAMERA,
    BARCODE_KEYBOARD,
    QRCODE_KEYBOARD,
}
