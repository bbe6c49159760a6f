package com.seltaren.eezytrace.beans.controlFormat.provider.numeric;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.NumericFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * This class contains all necessary information to handle the display and result of a Control
 * When its reference, the format is NUMERIC
 */

public class NumericControlFormatProvider extends AbstractNumericControlFormatProvider {

    /**
     * Used for NUMERIC controls; it also serves as the fallback for several related numeric
     * formats.
     */
    public NumericControlFormatProvider() {
        super(EnumFormat.NUMERIC);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Several formats that have their own providers also match here, so which provider is
        // picked depends on lookup order elsewhere.
        return super.isComptatibleFormat(format)
                || EnumFormat.NUMERIC_WITH_ELEMENT_PARAM == format
                || EnumFormat.NUMERIC_UNITE == format
                || EnumFormat.INSTANCE_NUMERIC_QUANTITY == format
                || EnumFormat.NUMERIC_QUANTITY_RECIPE == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return NumericFragment.class;
    }

}
