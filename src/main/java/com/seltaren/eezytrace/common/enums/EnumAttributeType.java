/*
 * Lists eight attribute value kinds as bare constants with no attached data or methods.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumAttributeType {
  BOOLEAN, STRING, TEXT, DATE, DATETIME, INT, FLOAT, ICON
}
