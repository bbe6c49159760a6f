/*
 * Two cut modes a DataToPrint records as its print type.
 */
package com.seltaren.eezyprinter;

public enum EnumPrintType {
	CUT_EACH_LABEL,
	CUT_AFTER_JOB;
}
