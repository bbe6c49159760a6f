/*
 * Format provider for BARCODE_KDC. It keeps the base compatibility rule without additions and
 * places this format in the CONTROL phase.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;

public class BarcodeKdcControlFormatProvider extends AbstractControlFormatProvider {
	
	public BarcodeKdcControlFormatProvider() {
		super(EnumFormat.BARCODE_KDC);
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat enumFormatDst) {
		// The override delegates to the base rule and adds no formats.
		return super.isComptatibleFormat(enumFormatDst);
	}

	@Override
	public EnumPhaseTypeControl getPhaseTypeControl() {
		return EnumPhaseTypeControl.CONTROL;
	}

}
