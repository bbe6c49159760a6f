/*
 * Filters for record lists. isFilterByDate is true only for the five *_DATE constants and throws
 * NullPointerException on null.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumTypeFilter {
	ALL, ALL_DATE, NC, NC_DATE, C, C_DATE, NC_MAJOR, NC_MAJOR_DATE, NC_MINOR, NC_MINOR_DATE;

	public  static boolean isFilterByDate(EnumTypeFilter typeCode) {
		return typeCode.equals(ALL_DATE)    ||
				typeCode.equals(NC_DATE)    ||
				typeCode.equals(C_DATE)     ||
				typeCode.equals(NC_MAJOR_DATE)    ||
				typeCode.equals(NC_MINOR_DATE);
	}
}
