/*
 * Hour-based provider for DURATION that also accepts DURATION_C_NC and shows DurationFragment. It
 * grades the control from its first HOUR response against min, max and tolerances.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.hour;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.DurationFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class DurationControlFormatProvider extends AbstractHourControlFormatProvider {

    public DurationControlFormatProvider() {
        super(EnumFormat.DURATION);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat pEnumFormat) {
        return super.isComptatibleFormat(pEnumFormat) || EnumFormat.DURATION_C_NC == pEnumFormat;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DurationFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean pControlViewBean) throws PlatformException {
        // The response list is iterated directly, so it must not be null.
        final List<ControlResponseViewBean> responses = pControlViewBean.getResponses();
        // The control stays ONGOING when no HOUR response exists, including when the list is
        // empty.
        EnumControlState enumControlState = EnumControlState.ONGOING;
        for (ControlResponseViewBean r : responses) {
            if (r.getEnumTypeResponse() == EnumTypeResponse.HOUR) {
                final boolean success = ControlHelper.isSuccess(
                        r.getNumResponse(),
                        pControlViewBean.getMinValue(),
                        pControlViewBean.getMaxValue(),
                        pControlViewBean.getMinTolerance(),
                        pControlViewBean.getMaxTolerance());
                // Only the first HOUR response decides the state; the break skips any later ones,
                // even if they would grade differently.
                enumControlState = success ? EnumControlState.SUCCESS : EnumControlState.FAILURE;
                break;
            }
        }
        return enumControlState;
    }
}
