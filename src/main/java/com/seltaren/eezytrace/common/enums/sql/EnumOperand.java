/*
 * The single constant MINUS carries "-", read directly from the public final field mOperand.
 */
package com.seltaren.eezytrace.common.enums.sql;

/**
 * Arithmetic operand put between two columns of a select.
 */
public enum EnumOperand {

    MINUS("-");

    /** Operand as written in SQL. */
    public final String mOperand;

    EnumOperand(String operand) {
        this.mOperand = operand;
    }
}
