/*
 * Five integer comparison operators, resolved from their exact constant name by
 * getComparatorFromCode.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumCompareInteger {

  INF_EGAL, INF, SUP_EGAL, SUP, EQUAL;

  /**
   * Matching is exact and case-sensitive; null or unknown codes give null instead of the exception
   * valueOf would throw.
   */
  public static EnumCompareInteger getComparatorFromCode(String code) {
    if (code != null) {
      for (EnumCompareInteger type : values()) {
        if (type.name().equals(code)) {
          return type;
        }
      }
    }
    return null;
  }
}
