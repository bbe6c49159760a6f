/*
 * Date provider for the DLC_SECONDAIRE format. It shows the shared CalendarFragment rather than a
 * fragment of its own. All response creation, barcode parsing and state logic come from the date
 * base class. It accepts the same family of related date formats as the other date providers.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class DlcSecondaireControlFormatProvider extends AbstractDateControlFormatProvider {

    public DlcSecondaireControlFormatProvider() {
        super(EnumFormat.DLC_SECONDAIRE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Twelve formats pass beyond the superclass check. DLC_SECONDAIRE itself is absent from
        // this list and relies on that check.
        return super.isComptatibleFormat(format) || EnumFormat.REAL_DATE == format || EnumFormat.REAL_DATE_CONSO == format || EnumFormat.ADD_DAY == format || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format || EnumFormat.DLV_CALCULATE == format || EnumFormat.ADD_MORE_DAY == format
                || EnumFormat.MINUS_DAY == format || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return CalendarFragment.class;
    }
}
