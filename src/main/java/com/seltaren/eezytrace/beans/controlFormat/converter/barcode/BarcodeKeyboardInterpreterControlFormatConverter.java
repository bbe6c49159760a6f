/*
 * Barcode interpreter converter tied to the BARCODE_KEYBOARD_INTERPRETER format, and all response
 * reading comes from the shared barcode base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.barcode;

import com.seltaren.eezytrace.common.enums.EnumFormat;

/**
 * Convertisseur/manager du {@link ControlViewBean} en BARCODE_KEYBOARD_INTERPRETER.
 */
public class BarcodeKeyboardInterpreterControlFormatConverter extends AbstractBarcodeInterpreterConverter {

	/**
	 * Default Constructor.
	 */
	public BarcodeKeyboardInterpreterControlFormatConverter() {
		// The format is fixed here, so callers pass none.
		super(EnumFormat.BARCODE_KEYBOARD_INTERPRETER);
	}
}
