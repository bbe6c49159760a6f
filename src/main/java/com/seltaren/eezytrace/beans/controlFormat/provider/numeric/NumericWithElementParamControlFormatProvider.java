/*
 * Serves the NUMERIC_WITH_ELEMENT_PARAM format through the numeric base class and shows
 * NumericFragment for input.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.numeric;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.NumericFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class NumericWithElementParamControlFormatProvider extends AbstractNumericControlFormatProvider {

    public NumericWithElementParamControlFormatProvider() {
        super(EnumFormat.NUMERIC_WITH_ELEMENT_PARAM);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Accepts whatever the parent accepts, plus plain NUMERIC, so a NUMERIC control also
        // passes this check.
        return super.isComptatibleFormat(format) || (EnumFormat.NUMERIC == format);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return NumericFragment.class;
    }

}
