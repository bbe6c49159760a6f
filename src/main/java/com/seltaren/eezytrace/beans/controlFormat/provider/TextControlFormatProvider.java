/*
 * Format provider for TEXT in the CONTROL phase. Its compatibility rule widens the base one with
 * two extra destination formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;

public class TextControlFormatProvider extends AbstractControlFormatProvider {

	public TextControlFormatProvider() {
		super(EnumFormat.TEXT);
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat enumFormatDst) {
		// Besides the base rule, VALIDATION_SIGNATURE and PHOTO_AUDIO_TEXTE destinations also
		// count as compatible.
		return super.isComptatibleFormat(enumFormatDst) || 
				EnumFormat.VALIDATION_SIGNATURE==enumFormatDst || EnumFormat.PHOTO_AUDIO_TEXTE==enumFormatDst;
	}

	@Override
	public EnumPhaseTypeControl getPhaseTypeControl() {
		return EnumPhaseTypeControl.CONTROL;
	}
}
