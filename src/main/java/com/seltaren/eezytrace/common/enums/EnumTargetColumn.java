/*
 * Two target columns, CODE_CLIENT and TAG, with no data.
 */
package com.seltaren.eezytrace.common.enums;

/**
 * Target column.
 */
public enum EnumTargetColumn {
    CODE_CLIENT,
    TAG,

}
