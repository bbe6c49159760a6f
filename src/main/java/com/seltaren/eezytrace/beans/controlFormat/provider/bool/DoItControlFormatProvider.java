/*
 * Provider for the DO_IT format, shown with DoItFragment, which also accepts DECLA_NC and C_NC. A
 * control counts as done once it has any BOOLEAN response.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.bool;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.DoItFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class DoItControlFormatProvider extends AbstractBooleanControlFormatProvider {
    public DoItControlFormatProvider() {
        super(EnumFormat.DO_IT);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        // Adds both other boolean formats to what the base class accepts.
        if(super.isComptatibleFormat(enumFormat) || EnumFormat.DECLA_NC == enumFormat || EnumFormat.C_NC == enumFormat){
            return true;
        }
        return false;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DoItFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // An empty list, or one with no BOOLEAN response, leaves the state ONGOING.
        EnumControlState state = EnumControlState.ONGOING;
        for(ControlResponseViewBean response : responses){
            // The boolean value is never read, so true, false and null all give SUCCESS as long as
            // a BOOLEAN-typed response exists.
            if(response.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN){
                state = EnumControlState.SUCCESS;
                break;
            }
        }
        return state;
    }
}
