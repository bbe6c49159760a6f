/*
 * Maps each supported print-core model to an integer code. valueOf(int) searches the constants in
 * order and returns null for a code with no match, e.g. valueOf(1001) gives
 * PrintCoreModelNumberLW600P.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreModelNumber {
    PrintCoreModelNumberLW1000P(1000),
    PrintCoreModelNumberLW600P(1001),
    ;

    private int intValue;

    private PrintCoreModelNumber(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static PrintCoreModelNumber valueOf(int value) {
        for (PrintCoreModelNumber n : PrintCoreModelNumber.values()) {
            if (n.getIntValue() == value) {
                return n;
            }
        }
        return null;
    }
}
