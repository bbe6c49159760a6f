/*
 * Seven event kinds for an instance, from creation to deletion.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumInstanceEventType {
    CREATE,
    UPDATE,
    SPLIT,
    CHANGE_SITE,
    CHANGE_SECTION,
    RECEIVED_SITE,
    DELETE,
}
