package com.seltaren.eezytrace.beans.controlFormat.provider.numeric;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.NumericQuantityRecipeFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * This class contains all necessary information to handle the display and result of a Control
 * When its reference, the format is NUMERIC_QUANTITY_RECIPE
 */

public class NumericQuantityRecipeControlFormatProvider extends AbstractNumericControlFormatProvider {
    /**
     * Declared but never referenced in this class.
     */
    private static final String PATTERN = "#";

    /**
     * Shares the numeric state and response logic and only changes the fragment shown.
     */
    public NumericQuantityRecipeControlFormatProvider() {
        super(EnumFormat.NUMERIC_QUANTITY_RECIPE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Also accepts NUMERIC and NUMERIC_WITH_ELEMENT_PARAM, the same way the instance quantity
        // provider does.
        return super.isComptatibleFormat(format)
                || EnumFormat.NUMERIC == format
                || EnumFormat.NUMERIC_WITH_ELEMENT_PARAM == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return NumericQuantityRecipeFragment.class;
    }

}
