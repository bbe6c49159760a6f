/*
 * Five markers without fields or labels, compared only by identity.
 */
package com.seltaren.eezytrace.common.enums.todo;

/**
 * Part of a to-do changed by a parameter update; tells the to-do service which statuses to
 * recompute.
 */
public enum EnumModifyTodo {
    FREQUENCY,
    ACTIVE,
    PROFILE,
    SITE,
    SECTION
}
