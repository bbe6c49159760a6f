/*
 * Two selection modes with a lookup by name.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Selection mode.
 */
public enum EnumSelectionMode {
    SIMPLE, MULTIPLE;

    /**
     * Matches the exact, case-sensitive constant name; no match or null input returns null, unlike
     * valueOf, which throws.
     */
    public static EnumSelectionMode getType(String name) {
        EnumSelectionMode match = null;
        for(EnumSelectionMode type : EnumSelectionMode.values())
            if(type.name().equals(name))
                match = type;
        return match;
    }
}
