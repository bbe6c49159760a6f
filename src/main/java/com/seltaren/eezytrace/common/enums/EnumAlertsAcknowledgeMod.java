/*
 * Defines two constants, EVERYONE and ONE, with no fields or methods.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumAlertsAcknowledgeMod {

    EVERYONE, ONE;

}
