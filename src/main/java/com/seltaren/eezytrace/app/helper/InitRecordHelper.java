/*
 * Picks out a record's main control: the first control of the CONTROL phase, served from a lazily
 * created shared helper.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.List;

public class InitRecordHelper
{
    private static InitRecordHelper instance;

    public static InitRecordHelper getInstance()
    {
        if(instance == null)
        {
            instance = new InitRecordHelper();
        }

        return instance;
    }

    /**
     * Returns null when the record is null or has no CONTROL-phase control. It throws
     * PlatformException only when the first list entry is itself null, and later entries are never
     * inspected.
     */
    public ControlViewBean getControlFromRecord(RecordViewBean rvb) throws PlatformException
    {
        ControlViewBean controlViewBean = null;
        if(rvb != null)
        {
            List<ControlViewBean> controlViewBeanList = rvb.getControlsByPhase(EnumPhaseTypeControl.CONTROL);

            if(controlViewBeanList != null && controlViewBeanList.isEmpty() == false)
            {
                controlViewBean = controlViewBeanList.get(0);
                if(controlViewBean == null)
                {
                    throw new PlatformException(50, "can not get control from record.");
                }
            }
        }

        return controlViewBean;
    }
}
