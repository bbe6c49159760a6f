/*
 * Barcode interpreter converter tied to the BARCODE_INTERPRETER format, and all response reading
 * comes from the shared barcode base.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.barcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Convertisseur/manager du {@link ControlViewBean} en BARCODE_INTERPRETER.
 */
public class BarcodeInterpreterControlFormatConverter extends AbstractBarcodeInterpreterConverter {

	/**
	 * Default Constructor.
	 */
	public BarcodeInterpreterControlFormatConverter() {
		// The format is fixed here, so callers pass none.
		super(EnumFormat.BARCODE_INTERPRETER);
	}
}
