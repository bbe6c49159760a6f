/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): reads an enum value of a form.
 * A form value is either the constant's name ("Center") or the name behind a prefix as in
 * ObjectDataConstants ("LWTextAlignmentCenter", "LWBarcodeTypeJAN-13", "LWFrameSizeMM"), including
 * the two spellings listed there ("Strech", "Reducation").
 */
package com.epson.lwprint.sdk.formdata;

public class Utils {

    private Utils() {
    }

    /** The constant named by value, or null when value is null or names none. */
    public static <E extends Enum<E>> E getEnumValue(Class<E> type, String value) {
        if (value == null) {
            return null;
        }
        E[] constants = type.getEnumConstants();
        for (E constant : constants) {
            if (constant.name().equals(value)) {
                return constant;
            }
        }
        String normalized = value.replaceAll("[^A-Za-z0-9]", "")
                .replace("Strech", "Stretch")
                .replace("Reducation", "Reduction");
        E best = null;
        for (E constant : constants) {
            if (normalized.endsWith(constant.name()) && (best == null || constant.name().length() > best.name().length())) {
                best = constant;
            }
        }
        return best;
    }
}
