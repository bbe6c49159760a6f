/*
 * Provider for the C_NC format, shown with BooleanFragment. It also accepts DO_IT, and it turns
 * the first boolean answer into a pass or fail state.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.bool;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.BooleanFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class CNcControlFormatProvider extends AbstractBooleanControlFormatProvider {
    public CNcControlFormatProvider() {
        super(EnumFormat.C_NC);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        // Adds DO_IT to what the base class accepts, but not DECLA_NC. DeclaNc accepts C_NC, so
        // the match is one-way.
        if(super.isComptatibleFormat(enumFormat) || EnumFormat.DO_IT == enumFormat){
            return true;
        }
        return false;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BooleanFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // Stays ONGOING when the list holds no BOOLEAN response at all.
        EnumControlState state = EnumControlState.ONGOING;
        for(ControlResponseViewBean response : responses){
            // Only the first BOOLEAN response decides: true gives SUCCESS and false gives FAILURE.
            // For example, answers [true, false] give SUCCESS.
            if(response.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN){
                // A null Boolean (not yet answered) leaves the control ONGOING, like the null
                // check in DeclaNc.
                state = response.getBoolResponse() == null ? EnumControlState.ONGOING : (response.getBoolResponse() ? EnumControlState.SUCCESS : EnumControlState.FAILURE);
                break;
            }
        }
        return state;
    }
}
