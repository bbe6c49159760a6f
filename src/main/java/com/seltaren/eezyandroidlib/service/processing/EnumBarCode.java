package com.seltaren.eezyandroidlib.service.processing;

/**
 * Type of bar code.
 */
public enum EnumBarCode {
    /**
     * European Article Number 13.
     */
    EAN13,
    /**
     * European Article Number 128.
     */
    EAN128,
    /**
     * European Article Number 8.
     */
    EAN8,
    /**
     * Unknown type of barcode.
     */
    UNKNOWN,
    /**
     * EAN13 with variable weight.
     */
    EAN13_VARIABLE_WEIGH
}
