package com.seltaren.eezytrace.common.enums;

/**
 * Severity of input diplay.
 */
public enum EnumSeverity {
    /**
     * The levels are listed from the most to the least severe.
     */
    DANGER,
    WARNING,
    INFO,
}
