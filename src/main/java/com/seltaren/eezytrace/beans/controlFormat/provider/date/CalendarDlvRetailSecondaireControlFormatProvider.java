/*
 * Connects the CALENDAR_DLV_RETAIL_SECONDAIRE date format to the calendar entry screen and lists
 * the date formats it may also serve. The constructor passes the format to the parent.
 * isComptatibleFormat adds a fixed set of related formats to the parent's match.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Date provider implementation for the {@link EnumFormat#CALENDAR_DLV_RETAIL_SECONDAIRE} format
 */
public class CalendarDlvRetailSecondaireControlFormatProvider extends AbstractDateControlFormatProvider {

    /**
     * Constructor
     */
    public CalendarDlvRetailSecondaireControlFormatProvider() {
        // The parent keeps CALENDAR_DLV_RETAIL_SECONDAIRE as this provider's format.
        super(EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // True when the parent matches, or when the format is one of twelve others listed by
        // identity. CALENDAR_DLV_RETAIL_SECONDAIRE itself is missing from the list and relies on
        // the parent. For example, DLV_RETAIL matches here, and so does MINUS_DAY.
        return super.isComptatibleFormat(format)
                || EnumFormat.REAL_DATE == format
                || EnumFormat.REAL_DATE_CONSO == format
                || EnumFormat.DLC_SECONDAIRE == format
                || EnumFormat.ADD_DAY == format
                || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format
                || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format
                || EnumFormat.DLV_CALCULATE == format
                || EnumFormat.ADD_MORE_DAY == format
                || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Returns the class of the shared calendar screen, leaving creation to the caller.
        return CalendarFragment.class;
    }
}
