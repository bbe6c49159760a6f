/*
 * Five data type codes with a lookup that tolerates null and works by exact constant name.
 */
package com.seltaren.eezytrace.common.enums;

public enum  EnumDataTypeCode {
  DLC,DLC_SECONDAIRE,DLV,CUSTOM_NAME,QUANTITY_UPDATED;

  /**
   * Returns null for a null or unmatched code; "dlc" does not match DLC because the comparison is
   * case-sensitive.
   */
  public static EnumDataTypeCode getEnumTypeFromCode(final String code) {
    if (code != null) {
      for (EnumDataTypeCode type : values()) {
        if (type.name().equals(code)) {
          return type;
        }
      }
    }
    return null;
  }
}
