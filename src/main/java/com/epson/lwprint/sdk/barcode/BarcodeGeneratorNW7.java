/*
 * Checks and prepares NW-7 barcode data for the shared BarcodeGenerator pipeline. The code must be
 * 2 to 32 bytes: a start byte from A–D, a body from digits and -.$/+:, and a stop byte from A–D.
 * When a check digit is requested, a slot is opened just before the stop byte and filled with the
 * digit from the base class's getCheckDigit.
 */
package com.epson.lwprint.sdk.barcode;

import com.epson.lwprint.sdk.LWPrintBarcode;

import java.util.Arrays;

public class BarcodeGeneratorNW7 extends BarcodeGenerator {
    @Override
    protected boolean checkParameters(byte[] code, LWPrintBarcode.Width width, LWPrintBarcode.Ratio ratio, boolean checkDigit, boolean showText, int resolution, int barHeight) {
        if (code.length > 32) {
            return false;
        }

        if (code.length < 2) {
            return false;
        }

        // The body is every byte except the first and last, so the start and stop bytes are
        // checked apart from it against their own set. Only the code bytes are examined; width,
        // ratio and the other arguments play no part here.
        byte[] c = new byte[code.length - 2];
        System.arraycopy(code, 1, c, 0, c.length);
        if (!checkCompositionOfCode(c, "0123456789-.$/+:")) {
            return false;
        }

        if (!checkCompositionOfCode(new byte[]{code[0]}, "ABCD")) {
            return false;
        }

        if (!checkCompositionOfCode(new byte[]{code[code.length - 1]}, "ABCD")) {
            return false;
        }

        return true;
    }

    @Override
    protected LWPrintBarcode.Type getType() {
        return LWPrintBarcode.Type.NW7;
    }

    @Override
    protected byte[] fillCheckDigit(byte[] code, boolean checkDigit) {
        if (checkDigit) {
            // Add blank character
            code = Arrays.copyOf(code, code.length + 1);
            // Shift the stop byte one place right and put a blank in the freed slot, e.g. "A123B"
            // becomes "A123 B". The blank is then overwritten with the computed digit.
            code[code.length - 1] = code[code.length - 2];
            code[code.length - 2] = ' ';

            byte digit = getCheckDigit(code, getTypeIndex(getType()));
            code[code.length - 2] = digit;
        }
        return code;
    }
}
