package com.seltaren.eezyandroidlib;

/**
 * @module EezyCore.
 *
 *         Core module constants.
 */
public class EezyCore {

    /**
     * General properties.
     */
    /** Prefix for all table from this module in the database. */
    public final static String TABLE_PREFIX = "core_";
}
