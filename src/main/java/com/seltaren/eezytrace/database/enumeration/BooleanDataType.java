/*
 * Names the two boxed Boolean values as constants for query arguments; the private constructor
 * stops any instances.
 */
package com.seltaren.eezytrace.database.enumeration;

/**
 * Values of a boolean column, for query arguments.
 */
public final class BooleanDataType {

    public static final Boolean TRUE = Boolean.TRUE;

    public static final Boolean FALSE = Boolean.FALSE;

    private BooleanDataType() {
    }
}
