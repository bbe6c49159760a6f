/*
 * Date provider for the ADD_MORE_DAY format. It shows AddMoreDayFragment and keeps the date base
 * class's response, barcode and state logic unchanged. Its compatibility list matches the ADD_DAY
 * provider's, except that ADD_DAY appears in place of its own format.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.AddMoreDayFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AddMoreDayControlFormatProvider extends AbstractDateControlFormatProvider {

    public AddMoreDayControlFormatProvider() {
        super(EnumFormat.ADD_MORE_DAY);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Twelve formats are accepted beyond the superclass check. Adding a new date format means
        // adding it to this list and to the matching lists of the other date providers.
        return super.isComptatibleFormat(format) || EnumFormat.REAL_DATE == format || EnumFormat.REAL_DATE_CONSO == format || EnumFormat.DLC_SECONDAIRE == format || EnumFormat.ADD_DAY == format
                  || EnumFormat.CALENDAR == format || EnumFormat.CALENDAR_DLC_SECONDAIRE == format || EnumFormat.CALENDAR_CONSO == format
                  || EnumFormat.CALENDAR_DLC_SUPPLIER == format || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format || EnumFormat.DLV_CALCULATE == format || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return AddMoreDayFragment.class;
    }
}
