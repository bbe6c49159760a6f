/*
 * BUTTON is the only type; saved widgets hold its name.
 */
package com.seltaren.eezytrace.common.enums.widget;

/**
 * Type of a custom widget, stored and exchanged by constant name.
 */
public enum EnumTypeWidget {
    BUTTON
}
