/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): turns the text of a barcode
 * into its bars. A generator of one kind checks the text and adds the check digit; the bars are
 * then encoded by the served ZXing writer of that kind. create() gives the SDK's NW7 generator
 * for NW7 and a general one for the other kinds.
 */
package com.epson.lwprint.sdk.barcode;

import com.epson.lwprint.sdk.LWPrintBarcode;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class BarcodeGenerator {

    private static final String NW7_VALUES = "0123456789-$:/.+ABCD";
    private static final String CODE39_VALUES = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    protected abstract boolean checkParameters(byte[] code, LWPrintBarcode.Width width, LWPrintBarcode.Ratio ratio,
                                               boolean checkDigit, boolean showText, int resolution, int barHeight);

    protected abstract LWPrintBarcode.Type getType();

    protected abstract byte[] fillCheckDigit(byte[] code, boolean checkDigit);

    public static BarcodeGenerator create(LWPrintBarcode.Type type) {
        if (type == LWPrintBarcode.Type.NW7) {
            return new BarcodeGeneratorNW7();
        }
        return new General(type);
    }

    /**
     * The modules of the barcode, true for a bar, quiet zones included; null when the text does
     * not fit this kind of barcode.
     */
    public boolean[] encode(byte[] code, LWPrintBarcode.Width width, LWPrintBarcode.Ratio ratio, boolean checkDigit,
                            boolean showText, int resolution, int barHeight) {
        if (code == null || code.length == 0
                || !checkParameters(code, width, ratio, checkDigit, showText, resolution, barHeight)) {
            return null;
        }
        byte[] full = fillCheckDigit(code, checkDigit);
        try {
            String text = new String(full, StandardCharsets.US_ASCII);
            // UPC-A is EAN-13 with a leading 0
            return writer(getType()).encode(getType() == LWPrintBarcode.Type.UPCA ? "0" + text : text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True when every byte of code is one of the allowed characters. */
    protected boolean checkCompositionOfCode(byte[] code, String allowed) {
        for (byte b : code) {
            if (allowed.indexOf((char) (b & 0xFF)) < 0) {
                return false;
            }
        }
        return true;
    }

    protected int getTypeIndex(LWPrintBarcode.Type type) {
        return type.ordinal();
    }

    /**
     * The check character of code for the kind at typeIndex, with characters outside the kind's
     * set (such as a blank placeholder) left out: modulus 16 for NW7, modulus 43 for CODE39, and
     * modulus 10 weighted 3-1 from the right for the numeric kinds.
     */
    protected byte getCheckDigit(byte[] code, int typeIndex) {
        LWPrintBarcode.Type type = LWPrintBarcode.Type.values()[typeIndex];
        if (type == LWPrintBarcode.Type.NW7) {
            int sum = 0;
            for (byte b : code) {
                sum += Math.max(NW7_VALUES.indexOf((char) b), 0);
            }
            return (byte) NW7_VALUES.charAt((16 - sum % 16) % 16);
        }
        if (type == LWPrintBarcode.Type.CODE39) {
            int sum = 0;
            for (byte b : code) {
                sum += Math.max(CODE39_VALUES.indexOf((char) b), 0);
            }
            return (byte) CODE39_VALUES.charAt(sum % 43);
        }
        int sum = 0;
        int weight = 3;
        for (int i = code.length - 1; i >= 0; i--) {
            int digit = code[i] - '0';
            if (digit >= 0 && digit <= 9) {
                sum += digit * weight;
                weight = 4 - weight;
            }
        }
        return (byte) ('0' + (10 - sum % 10) % 10);
    }

    private static OneDimensionalCodeWriter writer(LWPrintBarcode.Type type) {
        switch (type) {
            case JAN13:
            case EAN13:
            case UPCA:
                return new EAN13Writer();
            case JAN8:
            case EAN8:
                return new EAN8Writer();
            case NW7:
                return new CodaBarWriter();
            case UPCE:
                return new UPCEWriter();
            case ITF:
                return new ITFWriter();
            case CODE39:
                return new Code39Writer();
            default:
                return new Code128Writer();
        }
    }

    /** Kinds with no generator of their own: ZXing checks them and adds EAN/UPC check digits. */
    private static final class General extends BarcodeGenerator {
        private final LWPrintBarcode.Type mType;

        General(LWPrintBarcode.Type type) {
            mType = type;
        }

        @Override
        protected boolean checkParameters(byte[] code, LWPrintBarcode.Width width, LWPrintBarcode.Ratio ratio,
                                          boolean checkDigit, boolean showText, int resolution, int barHeight) {
            for (byte b : code) {
                if (b < 0x20 || b > 0x7E) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected LWPrintBarcode.Type getType() {
            return mType;
        }

        @Override
        protected byte[] fillCheckDigit(byte[] code, boolean checkDigit) {
            if (checkDigit && (mType == LWPrintBarcode.Type.CODE39 || mType == LWPrintBarcode.Type.ITF)) {
                byte[] full = Arrays.copyOf(code, code.length + 1);
                full[code.length] = getCheckDigit(code, getTypeIndex(mType));
                return full;
            }
            return code;
        }
    }
}
