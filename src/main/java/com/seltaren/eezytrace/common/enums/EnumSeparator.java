/*
 * Separator characters stored as one-character strings.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Separator Enum Char
 */
public enum EnumSeparator {

    EMPTY(" "),
    DASH("-"),;

    private String mValue;

    EnumSeparator(String value) {
        this.mValue = value;
    }

    public String getLabel() {
        return mValue;
    }

    /**
     * Takes the first character of the stored string, so EMPTY gives a space and DASH gives '-'.
     */
    public char getCharLabel() {
        return mValue.charAt(0);
    }
}
