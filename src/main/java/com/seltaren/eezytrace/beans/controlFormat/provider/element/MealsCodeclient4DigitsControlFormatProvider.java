/*
 * Element provider for MEALS_CODECLIENT_4DIGITS; barcode lookup and state come from the element
 * base class.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.MealsCodeclient4Digits;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class MealsCodeclient4DigitsControlFormatProvider extends AbstractElementControlFormatProvider {

	public MealsCodeclient4DigitsControlFormatProvider() {
		super(EnumFormat.MEALS_CODECLIENT_4DIGITS);
	}

	@Override
	public boolean isComptatibleFormat(EnumFormat format) {
		// LIST and CONVIVES are accepted as well as the base check.
		return 	super.isComptatibleFormat(format)
					|| EnumFormat.LIST == format
					|| EnumFormat.CONVIVES == format;
	}

	@Override
	public Class<? extends Fragment> getFragmentClass() throws PlatformException {
		// Every request gets the MealsCodeclient4Digits fragment, whichever compatible format
		// asked.
		return MealsCodeclient4Digits.class;
	}
}
