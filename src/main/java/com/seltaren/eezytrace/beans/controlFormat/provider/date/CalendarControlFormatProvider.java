/*
 * Ties the CALENDAR date format to the calendar entry screen and lists the other date formats this
 * provider can stand in for. The parent receives CALENDAR through the constructor.
 * isComptatibleFormat adds a fixed set of related date formats to whatever the parent matches.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Date provider implementation for the {@link EnumFormat#CALENDAR} format
 */
public class CalendarControlFormatProvider extends AbstractDateControlFormatProvider {

    /**
     * Constructor
     */
    public CalendarControlFormatProvider() {
        // CALENDAR given here is the format the parent class keys this provider to.
        super(EnumFormat.CALENDAR);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Twelve extra formats are accepted by identity on top of the parent's answer. CALENDAR is
        // absent, so accepting it rests on the parent. For example, a CALENDAR_CONSO control
        // matches through this list.
        return super.isComptatibleFormat(format)
                || EnumFormat.REAL_DATE == format
                || EnumFormat.REAL_DATE_CONSO == format
                || EnumFormat.DLC_SECONDAIRE == format
                || EnumFormat.ADD_DAY == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format
                || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format
                || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format
                || EnumFormat.DLV_CALCULATE == format
                || EnumFormat.ADD_MORE_DAY == format
                || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // The calendar screen is shared with the other calendar providers; only the class is
        // returned, not a screen.
        return CalendarFragment.class;
    }
}
