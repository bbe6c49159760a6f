/*
 * Configures the REAL_DATE date control. It is shown in the calendar fragment, accepts a wider set
 * of date formats than the parent does, and counts as done once any response exists.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.CalendarFragment;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class RealDateControlFormatProvider extends AbstractDateControlFormatProvider {

    public RealDateControlFormatProvider() {
        super(EnumFormat.REAL_DATE);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return CalendarFragment.class;
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormatInstance) {
        // Adds thirteen other date formats to the parent's check, REAL_DATE_CONSO and DLV_RETAIL
        // included. DLV_RETAIL_ELEMENT is not among them.
        return super.isComptatibleFormat(pEnumFormatInstance) || EnumFormat.REAL_DATE_CONSO.equals(pEnumFormatInstance) || EnumFormat.DLC_SECONDAIRE.equals(pEnumFormatInstance) ||
                EnumFormat.ADD_DAY.equals(pEnumFormatInstance) || EnumFormat.CALENDAR.equals(pEnumFormatInstance) ||
                EnumFormat.CALENDAR_DLC_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_CONSO.equals(pEnumFormatInstance) || EnumFormat.CALENDAR_DLC_SUPPLIER.equals(pEnumFormatInstance)
                || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE.equals(pEnumFormatInstance) || EnumFormat.DLV_CALCULATE.equals(pEnumFormatInstance)
                ||  EnumFormat.ADD_MORE_DAY.equals(pEnumFormatInstance) ||  EnumFormat.MINUS_DAY.equals(pEnumFormatInstance) ||  EnumFormat.DLV_RETAIL.equals(pEnumFormatInstance);
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        EnumControlState enumControlState = EnumControlState.ONGOING;

        // Any response, whatever its type or value, gives SUCCESS; a null or empty list stays
        // ONGOING.
        if (pControlViewBean.getResponses() != null && pControlViewBean.getResponses().isEmpty() == false) {
            enumControlState = EnumControlState.SUCCESS;
        }

        return enumControlState;
    }
}
