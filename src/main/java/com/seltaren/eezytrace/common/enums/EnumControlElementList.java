/*
 * A single constant, CTRL_ELT_LIST_SPECIFIC_LOCATION, with no fields or methods.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumControlElementList {
  CTRL_ELT_LIST_SPECIFIC_LOCATION
}
