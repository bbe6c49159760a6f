/*
 * Provider for the DECLA_NC format, shown with DeclaNcFragment, which also accepts DO_IT and C_NC.
 * Its state turns to failure as soon as any boolean answer is false.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.bool;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.DeclaNcFragment;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class DeclaNcControlFormatProvider  extends AbstractBooleanControlFormatProvider{
    public DeclaNcControlFormatProvider() {
        super(EnumFormat.DECLA_NC);
    }

    @Override
    public boolean isComptatibleFormat(EnumFormat enumFormat) {
        if(super.isComptatibleFormat(enumFormat) || EnumFormat.DO_IT == enumFormat || EnumFormat.C_NC == enumFormat){
            return true;
        }
        return false;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return DeclaNcFragment.class;
    }

    @Override
    public EnumControlState getState(ControlViewBean controlViewBean) throws PlatformException {
        List<ControlResponseViewBean> responses = controlViewBean.getResponses();
        // SUCCESS is never returned. With no false answer, such as all true, all null or an empty
        // list, the state stays ONGOING.
        EnumControlState state = EnumControlState.ONGOING;
        // Unlike C_NC, every BOOLEAN response is scanned. For example, [true, null, false] gives
        // FAILURE at the third answer.
        for(ControlResponseViewBean response : responses){
            if(response.getEnumTypeResponse() == EnumTypeResponse.BOOLEAN){
                // The null check comes first, so unboxing an unanswered Boolean cannot throw.
                if(response.getBoolResponse()!=null && !response.getBoolResponse()){
                    state = EnumControlState.FAILURE;
                    break;
                }
            }
        }
        return state;
    }
}
