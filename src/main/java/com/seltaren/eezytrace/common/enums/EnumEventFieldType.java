package com.seltaren.eezytrace.common.enums;

public enum EnumEventFieldType {
  /**
   * Kinds of event field.
   */
  NUMBER, ELEMENT, ELEMENT_WITH_VALUE
}
