/*
 * Seventeen data value kinds, including several TEMP_ variants, VALID_SIGNATURE and NA, as bare
 * constants.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumDataType {
  BOOLEAN, STRING, TEXT, DATE, NUMBER, FLOAT, METRIC, PHOTO, MEDIA, TEMP_BLUETOOTH, TEMP_MAINTENANCE, TEMP_BLUETOOTH_MAINTENANCE, TEMP_HOUR, TEMP_HOUR_BLUETOOTH, VALID_SIGNATURE, INSTANCE,NA
}
