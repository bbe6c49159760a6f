/*
 * Format provider for CLOSE_PRODUCT_TRACKING. Compatibility comes entirely from the base provider,
 * and the phase is fixed to CONTROL.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;

public class CloseProductTrackingControlFormatProvider extends AbstractControlFormatProvider {

	public CloseProductTrackingControlFormatProvider() {
		super(EnumFormat.CLOSE_PRODUCT_TRACKING);
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat enumFormatDst) {
		// The override delegates to the base rule and widens nothing.
		return super.isComptatibleFormat(enumFormatDst);
	}

	@Override
	public EnumPhaseTypeControl getPhaseTypeControl() {
		return EnumPhaseTypeControl.CONTROL;
	}
}
