/*
 * Links the MEALS_CODECLIENT_5DIGITS format to the MealsCodeclient5Digits fragment. It also
 * accepts the LIST and CONVIVES formats on top of whatever the parent's compatibility check
 * accepts.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.MealsCodeclient5Digits;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Repas Codes Client 5 Digits
 */
public class MealsCodeclient5DigitsControlFormatProvider extends AbstractElementControlFormatProvider {

    public MealsCodeclient5DigitsControlFormatProvider() {
        super(EnumFormat.MEALS_CODECLIENT_5DIGITS);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        // Adding LIST and CONVIVES lets this provider serve controls declared with either of those
        // formats as well.
        return super.isComptatibleFormat(pEnumFormat) || EnumFormat.LIST == pEnumFormat || EnumFormat.CONVIVES == pEnumFormat;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return MealsCodeclient5Digits.class;
    }
}
