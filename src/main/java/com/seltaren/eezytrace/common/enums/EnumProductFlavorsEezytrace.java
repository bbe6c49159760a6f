/*
 * Lowercase build flavor constants, so name() yields lowercase text.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Product flavors.
 */
public enum EnumProductFlavorsEezytrace {
    dev,
    valid,
    integ,
    prod,
    demo,
    demo_multi
}
