/*
 * Renaming a constant changes the name sent and expected, so both sides must use the same
 * spelling.
 */
package com.seltaren.eezytrace.common.enums.auditedEntity;

/**
 * Action carried by an audited item exchanged with the server: the tablet creates, updates or
 * deletes its local copy accordingly. Sent and read by constant name.
 */
public enum AuditedEntityActionEnum {
    CREATE,
    UPDATE,
    DELETE
}
