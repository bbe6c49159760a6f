package com.seltaren.eezytrace.common.enums;

/**
 * Instance events types
 */
public enum EnumEventType {
  /**
   * Event kinds for an instance.
   */
  LIVRAISON_EVENT, REAJUSTEMENT_EVENT;
}
