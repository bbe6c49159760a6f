/*
 * Ties the CALENDAR_CONSO date format to a calendar entry screen and says which other date formats
 * this provider can also serve. The format passed to the parent constructor is the one the base
 * class works with. isComptatibleFormat widens that match to a fixed set of related date formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Date provider implementation for the {@link EnumFormat#CALENDAR_CONSO} format
 */
public class CalendarConsoControlFormatProvider extends AbstractDateControlFormatProvider {

    /**
     * Constructor
     */
    public CalendarConsoControlFormatProvider() {
        // Passing CALENDAR_CONSO here fixes the format this provider answers for in the parent
        // class.
        super(EnumFormat.CALENDAR_CONSO);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Accepts whatever the parent accepts, plus twelve other date formats compared by
        // identity. CALENDAR_CONSO is not in the list, so matching its own format is left to the
        // parent. A null format fails every comparison here.
        return super.isComptatibleFormat(format)
                || EnumFormat.REAL_DATE == format
                || EnumFormat.REAL_DATE_CONSO == format
                || EnumFormat.DLC_SECONDAIRE == format
                || EnumFormat.ADD_DAY == format
                || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format
                || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format
                || EnumFormat.DLV_CALCULATE == format
                || EnumFormat.ADD_MORE_DAY == format
                || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Returns the screen class, not an instance, so creating the screen is up to the caller.
        return CalendarFragment.class;
    }
}
