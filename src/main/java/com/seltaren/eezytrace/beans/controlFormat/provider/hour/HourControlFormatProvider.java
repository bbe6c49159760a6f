/*
 * Hour-based provider for the HOUR format that shows HourFragment and treats any recorded response
 * as success, without checking its value against limits.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hour;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.HourFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class HourControlFormatProvider extends AbstractHourControlFormatProvider {

    public HourControlFormatProvider() {
        super(EnumFormat.HOUR);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        // Only delegates to the parent, so compatibility is exactly the inherited rule.
        return super.isComptatibleFormat(pEnumFormat);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return HourFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        final List<ControlResponseViewBean> responses = pControlViewBean.getResponses();
        EnumControlState enumControlState = EnumControlState.ONGOING;
        // A null or empty response list keeps the control ONGOING; one or more responses of any
        // type make it SUCCESS.
        if (responses != null && !responses.isEmpty()) {
            enumControlState = EnumControlState.SUCCESS;
        }
        return enumControlState;
    }
}
