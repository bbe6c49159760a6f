/*
 * Configures the MINUS_DAY date control. It adds a wider set of accepted formats on top of the
 * parent's check and shows the control in MinusDayFragment.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.MinusDayFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class MinusDayControlFormatProvider extends AbstractDateControlFormatProvider {

    public MinusDayControlFormatProvider() {
        super(EnumFormat.MINUS_DAY);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return MinusDayFragment.class;
    }
    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormatInstance) {
        // Returns true if the parent accepts the format, or it is one of thirteen other date
        // formats, DLV_RETAIL included. DLV_RETAIL_ELEMENT is not among them.
        return super.isComptatibleFormat(pEnumFormatInstance) || EnumFormat.REAL_DATE.equals(pEnumFormatInstance) || EnumFormat.REAL_DATE_CONSO.equals(pEnumFormatInstance) || EnumFormat.DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.ADD_DAY.equals(pEnumFormatInstance) || EnumFormat.CALENDAR.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_CONSO.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_DLC_SUPPLIER.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.DLV_CALCULATE.equals(pEnumFormatInstance)
                ||  EnumFormat.ADD_MORE_DAY.equals(pEnumFormatInstance) ||  EnumFormat.DLV_RETAIL.equals(pEnumFormatInstance);
    }
}
