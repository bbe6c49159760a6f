/*
 * Codes of instance data types. getEnumTypeFromCode resolves a string by exact, case-sensitive
 * name match and returns null for null or unknown input, for example "dlc".
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumInstanceDataTypeCode {
	DLC, DLC_SECONDAIRE, DLV, CUSTOM_NAME, QUANTITY_UPDATED;

	public static EnumInstanceDataTypeCode getEnumTypeFromCode(String instanceDataTypeCode) {
		EnumInstanceDataTypeCode result = null;
		if (instanceDataTypeCode != null) {
			for (EnumInstanceDataTypeCode i: EnumInstanceDataTypeCode.values()) {
				if (i.name().equals(instanceDataTypeCode)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
}
