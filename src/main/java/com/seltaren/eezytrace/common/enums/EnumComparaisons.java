/*
 * Declaration order is not the check order named below. Since "<" is inside "<=", a scan in
 * values() order would match LESS_THAN first on "a <= b".
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Comparisons. The label is the sign written in an expression; no label is contained in one
 * checked before it (EQUAL_TO, LESS_OR_EQUAL_TO, GREATER_OR_EQUAL_TO, DIFFERENT, GREATER_THAN,
 * LESS_THAN).
 */
public enum EnumComparaisons {

    EQUAL_TO("=="),
    DIFFERENT("!="),
    LESS_THAN("<"),
    LESS_OR_EQUAL_TO("<="),
    GREATER_THAN(">"),
    GREATER_OR_EQUAL_TO(">=");

    private String label;

    EnumComparaisons(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
