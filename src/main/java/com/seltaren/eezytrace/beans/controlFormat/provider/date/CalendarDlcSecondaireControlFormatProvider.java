/*
 * Binds the CALENDAR_DLC_SECONDAIRE date format to the calendar entry screen and states which
 * other date formats it accepts. The constructor hands the format to the parent. The compatibility
 * check then adds a fixed list of related date formats to the parent's own match.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Date provider implementation for the {@link EnumFormat#CALENDAR_DLC_SECONDAIRE} format
 */
public class CalendarDlcSecondaireControlFormatProvider extends AbstractDateControlFormatProvider {

    /**
     * Constructor
     */
    public CalendarDlcSecondaireControlFormatProvider() {
        // CALENDAR_DLC_SECONDAIRE is stored by the parent as this provider's own format.
        super(EnumFormat.CALENDAR_DLC_SECONDAIRE);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Beyond what the parent accepts, twelve formats match here, including plain CALENDAR and
        // the other calendar variants. CALENDAR_DLC_SECONDAIRE itself is left out, so that case
        // depends on the parent. A null argument matches none of these comparisons.
        return super.isComptatibleFormat(format)
                || EnumFormat.REAL_DATE == format
                || EnumFormat.REAL_DATE_CONSO == format
                || EnumFormat.DLC_SECONDAIRE == format
                || EnumFormat.ADD_DAY == format
                || EnumFormat.CALENDAR == format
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
        // Same calendar screen as the other calendar formats; the caller builds it from this
        // class.
        return CalendarFragment.class;
    }
}
