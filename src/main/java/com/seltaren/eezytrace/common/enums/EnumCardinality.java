/*
 * Pairs each of four cardinality constants with a fixed UML multiplicity label, exposed as a
 * public final field.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumCardinality {
  ZERO_OR_ONE("0..1"),
  ONE("1"),
  ONE_OR_MORE("+"),
  MANY("*");

  public final String umlLabel;

  EnumCardinality(String umlLabel) {
    this.umlLabel = umlLabel;
  }

}
