/*
 * Format provider for BARCODE_INTERPRETER. It accepts exactly the destination formats the base
 * provider accepts and always reports the CONTROL phase.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;

public class BarcodeInterpreterControlFormatProvider extends AbstractControlFormatProvider {

	public BarcodeInterpreterControlFormatProvider() {
		super(EnumFormat.BARCODE_INTERPRETER);
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat enumFormatDst) {
		// The override adds no formats, so any change to the base rule applies here unchanged.
		return super.isComptatibleFormat(enumFormatDst);
	}

	@Override
	public EnumPhaseTypeControl getPhaseTypeControl() {
		return EnumPhaseTypeControl.CONTROL;
	}
}
