/*
 * Four checklist answers, including NA and a separate NO_RESPONSE, as bare constants.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumChecklistChoice {
  YES, NO, NA, NO_RESPONSE
}
