/*
 * Saved to-dos hold these names, so renaming a constant leaves saved names without a match.
 */
package com.seltaren.eezytrace.common.enums.todo;

/**
 * Kind of object a to-do is about. Stored and exchanged by constant name.
 */
public enum EnumCodeTypeTodo {
    TODO_TYPE_RECORD,
    TODO_ELEMENT,
    TODO_MEALS,
    TODO_ZONE,
    TODO_SURFACE
}
