/*
 * Unlike the purge steps, these names are fixed English strings, not resources, so they read the
 * same in any device language.
 */
package com.seltaren.eezytrace.common.enums.purge;

/**
 * Kind of data a purge run removes, stored by constant name in purge_status.
 */
public enum EnumPurgeType {

    PURGE_TODO("to-dos"),
    PURGE_ALERTS("alerts"),
    PURGE_GED("documents"),
    PURGE_ATTENDANCE("attendance"),
    PURGE_EVENT("events"),
    PURGE_INSTANCE_EVENT("instance events"),
    PURGE_RECORD("records"),
    PURGE_ELEMENT("elements");

    private String label;

    EnumPurgeType(String label) {
        this.label = label;
    }

    /**
     * Name of the purged data shown after the step of a running purge, or null for no type.
     */
    public static String getNameString(EnumPurgeType purgeType) {
        // A null type gives null rather than throwing; the label field is private, so this is its
        // only reader.
        return purgeType != null ? purgeType.label : null;
    }
}
