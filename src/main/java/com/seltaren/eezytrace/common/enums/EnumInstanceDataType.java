/*
 * Kinds of instance data, used as keys of the main-response map returned by control providers.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumInstanceDataType {
	BOOLEAN, STRING, TEXT, DATE, NUMBER , FLOAT, METRIC, PHOTO, MEDIA, TEMP_BLUETOOTH, TEMP_MAINTENANCE, TEMP_BLUETOOTH_MAINTENANCE, TEMP_HOUR, TEMP_HOUR_BLUETOOTH, VALID_SIGNATURE
}
