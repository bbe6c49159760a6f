/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): the barcode kinds, bar widths
 * and wide/narrow ratios a barcode generator takes (the same names as the form's ObjectData enums).
 */
package com.epson.lwprint.sdk;

public class LWPrintBarcode {

    public enum Type {
        JAN13,
        JAN8,
        EAN13,
        EAN8,
        NW7,
        UPCA,
        ITF,
        UPCE,
        CODE39,
        CODE128
    }

    public enum Width {
        Small,
        Standard,
        Large
    }

    public enum Ratio {
        Small,
        Medium,
        Large
    }
}
