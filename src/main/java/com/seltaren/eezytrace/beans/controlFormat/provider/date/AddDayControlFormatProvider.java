/*
 * Date provider for the ADD_DAY format. It shows AddDayFragment and inherits all response and
 * state handling from the date base class. Its compatibility check also accepts the other date
 * formats, including the calendar, DLC, DLV, real-date, ADD_MORE_DAY and MINUS_DAY formats.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.AddDayFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AddDayControlFormatProvider extends AbstractDateControlFormatProvider {

    public AddDayControlFormatProvider() {
        super(EnumFormat.ADD_DAY);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Besides whatever the superclass check accepts, twelve other formats pass, for example
        // REAL_DATE, DLV_CALCULATE and MINUS_DAY. So a control whose format is any of these can be
        // handled by this provider.
        return super.isComptatibleFormat(format) || EnumFormat.REAL_DATE == format || EnumFormat.REAL_DATE_CONSO == format || EnumFormat.DLC_SECONDAIRE == format || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format || EnumFormat.DLV_CALCULATE == format || EnumFormat.ADD_MORE_DAY == format || EnumFormat.MINUS_DAY == format
                || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return AddDayFragment.class;
    }
}
