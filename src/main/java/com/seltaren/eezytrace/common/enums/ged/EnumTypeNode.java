/*
 * Saved nodes hold these names, so each constant must keep its spelling.
 */
package com.seltaren.eezytrace.common.enums.ged;

/**
 * Type of a document-management node, stored by constant name in core_node.type.
 */
public enum EnumTypeNode {
    DOCUMENT,
    RECIPE,
    TYPE_RECORD,
    HELP_TYPE_RECORD,
    HELP_RECIPE
}
