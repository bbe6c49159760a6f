/*
 * Six comparison modes as bare constants, with no matching logic of their own.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumCompare {
  BEGIN, END, CONTAINS, EXCLUDE, EQUAL, DIFFERENT
}
