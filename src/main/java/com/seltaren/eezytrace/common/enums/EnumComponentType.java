/*
 * Four component kinds, resolved from their exact constant name by getComparatorFromCode.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumComponentType {

  INSTANCE, PRODUCT, TYPE_RECORD_DATA, EXTERN;

  /**
   * Matching is exact and case-sensitive; null or unknown codes give null instead of throwing.
   */
  public static EnumComponentType getComparatorFromCode(String code) {
    if (code != null) {
      for (EnumComponentType type : values()) {
        if (type.name().equals(code)) {
          return type;
        }
      }
    }
    return null;
  }
}
