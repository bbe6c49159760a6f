/*
 * Format provider for NUMERIC_QUANTITY_RECIPE, placed in the CONTROL phase, whose compatibility
 * rule extends the base one with two numeric formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider;

import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;

public class NumericQuantityRecipeControlFormatProvider extends AbstractControlFormatProvider {

    public NumericQuantityRecipeControlFormatProvider() {
        super(EnumFormat.NUMERIC_QUANTITY_RECIPE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormatDst) {
        // NUMERIC and NUMERIC_WITH_ELEMENT_PARAM destinations are accepted on top of the base
        // rule. == is enough because enum constants are singletons, and a null destination simply
        // fails both checks.
        return super.isComptatibleFormat(enumFormatDst) || EnumFormat.NUMERIC == enumFormatDst
                || EnumFormat.NUMERIC_WITH_ELEMENT_PARAM == enumFormatDst;
    }

    @Override
    public EnumPhaseTypeControl getPhaseTypeControl() {
        return EnumPhaseTypeControl.CONTROL;
    }

}
