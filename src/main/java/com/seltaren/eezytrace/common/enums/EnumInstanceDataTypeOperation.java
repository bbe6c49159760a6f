/*
 * Four operation constants, including ADD_PREVIOUS_VALUE and SUBSTRACT_PREVIOUS_VALUE, with no
 * behaviour attached.
 */
package com.seltaren.eezytrace.common.enums;

public enum  EnumInstanceDataTypeOperation {
  SET, COMPOSE, ADD_PREVIOUS_VALUE, SUBSTRACT_PREVIOUS_VALUE;
}
