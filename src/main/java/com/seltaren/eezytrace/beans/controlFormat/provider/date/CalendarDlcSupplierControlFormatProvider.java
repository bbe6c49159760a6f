/*
 * Maps the CALENDAR_DLC_SUPPLIER date format to the calendar entry screen and declares which other
 * date formats it can handle. The parent receives the format at construction. isComptatibleFormat
 * extends the parent's match with a fixed list of related date formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Date provider implementation for the {@link EnumFormat#CALENDAR_DLC_SUPPLIER} format
 */
public class CalendarDlcSupplierControlFormatProvider extends AbstractDateControlFormatProvider {

    /**
     * Constructor
     */
    public CalendarDlcSupplierControlFormatProvider() {
        // CALENDAR_DLC_SUPPLIER passed up here becomes the format the parent class reports for
        // this provider.
        super(EnumFormat.CALENDAR_DLC_SUPPLIER);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Adds twelve identity checks to the parent's answer. CALENDAR_DLC_SUPPLIER is not among
        // them, so it only matches if the parent says so. Adding or removing a format here changes
        // which controls this provider may take over.
        return super.isComptatibleFormat(format)
                || EnumFormat.REAL_DATE == format
                || EnumFormat.REAL_DATE_CONSO == format
                || EnumFormat.DLC_SECONDAIRE == format
                || EnumFormat.ADD_DAY == format
                || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format
                || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format
                || EnumFormat.DLV_CALCULATE == format
                || EnumFormat.ADD_MORE_DAY == format
                || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Only the screen class is returned; the calendar screen is the same one the other
        // calendar providers name.
        return CalendarFragment.class;
    }
}
