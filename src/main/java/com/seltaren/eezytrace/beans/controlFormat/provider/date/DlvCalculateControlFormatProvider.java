/*
 * Date provider for the DLV_CALCULATE format. It shows DlvCalculateFragment and replaces the base
 * state rule with a tolerance check. The first DATE response with a date is measured in days from
 * today. If that gap exceeds the control's maximum tolerance, or the control has no tolerance, the
 * control is a SUCCESS. Otherwise it is a FAILURE. For example, with a tolerance of 3, a gap of 5
 * days gives SUCCESS. A gap of exactly 3 gives FAILURE, because the comparison is strict.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.date;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.DlvCalculateFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;

import java.util.Date;
import java.util.List;

public class DlvCalculateControlFormatProvider extends AbstractDateControlFormatProvider {

    public DlvCalculateControlFormatProvider() {
        super(EnumFormat.DLV_CALCULATE);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Accepts twelve date formats besides the superclass check, the same family as the other
        // date providers.
        return super.isComptatibleFormat(format) || EnumFormat.REAL_DATE == format || EnumFormat.REAL_DATE_CONSO == format || EnumFormat.DLC_SECONDAIRE == format || EnumFormat.ADD_DAY == format || EnumFormat.CALENDAR == format
                || EnumFormat.CALENDAR_DLC_SECONDAIRE == format || EnumFormat.CALENDAR_CONSO == format
                || EnumFormat.CALENDAR_DLC_SUPPLIER == format || EnumFormat.CALENDAR_DLV_RETAIL_SECONDAIRE == format || EnumFormat.ADD_MORE_DAY == format || EnumFormat.MINUS_DAY == format
                  || EnumFormat.DLV_RETAIL == format;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DlvCalculateFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        EnumControlState state = EnumControlState.ONGOING;
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // The time part is stripped from the current local date, so the day count is measured from
        // today's date rather than from the current moment.
        Date date = FormaterHelper.getJustDateWithoutTime(TimeHelper.getCurrentLocalDate());
        for (ControlResponseViewBean response : responses) {
                // Unlike the base rule, a DATE response with a null date is skipped. If no dated
                // DATE response exists, the state stays ONGOING.
                if (response.getEnumTypeResponse() == EnumTypeResponse.DATE && response.getDateResponse() != null) {
                    // fails when the remaining days do not exceed the maximum tolerance
                    if(controlViewBean.getMaxTolerance() == null || FormaterHelper.getDaysBetweenTwoDates(date, response.getDateResponse()) > controlViewBean.getMaxTolerance().doubleValue()){
                        state = EnumControlState.SUCCESS;
                    } else {
                        state = EnumControlState.FAILURE;
                    }
                    break;
                }
            }
        return state;
    }
}
